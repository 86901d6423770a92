/*
 * Refreshes four local tables from remote CSV-like lists in a fixed order: live links, groups,
 * weekly programmes, and then only the archive rows newer than the stored maximum date. onCreate
 * opens the database, works out the archive start date and starts the first download. Each
 * AsyncTask fills the shared field str in the background. Its onPostExecute hands str to the
 * matching insert method, and only a successful insert starts the next task. A null str at any
 * stage stops the chain with an alert whose button finishes the activity.
 */
package com.braretor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.braretor.utils_adapters.DatabaseHelper;
import com.braretor.utils_adapters.isconnect;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * Runs a four-stage refresh: live links, then groups, then weekly programmes, then the archive.
 * Each stage's insert method starts the next download, so only one task runs at a time. That
 * matters because all tasks share the fields url, connection, contentLength and str.
 */
public class update extends Activity{	
	private ProgressDialog pDialog;
	
	URLConnection connection;
	String lastdate;
	Context context;
	isconnect isconnect;
    DatabaseHelper databaseHelper;
    /**
     * Newline-joined body of the latest download, or null after a failed one. Because
     * doInBackground returns null, onPostExecute reads the text from this field rather than from
     * its result.
     */
    String str;
    Integer contentLength;
    URL url;                         
    String url2;
    /**
     * Holds the id of the group found for the archive record being inserted, or null. Its starting
     * value is overwritten before each record reads it.
     */
    Integer group_id=34;
    
    String GroupDnUrl="http://velayattv.com/_mobile/list.php?bankname=groupfile" ;
    String ArchiveDnUrl="http://velayattv.com/_mobile/list.php?bankname=archive&datestart=1393.08.01" ;
    String weeklyDnUrl="http://velayattv.com/_mobile/list.php?bankname=present" ;
    String linksDnUrl="http://velayattv.com/_mobile/live.csv" ;
    
    Integer DnFileName=0;
    /**
     * Text that onCreateDialog gives to dialog 0. Each onPreExecute sets it before calling
     * showDialog(0).
     */
    String message="در حال دریافت اطلاعات،لطفا صبر نمائید...";
	ProgressBar progressBar;
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView adds content, so this call has
        // to stay above that line.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.splash);
		progressBar=findViewById(R.id.pbar);
		progressBar.setVisibility(View.VISIBLE);
		isconnect=new isconnect(getApplicationContext(), this);
		databaseHelper=new DatabaseHelper(getBaseContext());
		// The helper must be open before getMaxDate and before any insert method, and onDestroy
		// closes it again.
		databaseHelper.open();

		Cursor cursor=databaseHelper.getMaxDate("archive","DATE");
		cursor.moveToFirst();
		// Keeps the first ten characters of the newest archive DATE, which become the datestart
		// parameter of the archive request.
		lastdate=cursor.getString(0).substring(0,10);
		// Replaces the field's initial archive address, so downloadarchive always asks only for
		// records from the stored maximum date onward.
		ArchiveDnUrl="http://velayattv.com/_mobile/list.php?bankname=archive&datestart="+lastdate;
		
		// Starts stage 1. The later stages are started from insertdblinks, insertdbgroup and
		// insertdbweekly.
		new downloadlinks().execute();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        databaseHelper.close();
    }
    /**
     * Builds dialog 0 from whatever message holds at that moment. onPostExecute calls
     * removeDialog(0) so the next showDialog(0) builds a new dialog with the next stage's text
     * instead of reusing the cached one.
     */
    @Override
    protected Dialog onCreateDialog(int id) {    	//دیالوگ پروگرس درخصوص آپدیت سایت
        switch (id) {
        case 0:
            pDialog = new ProgressDialog(this);
            pDialog.setMessage(message);
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(false);
            pDialog.show();
            return pDialog;
        default:
            return null;
        }
    }
    /**
     * Stage 4, started by insertdbweekly. It fetches archive rows from lastdate onward and passes
     * them to insertdbarchive, which ends the chain.
     */
    public class downloadarchive extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
    		message="درحال دریافت اطلاعات آرشیو، 4/4...";
            showDialog(0);
        }
        @Override
        protected String doInBackground(String... args) {
        	
            try {
                url=new URL(ArchiveDnUrl);
            	connection =url.openConnection();
                connection.connect();
                // The length may be -1 when the server does not send one, and then every published
                // percentage is negative. A length of 0 makes the division below throw
                // ArithmeticException, which the catch turns into str = null.
                contentLength = connection.getContentLength();  
                InputStream is=connection.getInputStream();
                    // Reset before reading, so text from the previous stage never leaks into this
                    // one.
                    str ="";
                if(is!=null){
                    // The archive, group and weekly lists are decoded as windows-1256, while the
                    // live list is read as UTF-8.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is,"windows-1256"));
                    long total = 0;
                    String strLine;
                     while ((strLine = reader.readLine()) != null) {
                         total+=strLine.length() ;
                         // The percentage counts characters without line breaks, so it only
                         // approximates bytes. For example, with contentLength 200, a first line
                         // of 40 characters publishes 40*100/200 = 20.
                         publishProgress("" + (int) ((total * 100) / contentLength));
                         // Every line is prefixed with a newline, so str starts with one. The
                         // insert methods remove it again through trim() on the first field.
                         str=str+"\n"+strLine;
                     
            }
                     reader.close();
               }
                else{
					new AlertDialog.Builder(update.this).setMessage("متاسفانه بروز رسانی انجام نشد،دوباره تلاش کنید").setPositiveButton("باشد",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {finish();
									}}).create().show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                // a download that failed, even part way, hands on no text, so no table is refilled
                str = null;
            }
            return null;
        }// doInBackground
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            // Runs on the UI thread and moves the dialog that onCreateDialog built for this stage.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }
        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            removeDialog(0);
            // Runs on the UI thread after doInBackground, so str already holds either the complete
            // text or null.
            insertdbarchive(str);
        }
    }

    /**
     * Stage 2, started by insertdblinks once the live table is rebuilt. Its text goes to
     * insertdbgroup.
     */
    public class downloadgroup extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
    		message="درحال دریافت اطلاعات گروه، 2/4...";
            showDialog(0);
        }
        @Override
        protected String doInBackground(String... args) {
        	
            try {
                url=new URL(GroupDnUrl);
            	connection =url.openConnection();
                connection.connect();
                contentLength = connection.getContentLength();  
                InputStream is=connection.getInputStream();
                    str ="";
                if(is!=null){
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is,"windows-1256"));
                    long total = 0;
                    String strLine;
                     while ((strLine = reader.readLine()) != null) {
                         total+=strLine.length() ;
                         publishProgress("" + (int) ((total * 100) / contentLength));
                         str=str+"\n"+strLine;
                     
            }
                     reader.close();
                     
               }
                else{
					new AlertDialog.Builder(update.this).setMessage("متاسفانه بروز رسانی انجام نشد،دوباره تلاش کنید").setPositiveButton("باشد",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {finish();
									}}).create().show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                // a download that failed, even part way, hands on no text, so no table is refilled
                str = null;
            }
            return null;
        }// doInBackground
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }
        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            removeDialog(0);
            // On success, insertdbgroup starts downloadweekly.
            insertdbgroup(str);
        }
    }
    /**
     * Stage 3, started by insertdbgroup. Its text goes to insertdbweekly, which then starts the
     * archive stage.
     */
    public class downloadweekly extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
    		message="درحال دریافت اطلاعات برنامه ها، 3/4...";
            showDialog(0);
        }
        @Override
        protected String doInBackground(String... args) {
        	
            try {
                url=new URL(weeklyDnUrl);
            	connection =url.openConnection();
                connection.connect();
                contentLength = connection.getContentLength();  
                InputStream is=connection.getInputStream();
                    str ="";
                if(is!=null){
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is,"windows-1256"));
                    long total = 0;
                    String strLine;
                     while ((strLine = reader.readLine()) != null) {
                         total+=strLine.length() ;
                         publishProgress("" + (int) ((total * 100) / contentLength));
                         str=str+"\n"+strLine;
                     
            }
                     reader.close();
               }
                else{
					new AlertDialog.Builder(update.this).setMessage("متاسفانه بروز رسانی انجام نشد،دوباره تلاش کنید").setPositiveButton("باشد",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {finish();
									}}).create().show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                // a download that failed, even part way, hands on no text, so no table is refilled
                str = null;
            }
            return null;
        }// doInBackground
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }
        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            removeDialog(0);
            insertdbweekly(str);
        }
    }

    /**
     * Stage 1, started from onCreate. Its text goes to insertdblinks.
     */
    public class downloadlinks extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
    		message="درحال دریافت اطلاعات گروه، 1/4...";
            showDialog(0);
        }
        @Override
        protected String doInBackground(String... args) {      	
            try {
                url=new URL(linksDnUrl);
            	connection =url.openConnection();
                connection.connect();
                contentLength = connection.getContentLength();  
                InputStream is=connection.getInputStream();
                    str ="";
                if(is!=null){
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
                    long total = 0;
                    String strLine;
                     while ((strLine = reader.readLine()) != null) {
                         total+=strLine.length() ;
                         publishProgress("" + (int) ((total * 100) / contentLength));
                         str=str+"\n"+strLine;
                     
            }
                     reader.close();

               }
                else{

					new AlertDialog.Builder(update.this).setMessage("متاسفانه بروز رسانی انجام نشد،دوباره تلاش کنید").setPositiveButton("باشد",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {finish();
									}}).create().show();

                }

            } catch (Exception e) {
                e.printStackTrace();
                // a download that failed, even part way, hands on no text, so no table is refilled
                str = null;
            }
            return null;
        }// doInBackground
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }
        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            removeDialog(0);
            // The groups stage starts only after every live row has been handed to the database.
            insertdblinks(str);
        }
    }

	/**
	 * Unlike the other tables, archive is not emptied. Only records whose id is not already stored
	 * are passed to UpdateArchive, and the group id is resolved through the groupname table that
	 * stage 2 has just rebuilt.
	 */
	public void insertdbarchive(String tmp){
		     progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(0);
		if(tmp!=null){
			// Records are split on the closing quote, semicolon, newline and next opening quote.
			// For example, "\n\"12\",\"a\";\n\"13\",\"b\";" gives "\n\"12\",\"a" and
			// "13\",\"b\";", so only the last record keeps its trailing quote and semicolon.
			String line[]=tmp.split("\";\n\"");
			String cache[];
			for(int i=0;i<line.length;i++){
				// The limit -1 keeps trailing empty fields, so a record ending in an empty field
				// still yields every column index read below.
				cache=line[i].split("\",\"", -1);
				// The id is cleaned by removing null, (null), [null] and {null} in any case, then
				// spaces and quotes, then surrounding whitespace. For example, "\n\"12" becomes
				// "12". The lookup tells whether that id is already stored.
				Cursor cursor=databaseHelper.getItems2("id", "archive", "id=" + Integer.parseInt(cache[0].replaceAll("(?i)\\(null\\)|\\[null\\]|\\{null\\}|null", "").replaceAll(" ", ""). replaceAll("\"", "").trim()));
				if(cursor == null || cursor.getCount() == 0){
					// Without an abstract, the group name is the last field and carries the closing quote.
					String groupName=cache[6].replace("\";", "").trim();
					// quotes in the group name are doubled so they stay inside the SQL literal
					Cursor gp_item=databaseHelper.getItems2("id ", "groupname", "name LIKE '"+ groupName.replace("'", "''")+"'");
					// a group that the group list doesn't hold leaves the record without one
					group_id=gp_item.moveToFirst()?gp_item.getInt(0):null;
					gp_item.close();
				    ContentValues values=new ContentValues();
					values.put("id", Integer.parseInt(cache[0].replaceAll("(?i)\\(null\\)|\\[null\\]|\\{null\\}|null", "").replaceAll(" ", ""). replaceAll("\"", "").trim()));
					values.put("DATE", cache[1].trim());
					values.put("TETR", cache[2].trim());
					values.put("WRITER", cache[3].trim());
					values.put("SOUNDFILE", cache[4].trim());
					values.put("FILMFILE", cache[5].trim());
					values.put("GROUPNAME", groupName);	
					// Seven fields means there is no abstract column, and the eighth field, when
					// present, is the one carrying the closing quote.
					if(cache.length==7){
						values.put("ABSTRACT", "");}
					else{
						values.put("ABSTRACT", cache[7].replace("\";", "").trim());
					}					
					// The text and download-count columns are not part of the list and start
					// empty.
					values.put("MATN","");
					values.put("COUNTDN","");
					values.put("GROUP_ID", group_id);
					databaseHelper.UpdateArchive(values, "archive");
				}
				if(cursor != null) cursor.close();

			}
			// Reads the newest DATE again after the inserts, so the alert reports how far the
			// archive now reaches and the next run starts from there.
			Cursor cursor=databaseHelper.getMaxDate("archive","DATE");
			cursor.moveToFirst();
			lastdate=cursor.getString(0).substring(0,10);
			// The chain ends here, and confirming the alert finishes the activity.
			new AlertDialog.Builder(update.this).setMessage("بروزرسانی آرشیو برنامه ها تا تاریخ "+lastdate+" انجام شد"+"،برای دریافت برنامه های جدیدتر بروزرسانی را تکرار نمائید.").setPositiveButton("باشد",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();}
					}).create().show();
		}
		else{
			new AlertDialog.Builder(update.this).setMessage("متاسفانه بروز رسانی انجام نشد،دوباره تلاش کنید").setPositiveButton("باشد",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
					}).create().show();}
		}
	/**
	 * Replaces the whole live table: it is emptied before parsing, and kept when tmp is null.
	 */
	public void insertdblinks(String tmp){
	     progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgress(0);
		if(tmp!=null){
			// The table is emptied only once text has arrived, so a failed download leaves the old
			// rows in place.
			databaseHelper.DeleteTb("live", "1=1");
			String line[]=tmp.split("\";\n\"");
			String cache[];
			for(int i=0;i<line.length;i++){
				cache=line[i].split("\",\"", -1);
			    ContentValues values=new ContentValues();
				values.put("id", Integer.parseInt(cache[0].replaceAll("(?i)\\(null\\)|\\[null\\]|\\{null\\}|null", "").replaceAll(" ", ""). replaceAll("\"", "").trim()));
				values.put("parent", ((cache[1]==null | cache[1]=="")?"":cache[1].trim()));
				values.put("text1", ((cache[2]==null | cache[2]=="")?"":cache[2].trim()));
				values.put("text2", ((cache[3]==null | cache[3]=="")?"":cache[3].trim()));
				values.put("text3", ((cache[4]==null | cache[4]=="")?"":cache[4].trim()));
				values.put("text4", ((cache[5]==null | cache[5]=="")?"":cache[5].trim()));
				// The seventh field is the last one in a live record, so it is the one that may
				// carry the closing quote and semicolon.
				values.put("text5", cache[6].replace("\";", "").trim());
				databaseHelper.UpdateArchive(values, "live");				
			}
			new downloadgroup().execute();

		}
		else{
			new AlertDialog.Builder(update.this).setMessage("متاسفانه بروز رسانی انجام نشد،دوباره تلاش کنید").setPositiveButton("باشد",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {finish();
							}}).create().show();
		}
	}
    /**
     * Replaces the whole groupname table, kept when tmp is null. Every group row is tagged with
     * the archive table name and an empty DATE.
     */
    public void insertdbgroup(String tmp){
			     progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(0);
			if(tmp!=null){
				// Emptied before the inserts. insertdbarchive later resolves each group name
				// against these rows.
				databaseHelper.DeleteTb("groupname", "1=1");
				String line[]=tmp.split("\";\n\"");
		    	String cache[];
				for(int i=0;i<line.length;i++){
					cache=line[i].split("\",\"", -1);
				    ContentValues values=new ContentValues();
					values.put("id", Integer.parseInt(cache[0].replaceAll("(?i)\\(null\\)|\\[null\\]|\\{null\\}|null", "").replaceAll(" ", ""). replaceAll("\"", "").trim()));
					values.put("TABLENAME ","archive");
					// The name is the second and last field, so it is the one stripped of the
					// closing quote and semicolon.
					values.put("NAME", cache[1].replace("\";", "").trim());
					values.put("DATE", "");
					databaseHelper.UpdateArchive(values, "groupname");
					}
				new downloadweekly().execute();

			}
			else{
				new AlertDialog.Builder(update.this).setMessage("متاسفانه بروز رسانی انجام نشد،دوباره تلاش کنید").setPositiveButton("باشد",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {finish();
								}}).create().show();
			}
	}
    /**
     * Replaces the whole weeklyplan table, kept when tmp is null. Each record has four fields, and
     * the fourth one is LINK.
     */
    public void insertdbweekly(String tmp){
			     progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(0);
			if(tmp!=null){
				// Emptied only after a successful download, like the live and group tables.
				databaseHelper.DeleteTb("weeklyplan", "1=1");
				String line[]=tmp.split("\";\n\"");
		    	String cache[];
				for(int i=0;i<line.length;i++){
					cache=line[i].split("\",\"", -1);
				    ContentValues values=new ContentValues();
					values.put("id", Integer.parseInt(cache[0].replaceAll("(?i)\\(null\\)|\\[null\\]|\\{null\\}|null", "").replaceAll(" ", ""). replaceAll("\"", "").trim()));
					values.put("TETR", cache[1].trim());
					values.put("MATN", cache[2].trim());
					// LINK is the last field and may carry the closing quote and semicolon, which
					// are stripped here.
					values.put("LINK", cache[3].replace("\";", "").trim());
					databaseHelper.UpdateArchive(values, "weeklyplan");
					}
				// Starts the final stage. Its request was built from lastdate in onCreate.
				new downloadarchive().execute();

			}
			else{
				new AlertDialog.Builder(update.this).setMessage("متاسفانه بروز رسانی انجام نشد،دوباره تلاش کنید").setPositiveButton("باشد",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {finish();
								}}).create().show();
			}
	}
	}
