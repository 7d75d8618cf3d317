package com.belrilor.android.gamedata.sdk.net;

/**
 * Called once per request with the data and message from HttpResult; data may be null or empty on
 * failure.
 */
public interface ResultCallback {
    /**
     * @param data 服务器返回的数据
     * @param msg  请求结果信息
     */
    public void onResult(String data, String msg);
}
