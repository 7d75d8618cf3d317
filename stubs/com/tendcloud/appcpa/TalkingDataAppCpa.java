/*
 * Stand-in for TalkingData's ad-tracking SDK, an outside analytics service that is not served here.
 * Only the members that JSDataOnlineGame calls; each one logs what it was given and sends nothing.
 */
package com.tendcloud.appcpa;

import android.content.Context;
import android.util.Log;

public class TalkingDataAppCpa {
    private static final String TAG = "TalkingDataAppCpa";

    public static void init(Context context, String appId, String channelId) {
        Log.d(TAG, "init " + appId + " channel " + channelId);
    }

    public static void onLogin(String accountId) {
        Log.d(TAG, "onLogin " + accountId);
    }

    public static void onRegister(String accountId) {
        Log.d(TAG, "onRegister " + accountId);
    }

    public static void onCreateRole(String name) {
        Log.d(TAG, "onCreateRole " + name);
    }

    public static void onPay(String accountId, String orderId, int amount, String currencyType, String payType) {
        Log.d(TAG, "onPay " + accountId + " " + orderId + " " + amount + " " + currencyType + " " + payType);
    }

    public static void setVerboseLogDisable() {
        Log.d(TAG, "setVerboseLogDisable");
    }
}
