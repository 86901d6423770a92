/*
 * Stand-in for Vitamio's VideoView. Playback is handed on to android.widget.VideoView; the
 * Vitamio listeners that the players set are called from the platform player's events.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {
	/**
	 * Every Vitamio listener is handed this one placeholder, which has no playback methods, unlike
	 * Vitamio, which passes the MediaPlayer that is playing.
	 */
	private final MediaPlayer mMediaPlayer = new MediaPlayer();
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				mp.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
						if (mOnBufferingUpdateListener != null)
							mOnBufferingUpdateListener.onBufferingUpdate(mMediaPlayer, percent);
					}
				});
				if (mOnPreparedListener != null)
					mOnPreparedListener.onPrepared(mMediaPlayer);
			}
		});
	}

	public void setOnInfoListener(final MediaPlayer.OnInfoListener l) {
		super.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
				return l.onInfo(mMediaPlayer, what, extra);
			}
		});
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}
}
