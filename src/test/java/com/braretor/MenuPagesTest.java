/*
 * Checks the dashboard rows that lead to WebView pages (weekly programmes, about, the web page and
 * news), the row that shares the app's package, and a row with a sub-menu. Page content is read
 * back from ShadowWebView's last loadDataWithBaseURL or loaded URL. Size bars are driven through
 * their listener, and the WebView's default font size is read after each move.
 */
package com.braretor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MenuPagesTest extends AppTestBase {

	/** A user's move of the bar to this size; returns the page's font size after it. */
	static int moveSizeBar(Activity screen, int webView, int size) {
		SeekBar bar = (SeekBar) screen.findViewById(R.id.change_size_seekbar_webview);
		// Calling the listener with fromUser set to true reports the move as a drag would, without
		// going through setProgress.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, size, true);
		// The page's default font size after the move is what the caller compares with the
		// requested size.
		return ((WebView) screen.findViewById(webView)).getSettings().getDefaultFontSize();
	}

	@Test
	public void weeklyProgrammesAsOneRightToLeftPage() {
		// Row 2 opens the weekly page.
		playlistweekly screen = openRow(2, playlistweekly.class);
		ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) screen.findViewById(R.id.weekly)).getLastLoadDataWithBaseURL();
		// The page body is right to left.
		assertTrue(page.data.contains("<body dir='rtl'"));
		// Each day heading is a styled span, followed by that day's programmes, each with its
		// image, time and title, and then the next day's heading.
		assertTrue(page.data.contains("<span style='font-size:20pt;color:#006633;'>شنبه</span><br/>"
				+ "<img src='http://velayattv.com/images/news.jpg' width='80' height='80'/><br/>ساعت ۲۰: اخبار شبانگاهی"
				+ "<br/><span style='font-size:20pt;color:#006633;'>یکشنبه</span>"));
		assertTrue(page.data.contains("دوشنبه"));
		// Moving the bar to 25 gives a font size of 25, so bar values map one to one onto font
		// sizes.
		assertEquals(25, moveSizeBar(screen, R.id.weekly, 25));

		// offline, the images are left out
		offline();
		// A new screen started while offline builds its content without the img tags.
		playlistweekly offline = start(playlistweekly.class, intent(playlistweekly.class));
		assertFalse(offline.content.contains("<img"));
	}

	@Test
	public void aboutShowsTheRowsHtmlAndItsSizeBarWorks() {
		showabout screen = openRow(4, showabout.class);
		ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) screen.findViewById(R.id.about)).getLastLoadDataWithBaseURL();
		// The row's HTML is loaded with the assets folder as its base, so relative links resolve
		// there.
		assertEquals("file:///android_asset/", page.baseUrl);
		assertEquals("<p dir=\"rtl\">شبکه ولایت، شبکه ای فرهنگی و مذهبی است.</p>", page.data);
		SeekBar bar = (SeekBar) screen.findViewById(R.id.change_size_seekbar_webview);
		// The bar starts at 15 and runs up to 50.
		assertEquals(15, bar.getProgress());
		assertEquals(50, bar.getMax());
		assertEquals(30, moveSizeBar(screen, R.id.about, 30));
	}

	@Test
	public void webPageAndNewsNeedANetwork() {
		present web = openRow(3, present.class);
		WebView view = (WebView) web.findViewById(R.id.present);
		assertEquals("http://velayattv.com/", shadowOf(view).getLastLoadedUrl());
		// The progress bar shows while the page loads.
		assertEquals(View.VISIBLE, web.findViewById(R.id.pbar).getVisibility());
		shadowOf(view).getWebViewClient().onPageFinished(view, "http://velayattv.com/");
		// Calling onPageFinished directly stands for the end of loading and hides the progress
		// bar.
		assertEquals(View.GONE, web.findViewById(R.id.pbar).getVisibility());

		news page = openRow(7, news.class);
		assertEquals("http://velayattv.com/news", shadowOf((WebView) page.findViewById(R.id.present)).getLastLoadedUrl());
		// The news page's size bar also maps one to one: 22 gives 22.
		assertEquals(22, moveSizeBar(page, R.id.present, 22));

		offline();
		for (int position : new int[] {3, 7}) {
			// A fresh dashboard on each pass means getNextStartedActivity sees only that pass's
			// click.
			dashboard menu = menu();
			click((ListView) menu.findViewById(R.id.menuu), position);
			assertNull(shadowOf(menu).getNextStartedActivity());
			assertEquals("لطفا به اینترنت متصل شده و دوباره تلاش کنید", dialogMessage());
		}
	}

	@Test
	public void shareTheAppsOwnPackage() {
		dashboard menu = menu();
		click((ListView) menu.findViewById(R.id.menuu), 9);
		Intent chooser = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		assertEquals("application/vnd.android.package-archive", send.getType());
		ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		// The single stream is the installed APK at publicSourceDir, sent as a package archive
		// through SEND_MULTIPLE inside a chooser.
		assertEquals(Arrays.asList(Uri.fromFile(new File(menu.getApplicationInfo().publicSourceDir))), files);
	}

	@Test
	public void aRowWithSubRowsOpensTheSubMenuAndALeafItsContent() {
		// Row 5 has sub-rows, so it opens page2 listing them.
		page2 sub = openRow(5, page2.class);
		ListView list = (ListView) sub.findViewById(R.id.menuu2);
		assertEquals(Arrays.asList("تاریخچه", "اهداف"), rows(list));
		click(list, 0);
		// A leaf sub-row opens the player with that row's URL, and next steps to its sibling.
		player screen = follow(sub, player.class);
		assertEquals("http://velayattv.com/history", LiveTest.playing(screen));
		screen.findViewById(R.id.next).performClick();
		assertEquals("http://velayattv.com/goals", LiveTest.playing(screen));
		// Row 6 is a leaf, so it opens its own about page directly.
		showabout leaf = openRow(6, showabout.class);
		assertEquals("<p dir=\"rtl\">نشانی: تهران</p>",
				shadowOf((WebView) leaf.findViewById(R.id.about)).getLastLoadDataWithBaseURL().data);
	}
}
