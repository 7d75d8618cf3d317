/*
 * Logs the current user out by posting the stored online token to the logout endpoint on the
 * single-thread HTTP executor. The anonymous HttpCallback shows a non-cancellable loading dialog
 * in onStart and dismisses it in onFinish. In between, it turns the reply into local cleanup plus
 * onLogoutSucces, or into a toast plus onLogoutFail. On success it turns off the last account's
 * auto-login and empties the user, nickname and token preferences, so a later logout call does
 * nothing until a token is stored again.
 */
package com.android.js.online.sdk.engine;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.js.online.sdk.db.HistoryAccountStore;
import com.android.js.online.sdk.db.LoginRecordDb;
import com.android.js.online.sdk.floatmenu.FloatMenuManager;
import com.android.js.online.sdk.listener.LogoutListener;
import com.android.js.online.sdk.net.HttpCallback;
import com.android.js.online.sdk.net.HttpTask;
import com.android.js.online.sdk.utils.CryptUtils;
import com.android.js.online.sdk.utils.JsonParser;
import com.android.js.online.sdk.utils.LogUtils;
import com.android.js.online.sdk.utils.ResourceUtils;
import com.android.js.online.sdk.utils.UserPrefs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutHelper {
    /**
     * Returns at once, with no request and no listener call, when no token is stored. listener may
     * be null, and every branch checks it before use.
     */
    public static void logout(final Activity activity, final LogoutListener listener) {
        if (!TextUtils.isEmpty(UserPrefs.getOnlineToken(activity))) {
            Map<String, String> logoutParamsMap = new HashMap<>();
            logoutParamsMap.put("token", UserPrefs.getOnlineToken(activity));
            new HttpTask(activity, "https://passport.sdk.example/user/logout", new HttpCallback() {
                // Kept on the callback instance so onFinish can close the dialog that onStart
                // opened. It stays null if onStart never ran, which is why onFinish checks it.
                private Dialog loadingDialog;

                @Override
                public void onStart() {
                    // Style, layout and view ids are resolved by resource name at run time through
                    // ResourceUtils.
                    loadingDialog = new Dialog(activity, ResourceUtils.getStyleId(activity, "XLMDialogWindow"));
                    loadingDialog.setCancelable(false);
                    View progress = LayoutInflater.from(activity).inflate(
                            ResourceUtils.getLayoutId(activity, "xlw_verify_loading"), null);
                    TextView describe = ((TextView) progress
                            .findViewById(ResourceUtils.getViewId(activity,
                                    "xlw_tv_describe")));
                    describe.setText("处理中，请稍候...");
                    loadingDialog.setContentView(progress);
                    loadingDialog.setCancelable(false);
                    loadingDialog.show();
                }

                @Override
                public void onFailure(String errorInfo) {
                    // A transport failure shows the error text supplied by HttpTask and reports
                    // failure.
                    Toast.makeText(activity, errorInfo, Toast.LENGTH_SHORT).show();
                    if (listener != null)
                        listener.onLogoutFail();
                }

                @Override
                public void onSuccess(String data, String errorInfo) {
                    LogUtils.d("ContentValues", "data:" + data);
                    // A null body is handled by the network-error toast in the else branch.
                    if (data != null) {
                        try {
                            JSONObject js = JsonParser.parseObject(data);
                            // getInt throws JSONException when errno is missing or not a number,
                            // and the catch below then reports failure.
                            int errno = js.getInt("errno");
                            if (errno == 0) {
                                // Turns off auto-login for the account that HistoryAccountStore
                                // holds as the last one, passing it in the form produced by
                                // CryptUtils.encrypt.
                                LoginRecordDb.setAutoLogin(
                                        activity,
                                        CryptUtils.encrypt(
                                                HistoryAccountStore.getLastAccount(activity),
                                                ""), false);
                                // Clearing these three preferences ends the session locally. The
                                // empty token also makes the guard at the top of logout skip any
                                // further request.
                                UserPrefs.setOnlineUsr(activity, "");
                                UserPrefs.setOnlineNickName(activity, "");
                                UserPrefs.setOnlineToken(activity, "");
                                // The float menu is torn down only when a listener was given.
                                // Without one, local state is still cleared but the menu stays.
                                if (listener != null) {
                                    FloatMenuManager.getInstance().destroyFloat();
                                    listener.onLogoutSucces();
                                }
                            } else if (errno == 11002) {
                                // errno 11002 shows the server's errmsg. Any other nonzero errno
                                // falls to the next branch, which shows a toast with empty text.
                                Toast.makeText(activity, js.getString("errmsg"), Toast.LENGTH_SHORT).show();
                                if (listener != null)
                                    listener.onLogoutFail();
                            } else {
                                Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                                if (listener != null)
                                    listener.onLogoutFail();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            if (listener != null)
                                listener.onLogoutFail();
                        }
                    } else {
                        Toast.makeText(
                                activity,
                                ResourceUtils
                                        .getString(activity,
                                                "xlw_net_erro"),
                                Toast.LENGTH_SHORT).show();
                        if (listener != null)
                            listener.onLogoutFail();
                    }
                }

                @Override
                public void onFinish() {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }).executeOnExecutor(HttpTask.SINGLE_THREAD_EXECUTOR, logoutParamsMap);
        }
    }
}
