/*
 * Stand-in for TalkingData's virtual currency events, an outside analytics service that is not served here.
 * Only the members that JSDataOnlineGame calls; each one logs what it was given and sends nothing.
 */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAVirtualCurrency {

    public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
                                       double virtualCurrencyAmount, String paymentType) {
        Log.d("TDGAVirtualCurrency", "onChargeRequest " + orderId + " " + iapId + " " + currencyAmount + " "
                + currencyType + " " + virtualCurrencyAmount + " " + paymentType);
    }

    public static void onChargeSuccess(String orderId) {
        Log.d("TDGAVirtualCurrency", "onChargeSuccess " + orderId);
    }

    public static void onReward(double virtualCurrencyAmount, String reason) {
        Log.d("TDGAVirtualCurrency", "onReward " + virtualCurrencyAmount + " " + reason);
    }
}
