/*
 * Builds one right-to-left HTML page from every row of the "weeklyplan" table and shows it in a
 * WebView, with a seek bar that sets the default font size. Each row adds a title from column 1,
 * an image from the URL in column 3 only when isconnect reports a connection, and body text from
 * column 2. The page loads a bundled font through a file URL, and the spinner stays visible until
 * the page finishes loading.
 */
package com.braretor;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.braretor.utils_adapters.DatabaseHelper;
import com.braretor.utils_adapters.adapters_playlistweekly;
import com.braretor.utils_adapters.isconnect;

public class playlistweekly extends Activity {
    ListView listView;
    Cursor mCursor;
    DatabaseHelper databaseHelper;
    adapters_playlistweekly adapters;
    TextView title;
    SeekBar mSeekBar;
    WebSettings webSettings;
    WebView webView;
    String content = "";
    String img = "";
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.weekly);

        webView = findViewById(R.id.weekly);
        progressBar = findViewById(R.id.pbar);
        progressBar.setVisibility(View.VISIBLE);

        webView.setBackgroundColor(Color.TRANSPARENT);
        // setLayerType exists only from API 11, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        isconnect isconnect = new isconnect(getApplicationContext(), playlistweekly.this);
        webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        float min = this.getResources().getDimension(R.dimen.font_size_min);
        float max = this.getResources().getDimension(R.dimen.font_size_max);
        // For example, with min 12 and max 30, middle is 18 / 3 + 12 = 18, and fontsize becomes 18
        // - 12 / 4 = 15.
        int middle = (int) ((max - min) / 3.0F + min);
        Integer fontsize = middle;
        fontsize = fontsize - ((int) this.getResources().getDimension(R.dimen.font_size_min) / 4);

        databaseHelper = new DatabaseHelper(getBaseContext());
        // The "1=1" condition selects every row of the table.
        mCursor = databaseHelper.getItems("weeklyplan", "1=1");
        mCursor.moveToFirst();
        for (int i = 0; i < mCursor.getCount(); i++) {
            mCursor.moveToPosition(i);
            // The first row starts content without a leading break; each later row is appended
            // after a br tag.
            if (content != null && content != "" && !content.equals("")) {
                // Connectivity is checked again for each row, and rows built while offline get no
                // image tag.
                if (isconnect.isConnected())
                    img = "<img src='" + mCursor.getString(3) + "' width='80' height='80'/>";
                else img = "";
                content += "<br/><span style='font-size:20pt;color:#006633;'>" + mCursor.getString(1) + "</span><br/>" + img + "<br/>" + mCursor.getString(2);
            } else {
                if (isconnect.isConnected())
                    img = "<img src='" + mCursor.getString(3) + "' width='80' height='80'/>";
                else img = "";
                content = "<span style='font-size:20pt;color:#006633;'>" + mCursor.getString(1) + "</span><br/>" + img + "<br/>" + mCursor.getString(2);
            }
        }
        // The cursor is closed here because the finished HTML string holds everything the page
        // needs.
        mCursor.close();

        content = ("<html><head><style>@font-face{font-family:blotus; src:url('file:///android_asset/font/blotus.ttf');}</style></head>"
                + "<body dir='rtl' style='text-align: justify;" +
                "font-family:blotus;" +
                "background-color:transparent;" +
                "'>" +
                "<center>"
                + content +
                "</center>" +
                "" +
                "</body></html>");
        // The page is passed as a string with a null base URL, and the font file is reached
        // through its absolute file URL.
        webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        mSeekBar = findViewById(R.id.change_size_seekbar_webview);
        // The maximum works out to about max + 20; with min 12 and max 30 it is 18 + 12 + 20 = 50.
        mSeekBar.setMax(((int) (this.getResources().getDimension(R.dimen.font_size_max)
                - this.getResources().getDimension(R.dimen.font_size_min)))
                + (int) this.getResources().getDimension(R.dimen.font_size_min) + 20);
        // This only positions the thumb; the listener ignores changes not made by the user, so the
        // WebView keeps its default font size until a drag.
        mSeekBar.setProgress(fontsize);
        mSeekBar
                .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        if (fromUser)
                            webSettings.setDefaultFontSize(progress);
                    }
                });

        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });


    }
}
