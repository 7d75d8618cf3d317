/*
 * Stand-in for the H5 pay plugin; it is billing and is not served here, so it never takes a payment.
 * It answers unpaid the way the plugin answers: through the game activity's onActivityResult with
 * request code 1 and a resultCode extra other than "success".
 */
package com.swiftfintech.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.swiftfintech.pay.bean.RequestMsg;

import java.lang.reflect.Method;

public class PayPlugin {

    public static void unifiedH5Pay(final Activity activity, RequestMsg msg) {
        Log.d("PayPlugin", "order " + msg.getTokenId() + " by " + msg.getTradeType() + ": unpaid");
        final Intent data = new Intent().putExtra("resultCode", "cancel");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, 1, Activity.RESULT_CANCELED, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
