/*
 * Stand-in for the heepay pay plugin; it is billing and is not served here, so it never takes a payment.
 * It answers unpaid the way the plugin answers: through the game activity's onActivityResult with
 * result code 4128 and respCode "00".
 */
package com.heepay.plugin.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.Method;

public class HeepayPlugin {

    public static void pay(final Activity activity, String payInfo) {
        Log.d("HeepayPlugin", "order " + payInfo + ": unpaid");
        final Intent data = new Intent().putExtra("respCode", "00");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, 4128, 4128, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
