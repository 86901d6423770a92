/*
 * Shows a fullscreen portrait splash layout, then after _splashTime milliseconds opens dashboard
 * and finishes itself; onDestroy drops the pending callback so a destroyed splash launches
 * nothing.
 */
package com.braretor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class Splash extends Activity {
	ImageView mSoundImageView;
	private MediaPlayer mediaPlayer;
	boolean mPlaying = true;
	boolean mSoundState = true;
	public static boolean flag=false;
	RelativeLayout linearLayout;

	// Splash screen timer
	private int _splashTime = 2000;
	/**
	 * Created with the activity on the main thread, so the delayed runnable runs there and may
	 * start activities.
	 */
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.splash);
		linearLayout = this.findViewById(R.id.splash);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		/* New Handler to start the Menu-Activity and close Splash Screen */
		handler.postDelayed(new Thread() {

			@Override
			public void run() {
				Intent mainMenu = new Intent(Splash.this,
						dashboard.class);
				startActivity(mainMenu);

				
				// Finishing removes the splash from the back stack, so pressing back in dashboard
				// does not return to it.
				Splash.this.finish();
			
			}
		}, _splashTime);
	}

	// A splash that is left or recreated before its time opens no dashboard.
	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
