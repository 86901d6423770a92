/*
 * Loads the URL passed in the "content" extra into a transparent WebView and hides a progress bar
 * when the page finishes. A seekbar sets the WebView's default font size. Its start position comes
 * from the font_size_min and font_size_max dimens.
 */
package com.braretor;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.SeekBar;

public class news extends Activity {

	WebSettings webSettings;

	ProgressBar  progressBar;
	 SeekBar mSeekBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
		setContentView(R.layout.news);
		final WebView content = findViewById(R.id.present);
		progressBar = findViewById(R.id.pbar);
		progressBar.setVisibility(View.VISIBLE);
		
		
		content.setBackgroundColor(Color.TRANSPARENT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
		   // setLayerType exists only from HONEYCOMB on, hence the version check.
		   content.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		}
		webSettings = content.getSettings();
		webSettings.setSupportZoom(true);
		final String cont = getIntent().getStringExtra("content");
		// initial font size: a third of the way up the dimen range, less a quarter of the minimum
		float range = (getResources().getDimension(R.dimen.font_size_max)-getResources().getDimension(R.dimen.font_size_min)) / 3f;
        // getDimension returns pixels and each step truncates to int. For example, min 12 and max
        // 30 give range 6, a third of the way at 18, and size 18 - 12/4 = 15.
        Integer size = (int) (getResources().getDimension(R.dimen.font_size_min) + range)-((int)getResources().getDimension(R.dimen.font_size_min)/4);
		content.loadUrl(cont);
		content.setWebViewClient(new WebViewClient() {
			   public void onPageFinished(WebView view, String url) {
					progressBar.setVisibility(View.GONE);
			   }
		});
		 mSeekBar = findViewById (R.id.change_size_seekbar_webview);
		 // The max works out to roughly font_size_max plus 20 after truncation. For example, min
		 // 12 and max 30 give 18 + 12 + 20 = 50.
		 mSeekBar.setMax((int)(getResources().getDimension(R.dimen.font_size_max)-getResources().getDimension(R.dimen.font_size_min))+(int)getResources().getDimension(R.dimen.font_size_min)+20);
		 // This moves only the thumb. The font size is not set here, so the page starts at the
		 // WebView's own default until the user drags.
		 mSeekBar.setProgress(size);
		 mSeekBar.setOnSeekBarChangeListener (new SeekBar.OnSeekBarChangeListener() {
	            @Override
	            public void onStopTrackingTouch (SeekBar seekBar) {
	            }

	            @Override
	            public void onStartTrackingTouch (SeekBar seekBar) {
	            }

	            @Override
	            public void onProgressChanged (SeekBar seekBar, int progressValue, boolean fromUser) {
	                // Only user drags reach setDefaultFontSize, and the progress value is passed
	                // straight through as the font size.
	                if (fromUser) {
	                    webSettings.setDefaultFontSize(progressValue);
	                }
	            }
	        });

	}
}
