/*
 * Requests a generated account from the account server and, on success, puts its name and password
 * into the login form. It then moves the player to the bind-phone screen, with the login dialog as
 * the place to return to. A transport failure or a non-zero errno shows a toast and reopens the
 * login dialog. The request runs on HttpTask's executor, and its callbacks use the given activity
 * and views.
 */
package com.android.js.online.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.Toast;

import com.android.js.online.sdk.listener.LoginListener;
import com.android.js.online.sdk.net.HttpCallback;
import com.android.js.online.sdk.net.HttpTask;
import com.android.js.online.sdk.utils.ConfigUtils;
import com.android.js.online.sdk.utils.DeviceUtils;
import com.android.js.online.sdk.utils.JsonParser;
import com.android.js.online.sdk.utils.LogUtils;
import com.android.js.online.sdk.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickRegisterHandler {

    /**
     * 快速注册：向账号服务器申请新账号，填入登录框，再打开绑定手机界面（绑定后登录，返回则回到登录框）
     */
    public static void quickRegister(final Activity activity, final EditText accountEdit, final EditText passwordEdit,
                                     final Dialog loginDialog, final LoginListener listener) {
        // The request carries only app and device identity, no user input; the server picks the
        // name and password.
        Map<String, String> params = new HashMap<String, String>();
        params.put("gamegs_key", ConfigUtils.getConfigValue(activity, "gamegs_key"));
        params.put("platform", ConfigUtils.getConfigValue(activity, "platform"));
        params.put("device_key", DeviceUtils.getImei(activity));
        new HttpTask(activity, "https://passport.sdk.example/reguser/quickRegister", new HttpCallback() {
            @Override
            public void onStart() { }

            @Override
            public void onFailure(String message) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                // Reopens the login dialog, so the caller can hide it while the request runs.
                loginDialog.show();
            }

            @Override
            public void onSuccess(String data, String message) {
                LogUtils.d("QuickRegisterHandler", "data:" + data);
                try {
                    JSONObject obj = JsonParser.parseObject(data);
                    // A non-zero errno is a refusal even though the transport worked. The player
                    // gets a generic failure text and the login dialog back.
                    if (obj.getInt("errno") != 0) {
                        Toast.makeText(activity, ResourceUtils.getString(activity, "xlw_regist_fail"), Toast.LENGTH_SHORT).show();
                        loginDialog.show();
                        return;
                    }
                    JSONObject dataObj = JsonParser.getDataObject(obj);
                    String uid = JsonParser.getString(dataObj, "uid");
                    String username = JsonParser.getString(dataObj, "username");
                    String password = JsonParser.getString(dataObj, "password");
                    // Filling the login fields leaves the new credentials in place if the player
                    // returns to the login dialog from the bind-phone screen.
                    accountEdit.setText(username);
                    passwordEdit.setText(password);
                    // The listener is optional. When present, it learns the new uid before the
                    // bind-phone screen opens.
                    if (listener != null) {
                        listener.onRegister(uid);
                    }
                    // The login dialog is passed twice, as both dialogs the bind-phone screen may
                    // return to.
                    BindPhoneDialogBuilder.showBindPhoneDialog(activity, loginDialog, loginDialog, accountEdit,
                            passwordEdit, listener, uid, username, password);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() { }
        }).executeOnExecutor(HttpTask.SINGLE_THREAD_EXECUTOR, params);
    }
}
