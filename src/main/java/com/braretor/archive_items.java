/*
 * Lists the archive rows of one group, whose id comes in the intent, reading columns id, DATE and
 * TETR. Typing filters them through find on column TETR within the same group, and clearing the
 * box reloads the full group. A tap converts the list position back to a cursor row and opens
 * archive for that record's id.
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
import com.braretor.utils_adapters.adapters_archive;

public class archive_items extends Activity {

    adapters_archive adapters;
    ListView listView;
    DatabaseHelper databaseHelper;
    Cursor mCursor;
    EditText mSearchEditText;
    TextView title;
    Integer mid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.archive_items);
        String ti=getIntent().getStringExtra("title");
        Typeface tf = Typeface.createFromAsset(getAssets(), "font/blotus.ttf");
        // A missing id falls back to 0, and the query then selects the rows with group_id=0.
        mid=getIntent().getIntExtra("id",0);
        databaseHelper=new DatabaseHelper(getBaseContext());
        // The same query is repeated when the search box is cleared, so both must stay in step.
        mCursor = databaseHelper.getItems2("id,DATE,TETR","archive","group_id="+Integer.toString(mid));
        mCursor.moveToFirst();
        adapters=new adapters_archive(getApplicationContext(),mCursor);
        listView=findViewById(R.id.menuu2);
        listView.setAdapter(adapters);
        mSearchEditText=findViewById(R.id.search_edt);

        mSearchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if(s.length()>0){
                    // Unlike archive_groups, the text is passed untrimmed to both find and the
                    // adapter.
                    mCursor=databaseHelper.find(s.toString(),"TETR",mid);
                    adapters.reload(mCursor, s.toString());
                }else{
                    mCursor=databaseHelper.getItems2("id,DATE,TETR","archive","group_id="+Integer.toString(mid));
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

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View viw, int position,
                                    long id) {
                // The list shows the rows in reverse order
                mCursor.moveToPosition(mCursor.getCount()-1-position);
                // Column 0 holds the id; with 5 rows, tapping position 0 reads row 4 and position
                // 4 reads row 0.
                Integer recordID=mCursor.getInt(0);
                // Only the id is passed, without the search word or the position that
                // SearchActivity adds.
                startActivity(new Intent(getApplicationContext(),
                        archive.class).putExtra("id", recordID));
                overridePendingTransition(R.anim.push_down_in,
                        R.anim.push_down_out);
            }

        });
    }}
