/*
 * Sends a POST request and folds every outcome into an HttpResult instead of throwing. It checks
 * connectivity first, writes the query string built by PayWebHelper.buildQueryString as the
 * request body, and reads the response as text only on HTTP 200. Any other status, or any
 * exception, becomes an HTTP_ERROR result, and once a connection is opened the finally block
 * disconnects it on every path.
 */
package com.android.js.online.sdk.net;

import android.content.Context;

import com.android.js.online.sdk.dialog.PayWebHelper;
import com.android.js.online.sdk.utils.LogUtils;
import com.android.js.online.sdk.utils.NetworkUtils;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtils {
    public static HttpResult sendPost(Context context, Map<String, String> params, String url) {
        HttpResult httpResult;
        // With no network no connection is attempted: an HTTP_ERROR result with a fixed message
        // and no body is returned at once.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            httpResult = new HttpResult(ResultCode.HTTP_ERROR, "没有可用网络连接", null);
            LogUtils.v("XLWHttpUtils", "没有可用网络连接");
            return httpResult;
        }
        URL requestUrl;
        HttpURLConnection conn = null;
        try {
            String query = PayWebHelper.buildQueryString(params);// 一种转化规则
            requestUrl = new URL(url);
            conn = (HttpURLConnection) requestUrl.openConnection();
            // Connecting may take up to 5 seconds and each read may wait up to 10 seconds; a
            // timeout surfaces as an exception and becomes an HTTP_ERROR result.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setInstanceFollowRedirects(true);
            // 持续连接
            conn.setRequestProperty("Connection", "keep-alive");
            // The length is the byte count in the platform default charset, the same encoding the
            // write below uses, so header and body agree; with multi-byte characters the byte
            // count exceeds the string length.
            conn.setRequestProperty("Content-Length", String.valueOf(query.getBytes().length));
            conn.connect();
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

            dos.write(query.getBytes());
            LogUtils.d("XLWHttpUtils", "params:" + params);
            dos.flush();
            dos.close();
            LogUtils.v("XLWHttpUtils", "respinseCode:" + conn.getResponseCode());
            // Only status 200 counts as success; other 2xx codes such as 201 fall to the error
            // branch.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String result = StreamUtils.readStream(conn.getInputStream());
                LogUtils.d(result);
                httpResult = new HttpResult(ResultCode.HTTP_OK, "请求成功", result);
                return httpResult;
            } else {
                // 服务器请求失败
                httpResult = new HttpResult(ResultCode.HTTP_ERROR, "服务器连接失败", null);
                LogUtils.v("XLWHttpUtils", "Post方式请求失败,response返回码：" + conn.getResponseCode());
                return httpResult;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The exception message becomes the result message and may be null, so onFailure can
            // receive null.
            httpResult = new HttpResult(ResultCode.HTTP_ERROR, e.getMessage(), null);
            return httpResult;
        } finally {
            LogUtils.v("XLWHttpUtils", "关闭所有的连接");
            if (conn != null)
                conn.disconnect();
        }
    }

    /**
     * Immutable outcome of sendPost: the code tells success or error, the message is for display
     * or logging, and the body is set only on success.
     */
    public static class HttpResult {

        private ResultCode code;
        private String message;
        private String body;

        public HttpResult(ResultCode code, String message, String body) {
            this.code = code;
            this.message = message;
            this.body = body;
        }

        public ResultCode getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public String getBody() {
            return body;
        }
    }
}
