/*
 * Turns each string of the given array into one list row, drawing either an asset image or styled,
 * searchable text. A row whose normalized text holds "<img" loads the file named in its src
 * attribute from assets as the scroll view background. Any other row goes through a small tag
 * parser that walks the text, keeps nested "<f" tags on parallel color, face and size stacks, and
 * cuts the text into runs, each with its own color, typeface and absolute size span.
 * Non-overlapping occurrences of the search text set by reload then get a yellow background. The
 * row's scroll view may become the shared scroll target that later getView calls scroll to the
 * line of the first match.
 */
package com.braretor.utils_adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.braretor.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

public class TextAdapter_for_showarchive extends BaseAdapter {

	/**
	 * Search text as normalized by reload(String, int); while it is empty no highlight is added
	 * and the scroll target is never changed.
	 */
	String mFindedText = "";
	/**
	 * Index of the array item whose text must contain the search text before a row may become the
	 * scroll target; getView reads it through getItem, so it must be a valid index.
	 */
	int mStartSearch = 0;
	/**
	 * Styled text of the most recent text row; every text row's getView overwrites it.
	 */
	public SpannableString jomalatSpannableStrings;
	/**
	 * Replaced by a new holder on every getView call rather than kept on the view.
	 */
	ViewHolder holder;
	Integer pos;
	Context mContext;
	Typeface typeface;

	String[] mJomalat;

	public static final int widthJustify = 223;

	public String textt = "";
	String finaltext;
	SharedPreferences mPrefs;

	/**
	 * Open-tag stacks, refilled from empty for each text row; each "<f" tag pushes one entry on
	 * all three and each closing tag pops one from all three, so their top entries together give
	 * the style of the current run.
	 */
	Vector colorStack;
	Vector faceStack;
	Vector sizeStack;

	/**
	 * Scroll target shared across getView calls: once set, every later text row that has a layout
	 * scrolls mScrollView so that line mNumberLine of mTextView is at the top.
	 */
	TextView mTextView;
	ScrollView mScrollView;
	int mNumberLine;

	public class ViewHolder {
		TextView itemText;
		public ScrollView itemTextScrollView;

		public ViewHolder(View v) {
			itemTextScrollView = v.findViewById(R.id.scroll_item_text);
			itemText = v.findViewById(R.id.item_text);
		}
	}

	/**
	 * The array is used as given; getCount and getItem read it directly.
	 */
	public TextAdapter_for_showarchive(Context context, String[] jomalat) {
		mContext = context;
		mJomalat = jomalat;
		typeface = Typeface.createFromAsset(mContext.getAssets(), "font/blotus.ttf");

	}

	public int getCount() {
		return mJomalat.length;
	}

	public Object getItem(int position) {
		return mJomalat[position];
	}

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.item_show_text, null);
		}

		// Looks up both views again each time, because no holder is stored on a recycled view.
		holder = new ViewHolder(v);
		String item = getItem(position).toString();
		// Normalized so that indexOf matches the search text, which reload normalizes in the same
		// way.
		item = Utility.normalizeString(item);

		if (item.indexOf("<img") > -1) {
			holder.itemText.setVisibility(View.GONE);
			final int srcPosition = item.indexOf("src");
			if (srcPosition > -1) {
				// The name starts five characters after "src", past src=", and ends at the next
				// quote; for src="a/b/pic.png" this gives "a/b/pic.png", which the loop cuts to
				// "pic.png".
				String fileName = item.substring(srcPosition + 5, item
						.indexOf("\"", srcPosition + 5));
				while (fileName.indexOf("/") > -1)
					fileName = fileName.substring(fileName.indexOf("/") + 1,
							fileName.length());

				InputStream ims;
				try {
					AssetManager assetManager = mContext.getAssets();

					// That example loads the asset images/mohtava_pic.png.
					ims = assetManager.open("images/mohtava_" + fileName);

					// the row shows the picture in place of its text
					holder.itemTextScrollView.setBackgroundDrawable(Drawable.createFromStream(ims, null));
					ims.close();

				} catch (IOException e2) {
					// When the asset cannot be opened, the row is returned with its text hidden
					// and no new background set.
					System.out
							.println("Error for image loading with name");
				}
			}
			// Image rows return here, so they skip parsing, highlighting and scrolling.
			return v;
		} else {
			holder.itemText.setVisibility(View.VISIBLE);
			// Clears any picture left by a recycled view that last showed an image row.
			holder.itemTextScrollView.setBackgroundDrawable(null);
			int firstPosition = 0;
			mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
			// Fallback size is one third of the way from the minimum to the maximum dimension;
			// with a minimum of 12 and a maximum of 24 it is 16. It is used when the "font_size"
			// preference is unset and as the base for "pt" sizes.
			float sizeDefault = mContext.getResources().getDimension(
					R.dimen.font_size_max)
					- mContext.getResources()
							.getDimension(R.dimen.font_size_min);
			sizeDefault = mContext.getResources().getDimension(
					R.dimen.font_size_min)
					+ (sizeDefault / 3);

			Vector jomalat_ = new Vector();
			Vector color = new Vector();
			Vector face = new Vector();
			Vector size = new Vector();

			colorStack = new Vector();
			faceStack = new Vector();
			sizeStack = new Vector();

			String x;

			// Each pass consumes either one tag starting at firstPosition or one stretch of plain
			// text ending at the next "<", so firstPosition only moves forward.
			while (firstPosition < item.length()) {

				if (item.substring(
						firstPosition,
						(item.length() - firstPosition >= 1) ? (firstPosition + 1)
								: item.length()).trim().equals("<")) {
					if (item.substring(
							firstPosition,
							(item.length() - firstPosition >= 2) ? (firstPosition + 2)
									: item.length()).trim().equals("<f")) {
						// These searches run to the end of the item; a match past tagEnd belongs
						// to a later tag, so the check against tagEnd drops it.
						int colorPosition = item.indexOf("color", firstPosition);
						int sizePosition = item.indexOf("size", firstPosition);
						int facePosition = item.indexOf("face", firstPosition);
						// Only attributes before this tag's ">" belong to it.
						int tagEnd = item.indexOf(">", firstPosition);

						if (colorPosition > -1 && colorPosition < tagEnd) {
							// The value begins six characters after "color", past color=, so it
							// must be unquoted. "#" takes seven characters, as in #ff0000;
							// otherwise a five-character window is searched, so color=blue> gives
							// #0000ff and an unknown name gives black.
							if (item.substring(colorPosition + 6,
									colorPosition + 7).equals("#"))
								colorStack.add(item.substring(
										colorPosition + 6, colorPosition + 6
												+ 7));
							else
								if (item.substring(colorPosition + 6,
									colorPosition + 11).indexOf("blue") > -1)
								colorStack.add("#0000ff");
							else
									if (item.substring(colorPosition + 6,
											colorPosition + 11).indexOf("green") > -1)
								colorStack.add("#00ff00");
							else
										if (item.substring(colorPosition + 6,
												colorPosition + 11).indexOf("red") > -1)
									colorStack.add("#ff0000");
							else
								colorStack.add("#000000");
						} else {
							// A default is pushed even without the attribute, so all three stacks
							// keep the same depth.
							colorStack
									.add(mContext.getString(R.string.color_default));
						}

						// The value begins five characters after "size", past size=, and ends at
						// the nearer of the next space or ">"; when neither exists, length + 1
						// stands for "not found".
						if (sizePosition > -1 && sizePosition < tagEnd) {
							int spacePosition = (item.indexOf(" ", sizePosition) > -1) ? item
									.indexOf(" ", sizePosition) : (item
									.length() + 1);
							int closePosition = (item.indexOf(">", sizePosition) > -1) ? item
									.indexOf(">", sizePosition) : (item
									.length() + 1);

							int pointPosition = item.indexOf("pt", sizePosition);
							// With "pt" the number is absolute and moved by the user's change from
							// the default: size=14pt with preference 18 and default 16 gives 16.
							// Without "pt" the number is added to the preference: size=2 gives 20.
							if ((pointPosition > -1)
									&& (pointPosition < spacePosition)
									&& (pointPosition < closePosition)) {
								// /ba faseleh
								sizeStack.add(Float.parseFloat(item.substring(
										sizePosition + 5, pointPosition))
										+ (Float.parseFloat(mPrefs.getString(
												"font_size", String
														.valueOf(sizeDefault))) - sizeDefault));
							} else {
								// khod adad
								sizeStack.add(Float
										.parseFloat(mPrefs.getString(
												"font_size",
												String.valueOf(sizeDefault)))
										+ Float.parseFloat(item.substring(
												sizePosition + 5,
												((spacePosition >= closePosition) ? closePosition
														: spacePosition))));

							}
						} else {
							sizeStack.add(Float.parseFloat(mPrefs.getString(
									"font_size", String.valueOf(sizeDefault))));
						}
						if (facePosition > -1 && facePosition < tagEnd) {
							int spacePosition = (item.indexOf(" ", facePosition) > -1) ? item
									.indexOf(" ", facePosition) : (item
									.length() + 1);
							int closePosition = (item.indexOf(">", facePosition) > -1) ? item
									.indexOf(">", facePosition) : (item
									.length() + 1);
							// face=Nazanin pushes "font/nazanin.ttf", which must exist as an asset
							// because every run's face is loaded with createFromAsset.
							faceStack.add("font/"
									+ item.substring(
											facePosition + 5,
											(spacePosition >= closePosition) ? closePosition
													: spacePosition)
											.toLowerCase() + ".ttf");
						} else {
							faceStack.add("font/"
									+ mContext.getString(R.string.face_default));
						}

						x = item.substring(
								item.indexOf(">", firstPosition),
								((item.indexOf("<",
										item.indexOf(">", firstPosition)) > -1) ? item
										.indexOf("<", item.indexOf(">",
												firstPosition))
										: (item.length()))).trim();
						if (x.length() > 0) {
							color.add(colorStack.get(colorStack.size() - 1));
							face.add(faceStack.get(faceStack.size() - 1));
							size.add(sizeStack.get(sizeStack.size() - 1));
							// The run is the text after this tag's ">" up to the next "<", styled
							// by the entries just pushed.
							jomalat_.add(item.substring(item.indexOf(">",
									firstPosition) + 1,
									((item.indexOf("<", firstPosition + 1) > -1) ? item
											.indexOf("<", firstPosition + 1)
											: (item.length()))));
						}

						// Jumps to the next tag; the text just stored is not read again.
						if (item.indexOf("<", firstPosition + 1) > -1) {
							firstPosition = item.indexOf("<", firstPosition + 1);
						} else {
							firstPosition = item.length();
						}

					} else {
						// Closing tag: pops one level, then records the text after it, up to the
						// next "<", with the style now on top, or with the defaults once no tag is
						// open.
						if (item.substring(
								firstPosition,
								(item.length() - firstPosition >= 2) ? (firstPosition + 2)
										: item.length()).trim().equals("</")) {
							if (colorStack.size() > 0) {
								colorStack.remove(colorStack.size() - 1);
								faceStack.remove(faceStack.size() - 1);
								sizeStack.remove(sizeStack.size() - 1);

								x = item.substring(
										item.indexOf(">", firstPosition),
										((item.indexOf("<",
												item.indexOf(">", firstPosition)) > -1) ? item
												.indexOf("<", item.indexOf(">",
														firstPosition))
												: (item.length()))).trim();

								if (x.length() > 0) {
									if (colorStack.size() > 0) {
										color.add(colorStack
												.get(colorStack.size() - 1));
										face.add(faceStack
												.get(faceStack.size() - 1));
										size.add(sizeStack
												.get(sizeStack.size() - 1));
									} else {
										color.add(mContext
												.getString(R.string.color_default));
										face.add("font/"
												+ mContext
														.getString(R.string.face_default));
										size.add(Float
												.parseFloat(mPrefs
														.getString(
																"font_size",
																String.valueOf(sizeDefault))));
									}
									jomalat_.add(item
											.substring(
													item.indexOf(">",
															firstPosition) + 1,
													((item.indexOf("<", item
															.indexOf(">",
																	firstPosition)) > -1) ? item
															.indexOf(
																	"<",
																	item.indexOf(
																			">",
																			firstPosition))
															: (item.length()))));
								}

								if (item.indexOf("<", firstPosition + 1) > -1) {
									firstPosition = item.indexOf("<",
											firstPosition + 1);
								} else {
									firstPosition = item.length();
								}
							} else {
								// a closing tag with none open is skipped up to its ">"
								firstPosition = (item.indexOf(">", firstPosition) > -1) ? item
										.indexOf(">", firstPosition) + 1 : item.length();
							}
						} else {
							// any other tag is skipped up to its ">"
							firstPosition = (item.indexOf(">", firstPosition) > -1) ? item
									.indexOf(">", firstPosition) + 1 : item.length();
						}

					}
				} else {

					// Text outside any tag uses the innermost open style, or the defaults, and
					// runs to the next "<".
					if (colorStack.size() > 0) {
						color.add(colorStack.get(colorStack.size() - 1));
						face.add(faceStack.get(faceStack.size() - 1));
						size.add(sizeStack.get(sizeStack.size() - 1));
					} else {
						color.add(mContext.getString(R.string.color_default));
						face.add("font/"
								+ mContext.getString(R.string.face_default));
						size.add(Float.parseFloat(mPrefs.getString("font_size",
								String.valueOf(sizeDefault))));
					}
					jomalat_
							.add(item
									.substring(
											firstPosition,
											(item.indexOf("<", firstPosition) > -1) ? item
													.indexOf("<", firstPosition)
													: (item.length())));
					if (item.indexOf("<", firstPosition) > -1) {
						firstPosition = item.indexOf("<", firstPosition);
					} else {
						firstPosition = item.length();
					}
				}

			}
			// The four vectors always grow together, so the arrays have the same length, and mText
			// joins the runs in order so that their offsets add up.
			Enumeration jomalatEnum = jomalat_.elements();
			Enumeration colorEnum = color.elements();
			Enumeration faceEnum = face.elements();
			Enumeration sizeEnum = size.elements();
			String[] mJomalat_ = new String[jomalat_.size()];
			String[] mColor = new String[color.size()];
			String[] mFace = new String[face.size()];
			Float[] mSize = new Float[size.size()];
			String mText = "";
			int w = 0;
			while (jomalatEnum.hasMoreElements()) {

				mJomalat_[w] = (String) jomalatEnum.nextElement();
				mText += mJomalat_[w];

				mColor[w] = (String) colorEnum.nextElement();
				mFace[w] = (String) faceEnum.nextElement();
				mSize[w] = (Float) sizeEnum.nextElement();

				w++;
			}

			int st = 0, fi = 0;
			SpannableString subjectMessageText = new SpannableString("");
			jomalatSpannableStrings = new SpannableString(mText);

			// Runs are laid end to end: "ab" then "cde" get spans [0,2) and [2,5). The first run
			// is handled here and the loop continues from the running offset st.
			if (mText.length() > 0) {
				jomalatSpannableStrings.setSpan(new ForegroundColorSpan(
						Color.parseColor(mColor[0])), 0, mJomalat_[0].length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				Typeface FontFace = Typeface.createFromAsset(
						mContext.getAssets(), mFace[0]);
				jomalatSpannableStrings.setSpan(new CustomTypefaceSpan("",
						FontFace), 0, mJomalat_[0].length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				jomalatSpannableStrings.setSpan(new AbsoluteSizeSpan(
						mSize[0].intValue()), 0, mJomalat_[0].length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				st = mJomalat_[0].length();
			}
			for (int j = 1; j < mJomalat_.length; j++) {
				fi = st;
				st += mJomalat_[j].length();
				jomalatSpannableStrings.setSpan(new ForegroundColorSpan(
						Color.parseColor(mColor[j])), fi, st,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// A typeface is created from assets for each run on every getView call.
				Typeface FontFace = Typeface.createFromAsset(
						mContext.getAssets(), mFace[j]);
				jomalatSpannableStrings.setSpan(new CustomTypefaceSpan("",
						FontFace), fi, st, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				jomalatSpannableStrings.setSpan(new AbsoluteSizeSpan(
						mSize[j].intValue()), fi, st,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			holder.itemText.setText(jomalatSpannableStrings);

			Vector response = new Vector();
			int ko = -1;
			// ko starts at -1, which indexOf treats as 0, and then moves past each match, so
			// matches do not overlap: "aa" in "aaaa" is found at 0 and 2. ko ends just past the
			// last match.
			while (ko < mText.length() && mFindedText.length() > 0) {
				int so = mText.indexOf(mFindedText, ko);
				if (so > -1) {
					ko = so + mFindedText.length();
					response.add(so);
				} else {
					break;
				}
			}

			int positionSogh[] = new int[response.size()];
			Enumeration aEnum = response.elements();
			int aCount = 0;
			while (aEnum.hasMoreElements()) {
				positionSogh[aCount] = (Integer) aEnum.nextElement();
				aCount++;
			}

			for (int f = 0; f < positionSogh.length; f++) {
				if (positionSogh[f] >= 0) {
					jomalatSpannableStrings
							.setSpan(new BackgroundColorSpan(Color.YELLOW),
									positionSogh[f], positionSogh[f]
											+ mFindedText.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

			}

			WindowManager wm = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);
			int widthPixels = metrics.widthPixels;
			float scaleFactor = metrics.density;
			float widthDp = widthPixels / scaleFactor;

			// Set again so the view shows the highlight spans added after the first setText.
			holder.itemText.setText(jomalatSpannableStrings);
			// getLayout is null until the view has been laid out, so the target is neither set nor
			// scrolled before then.
			if (holder.itemText.getLayout() != null) {
				// The scroll target is updated only when the item at mStartSearch, normalized like
				// the search text, contains it and this row has matches. ko is positive whenever a
				// match was found.
				if (Utility.normalizeString(getItem(mStartSearch).toString()).indexOf(mFindedText) > -1) {
					if (response.size() > 0) {

						// Takes the line of the first match in this row and makes this row's views
						// the scroll target.
						mNumberLine = holder.itemText.getLayout()
								.getLineForOffset(
										(ko > 0) ? jomalatSpannableStrings
												.toString().indexOf(
														mFindedText) : 0);
						mTextView = holder.itemText;
						mScrollView = holder.itemTextScrollView;

					}
				}
				if (mTextView != null) {
					// scroll so the line holding the first match sits at the top
					int y = (int) ((mNumberLine+0.5)*mTextView.getLineHeight());
					mScrollView.scrollTo(0, y-mTextView.getLineHeight()/2);
				}
			}

		}
		return v;
	}

	/**
	 * Redraws the rows while keeping the current search text and start item.
	 */
	public void reload() {
		notifyDataSetChanged();
	}

	/**
	 * Checks item 0 when choosing the scroll target.
	 */
	public void reload(String findTxt) {
		this.reload(findTxt, 0);
	}

	public void reload(String findTxt, int startpos) {
		mStartSearch = startpos;
		// Normalized in the same way as the item text so that both sides compare equal.
		mFindedText = Utility.normalizeString(findTxt);
		notifyDataSetChanged();
	}
}
