/*
 * Drives the archive screens under Robolectric: the group list, the list of programmes in a group,
 * and the programme screen with its line list, markup styling, share, play and download actions.
 * Each test starts from a freshly copied database, set up in AppTestBase. It reaches a screen
 * through the dashboard rows or by starting the activity with an "id" extra, then checks views,
 * started intents, dialogs and text spans. Rows added with store() go through the app's own write
 * path, so the screen under test reads them back from the same file. Spans are read from views
 * built by the list adapters, so the styling checked is what the list would draw.
 */
package com.braretor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braretor.utils_adapters.TextAdapter_for_showarchive;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class ArchiveTest extends AppTestBase {

	/**
	 * setup() takes the activity through create, start and resume, so its views and list adapter
	 * are ready when this returns.
	 */
	static archive open(int id) {
		return start(archive.class, intent(archive.class).putExtra("id", id));
	}

	/** A programme stored through the app's own write path, with these abstract and text columns. */
	static int stored = 900;

	/**
	 * The pre-increment gives each call the next id after 900, so two calls in one test store two
	 * rows: the first is 901 and the second 902. Sound and film columns are empty and the group is
	 * 1, so only the abstract and text columns vary between calls.
	 */
	static archive openWith(String abstractText, String matn) {
		ContentValues values = new ContentValues();
		values.put("id", ++stored);
		values.put("DATE", "1393.09.01");
		values.put("TETR", "test");
		values.put("MATN", matn);
		values.put("ABSTRACT", abstractText);
		values.put("SOUNDFILE", "");
		values.put("FILMFILE", "");
		values.put("GROUP_ID", 1);
		store("archive", values);
		// stored was already incremented above, so this opens the row just inserted.
		return open(stored);
	}

	/**
	 * Reads one line of the programme's list, styled by the screen's own adapter.
	 */
	static Spanned row(archive screen, int line) {
		ListView list = (ListView) screen.findViewById(R.id.show_text_list);
		return row(list.getAdapter(), list, line);
	}

	/**
	 * Passing null as the recycled view makes the adapter build and style the row anew. Tests rely
	 * on this to see the effect of a size change or a reload.
	 */
	static Spanned row(ListAdapter adapter, ListView list, int line) {
		View view = adapter.getView(line, null, list);
		return (Spanned) ((TextView) view.findViewById(R.id.item_text)).getText();
	}

	/**
	 * getSpans over [at, at + 1] can also return spans that only touch that range. The start and
	 * end check keeps a span only if it covers the character at index at, and null is returned
	 * when none does. Example: a span over [9, 14) is found for at = 9 through 13, but not for 14.
	 */
	static <T> T span(Spanned text, Class<T> type, int at) {
		for (T s : text.getSpans(at, at + 1, type))
			if (text.getSpanStart(s) <= at && at < text.getSpanEnd(s))
				return s;
		return null;
	}

	/**
	 * Dashboard row 1 leads to the group list. The second group leads to its programmes, and the
	 * programme that remains after filtering opens the record with id 24.
	 */
	@Test
	public void browseAGroupAndOpenAProgramme() {
		archive_groups groups = openRow(1, archive_groups.class);
		ListView groupList = (ListView) groups.findViewById(R.id.menuu2);
		EditText groupBox = (EditText) groups.findViewById(R.id.search_edt);
		assertEquals(Arrays.asList("سخنرانی", "گفتگوي ويژه"), rows(groupList));
		// typed with the Persian yeh, stored with the Arabic one
		groupBox.setText("ویژه");
		assertEquals(Arrays.asList("گفتگوي ويژه"), rows(groupList));
		Spanned shown = (Spanned) ((TextView) groupList.getAdapter().getView(0, null, groupList)).getText();
		// The match starts at index 7: the six letters of the first word plus one space come
		// before the typed word in the shown name.
		assertEquals(7, shown.getSpanStart(shown.getSpans(0, shown.length(), ForegroundColorSpan.class)[0]));
		groupBox.setText("");
		// Clearing the box brings back the full list of two groups.
		assertEquals(2, groupList.getAdapter().getCount());
		click(groupList, 1);

		archive_items items = follow(groups, archive_items.class);
		ListView itemList = (ListView) items.findViewById(R.id.menuu2);
		// Programmes are listed newest date first, each shown as its title, a line break, then its
		// date.
		assertEquals(Arrays.asList("گفتگوی پایانی\n1393.08.03", "گفتگو درباره خانواده\n1393.08.02",
				"گفتگو با کارشناس\n1393.08.01"), rows(itemList));
		((EditText) items.findViewById(R.id.search_edt)).setText("کارشناس");
		assertEquals(Arrays.asList("گفتگو با کارشناس\n1393.08.01"), rows(itemList));
		click(itemList, 0);
		assertEquals(24, follow(items, archive.class).mID.intValue());

		// a name stored with spaces around it is marked where the word stands in the shown name
		ContentValues group = new ContentValues();
		group.put("id", 3);
		group.put("NAME", " مستند ");
		// The group is stored while the screen is open, and the next filter still finds it, so
		// each filter reads the table again.
		store("groupname", group);
		groupBox.setText("مستند");
		shown = (Spanned) ((TextView) groupList.getAdapter().getView(0, null, groupList)).getText();
		// A span that starts at 0 means the shown name begins with the word itself, so the spaces
		// stored around the name are not shown.
		assertEquals(0, shown.getSpanStart(shown.getSpans(0, shown.length(), ForegroundColorSpan.class)[0]));
	}

	/**
	 * Group 2 is opened directly with an "id" extra. Clicking positions 0, 1 and 2 opens ids 26,
	 * 25 and 24, so position 0 is the highest id.
	 */
	@Test
	public void listPositionsOpenTheRowsReversed() {
		archive_items items = start(archive_items.class, intent(archive_items.class).putExtra("id", 2));
		ListView list = (ListView) items.findViewById(R.id.menuu2);
		int[] opened = new int[3];
		for (int position = 0; position < 3; position++) {
			click(list, position);
			opened[position] = shadowOf(items).getNextStartedActivity().getIntExtra("id", -1);
		}
		assertArrayEquals(new int[] {26, 25, 24}, opened);
		// a filtered list keeps the same rule: "گفتگو " matches the first two records only
		((EditText) items.findViewById(R.id.search_edt)).setText("گفتگو ");
		click(list, 0);
		// Within the two filtered rows the order is still reversed, so position 0 opens 25 rather
		// than 24.
		assertEquals(25, shadowOf(items).getNextStartedActivity().getIntExtra("id", -1));
	}

	@Test
	public void programmeTextIsSplitIntoLinesAndTheSizeBarResizesThem() {
		// Record 5 gives its abstract as the first line and its text lines after it. Font tags are
		// kept inside a line, the image tag is a line of its own, and the last line is empty.
		archive screen = open(5);
		assertEquals(Arrays.asList("خلاصه سخنرانی 5", "سخن درباره ولايت، بخش 5",
				"<font color=blue>آیه ها</font> و <font color=#ff0000 size=2>روایت</font> ها",
				"پایان قرآن", "<img src=\"images/pic5.png\">", ""),
				Arrays.asList(screen.mJomalat).subList(0, 6).stream().map(String::trim).toList());
		// With no stored size, the first line is drawn at 18.
		assertEquals(18, span(row(screen, 0), AbsoluteSizeSpan.class, 0).getSize());

		SeekBar bar = (SeekBar) screen.findViewById(R.id.change_size_seekbar);
		// Progress 6 stands for size 18, and progress 10 below gives 22, so the size is the
		// progress plus 12.
		assertEquals(6, bar.getProgress());
		bar.setProgress(10);
		// The release event follows setProgress, as at the end of a user's drag; only after it is
		// the stored size checked.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// The size is kept in the default preferences as a string, not as a number.
		assertEquals("22", PreferenceManager.getDefaultSharedPreferences(screen).getString("font_size", null));
		// A row built after the change uses the new size.
		assertEquals(22, span(row(screen, 0), AbsoluteSizeSpan.class, 0).getSize());
		// the image line is an image row, not text, and shows its picture
		ListView list = (ListView) screen.findViewById(R.id.show_text_list);
		View image = list.getAdapter().getView(4, null, list);
		assertEquals(View.GONE, image.findViewById(R.id.item_text).getVisibility());
		assertNotNull(image.findViewById(R.id.scroll_item_text).getBackground());
	}

	/**
	 * Each case stores its own row with openWith and reads mJomalat straight from the screen, so
	 * the split is checked without the list adapter. In the second case "<FONT" comes back as
	 * "<font", and the image follows the text line that led to it.
	 */
	@Test
	public void lineSplitRules() {
		// no abstract: the text starts after " <br> " and gives no empty first line; a break
		// with only a space before it adds no empty line either
		assertEquals(Arrays.asList("a", "b", "c"), Arrays.asList(openWith("", "a<br> <br>b<br><br>c").mJomalat));
		// tags other than <br> stay in the line; an image is its own line, after the text that led to it
		assertEquals(Arrays.asList("x <font color=red>y</font>", "z", "<img src=\"p.png\">", ""),
				Arrays.asList(openWith("x <FONT color=red>y</font><br>", "z <img src=\"p.png\">").mJomalat));
	}

	@Test
	public void markupStyles() {
		archive screen = open(1);
		// commit() writes at once, before the adapter is built, so its rows are styled with size
		// 20.
		PreferenceManager.getDefaultSharedPreferences(screen).edit().putString("font_size", "20").commit();
		TextAdapter_for_showarchive adapter = new TextAdapter_for_showarchive(screen, new String[] {
				"<font color=blue>آیه ها</font> و <font color=#ff0000 size=2>روایت</font> ها",
				"a<font color=green size=14pt>b<font color=red>c</font>d</font>e" });
		ListView list = (ListView) screen.findViewById(R.id.show_text_list);
		Spanned text = row(adapter, list, 0);
		// The tags are stripped from the shown text, and the Persian yeh in the input comes out as
		// the Arabic one.
		assertEquals("آيه ها و روايت ها", text.toString());
		// "blue" resolves to opaque blue at index 0, inside the first tag.
		assertEquals(0xff0000ff, span(text, ForegroundColorSpan.class, 0).getForegroundColor());
		// a tag's attributes are its own: the first tag has no size, so the stored one
		assertEquals(20, span(text, AbsoluteSizeSpan.class, 0).getSize());
		// Index 7 is the word between the two tags, so it gets the default black.
		assertEquals(0xff000000, span(text, ForegroundColorSpan.class, 7).getForegroundColor());
		// Index 10 lies inside the second tag, whose #ff0000 gives opaque red. Its size=2 is added
		// to the stored 20, giving the 22 checked next.
		assertEquals(0xffff0000, span(text, ForegroundColorSpan.class, 10).getForegroundColor());
		// a bare number is added to the stored size
		assertEquals(22, span(text, AbsoluteSizeSpan.class, 10).getSize());

		// For the nested line, "b" is at index 1, "c" at 2, "d" at 3 and "e" at 4.
		text = row(adapter, list, 1);
		assertEquals("abcde", text.toString());
		// "pt" is absolute, moved by the stored size's distance from the default 18; nested tags
		// take their own colour and the enclosing size, and a closing tag returns to the outer one
		assertEquals(16, span(text, AbsoluteSizeSpan.class, 1).getSize());
		// The 16 checked above comes from 14pt moved by the stored 20 less the default 18: 14 + 2
		// = 16.
		assertEquals(0xff00ff00, span(text, ForegroundColorSpan.class, 1).getForegroundColor());
		assertEquals(0xffff0000, span(text, ForegroundColorSpan.class, 2).getForegroundColor());
		assertEquals(0xff00ff00, span(text, ForegroundColorSpan.class, 3).getForegroundColor());
		assertEquals(0xff000000, span(text, ForegroundColorSpan.class, 4).getForegroundColor());
		// After both tags close, "e" returns to black at the stored size of 20.
		assertEquals(20, span(text, AbsoluteSizeSpan.class, 4).getSize());

		// the searched word is highlighted wherever it stands, in either yeh form
		adapter.reload("روایت");
		// reload() re-styles the rows for the search word, so a new view is needed to see the
		// highlight.
		text = row(adapter, list, 0);
		BackgroundColorSpan mark = span(text, BackgroundColorSpan.class, 9);
		assertEquals(9, text.getSpanStart(mark));
		// The highlight spans [9, 14), the five letters of the second word in the shown text,
		// which carries the Arabic yeh even though the search used the Persian one.
		assertEquals(14, text.getSpanEnd(mark));
	}

	@Test
	public void shareSendsTheTextWithoutTags() {
		// Record 24 is the programme reached at the end of the browse test.
		archive screen = open(24);
		// The expected text is the abstract, then the text lines, joined by line breaks and with
		// no tags.
		String expected = "خلاصه گفتگو \n متن گفتگو\nپرسش و پاسخ";
		screen.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent, whose text and subject are what other apps receive.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(expected, send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("ولایت تی وی", send.getStringExtra(Intent.EXTRA_SUBJECT));

		ListView list = (ListView) screen.findViewById(R.id.show_text_list);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		assertEquals(expected, ((Intent) shadowOf(screen).getNextStartedActivity()
				.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		// The menu key opens the same chooser.
		screen.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
	}

	@Test
	public void playSoundAndFilm() {
		// Record 1 has both a sound file and a film file.
		archive screen = open(1);
		screen.findViewById(R.id.sound_play).performClick();
		Intent sound = shadowOf(screen).getNextStartedActivity();
		assertEquals("http://www.velayattv.com/sound/sokhan01.mp3", sound.getStringExtra("url"));
		assertEquals("yes", sound.getStringExtra("isfa"));
		// player2 is started with the exact intent the archive screen sent, so its URL and "isfa"
		// extras come from that intent.
		player2 player = start(player2.class, sound);
		ShadowVideoView video = shadowOf((android.widget.VideoView) player.findViewById(R.id.buffer));
		assertEquals("http://www.velayattv.com/sound/sokhan01.mp3", video.getVideoURIString());
		// The video view was given the sound URL and started.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

		screen.findViewById(R.id.video_play).performClick();
		assertEquals("http://www.velayattv.com/film/sokhan01.mp4",
				shadowOf(screen).getNextStartedActivity().getStringExtra("url"));

		// record 2 has no film
		archive noFilm = open(2);
		noFilm.findViewById(R.id.video_play).performClick();
		// For a record with no film, nothing is started; a dialog with this message is shown
		// instead.
		assertNull(shadowOf(noFilm).getNextStartedActivity());
		assertEquals("فایلی موجود نمی باشد", dialogMessage());

		// Offline, the sound button also starts nothing and shows the connection message.
		offline();
		screen.findViewById(R.id.sound_play).performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals("لطفا به اینترنت متصل شده و دوباره تلاش کنید", dialogMessage());

		// An empty URL makes player2 show this toast.
		start(player2.class, intent(player2.class).putExtra("url", "").putExtra("isfa", "no"));
		assertEquals(" برنامه ای برای نمایش وجود ندارد", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * What the platform does for an app that targets below API 29: any folder under external
	 * storage may take a download. Robolectric's own shadow applies the API 29 rule.
	 */
	@Implements(DownloadManager.Request.class)
	public static class ShadowRequestBelowQ extends ShadowDownloadManager.ShadowRequest {
		/**
		 * The real Request being shadowed, returned so the builder calls chained after this one
		 * keep working.
		 */
		@RealObject DownloadManager.Request request;

		@Implementation
		protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			// The directory type is used as a folder name directly under the external storage
			// root, and it is created first so the destination exists.
			File dir = new File(Environment.getExternalStorageDirectory(), dirType);
			dir.mkdirs();
			setDestinationFromBase(dir, subPath);
			return request;
		}
	}

	/**
	 * Without this shadow the request builder would follow the API 29 rule described above, not
	 * this folder rule.
	 */
	@Test
	@Config(shadows = ShadowRequestBelowQ.class)
	public void saveSoundDownloadsItAndAsksBeforeAgain() {
		archive screen = open(1);
		ShadowDownloadManager downloads = shadowOf((DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE));
		screen.findViewById(R.id.sound_save).performClick();
		// With no file saved yet, one click queues exactly one download.
		assertEquals(1, downloads.getRequestCount());
		DownloadManager.Request request = downloads.getRequest(0);
		ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
		assertEquals("http://www.velayattv.com/sound/sokhan01.mp3", shadow.getUri().toString());
		File saved = new File(Environment.getExternalStorageDirectory(), "Velayat TV/sounds/sokhan01.mp3");
		// The sound is saved under "Velayat TV/sounds" with its file name taken from the URL.
		assertEquals(saved.getAbsolutePath(), shadow.getDestination().getPath());

		screen.findViewById(R.id.video_save).performClick();
		// The film save queues a second request, for the film URL.
		assertEquals("http://www.velayattv.com/film/sokhan01.mp4", shadowOf(downloads.getRequest(1)).getUri().toString());

		// the file is there now: the app asks first, and "yes" downloads it again
		saved.getParentFile().mkdirs();
		// An empty file at the save path is enough for the app to see the sound as already
		// downloaded.
		assertTrue(writeEmpty(saved));
		screen.findViewById(R.id.sound_save).performClick();
		// The count is still 2: while the file exists, the click only shows a question and queues
		// nothing.
		assertEquals(2, downloads.getRequestCount());
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(ask).getMessage().toString().startsWith("شما قبلا این فایل را با نام sokhan01.mp3"));
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// idle(0) runs the tasks queued on the main looper by the button, after which the third
		// request is there.
		idle(0);
		assertEquals(3, downloads.getRequestCount());
	}

	/**
	 * createNewFile returns false when the file already exists, which fails the assertion at the
	 * call. An IOException is rethrown unchecked so the tests need no throws clause.
	 */
	static boolean writeEmpty(File file) {
		try {
			return file.createNewFile();
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}
}
