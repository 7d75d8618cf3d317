/*
 * Stand-in for TalkingData's item events, an outside analytics service that is not served here.
 * Only the members that JSDataOnlineGame calls; each one logs what it was given and sends nothing.
 */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAItem {

    public static void onUse(String item, int itemNumber) {
        Log.d("TDGAItem", "onUse " + item + " x" + itemNumber);
    }

    public static void onPurchase(String item, int itemNumber, double priceInVirtualCurrency) {
        Log.d("TDGAItem", "onPurchase " + item + " x" + itemNumber + " at " + priceInVirtualCurrency);
    }
}
