/*
 * Shows a password-recovery dialog where the user enters a phone number, asks for a verification
 * code and submits a new password. The code button calls sendFindPswCode, which checks the phone
 * and a request-rate gate before sending. On a zero errno it stores the send time and restarts the
 * button countdown. The next button checks phone, code and password locally, then resetPassword
 * sends them; on a zero errno it fills the caller's username field, clears its password field,
 * re-saves the account in the history store and reopens backDialog. Back, cancel and success each
 * call backDialog.show() with no null check, so callers must pass a non-null backDialog.
 */
package com.android.js.online.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.js.online.sdk.db.HistoryAccountStore;
import com.android.js.online.sdk.net.HttpCallback;
import com.android.js.online.sdk.net.HttpTask;
import com.android.js.online.sdk.utils.ConfigUtils;
import com.android.js.online.sdk.utils.CryptUtils;
import com.android.js.online.sdk.utils.InputValidator;
import com.android.js.online.sdk.utils.LogUtils;
import com.android.js.online.sdk.utils.ResourceUtils;
import com.android.js.online.sdk.utils.VerifyCodeCountdown;
import com.android.js.online.sdk.utils.VerifyCodeInterval;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields; each flow's shared state lives in the final locals
 * captured by its listeners and callbacks.
 */
public class FindPswDialogBuilder {

	/**
	 * 显示找回密码的弹窗
	 */
	public static void showFindPswDialog(final Activity activity,
			final Dialog backDialog, final EditText usernameEdit, final EditText passwordEdit) {
		// Kept final so the button listeners and resetPassword's callback can dismiss this same
		// instance later.
		final Dialog dialog = new Dialog(activity, ResourceUtils.getStyleId(activity, "dialog"));
		// Inflated with no parent; it becomes the dialog's content only at the end, after every
		// listener is wired.
		View root = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity,"xlw_find_psd_dialog"), null);
		
		final EditText phoneEdit = (EditText) root.findViewById(ResourceUtils.getViewId(activity,"xlw_et_find_psw_number"));//手机号码
		Button nextBtn = (Button) root.findViewById(ResourceUtils.getViewId(activity,"xlw_btn_find_psw_next"));//下一步按钮
		ImageButton backBtn = (ImageButton) root.findViewById(ResourceUtils.getViewId(activity, "xlw_ibtn_find_psw_back")); //返回按钮
		final EditText verifyEdit = (EditText) root.findViewById(ResourceUtils.getViewId(activity, "xlw_et_phone_verify")); //验证码
		final Button verifyButton = (Button) root.findViewById(ResourceUtils.getViewId(activity, "xlw_btn_request_verify")); //验证码按钮
		final EditText newPasswordEdit = (EditText) root.findViewById(ResourceUtils.getViewId(activity, "xlw_et_new_password")); //新密码输入
		// Keeps its layout text unless the config lookup below returns a non-empty value.
		TextView  describe = (TextView) root.findViewById(ResourceUtils.getViewId(activity, "xlw_tv_description"));
		//获取qq号
		String qq = ConfigUtils.getConfigValue(activity, "");
		//设置提示
		if(!TextUtils.isEmpty(qq)){
			describe.setText("未绑定手机的用户, 联系QQ:"+qq);
		}
		
		//设置验证码的状态
		VerifyCodeCountdown.startCountdown(activity, verifyButton, 3);
		
		// Back swaps this dialog for backDialog instead of only closing it.
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				backDialog.show();
			}
		});
		
		// Outside touches are disabled further down, so this runs when the dialog is cancelled,
		// such as by the back key; the result matches the back button.
		dialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// The parameter shadows the outer dialog but refers to the instance being
				// cancelled, which is the same one.
				dialog.dismiss();
				backDialog.show();
			}
		});
		
		//请求找回密码的验证码按钮监听
		verifyButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button itself is passed so a successful reply can restart the countdown on
				// it.
				sendFindPswCode(activity, phoneEdit, verifyButton);
			}
		});
		
		//下一步按钮监听
		nextBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order: phone empty, phone format, code empty, password. The first
				// one that fails shows its message and returns, so no request is sent.
				String mobile = phoneEdit.getText().toString().trim();
				if (TextUtils.isEmpty(mobile)) {
					Toast.makeText(activity, "手机号码不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}

				if (!InputValidator.isValidPhone(mobile)) {
					Toast.makeText(activity, "手机号码格式有误，请重新输入",
							Toast.LENGTH_SHORT).show();
					return;
				}


				String verify = verifyEdit.getText().toString().trim();
				if (TextUtils.isEmpty(verify)) {
					Toast.makeText(activity, "验证码不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}
				
				String newpsd = newPasswordEdit.getText().toString().trim();
				// No toast here; validatePassword gets the activity and a false result simply
				// stops the submission.
				if(!InputValidator.validatePassword(activity, newpsd)){
					return;
				}
				//提交重置密码
				resetPassword(activity, newpsd, mobile, verify, backDialog, usernameEdit, passwordEdit, dialog);
			}
		});
		
		dialog.setContentView(root);
		// With outside touches off, the dialog closes only through back, cancel or a successful
		// reset.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	
	/**
	 * 找密码 验证码请求
	 */
	private static void sendFindPswCode(final Activity activity, final EditText phoneEdit, final Button verifyButton) {
		// If the phone is rejected, the method ends before the rate gate is checked or anything is
		// recorded.
		if(InputValidator.validatePhone(activity, phoneEdit)){
			//验证请求频率
			if(VerifyCodeInterval.canRequestVerifyCode(activity, 2)){
				String phone = phoneEdit.getText().toString().trim();
				Map<String, String> params = new HashMap<String, String>();
				params.put("", phone);
				HttpTask task = new HttpTask(activity, "https://passport.sdk.example/reguser/sendPwdMsg", new HttpCallback() {
					// Created in onStart and cleared in onFinish; the null and isShowing checks
					// keep onFinish harmless if no loading dialog was built.
					private Dialog loadingDialog;

					@Override
					public void onFinish() {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					}

					@Override
					public void onFailure(String errMsg) {
						Toast.makeText(activity, "" , Toast.LENGTH_SHORT)
								.show();
					}
					
					@Override
					public void onSuccess(String data, String msg) {
						LogUtils.d("FindPswDialogBuilder", "data:" + data);
						// A null body is treated as a network error and shows the shared error
						// string.
						if (data == null) {
							Toast.makeText(
									activity,
									ResourceUtils.getString(activity, "xlw_net_erro"),
									Toast.LENGTH_SHORT).show();
						} else {
							try {

								JSONObject json = new JSONObject(data);

								// A missing or non-numeric errno throws JSONException, which is
								// only printed, so the user sees nothing.
								int errno = json.getInt("errno");
								// The send time is stored under countdown slot 3 before restarting
								// the countdown with that same slot, the slot also used when the
								// dialog opens.
								if (errno == 0) {// 走成功逻幅
									Toast.makeText(
											activity,
											"验证码获取成功，验证码会很快发送到您的手机上",
											Toast.LENGTH_SHORT).show();
									//倒记时逻辑
									VerifyCodeCountdown.setVerifyCodeTime(activity, 3, System.currentTimeMillis());//记录操作时间
									LogUtils.v("FindPswDialogBuilder","");
									VerifyCodeCountdown.startCountdown(activity, verifyButton, 3);
									VerifyCodeInterval.recordVerifyCodeTime(activity, 2);
								}else if(errno == 13003){
									// Only errno 13003 gets a message; any other nonzero errno
									// leaves the dialog unchanged without a toast.
									Toast.makeText(
											activity,
											"手机号不存在",
											Toast.LENGTH_LONG).show();
								}			

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					
					@Override
					public void onStart() {
						// A new non-cancelable loading dialog is made for each request, so the
						// user can't close it while the request runs.
						loadingDialog = new Dialog(activity, ResourceUtils.getStyleId(activity,"XLMDialogWindow"));
						loadingDialog.setCancelable(false);
						View view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity,"xlw_verify_loading") , null);
						TextView text = (TextView) view.findViewById(ResourceUtils.getViewId(activity,"xlw_tv_describe"));
						text.setText("正在获取验证码...");
						loadingDialog.setContentView(view);
						loadingDialog.setCancelable(false);
						loadingDialog.show();
					}

				});
				// The shared single-thread executor runs this request after any other HttpTask
				// already queued on it.
				task.executeOnExecutor(HttpTask.SINGLE_THREAD_EXECUTOR, params);
			}else{
				Toast.makeText(activity, "您的操作过于频繁，请稍后再试", Toast.LENGTH_SHORT).show(); 
			}
		}
	}
	
	/**
	 * 用于重置密码
	 */
	private static void resetPassword(final Activity activity, String newpsd, final String mobile, String verify, final Dialog backDialog,final EditText editName, final EditText editPsd, final Dialog dialog){
		// The phone goes in as uservalue with usertype "telephone", and the new password is passed
		// through CryptUtils.encrypt before it is sent.
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "2");
		params.put("verify", verify);
		params.put("password", 
				CryptUtils.encrypt(""+newpsd+""));
		params.put("usertype", "telephone");
		params.put("uservalue", mobile);
		HttpTask task = new HttpTask(activity, "https://passport.sdk.example/reguser/resetTelPassword", new HttpCallback() {
			private Dialog loadingDialog;

			@Override
			public void onFinish() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onFailure(String errMsg) {
				Toast.makeText(activity, "" , Toast.LENGTH_LONG)
						.show();
			}

			@Override
			public void onSuccess(String data, String msg) {
				LogUtils.d("FindPswDialogBuilder", "data:" + data);
				if (data == null) {
					Toast.makeText(
							activity,
							ResourceUtils.getString(activity, "xlw_net_erro"),
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject json = new JSONObject(data);
						int errno = json.getInt("errno");
						if (errno == 0) {
							// The data field is read as a string and parsed again, so it must hold
							// an object; if username is missing, the catch below runs and nothing
							// in the UI changes.
							JSONObject dataObj = new JSONObject(json.getString("data"));
							String username = dataObj.getString("username");
							// The recovery dialog is closed first; backDialog is shown again only
							// at the end of this branch.
							dialog.dismiss();
							Toast.makeText(
									activity,
									"",
									Toast.LENGTH_SHORT).show();
							// Prefills the login form with the name the server returned and clears
							// the old password so the new one must be typed.
							editName.setText(username);
							editPsd.setText("");
							//添加到历史账号表
							if(HistoryAccountStore.getAccountsByName(activity, CryptUtils.encrypt(username, "")).size() == 0){
								LogUtils.v("FindPswDialogBuilder", "需要添加到历史登录表中");
								HistoryAccountStore.saveAccount(activity, CryptUtils.encrypt(username, ""));
							}else{
								HistoryAccountStore.removeAccount(activity, CryptUtils.encrypt(username, ""));
								HistoryAccountStore.saveAccount(activity, CryptUtils.encrypt(username, ""));
							}
							backDialog.show();
						}else if(errno == 13017){
							// errno 13017 gets a long toast; every other nonzero errno gets a
							// short one, and the dialog stays open for another try.
							Toast.makeText(
									activity,
									"",
									Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(
									activity,
									"",
									Toast.LENGTH_SHORT).show();
							
						}

					} catch (JSONException e) {
						// A malformed reply is only printed; the dialog stays open and the fields
						// are unchanged.
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onStart() {
				// Same non-cancelable loading dialog as the code request, made again for each
				// submission.
				loadingDialog = new Dialog(activity, ResourceUtils.getStyleId(activity,"XLMDialogWindow"));
				loadingDialog.setCancelable(false);
				View view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity,"xlw_verify_loading") , null);
				TextView text = (TextView) view.findViewById(ResourceUtils.getViewId(activity,"xlw_tv_describe"));
				text.setText("正在修改请稍后...");
				loadingDialog.setContentView(view);
				loadingDialog.setCancelable(false);
				loadingDialog.show();
			}

		});
		task.executeOnExecutor(HttpTask.SINGLE_THREAD_EXECUTOR, params);
	}
	
}
