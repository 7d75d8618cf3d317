/*
 * Reads the app's own version name from the package manager entry for this package, and returns
 * null when that package lookup throws NameNotFoundException.
 */
package com.belrilor.android.gamedata.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * 应用版本名，取不到时为null
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
