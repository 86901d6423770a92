/*
 * Drives the update screen against a local HttpServer that the app reaches through the
 * http.proxyHost and http.proxyPort system properties, then checks the database tables with raw
 * SQL and some screens built from them. Each test sets the site field and the proxy properties,
 * and stopSite clears both after every test. runUpdate polls until a non-progress alert is showing
 * and returns its text. column reads back the first column of a query in row order.
 */
package com.braretor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.widget.ListView;

import com.braretor.utils_adapters.DatabaseHelper;
import com.sun.net.httpserver.HttpServer;

import feeds.FeedServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The update against the site's stand-in, reached as the app reaches the site: through a JVM
 * proxy setting, with the app's URLs unchanged.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends AppTestBase {
	/**
	 * Holds the server of the current step; the failure test replaces it several times, and only
	 * the last one is left for stopSite to stop.
	 */
	HttpServer site;

	@After
	public void stopSite() {
		// Without this, later tests in the same JVM would still be routed to a port that is
		// closed.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		if (site != null)
			site.stop(0);
	}

	static void proxyTo(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Starts the update from the dashboard and returns its closing message. */
	static String runUpdate() throws InterruptedException {
		// Row 8, counted from 0 in the dashboard titles that StartTest checks, is the update
		// entry.
		openRow(8, update.class);
		// 600 rounds of at least 50 ms give the update about 30 seconds before the test fails.
		for (int i = 0; i < 600; i++) {
			idle(0);
			Dialog dialog = ShadowDialog.getLatestDialog();
			// ProgressDialog is a subclass of AlertDialog, so it has to be excluded; otherwise the
			// download's progress dialog would count as the end.
			if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing())
				return dialogMessage();
			Thread.sleep(50);
		}
		// fail throws, so the return below is never reached.
		fail("the update did not end");
		return null;
	}

	static List<String> column(String sql) {
		Cursor cursor = DatabaseHelper.mDataBase.rawQuery(sql, null);
		List<String> values = new ArrayList<>();
		while (cursor.moveToNext())
			values.add(cursor.getString(0));
		cursor.close();
		return values;
	}

	@Test
	public void updateReplacesTheListsAndAddsNewProgrammes() throws Exception {
		// Port 0 lets the system pick a free port, which is read back on the next line.
		site = FeedServer.start(new File("stubs/feeds/sample"), 0);
		proxyTo(site.getAddress().getPort());
		String message = runUpdate();
		assertTrue(message, message.startsWith("بروزرسانی آرشیو برنامه ها تا تاریخ 1393.08.10 انجام شد"));

		// the id's null marker is dropped, and the last field loses the record's closing quote
		assertEquals(Arrays.asList("1", "2", "3", "11", "12", "61", "62"), column("SELECT id FROM live"));
		assertEquals(Arrays.asList("", "", "", "", "", "", ""), column("SELECT text5 FROM live"));
		assertEquals(Arrays.asList("سخنراني", "گفتگوي ويژه", "مستند"), column("SELECT NAME FROM groupname"));
		assertEquals(Arrays.asList("http://velayattv.com/images/news.jpg", "http://velayattv.com/images/doc.jpg"),
				column("SELECT LINK FROM weeklyplan"));
		// 40 and 41 are older than the newest stored date, 26 is stored already
		assertEquals(Arrays.asList("29", "27", "28", "29"), column(
				"SELECT COUNT(*) FROM archive UNION ALL SELECT id FROM archive WHERE id > 26"));
		assertEquals(Arrays.asList("گفتگوی پایانی"), column("SELECT TETR FROM archive WHERE id = 26"));
		// a line break inside a field stays in it; a record without an abstract ends with its group
		assertEquals(Arrays.asList("3|خلاصه مستند اول\nدر دو سطر", "2|", "|"),
				column("SELECT IFNULL(GROUP_ID, '') || '|' || ABSTRACT FROM archive WHERE id > 26"));
		assertEquals(Arrays.asList("گفتگوي ويژه"), column("SELECT GROUPNAME FROM archive WHERE id = 28"));

		// Group 3 is the GROUP_ID of the new record 27 checked above, so its list shows just that
		// programme, with its date on a second line.
		archive_items items = start(archive_items.class, intent(archive_items.class).putExtra("id", 3));
		assertEquals(Arrays.asList("مستند اول\n1393.08.05"), rows((ListView) items.findViewById(R.id.menuu2)));
		assertEquals(Arrays.asList("شبکه ولایت", "رادیو ولایت", "شبکه ولایت سه"),
				rows((ListView) LiveTest.liveMenu().findViewById(R.id.menuu2)));
		assertTrue(start(playlistweekly.class, intent(playlistweekly.class)).content.contains("ساعت 10: مستند"));
	}

	static final String FAILED = "متاسفانه بروز رسانی انجام نشد،دوباره تلاش کنید";

	@Test
	public void aFailedDownloadEndsInTheFailedMessageAndKeepsTheStoredLists() throws Exception {
		// Binding to port 0 and closing at once gives a port with nothing listening, so the
		// proxied connection is refused before any data arrives.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		proxyTo(closed.getLocalPort());
		assertEquals(FAILED, runUpdate());
		// These eight ids, 13 included, are the list stored before any update; a successful update
		// from the sample feed leaves seven.
		List<String> live = Arrays.asList("1", "2", "3", "11", "12", "13", "61", "62");
		assertEquals(live, column("SELECT id FROM live"));
		// Dismissed so that the next runUpdate doesn't find this finished dialog still showing and
		// return at once.
		ShadowDialog.getLatestDialog().dismiss();

		// the connection drops part way through the live list
		site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		site.createContext("/_mobile/", exchange -> {
			// A length of 0 sends a chunked body, so the client can't tell from the headers that
			// the body will be cut.
			exchange.sendResponseHeaders(200, 0);
			// One whole record, then a second one cut off after two fields.
			exchange.getResponseBody().write("\"1\",\"0\",\"شبکه\",\"\",\"0\",\"yes\",\"\";\n\"2\",\"0\"".getBytes("UTF-8"));
			exchange.getResponseBody().flush();
			// Throwing ends the exchange before the body is complete.
			throw new IOException("dropped");
		});
		site.start();
		proxyTo(site.getAddress().getPort());
		assertEquals(FAILED, runUpdate());
		assertEquals(live, column("SELECT id FROM live"));
		ShadowDialog.getLatestDialog().dismiss();
		// Stopped here because the field is overwritten next and stopSite would only stop the last
		// server.
		site.stop(0);

		// the site serves the live list alone: the group list fails before anything is read
		File onlyLive = Files.createTempDirectory("feeds").toFile();
		Files.copy(new File("stubs/feeds/sample/live.csv").toPath(), new File(onlyLive, "live.csv").toPath());
		site = FeedServer.start(onlyLive, 0);
		proxyTo(site.getAddress().getPort());
		assertEquals(FAILED, runUpdate());
		// The live list has already been replaced, 13 gone, before the group list fails.
		assertEquals(Arrays.asList("1", "2", "3", "11", "12", "61", "62"), column("SELECT id FROM live"));
		// The group names are still the two stored ones, not the three from the sample feed.
		assertEquals(Arrays.asList("سخنرانی", "گفتگوي ويژه"), column("SELECT NAME FROM groupname"));
	}
}
