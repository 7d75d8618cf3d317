package com.android.js.online.sdk.listener;

/**
 * Description: 退出游戏回调
 */
public interface GameExitListener {
	/**
	 * 游戏退出时回调
	 */
	void onGameExit();
}
