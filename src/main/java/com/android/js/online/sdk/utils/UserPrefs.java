/*
 * Stores the signed-in user's name, nickname and token, the float menu flag, the pay config and
 * per-action verification code timestamps. Values are written through PreferenceWriter and read
 * through PreferenceUtils.
 */
package com.android.js.online.sdk.utils;

import android.content.Context;

/**
 * All values live in the single preference file "com.belrilor.android.sdk.user"; each getter must
 * use the same key as its setter.
 */
public class UserPrefs {

	public static void setOnlineUsr(Context context, String usr) {
		PreferenceWriter.put(context, "com.belrilor.android.sdk.user", "online_usr", usr);
	}

	public static String getOnlineUsr(Context context) {
		return PreferenceUtils.getStringPref(context, "com.belrilor.android.sdk.user",
				"online_usr");
	}
	
	public static void setOnlineNickName(Context context, String nickName) {
		PreferenceWriter.put(context, "com.belrilor.android.sdk.user", "online_nickName", nickName);
	}

	public static String getOnlineNickName(Context context) {
		return PreferenceUtils.getStringPref(context, "com.belrilor.android.sdk.user",
				"online_nickName");
	}


	public static void setOnlineToken(Context context, String onlineToken) {
		PreferenceWriter.put(context, "com.belrilor.android.sdk.user", "online_token", onlineToken);
	}

	public static String getOnlineToken(Context context) {
		return PreferenceUtils.getStringPref(context, "com.belrilor.android.sdk.user",
				"online_token");
	}
	
	public static void setShowFloatMenu(Context context, boolean show) {
		PreferenceWriter.put(context, "com.belrilor.android.sdk.user",
				"is_show_floatmenu", show);
	}
	
	public static boolean isShowFloatMenu(Context context) {
		return PreferenceUtils.getBooleanPref(context, "com.belrilor.android.sdk.user", "is_show_floatmenu");
	}
	

	/**
	 * The action number is appended to the key, so action 3 is stored under
	 * "last_verify_code_time3" and each action keeps its own time.
	 */
	public static void setLastVerifyCodeTime(Context context,int whatAction , long time) {
		PreferenceWriter.put(context, "com.belrilor.android.sdk.user", "last_verify_code_time"+whatAction, time);
	}

	public static long getLastVerifyCodeTime(Context context,int whatAction) {
		return PreferenceUtils.getLongPref(context, "com.belrilor.android.sdk.user",
				"last_verify_code_time"+whatAction);
	}
	
	/**
	 * Request times use a separate key prefix, so action 3 becomes "last_verify_code_time23".
	 * VerifyCodeInterval reads and writes these, while VerifyCodeCountdown reads the set above.
	 */
	public static void setLastVerifyRequestTime(Context context,int whatAction , long time) {
		PreferenceWriter.put(context, "com.belrilor.android.sdk.user", "last_verify_code_time2"+whatAction, time);
	}

	public static long getLastVerifyRequestTime(Context context,int whatAction) {
		return PreferenceUtils.getLongPref(context, "com.belrilor.android.sdk.user",
				"last_verify_code_time2"+whatAction);
	}
	
	public static void setPayConfig(Context context, String cfg) {
		PreferenceWriter.put(context, "com.belrilor.android.sdk.user", "pay_config", cfg);
	}
}
