/*
 * Shows one row per cursor row in reverse cursor order: the first list position shows the last
 * cursor row. Each row displays the trimmed column 2, a newline, and the first ten characters of
 * the trimmed column 1, in the blotus asset font. The first occurrence of the search text inside
 * the column 2 part is colored blue. reload swaps in a new cursor and search text and then redraws
 * the list.
 */
package com.braretor.utils_adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braretor.R;

public class adapters_archive extends BaseAdapter{

	Context mContext;
	Cursor items;
	String mFindedText = "";

	public class ViewHolder {
		Context context;
		TextView mItemArchive;
		public ViewHolder(View v){
			mItemArchive = v.findViewById(R.id.item_archive_img);
		}		

	}

	public adapters_archive(Context context,Cursor cursor) {
		mContext = context;
		items = cursor;
	}
	public int getCount() {
		// The row count comes straight from the current cursor.
		return items.getCount();
	}
	public Object getItem(int position) {
		// Gives no item object; row data is read only from the cursor inside getView.
		return null;
	}
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		View v = convertview;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.item_archive, null);
		}
		// Reversed mapping: with 5 cursor rows, position 0 reads row 4 and position 4 reads row 0.
		items.moveToPosition(items.getCount()-1-position);
		// The font is created from assets again on every call.
		Typeface font = Typeface.createFromAsset(mContext.getAssets(), "font/blotus.ttf");
		ViewHolder des = new ViewHolder(v);


		des.mItemArchive.setTypeface(font);

		// Trimmed column 1 needs at least ten characters. Column 2 leads the string, so offsets
		// found in it are valid for the span.
		Spannable wordtoSpan = new SpannableString(items.getString(2).trim()+"\n"+items.getString(1).trim().substring(0,10));
		if (!mFindedText.equals("")) {
			int pos_start = -1;
			// The normalized search text is tried first, then the text as typed. Normalization
			// keeps the length, so pos_end is right in either case.
			// Offsets are taken in the trimmed text that the span covers.
			if (items.getString(2).trim().indexOf(Utility.normalizeString(mFindedText)) > -1){
				pos_start = items.getString(2).trim().indexOf(
						Utility.normalizeString(mFindedText));
			}else{
				pos_start = items.getString(2).trim().indexOf(mFindedText);
			}
			int pos_end = pos_start + mFindedText.length();
			// Only the first occurrence is colored; when neither form matches, pos_start stays -1
			// and nothing is colored.
			if (pos_start > -1)
				wordtoSpan.setSpan(new ForegroundColorSpan(Color.BLUE),
						pos_start, pos_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		des.mItemArchive.setText(wordtoSpan);
		return v;
	}
	public void reload(Cursor cursor){
		// Passing no search text clears any highlight.
		this.reload(cursor,"");
	}
	public void reload(Cursor cursor,String findedText){
		// The new cursor is taken only when a cursor is already held; the search text is replaced
		// in every case.
		if (items!=null)
			items = cursor;
		mFindedText = findedText;
		notifyDataSetChanged();
	}

}
