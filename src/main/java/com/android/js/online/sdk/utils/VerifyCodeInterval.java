/*
 * Records when a code was last requested for each action and decides whether another request is
 * allowed, using the request-time keys in UserPrefs.
 */
package com.android.js.online.sdk.utils;

import android.content.Context;

public class VerifyCodeInterval {
	// 记录本次获取验证码的时间到本地
	public static void recordVerifyCodeTime(Context context, int whatAction) {
		UserPrefs.setLastVerifyRequestTime(context, whatAction,System.currentTimeMillis());
	}

	public static long getVerifyCodeTime(Context context, int whatAction) {
		return UserPrefs.getLastVerifyRequestTime(context,whatAction);
	}

	// 判断是否可以在有效的时间内获取验证码，如果不能，需要等待相应时间来获取。
	public static boolean canRequestVerifyCode(Context context, int whatAction) {
		boolean canRequest = false;
		long lastTime = getVerifyCodeTime(context , whatAction);
		long now = System.currentTimeMillis();
		// 当前时间小于上一次上报验证码时间时，采取容错处理
		if (now < lastTime) {
			LogUtils.v("VerifyCodeTimeHandler", "当前时间小于上次上报验证码时间，不合法，可以再次获取验证码");
			canRequest = true;
		} else if (now - lastTime > 60 * 1000) {
			LogUtils.v("VerifyCodeTimeHandler", "已经超过了倒计时时间，可以再次获取验证码");
			canRequest = true;
		} 
		return canRequest;
	}
}
