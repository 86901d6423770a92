/*
 * Plays a list of stream URLs taken from the "live" table rows that share the intent's parent
 * value, starting at the row given by the "position" extra. onCreate copies column 3 (URL) and
 * column 5 (flag) of each row into two parallel arrays indexed like the cursor, then wires next
 * and previous buttons that move pos, set path from the URL array and call StartPlay. StartPlay
 * either hands the URL to another app when the "ba" extra is true or plays it in the Vitamio
 * VideoView. A separate platform MediaPlayer is toggled by the play/pause button. onDestroy
 * releases that player and closes the cursor.
 */
package com.braretor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braretor.utils_adapters.DatabaseHelper;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.CenterLayout;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.io.IOException;

public class player extends Activity implements
        MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
        DialogInterface.OnClickListener, SurfaceHolder.Callback {
    private Uri uri;
    private VideoView mVideoView;
    private TextView downloadRateView, loadRateView;
    private ProgressBar pb;
    /**
     * path is the URL currently playing, and parent is the intent value used to filter rows of the
     * "live" table.
     */
    String path = "", parent;
    /**
     * Parallel arrays sized to the cursor count: quality_fa[i] holds the trimmed URL from column 3
     * of row i, and isoudio[i] holds the trimmed flag from column 5.
     */
    String[] quality_fa, isoudio;
    /**
     * Read from the "ba" extra, defaulting to false; when true, StartPlay opens the URL in another
     * app instead of the video view.
     */
    Boolean ba;
    ImageView playPause, next, prev, sms, call;
    DatabaseHelper databaseHelper;
    Cursor cursor;
    CenterLayout centerLayout;
    /**
     * Created in onCreate, then released and set to null by StartPlay's in-app branch or by the
     * play/pause toggle; null means there is nothing to release.
     */
    android.media.MediaPlayer mediaPlayer =null;
    /**
     * True while the play/pause toggle is in its playing state; each click flips it.
     */
    Boolean flag = true;
    /**
     * Index into both arrays and the cursor, parsed from the "position" string extra and changed
     * by the next and previous buttons.
     */
    Integer pos;

    /**
     * Callers must set pos and path together before calling, since the indicator and buttons
     * follow pos while the stream follows path.
     */
    public    void StartPlay(){
        if (isoudio[pos].equals("no"))
        {
            findViewById(R.id.is).setBackgroundResource(
                    R.drawable.speak);
            // Opaque black, shown together with the speak drawable when the row's flag is "no".
            // Other rows get a transparent background.
            mVideoView.setBackgroundColor(Color.BLACK);
        }
        else {
            findViewById(R.id.is).setBackgroundResource(
                    0);
            mVideoView.setBackgroundColor(Color.TRANSPARENT);
        }



        // For example, with 3 rows and pos 2, next is hidden and prev is shown; with a single row
        // both are hidden.
        if(pos==0)
        {
            prev.setVisibility(View.INVISIBLE);
        }
        else  prev.setVisibility(View.VISIBLE);
        if(pos==cursor.getCount()-1)
        {
            next.setVisibility(View.INVISIBLE);
        }
        else  next.setVisibility(View.VISIBLE);
        uri = Uri.parse(path);
        // When ba is true, the URI goes to whichever app handles ACTION_VIEW, and the in-app video
        // view is left untouched.
        if (ba)
        {
            Intent i = new Intent(Intent.ACTION_VIEW,uri);
            startActivity(i);
        }
        else
        {
            // Before in-app playback, the toggle is hidden and the platform player is released and
            // nulled, so onDestroy's null check skips it.
            playPause.setVisibility(View.GONE);
            if (mediaPlayer != null)
            {
                mediaPlayer.release();
                mediaPlayer = null;
            }

            mVideoView.setVideoURI(uri);
            // Each call attaches a new controller and re-registers this activity, so onInfo
            // receives events from the new stream.
            mVideoView.setMediaController(new MediaController(this));
            mVideoView.requestFocus();
            mVideoView.setOnInfoListener(this);
            mVideoView.setOnBufferingUpdateListener(this);
            mVideoView.setDrawingCacheEnabled(true);
            mVideoView.start();
        }
    }

    @Override
    public void onCreate(Bundle icicle) {

        super.onCreate(icicle);
        // Returning here skips all setup, so mediaPlayer and cursor stay null, which is why
        // onDestroy checks both.
        if (!LibsChecker.checkVitamioLibs(this))
            return;


        // requestWindowFeature must run before setContentView or the window feature cannot be
        // applied.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.player);

        databaseHelper=new DatabaseHelper(getApplicationContext());
        mediaPlayer = new android.media.MediaPlayer();
        playPause = findViewById(R.id.play_pause);
        this.path = getIntent().getStringExtra("url");
        this.parent = getIntent().getStringExtra("parent");
        this.ba = getIntent().getBooleanExtra("ba", false);
        // Integer.parseInt throws NumberFormatException if the extra is missing or not numeric.
        pos=Integer.parseInt(getIntent().getStringExtra("position"));

        // sqlEscapeString quotes the parent value before it goes into the where clause.
        cursor=databaseHelper.getItems("live","parent=" + DatabaseUtils.sqlEscapeString(String.valueOf(parent)));
        quality_fa = new String[cursor.getCount()];
        isoudio = new String[cursor.getCount()];

        // Rows are read in cursor order, so index i in both arrays matches cursor position i and
        // the values pos takes.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            quality_fa[i] = cursor.getString(3).trim();
        }
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            isoudio[i] = cursor.getString(5).trim();
        }
        mVideoView = findViewById(R.id.buffer);

        centerLayout = findViewById(R.id.centerl);
        pb = findViewById(R.id.probar);
        next = findViewById(R.id.next);
        prev = findViewById(R.id.prev);
        sms = findViewById(R.id.sms);
        call = findViewById(R.id.call);
        pb.setVisibility(View.VISIBLE);


        // This repeats StartPlay's button logic because StartPlay is skipped when path is empty,
        // and the buttons must still be correct then.
        if(pos==0)
        {
            prev.setVisibility(View.INVISIBLE);
        }
        else  prev.setVisibility(View.VISIBLE);
        if(pos==cursor.getCount()-1)
        {
            next.setVisibility(View.INVISIBLE);
        }
        else  next.setVisibility(View.VISIBLE);
        // Unlike StartPlay, the "no" case here sets only the drawable and leaves the video view's
        // background unchanged.
        if (isoudio[pos].equals("no"))
        {
            findViewById(R.id.is).setBackgroundResource(
                    R.drawable.speak);
        }
        else {
            findViewById(R.id.is).setBackgroundResource(
                    0);
            mVideoView.setBackgroundColor(Color.TRANSPARENT);
        }
        downloadRateView = findViewById(R.id.download_rate);
        loadRateView = findViewById(R.id.load_rate);
        // With an empty URL nothing plays at first, but next and previous can still load a row's
        // URL.
        if (!"".equals(path)) {
            StartPlay();
        }

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click on the last row does nothing. Otherwise, for example, pos 1 of 3 becomes
                // 2, path becomes quality_fa[2], and StartPlay hides next.
                if(pos==cursor.getCount()-1)
                {

                }
                else
                {
                    pos=pos+1;
                    path=quality_fa[pos];
                    StartPlay();
                }
            }
        });

        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the next button: ignored at row 0, otherwise steps back one row and
                // plays its URL.
                if(pos==0)
                {

                }
                else
                {
                    pos=pos-1;
                    path=quality_fa[pos];
                    StartPlay();
                }
            }
        });

        // Opens the messaging app with a fixed recipient filled in; nothing is sent until the user
        // sends it.
        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setType("vnd.android-dir/mms-sms");
                i.putExtra("address", "5555550100");
                startActivity(i);
            }
        });

        // ACTION_DIAL only opens the dialer with the number entered, so no call permission is
        // needed.
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:+15555550100"));
                startActivity(callIntent);
            }
        });

        // A click while flag is true stops and releases the platform player and shows the mute
        // icon; otherwise it builds a new player for path and shows the play icon.
        playPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (flag) {
                    pb.setVisibility(View.GONE);
                    flag = false;
                    mediaPlayer.pause();
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    playPause.setImageResource(R.drawable.btn_sound_mute_normal);
                } else {
                    // The spinner is hidden 20 seconds later whether or not the stream has
                    // prepared; the Thread is used only as a Runnable and runs on the main thread.
                    pb.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Thread() {
                        public void run() {
                            pb.setVisibility(View.GONE);
                        }

                    }, 20000);

                    flag = true;
                    try {
                        // A new player is built because a released one cannot be reused.
                        mediaPlayer = new android.media.MediaPlayer();
                        mediaPlayer.setDataSource(path);
                        // The stream is prepared without holding the UI thread, and the player
                        // starts only once it is ready; one that fails to prepare never starts.
                        mediaPlayer.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
                            public void onPrepared(android.media.MediaPlayer mp) {
                                mp.start();
                            }
                        });
                        mediaPlayer.prepareAsync();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    playPause.setImageResource(R.drawable.btn_sound_play_normal);

                }

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mediaPlayer is null here once StartPlay or the toggle has released it, or when onCreate
        // returned early.
        if (mediaPlayer != null)
            mediaPlayer.release();
        if (cursor != null)
            cursor.close();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            // info code 901 hides the loading spinner
            case 901:
                pb.setVisibility(View.GONE);
                break;
        }
        // Returns true for every info code, not only the one handled above.
        return true;
    }

    /**
     * The remaining callbacks are empty implementations required by the interfaces the class
     * declares.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
