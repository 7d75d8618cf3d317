package com.android.js.online.sdk.listener;

/**
 * Description: 支付回调
 */
public interface PayCallback {

    /**
     * 支付成功事件
     */
    public void onPaySuccess();

    /**
     * 支付失败事件
     */
    public void onPayFailed();

    /**
     * 支付取消事件
     */
    public void onPayCancel();

}
