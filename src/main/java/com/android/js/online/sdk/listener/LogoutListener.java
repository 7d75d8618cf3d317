package com.android.js.online.sdk.listener;

/**
 * Description: 注销回调
 */
public interface LogoutListener {

	/**
	 * 注销成功后回调
	 */
	void onLogoutSucces();// 注销成功

	/**
	 * 注销失败回调事件
	 */
	void onLogoutFail();// 注销失败

}
