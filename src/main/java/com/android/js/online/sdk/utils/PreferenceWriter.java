/*
 * Saves single string, boolean or long values into named private SharedPreferences files.
 */
package com.android.js.online.sdk.utils;

import android.content.Context;

/**
 * Writes the values that PreferenceUtils reads back.
 */
public class PreferenceWriter {

    public static void put(Context context, String file, String key, String value) {
        // apply writes to disk in the background, but a read right after the call already sees the
        // new value.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void put(Context context, String file, String key, boolean value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static void put(Context context, String file, String key, long value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
