/*
 * Callback contract driven by HttpTask: onStart before the request, then onFinish, then onSuccess
 * with the body and message or onFailure with a message.
 */
package com.android.js.online.sdk.net;

public interface HttpCallback {
    /**
     * 开启回调
     */
    void onStart();

    /**
     * 失败时回调，有一些错误信息
     */
    void onFailure(String message);

    /**
     * 成功时回调请求返回的数据字符串
     */
    void onSuccess(String body, String message);

    /**
     * 请求关闭时回调
     */
    void onFinish();
}
