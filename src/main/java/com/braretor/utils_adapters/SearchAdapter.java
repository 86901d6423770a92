/*
 * Shows search results as list rows built from the item_show_search layout, with the bundled
 * blotus font, black text and a size read from shared preferences. Callers push data through
 * reload2, which sets the strings shown and their count, or through reload, which sets the
 * Spannable array that getItem returns; each calls notifyDataSetChanged so the list redraws.
 */
package com.braretor.utils_adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braretor.R;

public class SearchAdapter extends BaseAdapter {

    Context mContext;
    Spannable[] mSearchItems;
    String[] items;
    Spannable[] mWordSpannable;
    SharedPreferences mPrefs;

    public SearchAdapter(Context context) {
        super();
        this.mContext = context;
        mSearchItems = null;
        items = null;

        typeface = Typeface.createFromAsset(mContext.getAssets(), "font/blotus.ttf");

    }

    @Override
    public int getCount() {
        // The row count follows items alone, so reload() with no argument empties the list.
        return (items == null) ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        // Reads mSearchItems, which only reload(Spannable[]) fills, while the count and row text
        // come from items.
        return mSearchItems[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.item_show_search, null);
        }

        // A fresh holder is built for every row, including reused views, so findViewById runs each
        // time.
        holder = new ViewHolder(row);
        holder.itemText.setVisibility(View.VISIBLE);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        holder.itemText.setTypeface(typeface);
        // The fallback size lies a third of the way from the minimum to the maximum dimension,
        // e.g. min 12 px and max 30 px give (30 − 12) / 3 + 12 = 18 px.
        float defaultSize = (mContext.getResources().getDimension(
                R.dimen.font_size_max) - mContext.getResources().getDimension(
                R.dimen.font_size_min))
                / 3
                + mContext.getResources().getDimension(R.dimen.font_size_min);

        // A stored "font_size" that does not parse as a float throws NumberFormatException.
        // Both the default and the stored size are pixels, as the archive screen keeps them.
        holder.itemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Float.parseFloat(mPrefs.getString(
                "font_size", String.valueOf(defaultSize))));

        holder.itemText.setTextColor(Color.BLACK);
        holder.itemText.setText(items[position]);

        return row;
    }

    public void reload() {

        // Passing null makes getCount return 0.
        reload2(null);
    }

    public void reload(Spannable[] search_items) {

        mSearchItems = search_items;
        notifyDataSetChanged();

    }

    ViewHolder holder;

    Typeface typeface;

    public void reload2(String[] _items) {
        items = _items;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        TextView itemText;

        public ViewHolder(View base) {
            itemText = base.findViewById(R.id.item_search);

        }

    }
}
