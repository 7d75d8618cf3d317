package com.android.js.online.sdk.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigUtils {

    public static String getConfigValue(Context context, String key) {
        Properties prop = new Properties();
        try {
            // The file is reopened and closed on every call; a missing file yields null for every
            // key.
            InputStream in = context.getAssets().open("xlw_config.properties");
            prop.load(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return (String) prop.get(key);
    }
}
