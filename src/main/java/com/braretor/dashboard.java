/*
 * Shows the app's main menu from the database rows returned by getDashboardItems and opens a
 * screen for whichever row is tapped. The same cursor feeds the list adapter and the click
 * listener. On each tap the listener moves that cursor to the tapped row, reads its id (column 0),
 * title (column 2) and content (column 3), and picks a destination by id. Rows with no fixed id go
 * to page2 if they have children and to showabout if not. Some destinations first check the
 * network through isconnect.
 */
package com.braretor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.braretor.utils_adapters.DatabaseHelper;
import com.braretor.utils_adapters.adapters_dashboard;
import com.braretor.utils_adapters.isconnect;

import java.io.File;
import java.util.ArrayList;

public class dashboard extends Activity {

	DatabaseHelper databaseHelper;
	/**
	 * This cursor backs the adapter and is also moved by the click listener, so its column reads
	 * match the tapped row only after moveToPosition.
	 */
	Cursor mCursor; 
	Context context;
	ListView listView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
		setContentView(R.layout.dashboard);

		listView = findViewById(R.id.menuu);

		databaseHelper = new DatabaseHelper(getBaseContext());
		mCursor = databaseHelper.getDashboardItems();
		
		final adapters_dashboard list_adapter = new adapters_dashboard(getApplicationContext(),mCursor);
		// Built once and reused by every tap that needs a connectivity check (ids 4, 15 and 16).
		final isconnect isconnect = new isconnect(getApplicationContext(),this);
		
		
		listView.setAdapter(list_adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Relies on list positions matching cursor rows one to one, as the adapter is
				// built straight from this cursor.
				mCursor.moveToPosition(position);
				final Integer recordID = mCursor.getInt(0);
				// This child query runs on every tap, even for ids that ignore it, and is closed
				// once the switch is done.
				Cursor c = databaseHelper.getChildsOfParent(recordID);
				// Ids 1 to 5 and 15 to 18 get fixed screens; any other id falls to the default
				// branch.
				switch (recordID) {
				case 1:
					// With children, page2 gets this row's id and tbname "live", so it lists live
					// rows where parent equals this id. Without children it gets id 0, so it lists
					// live rows with parent=0.
					if(c.getCount()>0){
						startActivity(new Intent(getApplicationContext(), page2.class).putExtra("id", recordID).putExtra("title", mCursor.getString(2)).putExtra("tbname", "live"));
						overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
					}else{
						startActivity(new Intent(getApplicationContext(), page2.class).putExtra("id", 0).putExtra("title", mCursor.getString(2)).putExtra("tbname", "live"));
						overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
					}
					break;
				case 3:
					startActivity(new Intent(getApplicationContext(), playlistweekly.class).putExtra("title", mCursor.getString(2)));
					overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
					break;
				case 4:
					// When offline, isconnect.msg shows the message text with the second string as
					// the button label, and no screen opens.
					if(isconnect.isConnected()){
						startActivity(new Intent(getApplicationContext(), present.class).putExtra("content", mCursor.getString(3)));
						overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
					}else{
						String msg="لطفا به اینترنت متصل شده و دوباره تلاش کنید";
						String txt="باشد";
						isconnect.msg(msg,txt);
					}
					break;
				case 15:
					if(isconnect.isConnected()){
						// The trimmed column 3 is passed on and loaded by news as a URL.
						startActivity(new Intent(getApplicationContext(), news.class).putExtra("content", mCursor.getString(3).trim()));
						overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
					}else{
						String msg="لطفا به اینترنت متصل شده و دوباره تلاش کنید";
						String txt="باشد";
						isconnect.msg(msg,txt);
					}
					break;
				case 2:
					startActivity(new Intent(getApplicationContext(), archive_groups.class).putExtra("title", mCursor.getString(2)));
					overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
					break;
				case 5:
					startActivity(new Intent(getApplicationContext(), showabout.class).putExtra("content", mCursor.getString(3)));
					overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
					break;
				case 16:
					if(isconnect.isConnected()){
						
						startActivity(new Intent(getApplicationContext(), update.class));
						overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
					}else{
						String msg="لطفا به اینترنت متصل شده و دوباره تلاش کنید";
						String txt="باشد";
						isconnect.msg(msg,txt);
					}
					
					break;
				case 17:
					// share the installed APK, falling back to the zip type
					try{
						ArrayList<Uri> uris = new ArrayList<Uri>();
						Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
						sendIntent.setType("application/vnd.android.package-archive");
						// publicSourceDir is the path of the installed APK, wrapped as a file Uri
						// in the EXTRA_STREAM list.
						File file = new File(dashboard.this.getApplicationInfo().publicSourceDir);
						uris.add(Uri.fromFile(file));
						sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,uris);
						startActivity(Intent.createChooser(sendIntent, null));
					}catch(Exception e){
						ArrayList<Uri> uris = new ArrayList<Uri>();
						Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
						sendIntent.setType("application/zip");
						File file = new File(dashboard.this.getApplicationInfo().publicSourceDir);
						uris.add(Uri.fromFile(file));
						sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,uris);
						startActivity(Intent.createChooser(sendIntent, null));
					}
					break;
				case 18:
					startActivity(new Intent(getApplicationContext(), SearchActivity.class));
					overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
					break;
				default:
					

					// Rows with children open page2 with this row's id and no tbname, so page2 lists
					// getChildsOfParent(recordID). Leaf rows show their column 3 content in showabout.
					if(c.getCount()>0){
						startActivity(new Intent(getApplicationContext(), page2.class).putExtra("id", recordID).putExtra("title", mCursor.getString(2)));
						overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
					}else{
						startActivity(new Intent(getApplicationContext(), showabout.class).putExtra("content", mCursor.getString(3)));
						overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);

					}
					break;
				}
				// Runs after every branch of the switch, so each tap's child query is released.
				c.close();
			}
		});
	}
}
