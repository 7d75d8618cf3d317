/*
 * Exercises the SDK's pay dialog and its handling of activity results, using the test server and
 * the recorder from the base class. pay opens the dialog as the game would and waits until the
 * WebView has been given a page. choose then simulates the page navigating to a pay-way link by
 * calling the WebView client directly. The server's recorded orders and its pay-way setting show
 * what the SDK sent and which path it took. result feeds in made-up activity results and returns
 * the events they produce.
 */
package com.android.js.online.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.android.js.online.sdk.engine.OnlineGameApi;
import com.android.js.online.sdk.utils.UserPrefs;

import org.junit.Test;

import java.util.Map;

public class PayTest extends SdkTestBase {

    /** Opens the pay dialog as the game does and waits until the pay way's page is loaded. */
    private Dialog pay() {
        // The arguments map, in order, to userid, name, money, gameOrderId, an extra value that is
        // not checked here, and quantity, as the order assertions below show.
        OnlineGameApi.pay(activity, "10001", "Gold", "6", "G-1", "extra", "60");
        Dialog dialog = dialogWith("xlw_pay_webview");
        // Robolectric's WebView shadow only records the URL it is asked to load, so a non-null
        // value means the SDK has picked its page.
        waitFor(() -> shadowOf((WebView) view(dialog, "xlw_pay_webview")).getLastLoadedUrl() != null);
        return dialog;
    }

    private void choose(Dialog dialog, String link) {
        WebView webView = view(dialog, "xlw_pay_webview");
        // Calls the client's override hook directly, as a tapped link on the page would.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
    }

    @Test
    public void thePagesChoiceGetsAnOrderAndThePluginsUnpaidAnswerReachesThePayCallback() {
        Dialog dialog = pay();
        // With no pay way set on the server, the dialog loads the hosted pay page.
        assertEquals("https://account.paysdk.example/pay.html",
                shadowOf((WebView) view(dialog, "xlw_pay_webview")).getLastLoadedUrl());
        // Choosing this link scheme must create an order whose feeway is the value asserted below.
        // The unpaid answer then reaches the callback as payCancel.
        choose(dialog, "blipay://blipay.com");
        waitForEvent("pay");
        assertEquals("[payCancel]", events.toString());
        Map<String, String> order = server.orders().get(0);
        assertEquals("6", order.get("money"));
        assertEquals("60", order.get("quantity"));
        assertEquals("G-1", order.get("gameOrderId"));
        assertEquals("10001", order.get("userid"));
        assertEquals("alipay", order.get("feeway"));
        // The pay dialog closes after the answer, and the float menu flag is on again.
        assertFalse(dialog.isShowing());
        assertTrue(UserPrefs.isShowFloatMenu(activity));
    }

    @Test
    public void theHeepayWayHandsTheOrderToHeepay() {
        // Switching the server's pay way changes how the chosen order is handed on, and here the
        // outcome is payFailed.
        server.setPayWay("heepay");
        choose(pay(), "wxpay://wxpay.com");
        waitForEvent("pay");
        assertEquals("[payFailed]", events.toString());
        assertEquals("wxpay", server.orders().get(0).get("feeway"));
    }

    @Test
    public void theHeepayH5WayLoadsThePayAddressWithTheOrdersValues() {
        server.setPayWay("heepayh5");
        // For this way the SDK builds the address itself. The order values appear as query
        // parameters and are checked by substring, so their order does not matter.
        String url = shadowOf((WebView) view(pay(), "xlw_pay_webview")).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://account.paysdk.example/heepay/h5pay?"));
        assertTrue(url, url.contains("totalfee=6") && url.contains("quantity=60") && url.contains("gameOrderId=G-1")
                && url.contains("gameUserId=10001") && url.contains("name=Gold"));
    }

    @Test
    public void theExitDialogClosesThePayDialogAndShowsTheFloatMenuAgain() {
        Dialog dialog = pay();
        // While the pay dialog is open, the float menu flag is off.
        assertFalse(UserPrefs.isShowFloatMenu(activity));
        click(dialog, "xlw_pay_returnGameBtn");
        Dialog exit = dialogWith("xlw_pay_exit_dialog_okBtn");
        // Cancel keeps the pay dialog open. Pressing return again and then OK closes it and turns
        // the float menu flag back on.
        click(exit, "xlw_pay_exit_dialog_cancelBtn");
        assertTrue(dialog.isShowing());
        click(dialogWith("xlw_pay_returnGameBtn"), "xlw_pay_returnGameBtn");
        click(dialogWith("xlw_pay_exit_dialog_okBtn"), "xlw_pay_exit_dialog_okBtn");
        assertFalse(dialog.isShowing());
        assertTrue(UserPrefs.isShowFloatMenu(activity));
    }

    /**
     * Events are cleared first, so the returned text holds only what this one result produced, for
     * example "[paySuccess]".
     */
    private String result(int requestCode, int resultCode, String key, String value) {
        events.clear();
        OnlineGameApi.onActivityForResult(activity, requestCode, resultCode, new Intent().putExtra(key, value), recorder);
        return events.toString();
    }

    @Test
    public void onActivityForResultTellsThePayCallback() {
        // Request code 1 reads the resultCode extra as success or cancel. Request 7 with result
        // code 4128 reads respCode, where 01 succeeds and 00 or -1 fail. It also reads
        // respMessage, where resultStatus 9000 succeeds, 6001 fails and 8000 reports nothing.
        assertEquals("[paySuccess]", result(1, 0, "resultCode", "success"));
        assertEquals("[payCancel]", result(1, 0, "resultCode", "cancel"));
        assertEquals("[paySuccess]", result(7, 4128, "respCode", "01"));
        assertEquals("[payFailed]", result(7, 4128, "respCode", "00"));
        assertEquals("[payFailed]", result(7, 4128, "respCode", "-1"));
        assertEquals("[paySuccess]", result(7, 4128, "respMessage", "resultStatus={9000};memo={};result={ok}"));
        assertEquals("[]", result(7, 4128, "respMessage", "resultStatus={8000};memo={};result={}"));
        assertEquals("[payFailed]", result(7, 4128, "respMessage", "resultStatus={6001};memo={};result={}"));
        // Request 7 with result code 0 reports nothing, so both codes must match before the data
        // is read.
        assertEquals("[]", result(7, 0, "respCode", "01"));

        events.clear();
        // A null intent, an intent with no extras, and a request-1 intent without resultCode must
        // all be ignored without throwing.
        OnlineGameApi.onActivityForResult(activity, 7, 4128, null, recorder);
        OnlineGameApi.onActivityForResult(activity, 7, 4128, new Intent(), recorder);
        OnlineGameApi.onActivityForResult(activity, 1, 0, new Intent(), recorder);
        assertEquals("[]", events.toString());
        // When both extras are present, respCode decides the outcome: 01 succeeds even though the
        // respMessage alone would fail.
        OnlineGameApi.onActivityForResult(activity, 7, 4128, new Intent().putExtra("respCode", "01")
                .putExtra("respMessage", "resultStatus={6001};memo={};result={}"), recorder);
        assertEquals("[paySuccess]", events.toString());
    }
}
