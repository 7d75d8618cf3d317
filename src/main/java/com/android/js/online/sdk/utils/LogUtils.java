/*
 * Routes log messages to android.util.Log, all gated by the shared isDebug flag; the one-argument
 * forms use a fixed tag and the two-argument forms take the caller's tag.
 */
package com.android.js.online.sdk.utils;

import android.util.Log;

public class LogUtils {

    /**
     * Public and mutable, so any caller can switch off all output of this class at runtime by
     * setting it to false.
     */
    public static boolean isDebug = true;
    private static final String TAG = "xlw";

    public static void i(String msg) {
        if (isDebug) {
            Log.i(TAG, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    /**
     * The tagged overloads of d and v log at info level, not at the level their names suggest.
     */
    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void v(String msg) {
        if (isDebug) {
            Log.v(TAG, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void e(String msg) {
        if (isDebug) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }

}
