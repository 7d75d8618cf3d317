/*
 * Sends a POST with a form body built from a parameter map and reports the outcome as an
 * HttpResult instead of throwing. post first logs the decoded URL with the parameters appended. It
 * returns an error result at once when no network is available. Otherwise it writes the body,
 * reads the reply on status 200, and disconnects in the finally block.
 */
package com.belrilor.android.gamedata.sdk.net;

import android.content.Context;

import com.belrilor.android.gamedata.sdk.utils.LogUtils;

import java.io.DataOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;

public class XLWHttpUtils {

    public static HttpResult post(Context context, String url, Map<String, String> params) {
        HttpURLConnection httpConnection = null;
        // 拼接参数后的url只用于日志输出，请求本身使用原始url
        String fullUrl = url + ParamEncoder.buildUrlParams(params);

        try {
            // Decoding only serves readable log output, and a failure here is printed while the
            // request still goes on.
            String decodeStr = URLDecoder.decode(fullUrl, "UTF-8");
            LogUtils.v("url", decodeStr);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpResult result;
        // This check returns before any connection is opened, so the finally block below never
        // runs for it, and data is an empty string here.
        if(!NetworkUtils.isNetworkAvailable(context)){
            result = new HttpResult(ResultCode.HTTP_ERROR, "没有可用网络连接", "");
            LogUtils.v("XLWHttpUtils", "没有可用网络连接");
            return result;
        }

        try {
            String body = ParamEncoder.buildPostBody(params);
            // String.getBytes uses the platform default charset, and Content-Length comes from
            // this byte array, so the header matches the bytes actually written even for
            // multi-byte characters.
            byte[] data = body.getBytes();
            URL requestUrl = new URL(url);
            httpConnection = (HttpURLConnection) requestUrl.openConnection();
            /* 设置允许输出 */
            httpConnection.setConnectTimeout(5000);
            httpConnection.setReadTimeout(10000);
            httpConnection.setDoOutput(true);
            httpConnection.setUseCaches(false);
            httpConnection.setRequestMethod("POST"); // Post方法
            httpConnection.setInstanceFollowRedirects(true);
            httpConnection.setRequestProperty("Connection", "keep-alive");
            httpConnection.setRequestProperty("Content-Length", String.valueOf(data.length));

            httpConnection.connect();
            DataOutputStream outStream = new DataOutputStream(httpConnection.getOutputStream());
            outStream.write(data);
            LogUtils.d("XLWHttpUtils", "params:" + body);
            outStream.flush();
            outStream.close();

            LogUtils.v("XLWHttpUtils", "respinseCode:" + httpConnection.getResponseCode());

            // Only exactly 200 counts as success, so other 2xx codes such as 201 or 204 fall into
            // the error branch with empty data.
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // 从返回的输入流读取返回内容
                result = new HttpResult(ResultCode.HTTP_OK, "请求成功", StreamUtils.readStream(httpConnection.getInputStream()));
            } else {
                result = new HttpResult(ResultCode.HTTP_ERROR, "请求失败,http返回码:" + httpConnection.getResponseCode(), "");
                LogUtils.v("XLWHttpUtils", "Post方式请求失败,response返回码：" + httpConnection.getResponseCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the other failure paths, data is null here, and message is whatever the
            // exception carries, which may also be null.
            result = new HttpResult(ResultCode.HTTP_ERROR, e.getMessage(), null);

        } finally {
            // 释放资源
            LogUtils.v("XLWHttpUtils", "关闭所有的连接");
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }
        return result;
    }

    public static enum ResultCode {
        HTTP_OK, HTTP_ERROR;
    }

    public static class HttpResult {
        private String message;
        private String data;
        private ResultCode code;

        public HttpResult(ResultCode code, String message, String data) {
            this.code = code;
            this.data = data;
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        public String getData() {
            return data;
        }
    }
}
