/*
 * Stand-in for Vitamio's LibsChecker. Vitamio's native decoders can't be loaded here, and this
 * stand-in plays through android.widget.VideoView, so it has no libraries to check.
 */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
	public static boolean checkVitamioLibs(Activity context) {
		return true;
	}
}
