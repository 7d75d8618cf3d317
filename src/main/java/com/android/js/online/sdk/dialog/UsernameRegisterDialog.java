/*
 * Shows the sign-up form for a chosen user name and password. After local validation it posts them
 * to the register endpoint, with the password as a digest. On success it tells the listener,
 * closes the form, fills the caller's login fields and logs in with the plain password through
 * LoginDialogBuilder. Leaving the form by its back button or by cancelling reopens parentDialog if
 * given, or else backDialog. Closing on success uses dismiss, so it does not reopen anything.
 */
package com.android.js.online.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.js.online.sdk.listener.LoginListener;
import com.android.js.online.sdk.net.HttpCallback;
import com.android.js.online.sdk.net.HttpTask;
import com.android.js.online.sdk.utils.ConfigUtils;
import com.android.js.online.sdk.utils.CryptUtils;
import com.android.js.online.sdk.utils.DeviceUtils;
import com.android.js.online.sdk.utils.InputValidator;
import com.android.js.online.sdk.utils.JsonParser;
import com.android.js.online.sdk.utils.LogUtils;
import com.android.js.online.sdk.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UsernameRegisterDialog {

    /**
     * 用户名注册界面：注册成功后用该账号登录并记住；返回时回到来源对话框（parentDialog，没有时为backDialog）
     */
    public static void showUsernameRegisterDialog(final Activity activity, final Dialog backDialog,
                                                  final EditText accountEdit, final EditText passwordEdit,
                                                  final LoginListener listener, final Dialog parentDialog) {
        // Each call builds a new dialog; nothing is reused between calls.
        final Dialog dialog = new Dialog(activity, ResourceUtils.getStyleId(activity, "dialog"));
        View root = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "xlw_user_regist"), null);
        final EditText accountInput = (EditText) root.findViewById(ResourceUtils.getViewId(activity, "xlw_et_user_regist_account"));
        final EditText passwordInput = (EditText) root.findViewById(ResourceUtils.getViewId(activity, "xlw_et_user_regist_password"));

        // Both the back button and system back go through cancel, so this is the one place that
        // decides which dialog returns. For example, with parentDialog null, backDialog is shown.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                (parentDialog != null ? parentDialog : backDialog).show();
            }
        });
        // Calls cancel rather than dismiss, so the cancel listener above runs.
        root.findViewById(ResourceUtils.getViewId(activity, "xlw_ibtn_user_regist_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Input is trimmed before checks. Nothing is sent unless InputValidator accepts both
        // values, and it shows its own message otherwise.
        root.findViewById(ResourceUtils.getViewId(activity, "xlw_btn_user_regist")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = accountInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                if (InputValidator.validateLogin(activity, username, password)) {
                    // backDialog becomes the login dialog handed on to performLogin.
                    register(activity, username, password, dialog, backDialog, accountEdit, passwordEdit, listener);
                }
            }
        });

        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private static void register(final Activity activity, final String username, final String password, final Dialog dialog,
                                 final Dialog loginDialog, final EditText accountEdit, final EditText passwordEdit,
                                 final LoginListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        // Only the MD5 hex digest of the password is sent. The plain password stays in the closure
        // for the login fields and the login call.
        params.put("password", CryptUtils.encrypt(password));
        params.put("gamegs_key", ConfigUtils.getConfigValue(activity, "gamegs_key"));
        params.put("platform", ConfigUtils.getConfigValue(activity, "platform"));
        params.put("device_key", DeviceUtils.getImei(activity));
        new HttpTask(activity, "https://passport.sdk.example/reguser/register", new HttpCallback() {
            @Override
            public void onStart() { }

            // A transport failure only shows a toast, and the form stays open so the player can
            // try again.
            @Override
            public void onFailure(String message) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String data, String message) {
                LogUtils.d("UsernameRegisterDialog", "data:" + data);
                try {
                    JSONObject obj = JsonParser.parseObject(data);
                    // A non-zero errno means the server refused, for example a name already taken.
                    // The form stays open.
                    if (obj.getInt("errno") != 0) {
                        Toast.makeText(activity, ResourceUtils.getString(activity, "xlw_regist_fail"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // onRegister runs before the form closes and before the login starts, and only
                    // when a listener was given.
                    if (listener != null) {
                        listener.onRegister(JsonParser.getString(JsonParser.getDataObject(obj), "uid"));
                    }
                    // dismiss does not fire the cancel listener, so no other dialog reopens here.
                    // The login call below decides what shows next.
                    dialog.dismiss();
                    accountEdit.setText(username);
                    passwordEdit.setText(password);
                    // Logs in with the plain password just registered, the same values now in the
                    // login fields.
                    LoginDialogBuilder.performLogin(activity, username, password, listener, loginDialog);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() { }
        }).executeOnExecutor(HttpTask.SINGLE_THREAD_EXECUTOR, params);
    }
}
