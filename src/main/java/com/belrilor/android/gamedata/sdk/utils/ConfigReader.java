/*
 * Looks up one key in a properties file under the app's assets, by default channel.properties, and
 * reopens and parses the file on every call.
 */
package com.belrilor.android.gamedata.sdk.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 获取assets目录下的属性信息
 */
public class ConfigReader {
    public static final String CHANNELCONFIG = "channel.properties";

    /**
     * 获取channel文件中的配置信息
     */
    public static String getString(Context ctx, String key) {
        return getString(ctx,CHANNELCONFIG,key);
    }

    /**
     * 获取指定文件名中的信息
     */
    public static String getString(Context ctx, String fileName, String key) {
        String str = "";
        try {
            Properties props = new Properties();
            BufferedReader reader = new BufferedReader(new InputStreamReader(ctx.getAssets().open(fileName)));
            props.load(reader);
            reader.close();
                str = props.getProperty(key);
            // A found value is trimmed, so " abc " gives "abc". A missing key, an empty value or a
            // read failure all end at the empty-string return below, never null.
            if(isNotEmpty(str)) return str.trim();

        } catch (IOException e) {
            e.printStackTrace();

        }

        return "";
    }

    public static boolean isNotEmpty(String str) {
        return null != str && str.length() > 0;
    }


}
