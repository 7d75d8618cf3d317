/*
 * Checks and requests runtime permissions only on Android 6.0 (API 23) and later, where runtime
 * permissions exist; below that a permission counts as held and nothing is requested.
 */
package com.android.js.online.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {
    /**
     * requestPermission uses its own list, not this array.
     */
    public static String[] PERMISSION = {
            Manifest.permission.READ_PHONE_STATE
            , Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 判断是否缺少权限
     */
    public static boolean isLacksOfPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Checking against the application context makes the result independent of which
            // Activity or wrapper was passed in.
            int result = ContextCompat.checkSelfPermission(context.getApplicationContext(), permission);
            if (result == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }

    public static void requestPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE,
            };
            // The outcome arrives in the Activity's onRequestPermissionsResult with request code
            // 0x12, which the Activity can match there.
            ActivityCompat.requestPermissions(activity, permissions, 0x12);
        }
    }
}
