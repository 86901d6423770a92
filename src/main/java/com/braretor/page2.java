/*
 * Lists the child rows of the parent id passed in the "id" extra and opens the next level on tap.
 * With tbname "live" the rows come from the live table by parent column. Otherwise they come from
 * getChildsOfParent. A tapped row that has children reopens page2 one level down. A row without
 * children starts player with the row's columns after a connectivity check. If column 5 is "no", a
 * dialog first asks which kind of playback to use.
 */
package com.braretor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.braretor.utils_adapters.DatabaseHelper;
import com.braretor.utils_adapters.adapters_dashboard;
import com.braretor.utils_adapters.isconnect;

 public class page2 extends Activity {

	 
	DatabaseHelper databaseHelper;	 
	Cursor mCursor; 
	adapters_dashboard adapter;
	ListView listView;

	TextView title;
	String[] items_page2;
	Integer chanell;
	String[] quality_ar,quality_fa;
	String tbname;
	Integer mid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
		setContentView(R.layout.page2);
		title = findViewById(R.id.title);
		String titletext = getIntent().getStringExtra("title");
		 tbname = getIntent().getStringExtra("tbname");
		 // A missing "id" extra defaults to 0.
		 mid = getIntent().getIntExtra("id", 0);
		listView = findViewById(R.id.menuu2);
		databaseHelper = new DatabaseHelper(getBaseContext());
		if(tbname!=null && tbname.trim().equals("live")){
		// mid is joined straight into the where text, giving for example "parent=7".
		mCursor = databaseHelper.getItems("live", "parent="+mid);
		
		}else{
		mCursor = databaseHelper.getChildsOfParent(mid);
		}
		chanell=0;

		Typeface font = Typeface.createFromAsset(getAssets(), "font/blotus.ttf");
		title.setTypeface(font);
		title.setText(titletext);		
		adapter = new adapters_dashboard(getApplicationContext(),mCursor);
		listView.setAdapter(adapter);		

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A new connectivity helper is made on every tap.
				final isconnect isconnect = new isconnect(getApplicationContext(),page2.this);

				mCursor.moveToPosition(position);
				Integer recordID = mCursor.getInt(0);

				Cursor c ;
				// Children are looked up in the same table the list came from, so live rows
				// recurse within live.
				if(tbname!=null && tbname.trim().equals("live")){
					c = databaseHelper.getChildsOfParent2("live", recordID);
				}else {
					c = databaseHelper.getChildsOfParent(recordID);
				}

				if(c.getCount()>0){
					startActivity(new Intent(getApplicationContext(), page2.class).
							putExtra("id", recordID).
							putExtra("title", mCursor.getString(2)).putExtra("tbname",tbname!=null && tbname.trim().equals("live")?"live":"main"));
					overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
				}else{
					if(isconnect.isConnected()){
						// Column 5 is also sent as isfa. Only "no" leads to the dialog; any other
						// value starts player with ba false straight away.
						if(mCursor.getString(5).trim().equals("no"))
						{
							new AlertDialog.Builder(page2.this)
							.setMessage("مایل به چه نوع پخشی بی باشید؟")
							.setPositiveButton("پخش در داخل برنامه", new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int id)
								{
									// The button callbacks read mCursor when pressed, so they rely
									// on the cursor still being on the tapped row. The positive
									// button sends ba false and the negative sends ba true.
									startActivity(new Intent(getApplicationContext(), player.class)
									.putExtra("url", mCursor.getString(3))
									.putExtra("position", mCursor.getString(4).trim())
									.putExtra("isfa", mCursor.getString(5).trim())
									.putExtra("parent", mCursor.getString(1).trim())
									.putExtra("ba", false));
									overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
								}
							})
							.setNegativeButton("پخش با برنامه دلخواه", new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int id) 
								{

									startActivity(new Intent(getApplicationContext(), player.class)
									.putExtra("url", mCursor.getString(3))
									.putExtra("position", mCursor.getString(4).trim())
									.putExtra("isfa", mCursor.getString(5).trim())
									.putExtra("parent", mCursor.getString(1).trim())
									.putExtra("ba", true));
									overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);

								}
							})
							.create()
							.show();
						}else{

							startActivity(new Intent(getApplicationContext(), player.class)
							.putExtra("url", mCursor.getString(3))
							.putExtra("position", mCursor.getString(4).trim())
							.putExtra("isfa", mCursor.getString(5).trim())
							.putExtra("parent", mCursor.getString(1).trim())
							.putExtra("ba", false));
							overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
						}
					}else{
						String msg="لطفا به اینترنت متصل شده و دوباره تلاش کنید";
						String txt="باشد";
						isconnect.msg(msg,txt);

					}
				}
				// The child cursor is closed here whichever branch ran. The dialog callbacks read
				// only mCursor, never c.
				c.close();
			}
		});
	}

}
