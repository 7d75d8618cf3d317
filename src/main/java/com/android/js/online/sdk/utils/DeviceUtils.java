/*
 * Reads device facts through platform services: the IMEI when the phone-state permission is
 * granted, whether the SIM is ready, and whether the current configuration is landscape. The
 * methods keep no state.
 */
package com.android.js.online.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

public class DeviceUtils {
    /**
     * 获取设备的imei号
     */
    public static String getImei(Activity activity) {
        String imei;
        // Without permission an empty string is returned instead of null.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
            imei = "";
        } else {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId may return null, for example on a device without telephony; it is mapped
            // to an empty string so callers never get null.
            imei = tm.getDeviceId();
            if (imei == null) imei = "";
            LogUtils.v("phoneInfo", "imei:" + imei);
        }
        return imei;
    }

    /**
     * SIM卡是否就绪
     */
    public static boolean isSimReady(Context context) {
        try {
            // Any exception, including one from a failed service lookup, is reported as not ready.
            return TelephonyManager.SIM_STATE_READY == ((TelephonyManager) (context.getSystemService(Context.TELEPHONY_SERVICE))).getSimState();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 是否是横屏
     */
    public static boolean isLandscape(Activity activity) {
        // Only ORIENTATION_LANDSCAPE gives true; portrait, undefined and any other value give
        // false.
        int orientation = activity.getResources().getConfiguration().orientation;
        boolean ret = false;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                ret = true;
                break;
            case Configuration.ORIENTATION_UNDEFINED:
                break;
        }
        return ret;
    }

}
