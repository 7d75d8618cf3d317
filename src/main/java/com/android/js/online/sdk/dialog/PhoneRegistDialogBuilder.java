/*
 * Shows a phone registration dialog that registers and logs in with a phone number and an SMS code
 * in one request. sendRegisterCode checks the phone and rate-gate slot 1, then on a zero errno
 * records the time for both the countdown and the interval gate and restarts the button countdown.
 * The register button checks phone and code, then quickPhoneLogin sends them with a config key and
 * the device IMEI. On a zero errno it tells the listener about the registration, rewrites the
 * login record and history entry for the returned username, stores uid, name and token in
 * UserPrefs, closes both dialogs and reports login success. A text link switches to the username
 * registration dialog instead.
 */
package com.android.js.online.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.text.Html;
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
import com.android.js.online.sdk.db.LoginRecordDb;
import com.android.js.online.sdk.listener.LoginListener;
import com.android.js.online.sdk.net.HttpCallback;
import com.android.js.online.sdk.net.HttpTask;
import com.android.js.online.sdk.utils.ConfigUtils;
import com.android.js.online.sdk.utils.CryptUtils;
import com.android.js.online.sdk.utils.DeviceUtils;
import com.android.js.online.sdk.utils.InputValidator;
import com.android.js.online.sdk.utils.JsonParser;
import com.android.js.online.sdk.utils.LogUtils;
import com.android.js.online.sdk.utils.RandomPadder;
import com.android.js.online.sdk.utils.ResourceUtils;
import com.android.js.online.sdk.utils.UserPrefs;
import com.android.js.online.sdk.utils.VerifyCodeCountdown;
import com.android.js.online.sdk.utils.VerifyCodeInterval;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static methods; the state each flow shares is the final locals captured by its listeners
 * and HTTP callbacks.
 */
public class PhoneRegistDialogBuilder {

	/**
	 * 手机密码注册界面
	 */
	public static void showPhoneRegistDialog(final Activity activity,
			final Dialog backDialog, final EditText accountEdit,
			final EditText passwordEdit, final LoginListener listener) {
		// Final so the listeners and quickPhoneLogin's callback can dismiss this same instance.
		final Dialog dialog = new Dialog(activity, ResourceUtils.getStyleId(activity,
				"dialog"));
		View root = LayoutInflater.from(activity).inflate(
				ResourceUtils.getLayoutId(activity, "xlw_phone_regist"), null);
		
		//监听物理返回键
		dialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				// When backDialog is null, cancelling still closes this dialog because cancel
				// dismisses it, but nothing is reopened.
				if (backDialog != null) {
					dialog.dismiss();
					backDialog.show();
				}
				
			}
		});

		ImageButton backBtn = (ImageButton) root.findViewById(ResourceUtils.getViewId(
				activity, "xlw_ibtn_phone_regist_back"));// 返回按钮
		TextView titleTxt = (TextView) root.findViewById(ResourceUtils.getViewId(
				activity, "xlw_tv_phone_regist_title"));// 标题
		TextView describe = (TextView) root.findViewById(ResourceUtils.getViewId(
				activity, "xlw_tv_description"));// 描述
		final EditText regPhoneEdit = (EditText) root.findViewById(ResourceUtils
				.getViewId(activity, "xlw_et_phone_regist_number"));// 手机
		Button regBtn = (Button) root.findViewById(ResourceUtils.getViewId(activity,
				"xlw_btn_phone_regist"));// 注册按钮
		TextView userRegistTxt = (TextView) root.findViewById(ResourceUtils
				.getViewId(activity, "xlw_tv_user_regist"));// 用户注册入口
		final EditText regVerifyEdit = (EditText) root.findViewById(ResourceUtils
				.getViewId(activity, "xlw_et_phone_verify"));// 验证码
		final Button verifyButton = (Button) root.findViewById(ResourceUtils.getViewId(
				activity, "xlw_btn_request_verify"));
		

		TextView needText = (TextView) root.findViewById(ResourceUtils.getViewId(
				activity, "xlw_tv_need_text")); 
		// Forced visible in code whatever the layout's default is.
		needText.setVisibility(View.VISIBLE);
		//设置验证码的状态
		VerifyCodeCountdown.startCountdown(activity, verifyButton, 1);// 设置验证码状态
		titleTxt.setText(ResourceUtils.getString(activity, "xlw_regist_title"));
		describe.setText(ResourceUtils
				.getString(activity, "xlw_phone_regist_description"));
		userRegistTxt.setText(Html.fromHtml(""));

		userRegistTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This dialog is dismissed first, then passed as the last argument together with
				// the caller's dialog, fields and listener.
				dialog.dismiss();
				UsernameRegisterDialog.showUsernameRegisterDialog(activity, backDialog, accountEdit,
						passwordEdit, listener, dialog);
			}
		});

		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When backDialog is null, the back button does nothing and this dialog stays
				// open.
				if (backDialog != null) {
					dialog.dismiss();
					backDialog.show();
				}
			}
		});
		
		
		//注册验证码的按钮监听
		verifyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is passed so a successful code request can restart its countdown.
				sendRegisterCode(activity, regPhoneEdit, verifyButton);
			}
		});

		regBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: phone empty, phone format, code empty. The first failure
				// shows its message and returns before any request.
				String mobile = regPhoneEdit.getText().toString().trim();
				if (TextUtils.isEmpty(mobile)) {
					Toast.makeText(activity, "手机号码不能为空", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				if (!InputValidator.isValidPhone(mobile)) {
					Toast.makeText(activity, "手机号码格式有误，请重新输入",
							Toast.LENGTH_SHORT).show();
					return;
				}
				String verify = regVerifyEdit.getText().toString().trim();
				// There is no password check on this form; quickPhoneLogin builds the password it
				// sends from this verification code.
				if (TextUtils.isEmpty(verify)) {
					Toast.makeText(activity, "验证码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				
				//调用快速登陆
				quickPhoneLogin(activity, verify, mobile, backDialog, dialog, listener);
			}
		});
		
		dialog.setContentView(root);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 请求注册的验证码
	 */
	private static void sendRegisterCode(final Activity activity,
			final EditText regPhoneEdit, final Button verifyButton) {
		// Slot 1 is used both for the rate gate and for the countdown, unlike the recovery flow,
		// which uses slots 2 and 3.
		if (InputValidator.validatePhone(activity, regPhoneEdit)) {
			if (VerifyCodeInterval.canRequestVerifyCode(activity, 1)) {
				String phone = regPhoneEdit.getText().toString().trim();
				Map<String, String> params = new HashMap<String, String>();
				params.put("", phone);
				HttpTask task = new HttpTask(activity,
						"https://passport.sdk.example/reguser/sendRegisterMsg",
						new HttpCallback() {
							private Dialog loadingDialog;

							@Override
							public void onSuccess(String data, String msg) {
								LogUtils.d("FastPhoneRegistDialogBuilder",
										"data:" + data);
								if (data == null) {

									Toast.makeText(
											activity,
											ResourceUtils.getString(activity,
													"xlw_net_erro"),
											Toast.LENGTH_SHORT).show();
								} else {
									try {

										JSONObject json = new JSONObject(data);

										int errno = json.getInt("errno");
										// On success the time is saved for both the countdown and
										// the interval gate before the countdown restarts; a
										// failed request saves neither.
										if (errno == 0) {// 走成功逻幅

											Toast.makeText(
													activity,
													"验证码获取成功，验证码会很快发送到您的手机上",
													Toast.LENGTH_SHORT)
													.show();
											// 倒记时逻辑
											VerifyCodeCountdown.setVerifyCodeTime(
													activity,
													1,
													System.currentTimeMillis());// 记录操作时间
											VerifyCodeInterval.recordVerifyCodeTime(
													activity,
													1);// 记录操作时间
											LogUtils.v("FastPhoneRegistDialogBuilder",
													"");
											VerifyCodeCountdown
													.startCountdown(
															activity,
															verifyButton,
															1);
										} else {
											// Every nonzero errno shows the same "already
											// registered" message, whatever the code.
											Toast.makeText(activity,
													"验证码获取失败,该手机号已被注册,请使用其它手机号进行注册",
													Toast.LENGTH_LONG).show();
										}

									} catch (JSONException e) {
										// Unlike the recovery flow, a malformed reply here also
										// shows a failure toast.
										e.printStackTrace();
										Toast.makeText(activity, "验证码获取失败", Toast.LENGTH_SHORT).show();
									}
								}

							}

							@Override
							public void onStart() {
								loadingDialog = new Dialog(activity, ResourceUtils.getStyleId(activity,"XLMDialogWindow"));
								loadingDialog.setCancelable(false);
								View view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity,"xlw_verify_loading") , null);
								TextView text = (TextView) view.findViewById(ResourceUtils.getViewId(activity,"xlw_tv_describe"));
								text.setText("正在获取验证码...");
								loadingDialog.setContentView(view);
								loadingDialog.setCancelable(false);
								loadingDialog.show();
							}

							@Override
							public void onFinish() {
								if(loadingDialog != null && loadingDialog.isShowing()){
									loadingDialog.dismiss();
								}
							}

							@Override
							public void onFailure(String errMsg) {
								// The transport error text is shown to the user as it comes.
								Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
							}
						});
				task.executeOnExecutor(HttpTask.SINGLE_THREAD_EXECUTOR,
						params);
			} else {
				Toast.makeText(activity, "您的操作过于频繁，请稍后再试",
						Toast.LENGTH_SHORT).show();
			}
		}// end if
	}

	/**
	 * 提交注册信息，登陆
	 */
	private static void quickPhoneLogin(final Activity activity, String verify,
			String mobile, final Dialog backDialog, final Dialog currentDialog,
			final LoginListener listener) {
		// Sends the code as captcha, a config key and the IMEI; the password value is built from
		// the verification code, not from anything the user typed as a password.
		Map<String, String> params = new HashMap<String, String>();
		params.put("", mobile);
		params.put("captcha", verify);
		params.put("gamegs_key",
				ConfigUtils.getConfigValue(activity, "gamegs_key"));
		params.put("device_key", DeviceUtils.getImei(activity));
		//手机密码加密
		params.put("password",
				CryptUtils.encrypt("" + verify + ""));
		HttpTask task = new HttpTask(
				activity,
				"https://passport.sdk.example/reguser/quickMobileLogin",
				new HttpCallback() {
					private Dialog loadingDialog;
					@Override
					public void onFinish() {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					}

					@Override
					public void onFailure(String errMsg) {
						// A transport failure closes both dialogs and reports login failure, while
						// a nonzero errno below leaves them open.
						Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT)
								.show();
						currentDialog.dismiss();
						backDialog.dismiss();
						if (listener != null) {
							listener.onLoginFail();
						}
					}

					@Override
					public void onSuccess(String data, String msg) {
						LogUtils.d("FastPhoneRegistDialogBuilder", "data:"
								+ data);
						if (data == null) {
							Toast.makeText(
									activity,
									ResourceUtils.getString(activity,
											"xlw_net_erro"),
									Toast.LENGTH_SHORT).show();
						} else {
							try {
								// Only a zero errno goes on; fields the success branch needs but
								// can't read end in the catch and are reported as a login failure.
								JSONObject jObj = JsonParser
										.parseObject(data);
								int errno = jObj
										.getInt("errno");
								if (errno == 0) {
									JSONObject jData = JsonParser
											.getDataObject(jObj);
									String uid = JsonParser
											.getString(jData, "uid");
									String username = JsonParser
											.getString(jData,
													"username");
									String token = JsonParser
											.getString(jData,
													"gamegs_token");

									// onRegister runs on every zero errno reply, before any record
									// is stored and before onLoginSuccess; the code never checks
									// whether the account is new.
									if (listener != null) {
										listener.onRegister(uid);
									}
									// 登录日志表
									if (LoginRecordDb
											.getRecords(activity,
													CryptUtils
															.encrypt(username,
																	""))
											.size() == 0) {
										LogUtils.v("FastPhoneRegistDialogBuilder",
												"需要记住该登录用户的密码");
										// prefix and suffix are each 0 to 9, the truncated
										// Math.random()*10; for example 0.37 gives 3.7, which
										// truncates to 3. Both go to padRandom and are also saved
										// with the record.
										int prefix = (int) (Math
												.random() * 10);
										int suffix = (int) (Math
												.random() * 10);
										LoginRecordDb
												.saveRecord(activity,
														CryptUtils
																.encrypt(username,
																		""),
														RandomPadder.padRandom(
																CryptUtils
																		.encrypt(verify,
																				""),
																prefix,
																suffix),
														prefix, suffix, true);
									} else {
										// The autoLogin flag is read from the first existing
										// record before the records are cleared, so the rewritten
										// record keeps it; a new record gets true.
										boolean isAutoLogin = Boolean
												.parseBoolean(LoginRecordDb
														.getRecords(activity,
																CryptUtils
																		.encrypt(username,
																				"")).get(0)
														.get("autoLogin"));
										// Old records for the name are cleared before the new one
										// is saved, so the stored code and padding come only from
										// this login.
										LoginRecordDb
												.clearRecords(activity,
														CryptUtils
																.encrypt(username,
																		""));
										LogUtils.v("FastPhoneRegistDialogBuilder",
												"需要记住该登录用户的密码");
										int prefix = (int) (Math
												.random() * 10);
										int suffix = (int) (Math
												.random() * 10);
										LoginRecordDb
												.saveRecord(activity,
														CryptUtils
																.encrypt(username,
																		""),
														RandomPadder.padRandom(
																CryptUtils
																		.encrypt(verify,
																				""),
																prefix,
																suffix),
														prefix, suffix,
														isAutoLogin);
									}
									// 添加到历史账号表
									if (HistoryAccountStore
											.getAccountsByName(activity,
													CryptUtils
															.encrypt(username,
																	""))
											.size() == 0) {
										// If the name is already in history, it is removed and
										// saved again instead of being saved twice.
										LogUtils.v("FastPhoneRegistDialogBuilder",
												"需要添加到历史登录表中");
										HistoryAccountStore
												.saveAccount(activity,
														CryptUtils
																.encrypt(username,
																		""));
									} else {
										HistoryAccountStore
												.removeAccount(activity,
														CryptUtils
																.encrypt(username,
																		""));
										HistoryAccountStore
												.saveAccount(activity,
														CryptUtils
																.encrypt(username,
																		""));
									}
									// 保存用户数据
									UserPrefs.setOnlineUsr(activity, uid);
									// The session uid, display name and token come from this reply
									// and replace whatever was stored before.
									UserPrefs.setOnlineNickName(activity, username);
									UserPrefs.setOnlineToken(activity, token);
									// Both dialogs close before onLoginSuccess runs, so the
									// listener starts with the login UI already gone.
									currentDialog.dismiss();
									backDialog.dismiss();
									if (listener != null) {
										listener.onLoginSuccess(uid, token);
									}
								} else {
									// Shows the server's errmsg and reports failure, but leaves
									// both dialogs open so the user can try again.
									Toast.makeText(activity, JsonParser.getString(jObj, "errmsg"), Toast.LENGTH_SHORT).show();
									if (listener != null) {
										listener.onLoginFail();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A malformed success body is treated as a login failure: the
								// shared fail string is shown and the listener is told.
								Toast.makeText(activity, ResourceUtils.getString(activity, "xlw_login_fail"), Toast.LENGTH_SHORT).show();
								if (listener != null) {
									listener.onLoginFail();
								}
							}
						}

					}

					@Override
					public void onStart() {
						// backDialog is shown before the loading dialog is made, so both it and
						// this dialog are showing while the request runs.
						if (backDialog != null) {
							backDialog.show();
						}
						
						loadingDialog = new Dialog(activity, ResourceUtils.getStyleId(activity,"XLMDialogWindow"));
						loadingDialog.setCancelable(false);
						View view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity,"xlw_verify_loading") , null);
						TextView text = (TextView) view.findViewById(ResourceUtils.getViewId(activity,"xlw_tv_describe"));
						text.setText("正在注册并登录...");
						loadingDialog.setContentView(view);
						loadingDialog.setCancelable(false);
						loadingDialog.show();
					}
				});
		// Queued on the shared single-thread executor, so it runs only after earlier HttpTask
		// requests on it.
		task.executeOnExecutor(HttpTask.SINGLE_THREAD_EXECUTOR, params);
	}
}
