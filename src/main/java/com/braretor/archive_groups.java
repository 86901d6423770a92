/*
 * Lists every row of the groupname table and narrows it as the user types, querying column NAME
 * with the trimmed text and restoring the full list when the box is emptied. mCursor always holds
 * the result the adapter was last loaded with, and the click handler reads the tapped row from it.
 * A tap opens archive_items with that group's id from column 0 and its trimmed title from column
 * 2.
 */
package com.braretor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braretor.utils_adapters.DatabaseHelper;
import com.braretor.utils_adapters.adapters_dashboard;

public class archive_groups extends Activity {

    adapters_dashboard adapters;
    ListView listView;
    DatabaseHelper databaseHelper;
    Cursor mCursor;
    EditText mSearchEditText;
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.archive_items);
        String ti=getIntent().getStringExtra("title");
        Typeface tf = Typeface.createFromAsset(getAssets(), "font/blotus.ttf");
        databaseHelper=new DatabaseHelper(getBaseContext());
        // The condition 1=1 matches every row, so the whole table is listed.
        mCursor = databaseHelper.getItems("groupname","1=1");
        mCursor.moveToFirst();
        adapters=new adapters_dashboard(getApplicationContext(),mCursor);
        listView=findViewById(R.id.menuu2);
        listView.setAdapter(adapters);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View viw, int position,
                                    long id) {
                // position is used directly as the row of mCursor, which the text watcher replaces
                // together with the adapter's data.
                mCursor.moveToPosition(position);
                Integer recordID=mCursor.getInt(0);
                startActivity(new Intent(getApplicationContext(),
                        archive_items.class).putExtra("id", recordID).putExtra("title", mCursor.getString(2).trim()));
                overridePendingTransition(R.anim.push_down_in,
                        R.anim.push_down_out);
            }

        });
        mSearchEditText=findViewById(R.id.search_edt);
        mSearchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any non-empty text, even only spaces, takes the search branch; spaces alone trim
                // to an empty search string.
                if(s.length()>0){
                    mCursor=databaseHelper.find2(s.toString().trim(),"NAME","groupname");
                    adapters.reload(mCursor, s.toString().trim());
                }else{
                    mCursor=databaseHelper.getItems("groupname","1=1");
                    adapters.reload(mCursor);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }}
