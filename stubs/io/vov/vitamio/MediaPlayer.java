/*
 * Stand-in for Vitamio's MediaPlayer: only the listener interfaces that the players implement.
 * Playback itself is done by the platform player behind io.vov.vitamio.widget.VideoView.
 */
package io.vov.vitamio;

public class MediaPlayer {

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}
}
