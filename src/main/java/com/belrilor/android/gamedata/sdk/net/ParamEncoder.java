/*
 * Builds form-encoded parameter strings for the data SDK's requests, both as a query suffix and as
 * a POST body.
 */
package com.belrilor.android.gamedata.sdk.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 请求参数编码；值为null时以空串发送
 */
public class ParamEncoder {

    /**
     * 拼接到url后的参数串，如"?a=1&b=2"
     */
    public static String buildUrlParams(Map<String, String> params) {
        // An empty map still gives "?", since the body is then empty.
        return "?" + buildPostBody(params);
    }

    /**
     * POST请求体，如"a=1&b=2"
     */
    public static String buildPostBody(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            // Pairs come out in the map's iteration order, which is not fixed for a HashMap.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                // URLEncoder uses form encoding, so the pair "a b" and "x&y" becomes "a+b=x%26y".
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this only turns the checked exception into an
            // unchecked one.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
