package com.belrilor.android.gamedata.sdk.utils;

import android.util.Log;

public class LogUtils {

	/**
	 * Public and mutable; when false every method here becomes a no-op, including error logging.
	 */
	public static boolean DebugMode = true;
	
	/**
	 * 调试输出; DEBUG状态下有效
	 * 
	 * @param tag
	 *            字符串前缀
	 * @param msg
	 *            调试信息
	 */
	public static void d(String tag, String msg) {
		if (DebugMode)
			Log.d(tag, msg);
	}

	/**
	 * 调试输出; DEBUG状态下有效
	 * 
	 * @param tag
	 *            字符串前缀
	 * @param msg
	 *            调试信息
	 */
	public static void d(String tag, String msg, Exception e) {
		// The exception must not be null here, or toString throws even though this is only
		// logging.
		if (DebugMode)
			Log.d(tag, e.toString() + ":  [" + msg + "]");
	}

	/**
	 * 错误输出; DEBUG状态下有效
	 * 
	 * @param tag
	 *            字符串前缀
	 * @param msg
	 *            错误信息
	 */
	public static void e(String tag, String msg) {
		if (DebugMode)
			Log.e(tag, msg);
	}

	/**
	 * 错误输出; DEBUG状态下有效
	 * 
	 * @param tag
	 *            字符串前缀
	 * @param msg
	 *            错误信息
	 */
	public static void e(String tag, String msg, Exception e) {
		// The error variant also logs each stack frame on its own line, unlike d, i and v.
		if (DebugMode) {
			Log.e(tag, e.toString() + ":  [" + msg + "]");
			StackTraceElement[] arr = e.getStackTrace();
			for (StackTraceElement stackTraceElement : arr) {
				Log.e(tag, "        at\t " + stackTraceElement.toString());
			}
		}
	}

	/**
	 * 消息输出; DEBUG状态下有效
	 * 
	 * @param tag
	 *            字符串前缀
	 * @param msg
	 *            消息内容
	 */
	public static void i(String tag, String msg) {
		if (DebugMode)
			Log.i(tag, msg);
	}

	/**
	 * 消息输出; DEBUG状态下有效
	 * 
	 * @param tag
	 *            字符串前缀
	 * @param msg
	 *            消息内容-异常
	 */
	public static void i(String tag, String msg, Exception e) {
		if (DebugMode)
			Log.i(tag, e.toString() + ":  [" + msg + "]");
	}

	/**
	 * 详细输出; DEBUG状态下有效
	 * 
	 * @param tag
	 *            字符串前缀
	 * @param msg
	 *            消息
	 */
	public static void v(String tag, String msg) {
		if (DebugMode)
			Log.v(tag, msg);
	}
	
	/**
	 * 详细输出; DEBUG状态下有效
	 * 
	 * @param tag
	 *            字符串前缀
	 * @param msg
	 *            消息
	 */
	public static void v(String tag, String msg, Exception e) {
		if (DebugMode)
			Log.v(tag, e.toString() + ":  [" + msg + "]");
	}

	/**
	 * 警告输出; DEBUG状态下有效
	 * 
	 * @param tag
	 *            字符串前缀
	 * @param msg
	 *            警告消息
	 */
	public static void w(String tag, String msg) {
		if (DebugMode)
			Log.w(tag, msg);
	}

	/**
	 * 警告输出; DEBUG状态下有效
	 * 
	 * @param tag
	 *            字符串前缀
	 * @param msg
	 *            警告消息
	 */
	public static void w(String tag, String msg, Exception e) {
		if (DebugMode) {
			Log.w(tag, e.toString() + ":  [" + msg + "]");
			StackTraceElement[] arr = e.getStackTrace();
			for (StackTraceElement stackTraceElement : arr) {
				Log.w(tag, "        at\t " + stackTraceElement.toString());
			}
		}
	}
}
