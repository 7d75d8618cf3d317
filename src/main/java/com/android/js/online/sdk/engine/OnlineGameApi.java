/*
 * The game's entry point into the SDK. Each method posts its work through runOnUiThread, so it may
 * be called from any thread: on the UI thread the work runs at once, and elsewhere it is queued.
 * Login, logout, pay, exit and the user center are handed to dialog and helper classes, while the
 * lifecycle hooks show, hide or destroy the shared float menu. initSDK and a successful logout
 * both clear the same user, nickname and token preferences. userCenter writes the show-float flag
 * that onResume reads.
 */
package com.android.js.online.sdk.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.js.online.sdk.dialog.GameExitDialog;
import com.android.js.online.sdk.dialog.LoginDialogBuilder;
import com.android.js.online.sdk.dialog.PayDialog;
import com.android.js.online.sdk.dialog.UserCenterLauncher;
import com.android.js.online.sdk.bean.Order;
import com.android.js.online.sdk.floatmenu.FloatMenuManager;
import com.android.js.online.sdk.listener.GameExitListener;
import com.android.js.online.sdk.listener.LoginListener;
import com.android.js.online.sdk.listener.LogoutListener;
import com.android.js.online.sdk.listener.PayCallback;
import com.android.js.online.sdk.utils.UserPrefs;
import com.swiftfintech.pay.activity.PayResult;

/**
 * SDK主要接口
 */
public class OnlineGameApi {

    /**
     * The listener goes unchanged to GameExitDialog.
     */
    public static void exit(final Activity activity, final GameExitListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameExitDialog.showGameExitDialog(activity, listener);
            }
        });
    }

    /**
     * Clears the stored user, token and nickname through the application context. After this,
     * LogoutHelper.logout finds no token and does nothing until one is stored again.
     */
    public static void initSDK(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserPrefs.setOnlineUsr(activity.getApplicationContext(), "");
                UserPrefs.setOnlineToken(activity.getApplicationContext(), "");
                UserPrefs.setOnlineNickName(activity.getApplicationContext(), "");
            }
        });
    }

    /**
     * The listener goes to the dialog built by LoginDialogBuilder.
     */
    public static void login(final Activity activity, final LoginListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginDialogBuilder.showLoginDialog(activity, listener);
            }
        });
    }

    /**
     * Only moves to the UI thread. The request and all callbacks live in LogoutHelper.logout,
     * which skips everything when no token is stored.
     */
    public static void logout(final Activity activity, final LogoutListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogoutHelper.logout(activity, listener);
            }
        });
    }

    /**
     * Maps a payment activity's result onto PayCallback, and does nothing when callback is null.
     * Request code 1 reads a "resultCode" extra. Any other request code is handled only when
     * resultCode is 4128 and extras exist.
     */
    public static void onActivityForResult(final Activity activity, final int requestCode, final int resultCode, final Intent data, final PayCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null == callback) {
                    return;
                }
                // resultCode is not checked here. "success" in any letter case reports success,
                // and a missing or different value reports cancel. Without extras, no callback
                // fires.
                if (requestCode == 1) {
                    if (null != data && null != data.getExtras()) {
                        Bundle bundle = data.getExtras();
                        String code = bundle.getString("resultCode");
                        if (!TextUtils.isEmpty(code) && code.equalsIgnoreCase("success")) {
                            callback.onPaySuccess();
                        } else {
                            callback.onPayCancel();
                        }
                    }
                } else {
                    // For example, respCode "01" reports success and "00" or "-1" report failure.
                    // Any other non-empty respCode, such as "02", calls nothing, and respMessage
                    // is then not examined.
                    if (resultCode == 4128 && null != data && null != data.getExtras()) {
                        Bundle bundle = data.getExtras();
                        String respCode = bundle.getString("respCode");
                        String resultMsg = bundle.getString("respMessage");
                        if (!TextUtils.isEmpty(respCode)) {
                            if ("01".equals(respCode)) {
                                callback.onPaySuccess();
                            }
                            if ("00".equals(respCode)) {
                                callback.onPayFailed();
                            }
                            if ("-1".equals(respCode)) {
                                callback.onPayFailed();
                            }
                        } else if (!TextUtils.isEmpty(resultMsg)) {
                            // Reached only when respCode is empty. PayResult parses respMessage,
                            // and its status decides the outcome: "9000" means success, and every
                            // other value except "8000", including a null status, means failure.
                            PayResult payResult = new PayResult(resultMsg);
                            payResult.getResult();
                            String resultStatus = payResult.getResultStatus();

                            if (TextUtils.equals(resultStatus, "9000")) {
                                callback.onPaySuccess();
                            } else {
                                // "8000" 时不回调
                                if (TextUtils.equals(resultStatus, "8000")) {
                                } else {
                                    // 其他值视为支付失败
                                    callback.onPayFailed();
                                }
                            }
                        }
                    }
                }

            }
        });
    }

    public static void onDestroy(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Releases the shared float menu through FloatMenuManager.
                FloatMenuManager.getInstance().destroyFloat();
            }
        });
    }

    public static void onPause(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides the float menu without destroying it, so onResume can show it again.
                FloatMenuManager.getInstance().hideFloat();
            }
        });
    }

    public static void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public static void onResume(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // userCenter sets this flag to false, so after the user center has been opened,
                // onResume does not show the menu.
                if (UserPrefs.isShowFloatMenu(activity)) {
                    FloatMenuManager.getInstance().showFloat();
                }
            }
        });
    }

    /**
     * The amount, count and ids arrive as strings and are copied into the Order unchanged before
     * PayDialog takes over.
     */
    public static void pay(final Activity activity, final String uid, final String productName, final String money, final String gameOrderId, final String extra, final String count) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Order order = new Order();
                order.setUid(uid);
                order.setProductName(productName);
                order.setMoney(money);
                order.setGameOrderId(gameOrderId);
                order.setExtra(extra);
                order.setCount(count);

                PayDialog.showPayDialog(activity, order);
            }
        });
    }

    public static void userCenter(final Activity activity, final String uid, final LogoutListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing unless both uid and listener are non-null. The float menu is
                // created for this uid before the user center is shown, and both receive the same
                // listener.
                if (uid != null) {
                    if (listener != null) {
                        FloatMenuManager.getInstance().onCreateFloateMenu(activity, uid, listener);
                        UserCenterLauncher.showUserCenter(activity, uid, listener);
                        // 记录不显示悬浮窗
                        UserPrefs.setShowFloatMenu(activity, false);
                    }
                }
            }
        });
    }
}
