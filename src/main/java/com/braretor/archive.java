/*
 * Shows one row of the archive table as a scrollable list of text lines and images, with buttons
 * to stream, download and share its media and text. onCreate loads the row by the id extra, joins
 * its two text columns, splits the result at <br> and <img> tags into the array behind
 * TextAdapter_for_showarchive, and wires the buttons. The cursor stays open for the activity's
 * life because the play and save handlers read media file names from it on each click. Each save
 * path sets mgr and registers two receivers before startDownload enqueues the request, and
 * onDestroy unregisters them when mgr is set. Font size is kept as a string preference that the
 * seek bar writes before asking the adapter to reload.
 */
package com.braretor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.braretor.utils_adapters.DatabaseHelper;
import com.braretor.utils_adapters.TextAdapter_for_showarchive;
import com.braretor.utils_adapters.Utility;
import com.braretor.utils_adapters.isconnect;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;

public class archive extends Activity {
	ImageView save_video;
	ImageView save_audio;
	ImageView play_audio;
	ImageView play_video;
	LinearLayout linearLayout;
	ListView listView;
	String mContent = "";
	SeekBar mSeekBar;
	SharedPreferences mPrefs;
	SharedPreferences.Editor mPrefsEditor;
	isconnect isconnect;
	Integer mID, scrolly;
	int mStartIndex;
	String mTitle;
	/**
	 * Single archive row for mID, opened in onCreate and closed in onDestroy; the click handlers
	 * read it again later, so it must stay open until then.
	 */
	Cursor cursor;
	DatabaseHelper databaseHelper;
	/**
	 * Display lines built by the tag parser in onCreate, one list row each; an entry is either
	 * lowercased text or a whole <img ...> tag.
	 */
	String[] mJomalat;
	EditText mSearchEditText;
	String mFindText;
	boolean mSearching = false;
	String mSearchText = "";
	TextView pageTitle;

	HttpURLConnection connection;
	HttpGet httpGet;
	HttpEntity entity;
	URL parsedUrl;
	int contentLength;
	TextAdapter_for_showarchive mTextAdapterForshowarchive;
	Integer pos = null;
	/**
	 * Null until a download is started; onDestroy treats a non-null value as the sign that both
	 * receivers were registered, and startDownload and queryStatus call through it.
	 */
	private DownloadManager mgr = null;
	/**
	 * Id of the most recently enqueued download, -1 before any; queryStatus filters by it.
	 */
	private long lastDownload = -1L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.showarchive);
		this.getWindow().addFlags(
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		save_video = findViewById(R.id.video_save);
		save_audio = findViewById(R.id.sound_save);
		play_audio = findViewById(R.id.sound_play);
		play_video = findViewById(R.id.video_play);
		linearLayout = findViewById(R.id.behide);
		listView = findViewById(R.id.show_text_list);
		ImageView share = findViewById(R.id.share);
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		isconnect=new isconnect(getApplicationContext(), this);
		@SuppressWarnings("unused")
		Typeface mFontRegular = Typeface.createFromAsset(getAssets(), "font/blotus.ttf");


		// The defaults are id 1 and start index 0, so an intent without extras opens row 1 and
		// skips the search scroll.
		mID = getIntent().getIntExtra("id", 1);
		mStartIndex = getIntent().getIntExtra("startIndex", 0);
		databaseHelper = new DatabaseHelper(this.getBaseContext());
		// The where clause is built from an int, so it holds only a number. Columns are read by
		// index: 2 as the download description, 4 and 5 as text, 6 as the audio file name and 7 as
		// the video file name.
		cursor = databaseHelper.getItems("archive", "id="
				+ Integer.toString(mID));
		cursor.moveToFirst();
		// Text is used only if column 4 or 5 holds something other than spaces; otherwise mContent
		// stays empty and the end of onCreate hides the list and seek bar.
		if (cursor.getString(4).replaceAll(" ", "").trim() != null
				&& !cursor.getString(4).replaceAll(" ", "").trim().isEmpty()
				|| cursor.getString(5).replaceAll(" ", "").trim() != null
				&& !cursor.getString(5).replaceAll(" ", "").trim().isEmpty()) {
			listView.setBackgroundResource(R.drawable.page3_textbox);

			if (cursor.getString(5).replaceAll(" ", "").trim() != null
					&& !cursor.getString(5).replaceAll(" ", "").trim().isEmpty()) {
				mContent = cursor.getString(5).trim();
			}
			if (cursor.getString(4).replaceAll(" ", "").trim() != null
					&& !cursor.getString(4).replaceAll(" ", "").trim().isEmpty()) {
				// Column 5 comes first and column 4 follows after a <br>, so they become separate
				// entries. When only column 4 has text, mContent starts with " <br> ", and the
				// parser drops that tag because no text precedes it.
				mContent = mContent + " <br> "
						+ cursor.getString(4).trim();

			}
		}

		// Split the content into lines at <br> tags and pull out <img> tags
		Vector<String> lines = new Vector<String>();
		String passed;
		char[] elemharf = mContent.toCharArray();
		int counteri;
		StringBuilder str = new StringBuilder();
		// Walks the characters once, collecting text in str. A '<' pulls the whole tag into str. A
		// <br> ends the current line, and an <img tag ends it and adds the tag as its own entry.
		// Any other tag, such as <font ...>, stays inside the line's text. Example: "A<br>B<img
		// src=x>C" gives "a", "b", "<img src=x>" and "c".
		for (counteri = 0; counteri < elemharf.length; counteri++) {

			char input = elemharf[counteri];
			if (input == '<') {
				while (input != '>') {

					{
						str.append(input);
						counteri++;
						input = elemharf[counteri];
					}
				}
				str.append(input);
				// Trimming and lowercasing lets the checks below match <BR> and <IMG too, and
				// makes every stored line lowercase.
				passed = str.toString().trim().toLowerCase();
				String breakTag = "<br>";
				if (passed.indexOf(breakTag) > -1) {

					String tagbreak = new StringBuilder(passed).delete(passed.indexOf(breakTag),
							passed.indexOf(breakTag) + 4).toString();
					// After the tag is removed, an empty passed means there was no text before the
					// "<br>". In that case no line is added, so "<br><br>" adds no blank entry for
					// the second tag.
					if (tagbreak.length() > 0) {
						// The <br> is the tag that just closed, so it ends passed; dropping the
						// last four characters keeps the text before it, including any trailing
						// space.
						lines.add(passed.substring(0, passed.length() - 4));

					}
					// Clearing str starts the next line after the tag.
					str.delete(0, str.length());
				} else if (passed.indexOf("<img") > -1) {
					// the text before the image is a line of its own, shown above it
					if (passed.substring(0, passed.indexOf("<img"))
							.trim().length() > 0) {
						lines.add(passed.substring(0,
								passed.indexOf("<img")).trim());
					}
					// The image tag is kept whole, from "<img" through its '>', as a separate
					// entry.
					lines.add(passed.substring(passed.indexOf("<img"),
							passed.length()));
					str.delete(0, str.length());
				}

			} else {
				str.append(input);
			}

		}

		// Whatever follows the last <br> or image becomes the final entry. It is added even when
		// empty, so content ending in <br> yields a trailing empty line.
		lines.add(str.toString().trim().toLowerCase());

		// Copies the vector into the array the adapter takes, keeping order.
		mJomalat = new String[lines.size()];
		Enumeration<String> enumeration = lines.elements();
		int counter1 = 0;
		while (enumeration.hasMoreElements()) {
			String record = enumeration.nextElement();
			mJomalat[counter1++] = record;

		}

		mTextAdapterForshowarchive = new TextAdapter_for_showarchive(this, mJomalat);

		listView.setAdapter(mTextAdapterForshowarchive);

		// Move to right location if we came from search list
		if (mStartIndex > 0 && mSearchText.equals("")) {

			for (int i = 0; i < mJomalat.length; i++) {

				if (mJomalat[i]
						.indexOf((Utility.normalizeString(getIntent()
								.getStringExtra("searchedWord")))) > -1) {
					mTextAdapterForshowarchive.reload(getIntent()
							.getStringExtra("searchedWord"));
					listView.setSelection(i);
					break;
				}
			}
		}
		// A long press on any line shares the whole text, not just that line; returning true
		// consumes the press.
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				sharematn();
				return true;
			}
		});
		share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sharematn();
			}
		});

		play_audio.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty or missing audio name shows a message. With a name, player2 opens only
				// when isconnect.isConnected() returns true; otherwise a message is shown.
				if (cursor.getString(6) != null && !cursor.getString(6).trim().isEmpty()) {
					if(isconnect.isConnected()){
					Intent startVideo = new Intent(getApplicationContext(),
							player2.class);
					// The stream URL is a fixed audio base plus the file name; isfa is "yes" here
					// and "no" for video.
					startVideo.putExtra("url", "http://www.velayattv.com/sound/"
							+ cursor.getString(6).trim());
					startVideo.putExtra("isfa", "yes");
					startActivity(startVideo);
					overridePendingTransition(R.anim.push_down_in,R.anim.push_down_out);
					}else{
						String msg="لطفا به اینترنت متصل شده و دوباره تلاش کنید";
						isconnect.msg( msg,"باشد");
					}
				} else {
					String msg="فایلی موجود نمی باشد";
					isconnect.msg( msg,"باشد");
				}
			}
		});
		play_video.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same flow as the audio button, using column 7 and the video base path.
				if (cursor.getString(7) != null && !cursor.getString(7).trim().isEmpty()) {
					if(isconnect.isConnected()){
					Intent startVideo2 = new Intent(getApplicationContext(),
							player2.class);
					startVideo2.putExtra("url", "http://www.velayattv.com/film/"
							+ cursor.getString(7).trim());
					startVideo2.putExtra("isfa", "no");
					startActivity(startVideo2);
					overridePendingTransition(R.anim.push_down_in,R.anim.push_down_out);
					}else{
						String msg="لطفا به اینترنت متصل شده و دوباره تلاش کنید";
						isconnect.msg( msg,"باشد");
					}
				} else {
					String msg="فایلی موجود نمی باشد";
					isconnect.msg( msg,"باشد");
				}
			}
		});

		save_video.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

					// An existing file with the column 7 name in the videos folder under external
					// storage brings up a dialog before downloading again. Otherwise the download
					// starts at once when connected.
					if (cursor.getString(7) != null && !cursor.getString(7).trim().isEmpty()) {
						final String path = Environment
								.getExternalStorageDirectory().getAbsolutePath()
								+ "/Velayat TV/videos/" + cursor.getString(7).trim();

						File f = new File(path);
						if (f.exists()) {
							AlertDialog.Builder alertbox = new AlertDialog.Builder(
									archive.this);
							alertbox
									.setMessage(
											"شما قبلا این فایل را با نام "
													+ cursor.getString(7)
															.trim()
													+ " در مسیر "
													+ Environment
															.getExternalStorageDirectory()
															.getAbsolutePath()
													+ "/VelayatTV/videos دانلود کرده اید،آیا مایل به دانلود دوباره این فایل می باشید؟")
									.setPositiveButton(
											"بله",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													if(isconnect.isConnected()){
													// mgr must be set and both receivers registered
													// before startDownload, which enqueues through mgr;
													// onDestroy needs mgr non-null to unregister them.
													mgr = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
													registerReceiver(
															onComplete,
															new IntentFilter(
																	DownloadManager.ACTION_DOWNLOAD_COMPLETE));
													registerReceiver(
															onNotificationClick,
															new IntentFilter(
																	DownloadManager.ACTION_NOTIFICATION_CLICKED));
													// Arguments are the full URL, the file name used as
													// title and saved name, column 2 as the description,
													// and the subfolder.
													startDownload(
															"http://www.velayattv.com/film/"
																	+ cursor.getString(7)
																			.trim(),
															cursor.getString(7)
																	.trim(),
															cursor.getString(2)
																	.trim(),
															"videos");
													}else{
														String msg="لطفا به اینترنت متصل شده و دوباره تلاش کنید";
														isconnect.msg( msg,"باشد");
													}
												}
											})
									.setNegativeButton(
											"خیر",
											new DialogInterface.OnClickListener() {
												// An empty handler just lets the dialog close.
												public void onClick(
														DialogInterface dialog,
														int id) {
												}
											}).create();
							alertbox.show();
						} else {
							if(isconnect.isConnected()){
							mgr = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
							registerReceiver(onComplete, new IntentFilter(
									DownloadManager.ACTION_DOWNLOAD_COMPLETE));
							registerReceiver(onNotificationClick,
									new IntentFilter(
											DownloadManager.ACTION_NOTIFICATION_CLICKED));
							startDownload(
									"http://www.velayattv.com/film/"
											+ cursor.getString(7).trim(),
									cursor.getString(7).trim(), cursor
											.getString(2).trim(), "videos");

							}else{
								String msg="لطفا به اینترنت متصل شده و دوباره تلاش کنید";
								isconnect.msg( msg,"باشد");
							}
						}
					} else {
						String msg="فایلی موجود نمی باشد";
						isconnect.msg( msg,"باشد");
					}
				}

		});

		save_audio.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			
					// Mirrors the video save button, with column 6, the sounds folder and the
					// audio base URL.
					if (cursor.getString(6) != null && !cursor.getString(6).trim().isEmpty()) {
						final String path = Environment
								.getExternalStorageDirectory().getAbsolutePath()
								+ "/Velayat TV/sounds/" + cursor.getString(6).trim();
						final File f = new File(path);
						if (f.exists()) {
							AlertDialog.Builder alertbox = new AlertDialog.Builder(
									archive.this);
							alertbox
									.setMessage(
											"شما قبلا این فایل را با نام "
													+ cursor.getString(6)
															.trim()
													+ " در مسیر "
													+ Environment
															.getExternalStorageDirectory()
															.getAbsolutePath()
													+ "/VelayatTV/sounds دانلود کرده اید،آیا مایل به دانلود دوباره این فایل می باشید؟")
									.setPositiveButton(
											"بله",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													if(isconnect.isConnected()){
													mgr = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
													registerReceiver(
															onComplete,
															new IntentFilter(
																	DownloadManager.ACTION_DOWNLOAD_COMPLETE));
													registerReceiver(
															onNotificationClick,
															new IntentFilter(
																	DownloadManager.ACTION_NOTIFICATION_CLICKED));
													startDownload(
															"http://www.velayattv.com/sound/"
																	+ cursor.getString(6)
																			.trim(),
															cursor.getString(6)
																	.trim(),
															cursor.getString(2)
																	.trim(),
															"sounds");
													}else{
														String msg="لطفا به اینترنت متصل شده و دوباره تلاش کنید";
														isconnect.msg( msg,"باشد");
													}
												}
											})
									.setNegativeButton(
											"خیر",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
												}
											}).create();
							alertbox.show();

						} else {
							if(isconnect.isConnected()){
							mgr = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
							registerReceiver(onComplete, new IntentFilter(
									DownloadManager.ACTION_DOWNLOAD_COMPLETE));
							registerReceiver(onNotificationClick,
									new IntentFilter(
											DownloadManager.ACTION_NOTIFICATION_CLICKED));
							startDownload(
									"http://www.velayattv.com/sound/"
											+ cursor.getString(6).trim(),
									cursor.getString(6).trim(), cursor
											.getString(2).trim(), "sounds");
							}else{
								String msg="لطفا به اینترنت متصل شده و دوباره تلاش کنید";
								isconnect.msg( msg,"باشد");
							}

						}
					} else {
						String msg="فایلی موجود نمی باشد";
						isconnect.msg( msg,"باشد");
					}
				}

		});

		if (mStartIndex > 0 && mSearchText.equals("")) {

			for (int i = 0; i < mJomalat.length; i++) {

				if (mJomalat[i]
						.indexOf((Utility.normalizeString(getIntent()
								.getStringExtra("searchedWord")))) > -1) {
					mTextAdapterForshowarchive.reload(getIntent()
							.getStringExtra("searchedWord"));
					listView.setSelection(i);
					break;
				}
			}
		}
		Utility utility = new Utility(this);
		mSeekBar = findViewById(R.id.change_size_seekbar);
		// The range is the gap between the two font size dimensions, so progress 0 is the minimum
		// size.
		mSeekBar.setMax((int) (getResources().getDimension(
				R.dimen.font_size_max) - getResources().getDimension(
				R.dimen.font_size_min)));
		// The preference stores the absolute size as a string; subtracting the minimum turns it
		// into progress. With no stored value the default is a third of the way up. If the
		// dimensions resolve to 12 and 30, max is 18, the default size is 18, and progress is 6.
		mSeekBar
				.setProgress(Integer.parseInt(mPrefs.getString(
						"font_size",
						String.valueOf((int) ((getResources().getDimension(
								R.dimen.font_size_max) - getResources()
								.getDimension(R.dimen.font_size_min))
								/ 3.0F
								+ getResources().getDimension(
										R.dimen.font_size_min)))))
						- (int) getResources().getDimension(
								R.dimen.font_size_min));
		// Every touch event writes the current progress plus the minimum back as the size, then
		// calls reload on the adapter.
		mSeekBar.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				SeekBar vSeek = (SeekBar) v;
				mPrefsEditor = mPrefs.edit();
				mPrefsEditor.putString(
						"font_size",
						String.valueOf(vSeek.getProgress()
								+ (int) getResources().getDimension(
										R.dimen.font_size_min)));
				mPrefsEditor.commit();
				mTextAdapterForshowarchive.reload();
				// Returning false leaves the event to the SeekBar, so the thumb still moves.
				return false;
			}
		});

		// mContent keeps its initial empty value only when neither text column had content; then
		// the list and seek bar are hidden.
		if (mContent == "") {
			mSeekBar.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
		} else {
			mSeekBar.setBackgroundColor(Color.TRANSPARENT);
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Turns the stored markup into plain text for sharing: font tags go, <br> becomes a newline,
	 * "<IMG" and every '>' are removed, and some color attributes are dropped. Example: "<font
	 * color=red>Hi</font><br>" becomes " color=red>Hi<br>", then " color=red>Hi\n", then "
	 * color=redHi\n", and finally " Hi\n". Only the exact spellings listed match.
	 */
	public String CleanStr(String text) {
		return text.replaceAll("<FONT", "").replaceAll("<font", "")
				.replaceAll("</FONT>", "").replaceAll("</font>", "")
				.replaceAll("<BR>", "\n").replaceAll("<br>", "\n")
				.replaceAll("<IMG", "").replaceAll(">", "")
				.replaceAll("color=green", "").replaceAll("color=blue", "")
				.replaceAll("color=red", "").replaceAll("color=#0000ff", "")
				.replaceAll("color=00ff00", "").replaceAll("color=ff0000", "");
	}

	/**
	 * The hardware menu key opens the share chooser and consumes the key; other keys keep default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			sharematn();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Shares mContent, the original-case text before splitting, as plain text through a chooser,
	 * with the app name as subject.
	 */
	public void sharematn() {

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, CleanStr(mContent));
		shareIntent.putExtra(Intent.EXTRA_SUBJECT,
				getApplicationContext().getResources().getString(
						R.string.app_name));
		startActivity(Intent.createChooser(shareIntent,
				"اشتراک گذاری متن ..."));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mgr is set just before a download registers the receivers
		if (mgr != null) {
			unregisterReceiver(onComplete);
			unregisterReceiver(onNotificationClick);
		}
		cursor.close();
	}

	// download
	BroadcastReceiver onComplete = new BroadcastReceiver() {

		// Completion broadcasts are received but ignored.
		public void onReceive(Context ctxt, Intent intent) {
		}
	};

	BroadcastReceiver onNotificationClick = new BroadcastReceiver() {

		// Tapping the system download notification shows a long toast.
		public void onReceive(final Context ctxt, Intent intent) {
			Toast.makeText(ctxt, "لطفا تا پایان دانلود صبر نمائید",
					Toast.LENGTH_LONG).show();
		}

	};

	/**
	 * Requires mgr to be set. Creates the type subfolder if it is missing, then enqueues a request
	 * allowed over Wi-Fi or mobile data but not roaming. The file is saved as filename in that
	 * subfolder of public external storage, and its id is kept in lastDownload.
	 */
	public void startDownload(String str, String filename, String descr,
			String type) {
		Uri uri = Uri.parse(str);
		DownloadManager.Request req = new DownloadManager.Request(uri);
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		String datapath = path + "/Velayat TV/" + type;

		File dir = new File(datapath);

		if (!dir.exists()) {
			dir.mkdirs();
		}
		req.setAllowedNetworkTypes(
				DownloadManager.Request.NETWORK_WIFI
						| DownloadManager.Request.NETWORK_MOBILE)
				.setAllowedOverRoaming(false).setTitle(filename)
				.setDescription(" دانلود " + descr)
				.setDestinationInExternalPublicDir("/Velayat TV/" + type,
						filename);
		lastDownload = mgr.enqueue(req);
	}

	/**
	 * Requires mgr to be set and a download enqueued. Looks up lastDownload, logs its id, bytes so
	 * far, timestamp, local URI, status and reason, then shows the status text; a null cursor
	 * shows a not-found message instead.
	 */
	public void queryStatus(View v) {
		Cursor c = mgr
				.query(new DownloadManager.Query().setFilterById(lastDownload));
		if (c == null) {
			Toast.makeText(this, "فایل مورد نظر یافت نشد",
					Toast.LENGTH_LONG).show();
		} else {
			c.moveToFirst();
			Log.d(getClass().getName(),
					"COLUMN_ID: "
							+ c.getLong(c
									.getColumnIndex(DownloadManager.COLUMN_ID)));
			Log.d(getClass().getName(),
					"COLUMN_BYTES_DOWNLOADED_SO_FAR: "
							+ c.getLong(c
									.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)));
			Log.d(getClass().getName(),
					"COLUMN_LAST_MODIFIED_TIMESTAMP: "
							+ c.getLong(c
									.getColumnIndex(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP)));
			Log.d(getClass().getName(),
					"COLUMN_LOCAL_URI: "
							+ c.getString(c
									.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
			Log.d(getClass().getName(),
					"COLUMN_STATUS: "
							+ c.getInt(c
									.getColumnIndex(DownloadManager.COLUMN_STATUS)));
			Log.d(getClass().getName(),
					"COLUMN_REASON: "
							+ c.getInt(c
									.getColumnIndex(DownloadManager.COLUMN_REASON)));

			Toast.makeText(this, statusMessage(c), Toast.LENGTH_LONG)
					.show();
			c.close();
		}
	}

	/**
	 * Opens the system downloads screen.
	 */
	public void viewLog(View v) {
		startActivity(new Intent(
				DownloadManager.ACTION_VIEW_DOWNLOADS));
	}

	/**
	 * Maps the row's status column to a message; any value not listed falls to the default.
	 */
	private String statusMessage(Cursor c) {
		String msg;

		switch (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
		case DownloadManager.STATUS_FAILED:
			msg = "انلود ناموفق بود";
			break;

		case DownloadManager.STATUS_PAUSED:
			msg = "دانلود متوقف شده است";
			break;

		case DownloadManager.STATUS_PENDING:
			msg = "Download pending!";
			break;

		case DownloadManager.STATUS_RUNNING:
			msg = "در حال دانلود...";
			break;

		case DownloadManager.STATUS_SUCCESSFUL:
			msg = "دانلود با موفقیت به پایان رسید";
			break;

		default:
			msg = "منتظر باشید...";
			break;
		}

		return msg;
	}

	/**
	 * Returns the reported content length, which is -1 when the server gives none. On an exception
	 * it returns whatever contentLength already held, starting from 0.
	 */
	public int connect(String url) {
		// parsedUrl, connection and contentLength are fields, so after return they hold this
		// call's values for the rest of the activity.
		try {
			parsedUrl = new URL(url);
			connection = (HttpURLConnection) parsedUrl.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod("GET");
			connection.connect();

			contentLength = connection.getContentLength();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contentLength;

	}

}
