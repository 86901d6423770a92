/*
 * Runs the search screen reached from dashboard row 10. A word is typed and the search button
 * pressed, then the tests check the toast with the count of results, the page label and pages of
 * ten titles. A result is opened into the archive screen with the searched word highlighted. The
 * search data are titles numbered from one, so pages can be checked against ranges built by
 * titles().
 */
package com.braretor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestBase {

	/**
	 * Returns the same screen, so a second search can be run on it.
	 */
	static SearchActivity searchFor(SearchActivity screen, String word) {
		((EditText) screen.findViewById(R.id.search_all_edt)).setText(word);
		screen.findViewById(R.id.search_all_btn).performClick();
		return screen;
	}

	static SearchActivity open() {
		return openRow(10, SearchActivity.class);
	}

	/**
	 * Both ends of the range are included: titles(21, 23) gives three titles.
	 */
	static List<String> titles(int from, int to) {
		List<String> titles = new ArrayList<>();
		for (int i = from; i <= to; i++)
			titles.add("سخنرانی شماره " + i);
		return titles;
	}

	static String page(SearchActivity screen) {
		// The empty string turns the first CharSequence into a String, so the page and count texts
		// are joined.
		return ((TextView) screen.findViewById(R.id.page)).getText() + ""
				+ ((TextView) screen.findViewById(R.id.count)).getText();
	}

	/**
	 * hdpi gives a density of 1.5. A third of the way from 12sp to 30sp is 18sp, and 18 × 1.5 = 27
	 * pixels.
	 */
	@Test
	@Config(qualifiers = "hdpi")
	public void searchAndOpenAResultWithTheWordMarked() {
		// typed with the Persian yeh: the records with either yeh are found
		SearchActivity screen = searchFor(open(), "ولایت");
		// 23 results make three pages of ten, ten and three.
		assertEquals("23 مورد یافت شد ", ShadowToast.getTextOfLatestToast());
		assertEquals("صفحه 1 از 3", page(screen));
		ListView list = (ListView) screen.findViewById(R.id.result_searches_list);
		assertEquals(titles(1, 10), rows(list));
		// no size stored: a third of the way from 12sp to 30sp, in pixels, as the archive keeps it
		assertEquals(27f, ((TextView) list.getAdapter().getView(0, null, list)).getTextSize(), 0.01f);

		click(list, 2);
		Intent opened = shadowOf(screen).getNextStartedActivity();
		// Position 2 on the first page opens id 3 and passes the searched word on to the archive
		// screen.
		assertEquals(3, opened.getIntExtra("id", -1));
		assertEquals("ولایت", opened.getStringExtra("searchedWord"));
		archive record = start(archive.class, opened);
		Spanned line = ArchiveTest.row(record, 1);
		BackgroundColorSpan mark = ArchiveTest.span(line, BackgroundColorSpan.class, 11);
		assertEquals(11, line.getSpanStart(mark));
		assertEquals(16, line.getSpanEnd(mark));
	}

	@Test
	public void pagingStopsAtBothEnds() {
		SearchActivity screen = searchFor(open(), "ولایت");
		ListView list = (ListView) screen.findViewById(R.id.result_searches_list);
		View next = screen.findViewById(R.id.next), prev = screen.findViewById(R.id.prev);
		assertEquals(View.INVISIBLE, prev.getVisibility());
		next.performClick();
		// Page 2 holds results 11 to 20.
		assertEquals(titles(11, 20), rows(list));
		assertEquals("صفحه 2 از 3", page(screen));
		assertEquals(View.VISIBLE, prev.getVisibility());
		assertEquals(View.VISIBLE, next.getVisibility());
		next.performClick();
		assertEquals(titles(21, 23), rows(list));
		assertEquals(View.INVISIBLE, next.getVisibility());
		next.performClick();
		// A click on the hidden next arrow at the last page leaves the rows and the label
		// unchanged.
		assertEquals(titles(21, 23), rows(list));
		assertEquals("صفحه 3 از 3", page(screen));
		prev.performClick();
		assertEquals(titles(11, 20), rows(list));
		prev.performClick();
		assertEquals(titles(1, 10), rows(list));
		assertEquals(View.INVISIBLE, prev.getVisibility());
		// The same holds at the first page for prev.
		prev.performClick();
		assertEquals("صفحه 1 از 3", page(screen));

		// everything on one page: next leaves it as it is
		searchFor(screen, "قرآن");
		// A search with one result gives a single page, so next changes nothing.
		next.performClick();
		assertEquals(List.of("سخنرانی شماره 5"), rows(list));
		assertEquals("صفحه 1 از 1", page(screen));
	}

	@Test
	public void aWordShorterThanThreeLettersClearsTheList() {
		SearchActivity screen = searchFor(open(), "ولایت");
		// A two-letter search empties the result list.
		searchFor(screen, "ول");
		assertEquals(0, ((ListView) screen.findViewById(R.id.result_searches_list)).getAdapter().getCount());
		SearchActivity fresh = open();
		// On a fresh screen with an empty box, next shows this toast instead of paging.
		fresh.findViewById(R.id.next).performClick();
		assertEquals("فیلد جستجو خالی می باشد", ShadowToast.getTextOfLatestToast());
	}
}
