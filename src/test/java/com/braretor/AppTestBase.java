package com.braretor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;

import com.braretor.utils_adapters.DatabaseHelper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each test starts as a fresh install: the copied database is removed, and so is the static
 * handle that DatabaseHelper keeps on it, so the app copies its asset again.
 */
public abstract class AppTestBase {
	static final File DB_FILE = new File(System.getenv("ANDROID_DATA"),
			"data/com.braretor/databases/velayattv.db");

	@Before
	public void freshInstall() {
		if (DatabaseHelper.mDataBase != null)
			DatabaseHelper.mDataBase.close();
		DatabaseHelper.mDataBase = null;
		DB_FILE.delete();
	}

	/** Starts the activity that the last one started, as the system would. */
	static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
		return start(expected, next);
	}

	static <T extends Activity> T start(Class<T> activity, Intent intent) {
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	/** Stores a row through the app's own write path. */
	static void store(String table, ContentValues row) {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.open();
		db.UpdateArchive(row, table);
	}

	static dashboard menu() {
		return start(dashboard.class, intent(dashboard.class));
	}

	/** Opens the dashboard row at this list position and follows it to the screen it starts. */
	static <T extends Activity> T openRow(int position, Class<T> screen) {
		dashboard menu = menu();
		click((ListView) menu.findViewById(R.id.menuu), position);
		return follow(menu, screen);
	}

	/** The text of each row the list shows, built by its adapter. */
	static List<String> rows(ListView list) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			texts.add(((android.widget.TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		return texts;
	}

	static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static String dialogMessage() {
		return shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	static Intent intent(Class<?> activity) {
		return new Intent(RuntimeEnvironment.getApplication(), activity);
	}

	static void offline() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}
}
