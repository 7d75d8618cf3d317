/*
 * Reads app identity values from the SDK config and the package manager. Every getter turns a
 * missing value into an empty string instead of null.
 */
package com.android.js.online.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息，均不返回null（请求参数会对每个值编码）
 */
public class AppInfoUtils {

    public static String getAppKey(Context context) {
        return getConfig(context, "gamegs_key");
    }

    public static String getImType(Context context) {
        return getConfig(context, "im_type");
    }

    public static String getApkType(Context context) {
        return getConfig(context, "apk_type");
    }

    /**
     * Read from the context, so it never needs a fallback.
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * versionName may be null in the manifest, and a lookup failure also gives an empty string.
     */
    public static String getAppVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * All three config getters share this null-to-empty rule.
     */
    private static String getConfig(Context context, String key) {
        String value = ConfigUtils.getConfigValue(context, key);
        return value == null ? "" : value;
    }
}
