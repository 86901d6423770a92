/*
 * Loads the URL passed in the "content" extra into a transparent, zoomable WebView, and shows a
 * spinner until the page finishes loading.
 */
package com.braretor;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.SeekBar;

public class present extends Activity {
    WebSettings webSettings;
    SeekBar mSeekBar;
    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.present);
        WebView webView = findViewById(R.id.present);
        progressBar = findViewById(R.id.pbar);
        progressBar.setVisibility(View.VISIBLE);

        webView.setBackgroundColor(Color.TRANSPARENT);
        // setLayerType was added in API 11, hence the version guard.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        // In this screen the "content" extra holds a URL to load, not markup.
        String url = getIntent().getStringExtra("content");
        webView.loadUrl(url);

        // The client's only job is to hide the spinner once loading completes.
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });

    }
}
