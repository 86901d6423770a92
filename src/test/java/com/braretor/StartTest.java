/*
 * Launches the package's launcher intent into Splash and checks that no activity has been started
 * after idle(1900) but that a dashboard follows after another idle(100). It then reads the row
 * texts of the dashboard's menu list, prints them and compares them in order with eleven expected
 * titles.
 */
package com.braretor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app from its launcher entry, as the README's start command does, and prints the menu
 * that the dashboard shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

	@Test
	public void splashOpensTheDashboardWithTheMenuFromTheDatabase() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.braretor");
		Splash splash = start(Splash.class, launch);
		// Nothing may be started yet at this point, so a splash that moved on too early fails
		// here.
		idle(1900);
		assertEquals(null, shadowOf(splash).peekNextStartedActivity());
		idle(100);
		dashboard menu = follow(splash, dashboard.class);

		List<String> titles = rows((ListView) menu.findViewById(R.id.menuu));
		System.out.println("Dashboard menu: " + titles);
		assertEquals(Arrays.asList("پخش زنده", "آرشیو برنامه ها", "برنامه های هفتگی", "سایت شبکه",
				"درباره ما", "معرفی شبکه", "تماس با ما", "اخبار", "بروزرسانی",
				"معرفی برنامه به دوستان", "جستجو"), titles);
	}
}
