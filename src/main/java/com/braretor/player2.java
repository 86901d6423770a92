/*
 * Plays the single stream URL from the "url" extra in a Vitamio VideoView, and the "isfa" extra
 * decides whether a speaker drawable is shown over a black background. onCreate reads both extras
 * and calls StartPlay, or shows a toast when the URL is empty. The spinner appears at each start,
 * and onInfo hides it.
 */
package com.braretor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.CenterLayout;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class player2 extends Activity implements
        MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
        DialogInterface.OnClickListener{
    private Uri uri;
    private VideoView mVideoView;
    private TextView downloadRateView, loadRateView;
    private ProgressBar pb;
    String path = "";
    String isfa;
    CenterLayout centerLayout;

    public    void StartPlay(){
        // The check is reversed from player: here "yes" shows the drawable over black, and any
        // other value clears it and makes the view transparent.
        if (isfa.equals("yes"))
        {
            findViewById(R.id.is).setBackgroundResource(
                    R.drawable.speak);
            mVideoView.setBackgroundColor(Color.BLACK);
        }
        else {
            findViewById(R.id.is).setBackgroundResource(
                    0);
            mVideoView.setBackgroundColor(Color.TRANSPARENT);
        }
        // The spinner is shown at start and again when playback is prepared, so only onInfo ever
        // hides it.
        pb.setVisibility(View.VISIBLE);
        uri = Uri.parse(path);
        mVideoView.setVideoURI(uri);
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.requestFocus();
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnBufferingUpdateListener(this);
        mVideoView.setDrawingCacheEnabled(true);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                pb.setVisibility(View.VISIBLE);
            }
        });
        mVideoView.start();
    }

    @Override
    public void onCreate(Bundle icicle) {

        super.onCreate(icicle);
        if (!LibsChecker.checkVitamioLibs(this))
            return;


        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.player2);

        this.path = getIntent().getStringExtra("url");
        this.isfa=getIntent().getStringExtra("isfa");
        // The "isfa" extra is required; getStringExtra returns null when it is absent, and equals
        // is then called on null.
        if (isfa.equals("yes"))
        {
            findViewById(R.id.is).setBackgroundResource(
                    R.drawable.speak);
        }
        mVideoView = findViewById(R.id.buffer);
        centerLayout = findViewById(R.id.centerl);
        pb = findViewById(R.id.probar);

        downloadRateView = findViewById(R.id.download_rate);
        loadRateView = findViewById(R.id.load_rate);
        // With an empty URL, no playback starts and only a long toast appears.
        if (!"".equals(path)) {
        StartPlay();
        }
        else  Toast.makeText(player2.this," برنامه ای برای نمایش وجود ندارد",Toast.LENGTH_LONG).show();


    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            // info code 901 hides the loading spinner
            case 901:
                pb.setVisibility(View.GONE);
                break;
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
