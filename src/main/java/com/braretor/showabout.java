/*
 * Renders the HTML string from the "content" extra in a transparent, zoomable WebView, with a seek
 * bar that sets the WebView's default font size. The asset folder is the base URL, so relative
 * references resolve to bundled assets.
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
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

public class showabout extends Activity {
    WebSettings webSettings;
    SeekBar mSeekBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.about);
        WebView webView = findViewById(R.id.about);

        webView.setBackgroundColor(Color.TRANSPARENT);
        // setLayerType only exists from API 11, so the call is guarded.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        String content = getIntent().getStringExtra("content");
        float min = this.getResources().getDimension(R.dimen.font_size_min);
        float max = this.getResources().getDimension(R.dimen.font_size_max);
        // Same starting size as the weekly plan screen; with min 12 and max 30 this gives 18 - 3 =
        // 15.
        int middle = (int) ((max - min) / 3.0F + min);
        Integer fontsize = middle;
        fontsize = fontsize - ((int) this.getResources().getDimension(R.dimen.font_size_min) / 4);
        // A null MIME type makes the WebView treat the data as text/html.
        webView.loadDataWithBaseURL("file:///android_asset/", content, null, "UTF-8", null);
        mSeekBar = findViewById(R.id.change_size_seekbar_webview);
        // The range runs from 0 to about max + 20, for example 50 with min 12 and max 30.
        mSeekBar.setMax(((int) (this.getResources().getDimension(R.dimen.font_size_max)
                - this.getResources().getDimension(R.dimen.font_size_min)))
                + (int) this.getResources().getDimension(R.dimen.font_size_min) + 20);
        // The starting position does not change the font, because the listener below acts only on
        // user drags.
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
                        // Only user drags change the font size, so the setProgress call above
                        // leaves the WebView's default size in place.
                        if (fromUser)
                            webSettings.setDefaultFontSize(progress);
                    }
                });

    }
}
