/*
 * Static lookups of device and network facts: the Android ID, the Wi-Fi MAC address, the JVM's
 * http.agent property, the OS release, the model and the active network's type name. Each value is
 * read fresh on every call, and nothing is cached between calls.
 */
package com.belrilor.android.gamedata.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备信息，取不到的值为null
 */
public class DeviceUtils {

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @SuppressLint("HardwareIds")
    public static String getMac(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi == null ? null : wifi.getConnectionInfo().getMacAddress();
    }

    public static String getUserAgent(Context context) {
        return System.getProperty("http.agent");
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getMobileType() {
        return Build.MODEL;
    }

    public static String getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // When there is no active network, as when nothing is connected, the result is null rather
        // than a type name such as "WIFI".
        return info == null ? null : info.getTypeName();
    }
}
