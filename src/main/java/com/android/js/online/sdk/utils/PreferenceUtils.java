/*
 * Reads single values from a named private SharedPreferences file, each with a fixed default for a
 * missing key.
 */
package com.android.js.online.sdk.utils;

import android.content.Context;

public class PreferenceUtils {

	public static final String getStringPref(Context c, String shared,
			String key) {
		// A missing key gives the text "null", not null.
		return c.getSharedPreferences(shared, Context.MODE_PRIVATE).getString(
				key, "null");
	}

	public static final long getLongPref(Context c, String shared, String key) {
		// A missing key gives -1.
		return c.getSharedPreferences(shared, Context.MODE_PRIVATE).getLong(key,
				-1);
	}

	public static final boolean getBooleanPref(Context c, String shared,
			String key) {
		// A missing key gives true.
		return c.getSharedPreferences(shared, Context.MODE_PRIVATE)
				.getBoolean(key, true);
	}

}
