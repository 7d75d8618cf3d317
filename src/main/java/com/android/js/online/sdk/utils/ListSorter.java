/*
 * Sorts a list of string maps in place by the integer value stored under one key.
 */
package com.android.js.online.sdk.utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ListSorter {

    /**
     * 按key对应的整数值排序
     *
     * @param key 表示排序字段
     * @param descending 为true时从大到小排序
     */
    public static void sortByIntKey(final List<Map<String, String>> maps, final String key, final boolean descending) {
        Collections.sort(maps, new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> lhs, Map<String, String> rhs) {
                // Every map must hold a parseable integer under key; a missing value or
                // non-numeric text throws NumberFormatException out of the sort.
                int integer1 = Integer.parseInt(lhs.get(key));
                int integer2 = Integer.parseInt(rhs.get(key));
                // Negating the difference reverses the order: values 3 and 7 compare as -4
                // ascending and 4 descending, putting 7 first.
                return descending ? (integer1 - integer2) * -1 : integer1 - integer2;
            }
        });
    }

}
