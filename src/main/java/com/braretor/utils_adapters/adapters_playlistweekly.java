package com.braretor.utils_adapters;

/**
 * playlistweekly declares a field of this type but shows its rows in a WebView, so no member is
 * called.
 */
public class adapters_playlistweekly {
}
