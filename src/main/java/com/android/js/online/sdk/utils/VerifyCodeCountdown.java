/*
 * Drives the countdown on a get-verification-code button from the last code time stored per action
 * in UserPrefs. startCountdown either re-enables the button at once, or disables it and starts a
 * Timer. The Timer ticks each second on its own background thread and posts each label change to
 * the UI thread through the Activity. The returned Timer lets the caller stop the ticks early;
 * null means no countdown was started.
 */
package com.android.js.online.sdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("DefaultLocale")

public class VerifyCodeCountdown {

	public static long getVerifyCodeTime(Context context,int whatAction) {
		return UserPrefs.getLastVerifyCodeTime(context,whatAction);
	}

	public static void setVerifyCodeTime(Context context,int whatAction , long time) {
		UserPrefs.setLastVerifyCodeTime(context,whatAction,time);
	}
	
	/**
	 * 获取验证码时，在按钮上显示剩余的倒计时秒数
	 */
	public static Timer startCountdown(final Activity context, final Button getVerifycodeBtn,int whatAction) {
		LogUtils.v("VerifyCodehandler", "启动计时器来更新获取验证码按钮上的倒计时数据");
		final long lastTime = getVerifyCodeTime(context,whatAction);
		final long now = System.currentTimeMillis();
		
		LogUtils.v("VerifyCodehandler", "-----------------------------------");
		// A stored time in the future means the clock moved back, so the button is enabled instead
		// of counting down.
		if (now < lastTime) {
			LogUtils.v("VerifyCodehandler", "当前时间小于上次上报验证码时间，不合法，不进行倒计时");
			getVerifycodeBtn.setEnabled(true);
			getVerifycodeBtn.setBackgroundResource(ResourceUtils.getDrawableId(context,
					"xlw_selector_btn_blue_bg"));
			
		} else {
			Log.d("VerifyCodehandler", "当前时间是否超过两次验证的间隔时间:" + (now - lastTime));
			// The 60 second window is inclusive: at exactly 60000 ms elapsed the countdown starts
			// at zero seconds and restores the button on its first tick.
			if (now - lastTime <= 60 * 1000) {
				final Timer timer = new Timer();

				getVerifycodeBtn.setEnabled(false);
				getVerifycodeBtn.setBackgroundResource(ResourceUtils.getColorId(context, "xlw_disable_textcolor"));
				LogUtils.v("VerifyCodehandler", "还没有超过倒计时时间而且表中还有没有使用的验证码，启动倒计时");
				timer.scheduleAtFixedRate(new TimerTask() {
					// Integer division truncates: with 15500 ms elapsed this is (60000 - 15500) /
					// 1000 = 44, so the label shows 44s down to 1s before the reset tick.
					int secondsLeft = (int) ((60 * 1000 - (now - lastTime)) / 1000);

					@Override
					public void run() {
						if (secondsLeft <= 0) {
							context.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									getVerifycodeBtn.setText("获取验证码");
									getVerifycodeBtn.setEnabled(true);
									getVerifycodeBtn.setBackgroundResource(ResourceUtils.getDrawableId(context, "xlw_selector_btn_blue_bg"));
								}
							});
							// Cancelling from inside the task stops further runs; the UI reset has
							// already been posted.
							timer.cancel();
						} else {
							// Copied to a final local because the Runnable runs later on the UI
							// thread, after secondsLeft has been decremented.
							final int shown = secondsLeft;
							context.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									getVerifycodeBtn.setText("获取验证码(" + shown + "s)");
								}
							});
						}
						secondsLeft--;
					}
				}, 0, 1000);
				return timer;
			} else {
				LogUtils.v("VerifyCodehandler", "已经超过了倒计时时间，可以再次获取验证码");
				getVerifycodeBtn.setEnabled(true);
				getVerifycodeBtn.setBackgroundResource(ResourceUtils.getDrawableId(context,
						"xlw_selector_btn_blue_bg"));
			}
		}
		return null;
	}
}
