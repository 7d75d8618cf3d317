/*
 * Pairs two parallel arrays into a HashMap by index.
 */
package com.android.js.online.sdk.utils;

import java.util.HashMap;
import java.util.Map;

public class MapUtils {

    /**
     * 将键数组和值数组按位置组成Map
     */
    public static Map<String, String> toMap(String[] keys, String[] values) {
        Map<String, String> map = new HashMap<String, String>();
        // The keys array sets the length. A shorter values array throws, and with a repeated key
        // the later value wins.
        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], values[i]);
        }
        return map;
    }
}
