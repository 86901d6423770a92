/*
 * Searches the database for a typed phrase of at least three characters and shows the matching
 * rows ten at a time, with next and previous buttons and a page label. The search button runs the
 * query, keeps its cursor in mcursor and resets the page window. The buttons then move the
 * window's start and stop rows, and getFinds2 reads the row texts between them into the adapter.
 * flag and flag2 record whether a next or previous page may be opened, so paging acts only after a
 * search. Tapping a result maps its list position back to a cursor row and opens that record in
 * archive.
 */
package com.braretor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.braretor.utils_adapters.DatabaseHelper;
import com.braretor.utils_adapters.SearchAdapter;
import com.braretor.utils_adapters.Utility;

import java.util.Enumeration;
import java.util.Vector;

public class SearchActivity extends Activity {
	EditText mSearchBox;
	ImageButton mSearchButton;
	ProgressBar mSearchProgressBar;
	ListView mResultListView;
	SearchAdapter mSearchAdapter;

	DatabaseHelper mDatabaseHelper;

	TextView count;

	Vector mSearchedItems;
	String[] mNumberRecord;
	int[] mFindedCount;

	
	Vector mStartIndexesAllVector;
	int[] mStartIndexesAllInteger;
	
	/**
	 * Last trimmed query from the search box; next and previous page only when it is longer than
	 * two characters, otherwise they clear the list.
	 */
	String mFindedText = "";
	int startIndex = -1;
	int stopIndex = -1;
	/**
	 * Characters of context kept on each side of a match when getFinds cuts a snippet.
	 */
	int mNumberChar = 30;
	
	/**
	 * Result cursor of the latest valid search, kept open across pages and closed when it is
	 * replaced or in onDestroy.
	 */
	Cursor mcursor;
	ImageView prev;
	ImageView next;
	Integer limit=0;
	
	/**
	 * flag allows moving to the next page and flag2 to the previous one; each is updated after a
	 * successful step.
	 */
	Boolean flag;
	Boolean flag2;
	/**
	 * start is the first cursor row of the current page and stop is the row after its last, so
	 * with 23 results the pages cover 0-10, 10-20 and 20-23.
	 */
	Integer start;
	Integer stop;
	Integer skip;
	Integer page;
	
	TextView pages;
	Dialog dialog;
	boolean isshowweb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.search);

		mFindedText = "";
		startIndex = -1;
		stopIndex = -1;
		mNumberChar = 30;
		
		limit=0;
		
		flag=true;
		flag2=false;
		start=0;
		stop=10;
		page=1;
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		
		next=findViewById(R.id.next);
		prev=findViewById(R.id.prev);

		mSearchBox = findViewById(R.id.search_all_edt);
		mSearchButton = findViewById(R.id.search_all_btn);
		mSearchProgressBar = findViewById(R.id.search_progressbar);
		mResultListView = findViewById(R.id.result_searches_list);
		
		pages=findViewById(R.id.page);
		count=findViewById(R.id.count);
		mDatabaseHelper = new DatabaseHelper(getBaseContext());
		mSearchedItems = new Vector();
		mSearchAdapter = new SearchAdapter(this);
		
		mResultListView.setAdapter(mSearchAdapter);
		
		  next.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
            	  limit+=10;
	                      startIndex = -1;
                          stopIndex = -1;
                          if(mFindedText.length() > 2) {
                        	  // skip is the number of rows the next page holds: a full 10, or what
                        	  // remains. With 23 results and stop at 20, 20+10 exceeds 23, so skip
                        	  // is 3, stop becomes 23 and start becomes 20.
                        	  skip=stop+10<=mcursor.getCount()?10:(mcursor.getCount()-stop);
                        	  stop=stop+skip;
                        	  start+=10;
                        	  
                          // The step stands only if the cursor still has rows past the new start
                          // and next is allowed; otherwise the else branch restores start and
                          // stop.
                          if (mcursor != null && mcursor.getCount()>0 && mcursor.getCount()>start && flag) {
	                                      ++page;
	                                      mSearchAdapter.reload2(getFinds2(mcursor));
	                                      mResultListView.setSelection(0);

                                        pages.setText("صفحه "+Integer.toString(page)+" از ");
                                        flag2=true;
                                        prev.setVisibility(View.VISIBLE);
                                        // When stop reaches the row count this is the last page,
                                        // so next is hidden and disabled; for 23 rows that happens
                                        // at stop 23.
                                        if(mcursor.getCount()==stop){
                                        	flag=false;
                                        	next.setVisibility(View.INVISIBLE);
                                        }
                                        else{
                                        	flag=true;
                                        next.setVisibility(View.VISIBLE);
                                        }
                                 }
                            	  else{
                            		  // No further page: undo the step
                            		  stop-=skip;
                            		  start-=10;
                            	  }
                      } else {
                      	mSearchAdapter.reload();

                          Toast toast2 = Toast.makeText(getApplicationContext(),
                                  "فیلد جستجو خالی می باشد", Toast.LENGTH_SHORT);
                          toast2.show();
                      }
                  }
          });
		  
		  prev.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View vv) {
            	  limit-=10;

	                      startIndex = -1;
                          stopIndex = -1;
                          if(mFindedText.length() > 2) {
                        	  // The page being left has 10 rows unless it is the last one, which
                        	  // holds count % 10 rows; when that is 0, as with 30 results, a full
                        	  // 10 is taken instead. With 23 results on the last page, stop goes
                        	  // from 23 to 20 and start from 20 to 10.
                        	  skip=flag?10:(mcursor.getCount()%10);
                        	  stop=stop-(skip!=0?skip:10);
                        	  start-=10;
                        	  
                          if (mcursor != null && mcursor.getCount()>0 && start>=0 && flag2) {
	                                      --page; 
	                                      mSearchAdapter.reload2(getFinds2(mcursor));
	                                      mResultListView.setSelection(0);

                                        pages.setText("صفحه "+Integer.toString(page)+" از ");
                                        flag=true;
                                        next.setVisibility(View.VISIBLE);
                                        if(start==0){
                                        	flag2=false;
                                            prev.setVisibility(View.INVISIBLE);
                                        }
                                        else{
                                        flag2=true;
                                            prev.setVisibility(View.VISIBLE);
                                        }
                                 }
                            	  else{
                            		  // No previous page: undo the step
                            		  stop=stop+(skip!=0?skip:10);
                                	  start+=10;
                            	  }
                      } else {
                      	mSearchAdapter.reload();

                          Toast toast2 = Toast.makeText(getApplicationContext(),
                                  "فیلد جستجو خالی می باشد", Toast.LENGTH_SHORT);
                          toast2.show();
                      }
                  }
          });
		  
		mSearchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				limit=0;
				page=1;
				startIndex = -1;
				stopIndex = -1;
				mFindedText = mSearchBox.getText().toString().trim();
				if (mFindedText.length() > 2) {
					// The old cursor is closed only once a new query will replace it; a short
					// query keeps it.
					if (mcursor != null) mcursor.close();
					mcursor = mDatabaseHelper.search2(mFindedText, 0);
					
					start = 0;
					stop=mcursor.getCount()<10?(mcursor.getCount()):(10);
					
					flag2 = false;
					flag = true;
				
					// Next is shown even when everything fits on one page. Pressing it then fails
					// the count > start check and undoes itself.
					next.setVisibility(View.VISIBLE);
					prev.setVisibility(View.INVISIBLE);
					mSearchAdapter.reload2(getFinds2(mcursor));
					mResultListView.setSelection(0);

					// Total pages, rounded up: 23 results give 2+1=3, 30 give exactly 3, and no
					// results give 0.
					count.setText(Integer.toString((mcursor.getCount() % 10)==0?(mcursor.getCount() / 10):(mcursor.getCount() / 10)+1));
					Toast toast2 = Toast.makeText(getApplicationContext(),
							Integer.toString(mcursor.getCount())
									+ " مورد یافت شد ", Toast.LENGTH_SHORT);

					toast2.show();
					pages.setText("صفحه "+Integer.toString(page)+" از ");
				} else {
					mSearchAdapter.reload();
				
				}
			}
		});
		mResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				// position counts from the top of the current page, so start is added to reach the
				// cursor row; column 0 holds the record id.
				mcursor.moveToPosition(start+position);
				Integer recordID=mcursor.getInt(0);
				startActivity(new Intent(getApplicationContext(),
						archive.class).putExtra("id", recordID).putExtra("searchedWord", mFindedText)
						// the result's place in the list, from 1: archive marks the word when above 0
						.putExtra("startIndex", start + position + 1));
				overridePendingTransition(R.anim.push_down_in,
						R.anim.push_down_out);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cursor stays open for paging and item clicks, so it is released only when the
		// activity is destroyed.
		if (mcursor != null) mcursor.close();
	}
	
	// Texts of the rows of the current page, from start to stop
	public String[] getFinds2(Cursor cursor) {


		// Requires start <= stop within the cursor's row count; yields stop-start trimmed values
		// of column 1, so 23 results on page 3 give 3 entries.
		String[] searchItems =new String[stop-start];

			int i=0;
			for (int j = start; j < stop; j++) {
				cursor.moveToPosition(j);
				searchItems[i]=cursor.getString(1).trim();
				i++;
			}





		return searchItems;
	}

	 
	/**
	 * Builds highlighted snippets for the rows from start to stop. Each row's column 1 is parsed
	 * as HTML, normalized with Utility.normalizeString and scanned for the query, and every match
	 * becomes one snippet entry. It also fills mNumberRecord with row ids, mFindedCount with the
	 * match count per row, and mStartIndexesAllInteger with all match positions in order.
	 */
	public Spannable[] getFinds(Cursor cursor){
		 Spannable itemSpannable;
		 String itemText;
		mSearchedItems.clear();
		mStartIndexesAllVector=new Vector();
		Vector findedCount=new Vector();
		int[] startIndexes;
			Vector tmpStartIndexes = new Vector();
			cursor.moveToFirst();
			// Sized to the whole cursor because rows are stored at their absolute index j, not at
			// their offset within the page.
			mNumberRecord=new String[cursor.getCount()];
			for (int j = start; j < stop; j++) {
				cursor.moveToPosition(j);
				mNumberRecord[j]=cursor.getString(0);
				itemSpannable = (Spannable) Html.fromHtml(cursor
						.getString(1).trim());

				itemText = Utility.normalizeString(itemSpannable.toString()
						.trim());

				
				 tmpStartIndexes = new Vector();
				stopIndex = -1;

				
				// Each search begins at the end of the previous match. Matches that overlap the one
				// just found are therefore not reported.
				while (stopIndex < itemText.length() && (mFindedText.length()>0)) {
					startIndex = itemText.indexOf(
							Utility.normalizeString(mFindedText),
							stopIndex);
					if (startIndex == -1) {
						break;
					}

					stopIndex = startIndex + mFindedText.length();
					tmpStartIndexes.add(startIndex);
					mStartIndexesAllVector.add(startIndex);
				}
				startIndexes = new int[tmpStartIndexes.size()];
				int i = 0;
				Enumeration e = tmpStartIndexes.elements();
				while (e.hasMoreElements()) {
					startIndexes[i++] = (int) e.nextElement();
				}
				findedCount.add(startIndexes.length);
				 
				 String cutTetr="";
				for (int k = 0; k < startIndexes.length; k++) {
					
					// Cut mNumberChar characters around the match
					int startIndexesShow =0;
					int stopIndexesShow=itemText.length();
					cutTetr="";
					// The snippet starts mNumberChar-1 characters before the match, or at 0: with
					// the default 30, a match at 50 starts it at 21 and a match at 10 starts it at
					// 0.
					if (startIndexes[k] - (mNumberChar -1) <= 0)
					{
						startIndexesShow =  0;
					}
					else if (startIndexes[k] - (mNumberChar -1)> 0)
					{
						startIndexesShow =  startIndexes[k] - (mNumberChar -1);
					}

					// It ends mNumberChar characters after the match, clipped to the text: a
					// 4-character query at 50 in a 200-character text ends it at 84.
					if (startIndexes[k] + mFindedText.length() + mNumberChar >= itemText.length())
					{
						stopIndexesShow = itemText.length();
					}
					else if (startIndexes[k] + mFindedText.length() + mNumberChar < itemText.length())
					{
						stopIndexesShow =  startIndexes[k] + mFindedText.length() + mNumberChar;
					}

					cutTetr = itemText.substring(startIndexesShow, stopIndexesShow);

					// Ellipses mark the sides where text was cut off; the leading one shifts all
					// positions by four, which is why matches are searched again in the snippet
					// rather than taken from the row scan.
					if (startIndexesShow > 0)
					{
						cutTetr = "... " + cutTetr;
					}

					if (stopIndexesShow < itemText.length())
					{
						cutTetr += " ..." ;
					}

					int stopIndextmp = -1;
					Vector tmpStartIndexesShow = new Vector();
					
					 
					// This scan also picks up other matches that fall inside the same snippet, so
					// nearby matches are highlighted in each other's snippets too.
					while (stopIndextmp < cutTetr.length() && (mFindedText.length()>0)) {
					 int sIn = cutTetr.indexOf(
								Utility.normalizeString(mFindedText),
								stopIndextmp);

					
						if (sIn== -1) {
							break;
						}
						stopIndextmp = sIn + mFindedText.length();
						tmpStartIndexesShow.add(sIn);
					}

					int[] iStartIndexesShow = new int[tmpStartIndexesShow.size()];
					i = 0;
					e = tmpStartIndexesShow.elements();
					while (e.hasMoreElements()) {
						iStartIndexesShow[i++] = (int) e.nextElement();
					}
					

					
					
					Spannable messageExtraSpan = new SpannableString(
							cutTetr);
					// cutTetr to hilight with finded key
					for (int z = 0; z < iStartIndexesShow.length; z++) {
						if(iStartIndexesShow[z]>=0)
							messageExtraSpan.setSpan(
								new BackgroundColorSpan(Color.YELLOW),
								iStartIndexesShow[z], iStartIndexesShow[z] + mFindedText.length(),
								Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					}

					// One entry per match, so a row with three matches adds three snippets and a
					// row without any adds none.
					mSearchedItems.add(messageExtraSpan);
				}
			
			}

			Spannable[] searchItems = new Spannable[mSearchedItems.size()];
			int i=0;
			Enumeration e = mSearchedItems.elements();
			while (e.hasMoreElements()) {
				searchItems[i++] = (Spannable) e.nextElement();
				}

			
			mFindedCount= new int[findedCount.size()];
			i=0;
			e = findedCount.elements();
			while (e.hasMoreElements()) {
			mFindedCount[i++] = (int) e.nextElement();
			}
			
			mStartIndexesAllInteger= new int[mStartIndexesAllVector.size()];
			i=0;
			e = mStartIndexesAllVector.elements();
			while (e.hasMoreElements()) {
			mStartIndexesAllInteger[i++] = (int) e.nextElement();
			}
			
			
			return searchItems;
			
			 }}
