package com.android.js.online.sdk.listener;

/**
 * 登录回调接口
 */
public interface LoginListener {
	/**
	 * 登录成功回调
	 */
	void onLoginSuccess(String uid, String token);// 登录成功

	/**
	 * 登录失败回调事件
	 */
	void onLoginFail();// 登录失败

	/**
	 * 登录取消回调事件
	 */
	void onLoginCancel();// 取消登录

	/**
	 * 注册回调
	 */
	void onRegister(String username);
}
