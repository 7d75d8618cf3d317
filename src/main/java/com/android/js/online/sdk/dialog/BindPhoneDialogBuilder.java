/*
 * Shows a phone-binding dialog, sends a verification code to the entered number, and submits the
 * number and code to bind it to a uid. showBindPhoneDialog and showPhoneBindDialog inflate the
 * same layout and share sendVerifyCode. The first submits through submitBindPhoneWithLogin, which
 * logs in again on success; the second uses submitBindPhone, which closes its dialogs and shows
 * another. Each request runs on HttpTask.SINGLE_THREAD_EXECUTOR with a loading dialog that cannot
 * be cancelled, shown in onStart and dismissed in onFinish, and counts as success only when the
 * JSON "errno" is 0.
 */
package com.android.js.online.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.js.online.sdk.listener.LoginListener;
import com.android.js.online.sdk.net.HttpCallback;
import com.android.js.online.sdk.net.HttpTask;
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
 * Has only static methods, and each call builds its own Dialog, so no state is kept between calls.
 */
public class BindPhoneDialogBuilder {

    // 显示绑定手机界面
    public static void showBindPhoneDialog(final Activity activity, final Dialog thisD, final Dialog backdialog,
                                           final EditText accountInput, final EditText passwordInput, final LoginListener listener, final String uid, final String username, final String password) {
        // 弹出对话框
        final Dialog dialog = new Dialog(activity, ResourceUtils.getStyleId(activity, "dialog"));
        View root = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "xlw_bind_phone_dialog"), null);
        //取消时隐藏当前对话框 回到上一个对话框
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog1) {
                // Outside touches are blocked further down, but the back key still cancels this
                // dialog. That hides it and shows backdialog, though only when thisD is non-null.
                if (thisD != null) {
                    dialog.hide();
                    backdialog.show();
                }
            }
        });
        final EditText etPhone = (EditText) root.findViewById(ResourceUtils.getViewId(activity, "xlw_et_phone_bind_number"));
        Button btnNext = (Button) root.findViewById(ResourceUtils.getViewId(activity, "xlw_btn_phone_bind_next"));
        ImageButton back = (ImageButton) root.findViewById(ResourceUtils.getViewId(activity, "xlw_ibtn_phone_regist_back"));
        final EditText etVerify = (EditText) root.findViewById(ResourceUtils.getViewId(activity, "xlw_et_phone_verify"));
        final Button btnRequest = (Button) root.findViewById(ResourceUtils.getViewId(activity, "xlw_btn_request_verify"));
        // The countdown starts as soon as the dialog opens, before any code is requested here. It
        // is started again with the same arguments after each successful send.
        VerifyCodeCountdown.startCountdown(activity, btnRequest, 2);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button always reopens backdialog, unlike the cancel path above, which
                // first checks thisD.
                dialog.dismiss();
                backdialog.show();
            }
        });

        btnRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The uid given to showBindPhoneDialog is sent with the typed number.
                sendVerifyCode(activity, uid, etPhone, btnRequest);
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty number, then bad format per
                // InputValidator.isValidPhone, then empty code. Each failure shows a toast and
                // stops, so the bind request goes out only when all three pass.
                String phone = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(activity, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                } else if (!InputValidator.isValidPhone(phone)) {
                    Toast.makeText(activity, "手机号码格式有误，请重新输入", Toast.LENGTH_SHORT).show();
                } else {
                    // submitBindPhoneWithLogin takes its dialogs by position. thisD becomes its
                    // rootDialog, backdialog its dialog, and this new dialog its thisDialog, so
                    // the names do not line up across the call.
                    String code = etVerify.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        Toast.makeText(activity, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        //提交绑定
                        submitBindPhoneWithLogin(activity, uid, username, password, phone, code, thisD, accountInput, passwordInput, listener, backdialog, dialog);
                    }
                }
            }
        });

        dialog.setContentView(root);
        // Only outside touches are blocked; the dialog can still be cancelled with the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    // 显示手机绑定界面
    public static void showPhoneBindDialog(final Activity activity, final String uid, final String phone, final Dialog thisDialog,
                                           final Dialog rootDialog) {
        // 弹出对话框
        final Dialog dialog = new Dialog(activity, ResourceUtils.getStyleId(activity, "dialog"));
        // Uses the same layout and view ids as showBindPhoneDialog, but sets no cancel listener,
        // so the back key just cancels this dialog.
        View root = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "xlw_bind_phone_dialog"), null);
        final EditText etPhone = (EditText) root.findViewById(ResourceUtils.getViewId(activity, "xlw_et_phone_bind_number"));
        Button btnNext = (Button) root.findViewById(ResourceUtils.getViewId(activity, "xlw_btn_phone_bind_next"));
        ImageButton back = (ImageButton) root.findViewById(ResourceUtils.getViewId(activity, "xlw_ibtn_phone_regist_back"));
        final EditText etVerify = (EditText) root.findViewById(ResourceUtils.getViewId(activity, "xlw_et_phone_verify"));
        final Button btnRequest = (Button) root.findViewById(ResourceUtils.getViewId(activity, "xlw_btn_request_verify"));
        VerifyCodeCountdown.startCountdown(activity, btnRequest, 2);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes this dialog; unlike showBindPhoneDialog, no other dialog is shown.
                dialog.dismiss();
            }
        });

        btnRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode(activity, uid, etPhone, btnRequest);
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the same three checks as showBindPhoneDialog before submitBindPhone is
                // called.
                String phone = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(activity, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                } else if (!InputValidator.isValidPhone(phone)) {
                    Toast.makeText(activity, "手机号码格式有误，请重新输入", Toast.LENGTH_SHORT).show();
                } else {
                    String code = etVerify.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        Toast.makeText(activity, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        // If the bind succeeds, submitBindPhone dismisses this dialog and
                        // rootDialog, then shows thisDialog.
                        submitBindPhone(activity, uid, phone, code, thisDialog, dialog, rootDialog);
                    }
                }
            }
        });

        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * A request is sent only when InputValidator.validatePhone accepts the field and
     * VerifyCodeInterval.canRequestVerifyCode allows it. An invalid number returns with no toast
     * from this method, while a request that comes too early gets the "too frequent" toast.
     */
    private static void sendVerifyCode(final Activity activity, final String uid, final EditText etPhone, final Button btnRequest) {

        if (InputValidator.validatePhone(activity, etPhone)) { // 手机号码输入合法
            if (VerifyCodeInterval.canRequestVerifyCode(activity, 0)) { // 超过了刷新验证码的最少时间间隔
                final String phone = etPhone.getText().toString().trim(); // 手机号
                Map<String, String> params = new HashMap<String, String>();
                params.put("tel", phone);
                params.put("uid", uid);
                // Posts the trimmed number as "tel" together with the caller's uid.
                new HttpTask(activity, "https://passport.sdk.example/reguser/quickSendMsg", new HttpCallback() {
                    private Dialog loadingDialog;

                    @Override
                    public void onStart() {
                        // loadingDialog is a field of the callback so that onFinish can dismiss
                        // the same dialog onStart created.
                        loadingDialog = new Dialog(activity, ResourceUtils.getStyleId(activity, "XLMDialogWindow"));
                        loadingDialog.setCancelable(false); // 不能取消
                        View loadingView = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "xlw_verify_loading"), null);
                        TextView tvDescribe = (TextView) loadingView.findViewById(ResourceUtils.getViewId(activity, "xlw_tv_describe"));
                        tvDescribe.setText("正在获取验证码...");
                        loadingDialog.setContentView(loadingView);
                        loadingDialog.setCancelable(false); // 不能取消
                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(String data, String url) {
                        LogUtils.d("BindPhoneDialogBuilder", "data:" + data);
                        if (data != null) {
                            try {
                                JSONObject json = new JSONObject(data);
                                // getInt throws JSONException when "errno" is missing or not a
                                // number. That path only prints the stack trace, with no toast.
                                int errno = json.getInt("errno");
                                if (errno == 0) {
                                    Toast.makeText(activity, "验证码获取成功，验证码会很快发送到您的手机上", Toast.LENGTH_SHORT).show();
                                    // Only an errno of 0 reaches these three calls, so a failed or
                                    // rejected send records no time. Neither the countdown nor the
                                    // interval is moved by it.
                                    VerifyCodeCountdown.setVerifyCodeTime(activity, 2, System.currentTimeMillis()); // 记录成功获取验证码的时间
                                    LogUtils.v("BindPhoneDialogBuilder", "启动计时");
                                    VerifyCodeCountdown.startCountdown(activity, btnRequest, 2); // 再次计时，成功获取验证码才会启动计时
                                    VerifyCodeInterval.recordVerifyCodeTime(activity, 0);
                                } else {
                                    // Every non-zero errno gets this message saying the number is
                                    // already bound, whatever the actual value.
                                    Toast.makeText(activity, "获取失败,该手机号已被绑定,请使用其它手机号进行绑定", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A null body is treated as a network error.
                            Toast.makeText(activity, ResourceUtils.getString(activity, "xlw_net_erro"), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        // onFailure only shows a toast; closing the loading dialog is left to
                        // onFinish.
                        Toast.makeText(activity, "验证码请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        // The null and isShowing checks keep dismiss from running on a dialog that
                        // was never created or is no longer shown.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                }).executeOnExecutor(HttpTask.SINGLE_THREAD_EXECUTOR, params);
            } else { // 请求太频繁
                Toast.makeText(activity, "您的操作过于频繁，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 电话绑定
    private static void submitBindPhone(final Activity activity, String uid, String phone, String code, final Dialog thisDialog,
                                        final Dialog dialog, final Dialog rootDialog) {
        // The typed code goes out as "captcha" together with "tel" and "uid".
        Map<String, String> params = new HashMap<String, String>();
        params.put("tel", phone);
        params.put("uid", uid);
        params.put("captcha", code);
        new HttpTask(activity, "https://passport.sdk.example/reguser/quickAddTel", new HttpCallback() {
            private Dialog loadingDialog;

            @Override
            public void onStart() {
                loadingDialog = new Dialog(activity, ResourceUtils.getStyleId(activity, "XLMDialogWindow"));
                loadingDialog.setCancelable(false); // 返回键不能关闭
                View loadingView = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "xlw_verify_loading"), null);
                TextView tvDescribe = (TextView) loadingView.findViewById(ResourceUtils.getViewId(activity, "xlw_tv_describe"));
                tvDescribe.setText("正在绑定请稍后...");
                loadingDialog.setContentView(loadingView);
                loadingDialog.setCancelable(false); // 不能取消
                loadingDialog.show();

            }

            @Override
            public void onSuccess(String data, String url) {
                LogUtils.d("BindPhoneDialogBuilder", "data:" + data);
                if (data != null) {
                    try {
                        JSONObject json = new JSONObject(data);
                        int errno = json.getInt("errno");
                        // Dismisses the bind dialog and rootDialog first, then shows thisDialog.
                        if (errno == 0) {
                            dialog.dismiss();
                            rootDialog.dismiss();
                            thisDialog.show();
                            Toast.makeText(activity, "绑定成功", Toast.LENGTH_SHORT).show();
                        } else if (errno == 13017) {
                            Toast.makeText(activity, "验证码输入错误,绑定失败,请输入正确验证码", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(activity, "绑定失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // As in sendVerifyCode, a null body is shown as a network error, and a
                    // JSONException only prints a stack trace.
                    Toast.makeText(activity, ResourceUtils.getString(activity, "xlw_net_erro"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String error) {
                Toast.makeText(activity, "绑定失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }).executeOnExecutor(HttpTask.SINGLE_THREAD_EXECUTOR, params);
    }

    // 绑定成功后用当前账号重新登录
    private static void submitBindPhoneWithLogin(final Activity activity, String uid, final String username, final String password, String phone, String code, final Dialog rootDialog, final EditText accountInput, final EditText passwordInput, final LoginListener listener, final Dialog dialog, final Dialog thisDialog) {
        // Sends the same parameters to the same endpoint as submitBindPhone; only what happens on
        // success differs.
        Map<String, String> params = new HashMap<String, String>();
        params.put("tel", phone);
        params.put("uid", uid);
        params.put("captcha", code);
        new HttpTask(activity, "https://passport.sdk.example/reguser/quickAddTel", new HttpCallback() {
            private Dialog loadingDialog;

            @Override
            public void onStart() {
                loadingDialog = new Dialog(activity, ResourceUtils.getStyleId(activity, "XLMDialogWindow"));
                loadingDialog.setCancelable(false); // 返回键不能关闭
                View loadingView = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "xlw_verify_loading"), null);
                TextView tvDescribe = (TextView) loadingView.findViewById(ResourceUtils.getViewId(activity, "xlw_tv_describe"));
                tvDescribe.setText("正在绑定请稍后...");
                loadingDialog.setContentView(loadingView);
                loadingDialog.setCancelable(false); // 不能取消
                loadingDialog.show();

            }

            @Override
            public void onSuccess(String data, String url) {
                LogUtils.d("BindPhoneDialogBuilder", "data:" + data);
                if (data != null) {
                    try {
                        JSONObject json = new JSONObject(data);
                        int errno = json.getInt("errno");
                        // On success, only thisDialog is closed before login starts. When called
                        // from showBindPhoneDialog, that is the bind dialog itself.
                        if (errno == 0) {
                            thisDialog.dismiss();
                            Toast.makeText(activity, "绑定成功", Toast.LENGTH_SHORT).show();
                            // Login gets the account, password, listener and the login dialog
                            // (dialog), as passed in by showBindPhoneDialog.
                            LoginDialogBuilder.performLogin(activity, username, password, listener, dialog);
                        } else if (errno == 13017) {
                            // As in submitBindPhone, 13017 gets the wrong-code message and other
                            // non-zero values get "绑定失败".
                            Toast.makeText(activity, "验证码输入错误,绑定失败,请输入正确验证码", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(activity, "绑定失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(activity, ResourceUtils.getString(activity, "xlw_net_erro"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String error) {
                Toast.makeText(activity, "绑定失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish() {
                // Same guard as in the other callbacks, so the loading dialog is dismissed at most
                // once.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }).executeOnExecutor(HttpTask.SINGLE_THREAD_EXECUTOR, params);
    }
}
