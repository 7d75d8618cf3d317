/*
 * Wraps org.json lookups so that failures yield fallback values instead of checked exceptions:
 * parse errors give a fixed error-shaped object, missing objects and arrays give null, and missing
 * strings give the text "null". Callers can chain parseObject, then getDataObject or getDataArray,
 * then getStrings, but must check for null wherever a lookup returns an object or array.
 */
package com.android.js.online.sdk.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析工具，解析出现异常时返回默认值
 */
public class JsonParser {
    private static final String TAG = "JSONParser";

    /**
     * 将字符串构造为json对象
     *
     * @param shell 被构造json对象
     * @return 构造的json对象（如果构造出现异常，预设的该对象为“错误的json对象“
     */
    public static JSONObject parseObject(String shell) {
        JSONObject jsonObject = null;

        try {
            // The catch takes any Exception, not only JSONException, so every construction failure
            // falls back to the fixed object.
            jsonObject = new JSONObject(shell);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.v(TAG, "\"" + shell + "\"构造为jsonObject时候出现异常");
            try {
                // The fallback has an empty data object and a msg object with a code and text, so
                // getDataObject on it returns an empty object, not null.
                jsonObject = new JSONObject("{data:{},msg:{code:-111,text:\"服务器异常，请稍候重试...\"}}");
            } catch (JSONException e1) {
                e1.printStackTrace();
                jsonObject = null;
            }
        }
        return jsonObject;

    }

    /**
     * 从json数组中拿到一个json对象，一般json对象是不不会为空
     *
     * @param position  获取的位置,需小于json数组的长度
     */
    public static JSONObject getJsonObjectAt(JSONArray jsonArray, int position) {
        JSONObject jsonObject = null;
        try {
            // An index out of range and a non-object element both throw JSONException and give
            // null.
            jsonObject = jsonArray.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 获取json对象里的data对象（所有的json对象都会被构造为{data:xxx,msg{xxx}}形式）
     *
     * @param shell 被构造的jsonObject
     */
    public static JSONObject getDataObject(JSONObject shell) {
        return getJsonObject(shell, "data");
    }

    /**
     * 从json对象里得到一个json对象
     */
    public static JSONObject getJsonObject(JSONObject target, String key) {
        JSONObject jsonObject = null;
        // A null key skips the lookup and returns null; target itself must be non-null.
        if (key != null)
            try {
                jsonObject = target.getJSONObject(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return jsonObject;
    }


    /**
     * 获取可以用jsonObject表示为String的数组
     */
    public static String[] getStrings(JSONArray jsonArray, String[] keyNames, int position) {
        JSONObject jsonObject = getJsonObjectAt(jsonArray, position);
        // A missing element becomes an empty object, so every key then maps to "null" instead of
        // failing.
        return getStrings(jsonObject == null ? new JSONObject() : jsonObject, keyNames);
    }

    /**
     * 获取可以用jsonObject表示为String的数组
     */
    public static String[] getStrings(JSONObject jsonObject, String[] keyNames) {
        // One slot per key, each preset to the text "null" so a missing key keeps that value; for
        // keys {"a","b"} on {"a":1} the result is {"1","null"}.
        String str[] = new String[keyNames.length];
        for (int i = 0; i < str.length; i++) {
            str[i] = "null";
            try {
                // A null jsonObject throws here instead of being caught.
                str[i] = jsonObject.getString(keyNames[i]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * 获取json对象里的data数组（所有的json对象都会被构造为{data:xxx,msg{xxx}}形式）
     *
     * @param shell 被构造的jsonObject
     */
    public static JSONArray getDataArray(JSONObject shell) {
        return getJsonArray(shell, "data");
    }

    /**
     * 获取键值得到数组
     */
    public static JSONArray getJsonArray(JSONObject target, String key) {
        JSONArray array = null;
        try {
            // A missing key or a value that is not an array gives null.
            array = target.getJSONArray(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * 得到键值对应的字符串
     */
    public static String getString(JSONObject json, String keyName) {
        // Same "null" text default as getStrings; a JSON number or boolean comes back as its text,
        // for example 5 becomes "5".
        String string = "null";
        try {
            string = json.getString(keyName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return string;
    }
}
