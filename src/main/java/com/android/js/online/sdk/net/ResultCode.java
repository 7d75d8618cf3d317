package com.android.js.online.sdk.net;

public enum ResultCode {

	/**
	 * 请求服务器状态
	 */
	HTTP_OK,              // 服务器返回成功
	HTTP_ERROR,           // 服务器返回失败
	LOGIN_CANCEL,         // 用户取消登录
	LOGIN_FAIL,           // 用户登录失败
	SWITCH_FAIL,          // 用户切换失败
    PAY_CANCEL,           // 支付取消
    PAY_FAIL,             // 支付失败
    /**
     * Nothing shown returns this value; HttpTask reacts only to HTTP_OK and HTTP_ERROR.
     */
    PAY_SUBMIT_ORDERs
}
