/*
 * Tests the live channel menu, reached through dashboard row 0, and the player it opens. They
 * cover the player's next and previous arrows, its SMS and call buttons, and the question shown
 * for channels that may play outside the app. Each intent a screen starts is taken from the
 * Robolectric shadow and then started by hand with follow or start, so the intent is checked
 * before the next screen runs. Channels marked with "ba" are followed through both answers of the
 * dialog and through the platform media player's play and stop cycle.
 */
package com.braretor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LiveTest extends AppTestBase {

	static page2 liveMenu() {
		return openRow(0, page2.class);
	}

	/**
	 * Returns the URI the player's video view was given, or null when it was given none.
	 */
	static String playing(player screen) {
		return shadowOf((android.widget.VideoView) screen.findViewById(R.id.buffer)).getVideoURIString();
	}

	@Test
	public void openAChannelAndStepThroughItsSiblings() {
		page2 channels = liveMenu();
		assertEquals(Arrays.asList("شبکه ولایت", "رادیو ولایت", "شبکه ولایت دو"),
				rows((ListView) channels.findViewById(R.id.menuu2)));
		// the first row has sub-rows: one level down
		click((ListView) channels.findViewById(R.id.menuu2), 0);
		// Channel 0 has sub-rows, so it opens another page2 listing its qualities.
		page2 qualities = follow(channels, page2.class);
		ListView list = (ListView) qualities.findViewById(R.id.menuu2);
		assertEquals(Arrays.asList("کیفیت بالا", "کیفیت متوسط", "فقط صدا"), rows(list));
		click(list, 1);
		player screen = follow(qualities, player.class);
		assertEquals("http://velayattv.com/live/medium.m3u8", playing(screen));
		assertEquals(ShadowVideoView.START, shadowOf((android.widget.VideoView) screen.findViewById(R.id.buffer)).getCurrentVideoState());

		// next moves to the sibling after the medium stream, which is the audio-only one.
		screen.findViewById(R.id.next).performClick();
		assertEquals("http://velayattv.com/live/audio.m3u8", playing(screen));
		// the audio-only channel shows the speak background
		assertEquals(R.drawable.speak, shadowOf(screen.findViewById(R.id.is).getBackground()).getCreatedFromResId());
		screen.findViewById(R.id.prev).performClick();
		// Two steps back from the third sibling reach the first.
		screen.findViewById(R.id.prev).performClick();
		assertEquals("http://velayattv.com/live/high.m3u8", playing(screen));
		// A video channel clears the background that the audio channel had set.
		assertNull(screen.findViewById(R.id.is).getBackground());

		screen.findViewById(R.id.sms).performClick();
		Intent sms = shadowOf(screen).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		// SMS and call numbers are passed through the intent rather than shown, so the test reads
		// them from the extras and the data URI.
		assertEquals("5555550100", sms.getStringExtra("address"));
		screen.findViewById(R.id.call).performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals(Uri.parse("tel:+15555550100"), call.getData());
	}

	@Test
	public void arrowsHideAtTheEnds() {
		// Position is passed as the string "0" and parent as "1", the sibling list of the first
		// channel; "ba" false plays in the app.
		Intent first = intent(player.class).putExtra("url", "http://velayattv.com/live/high.m3u8")
				.putExtra("position", "0").putExtra("isfa", "yes").putExtra("parent", "1").putExtra("ba", false);
		player screen = start(player.class, first);
		View next = screen.findViewById(R.id.next), prev = screen.findViewById(R.id.prev);
		// At the first sibling there is nothing before it, so prev is hidden.
		assertEquals(View.INVISIBLE, prev.getVisibility());
		assertEquals(View.VISIBLE, next.getVisibility());
		next.performClick();
		assertEquals(View.VISIBLE, prev.getVisibility());
		assertEquals(View.VISIBLE, next.getVisibility());
		next.performClick();
		// After two steps the last of three siblings is shown, so next is hidden.
		assertEquals(View.INVISIBLE, next.getVisibility());
		// a click past the end changes nothing
		next.performClick();
		assertEquals("http://velayattv.com/live/audio.m3u8", playing(screen));
	}

	@Test
	public void aChannelMarkedNoAsksInAppOrAnotherApp() {
		page2 channels = liveMenu();
		click((ListView) channels.findViewById(R.id.menuu2), 1);
		// Channel row 1 starts nothing on its own; it asks first.
		assertNull(shadowOf(channels).getNextStartedActivity());
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		Intent other = shadowOf(channels).getNextStartedActivity();
		// The negative answer opens the player with "ba" true.
		assertEquals(true, other.getBooleanExtra("ba", false));
		ActivityController<player> playing = Robolectric.buildActivity(player.class, other).setup();
		player screen = playing.get();
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// With "ba" true the player hands the stream to another app and gives its own video view
		// no URI.
		assertEquals(Uri.parse("http://velayattv.com/live/radio.mp3"), view.getData());
		assertNull(playing(screen));

		// playing in another app leaves the platform player's button: stop, then play again
		ImageView playPause = (ImageView) screen.findViewById(R.id.play_pause);
		assertEquals(View.VISIBLE, playPause.getVisibility());
		playPause.performClick();
		assertEquals(R.drawable.btn_sound_mute_normal, shadowOf(playPause.getDrawable()).getCreatedFromResId());
		// The media info gives the stream a length of 60000 ms and a 3000 ms preparation delay, so
		// the player can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://velayattv.com/live/radio.mp3"),
				new ShadowMediaPlayer.MediaInfo(60000, 3000));
		playPause.performClick();
		assertEquals(R.drawable.btn_sound_play_normal, shadowOf(playPause.getDrawable()).getCreatedFromResId());
		// the tap returns while the stream is prepared, and it plays once ready
		assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(screen.mediaPlayer).getState());
		idle(3000);
		// Idling past the 3000 ms delay finishes preparation, and the player then starts.
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(screen.mediaPlayer).getState());
		// leaving the screen stops and releases it
		android.media.MediaPlayer audio = screen.mediaPlayer;
		// pause, stop and destroy run the activity's teardown; END means the media player was
		// released.
		playing.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(audio).getState());

		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		// The positive answer opens the player with "ba" false, to play inside the app.
		assertEquals(false, shadowOf(channels).getNextStartedActivity().getBooleanExtra("ba", true));
	}

	@Test
	public void withoutANetworkAChannelStartsNothing() {
		page2 channels = liveMenu();
		// The network is removed after the menu is built, so only the click checks it.
		offline();
		click((ListView) channels.findViewById(R.id.menuu2), 2);
		assertNull(shadowOf(channels).getNextStartedActivity());
		assertEquals("لطفا به اینترنت متصل شده و دوباره تلاش کنید", dialogMessage());
	}

	@Test
	public void theLiveEntryReadsItsOwnSubRowsWhenTheMenuHasThem() {
		ContentValues row = new ContentValues();
		row.put("id", 30);
		row.put("PARENT", "1");
		row.put("TITLE", "sub");
		// A main row whose PARENT is "1" is stored before the dashboard is built.
		store("main", row);
		page2 channels = liveMenu();
		// The live entry then opens page2 with mid 1, listing the three quality rows.
		assertEquals(1, channels.mid.intValue());
		assertEquals(Arrays.asList("کیفیت بالا", "کیفیت متوسط", "فقط صدا"),
				rows((ListView) channels.findViewById(R.id.menuu2)));
	}
}
