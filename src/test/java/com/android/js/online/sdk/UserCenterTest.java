/*
 * Tests the user center reached after logging in as player01, along with its float menu, feedback,
 * order history and exit dialog. openUserCenter logs in, takes the uid from the success event and
 * removes that event, so later assertions see only new events. floatMenu finds the menu's window
 * among the window manager's views by its shape, and clickMenuItem opens the menu and taps an
 * item. placeOrder posts orders straight to the test server, so the history has known data.
 */
package com.android.js.online.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.js.online.sdk.engine.OnlineGameApi;
import com.android.js.online.sdk.floatmenu.MenuItemView;
import com.android.js.online.sdk.net.HttpUtils;
import com.android.js.online.sdk.utils.JsonParser;
import com.android.js.online.sdk.utils.ResourceUtils;
import com.android.js.online.sdk.utils.UserPrefs;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCenterTest extends SdkTestBase {
    private String uid;

    /** Logs player01 in and opens the user center as the game does. */
    private Dialog openUserCenter() {
        OnlineGameApi.login(activity, recorder);
        Dialog login = latestDialog();
        type(login, "xlw_et_login_account", "player01");
        type(login, "xlw_et_login_password", "play1234");
        click(login, "xlw_btn_entergame");
        waitForEvent("loginSuccess");
        // Removing the login event leaves events empty for the test. Index 1 of "loginSuccess
        // <uid> <token>" is the uid.
        uid = events.remove(0).split(" ")[1];
        OnlineGameApi.userCenter(activity, uid, recorder);
        return dialogWith("xlw_uc_username");
    }

    /** The float menu's window, or null when it is not shown. */
    private ViewGroup floatMenu() {
        // The float menu is its own window, so it is looked up among the views held by
        // Robolectric's window manager shadow.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View window : windows.getViews()) {
            // The menu is recognised by its shape: a group with two children, whose second child
            // starts with a MenuItemView.
            if (window instanceof ViewGroup && ((ViewGroup) window).getChildCount() == 2
                    && ((ViewGroup) ((ViewGroup) window).getChildAt(1)).getChildAt(0) instanceof MenuItemView) {
                return (ViewGroup) window;
            }
        }
        return null;
    }

    private void clickMenuItem(int index) {
        ViewGroup menu = floatMenu();
        // Taps the first child to open the menu, then the item at index in the second child. In
        // the tests below, 0 reopens the user center and 1 opens feedback.
        menu.getChildAt(0).performClick();
        ((ViewGroup) menu.getChildAt(1)).getChildAt(index).performClick();
        idle();
    }

    @Test
    public void theUserCenterShowsTheUserAndOpensEachPart() {
        Dialog center = openUserCenter();
        assertEquals("player01", text(center, "xlw_uc_username"));
        // The float menu stays hidden while the user center is shown.
        assertNull(floatMenu());
        click(center, "xlw_uc_order_history");
        assertEquals("player01", text(dialogWith("xlw_order_history_userid"), "xlw_order_history_userid"));
        // The user center stays in place while each part's dialog opens on top, so the same dialog
        // is clicked for the next part.
        click(center, "xlw_uc_bind_phone");
        dialogWith("xlw_btn_phone_bind_next");
        click(center, "xlw_uc_feedback");
        dialogWith("xlw_more_submit");
        click(center, "xlw_uc_logout");
        waitForEvent("logout");
        assertEquals("[logoutSuccess]", events.toString());
        assertEquals("", UserPrefs.getOnlineToken(activity));
        assertFalse(center.isShowing());
    }

    @Test
    public void theFloatMenuFollowsTheGamesLifecycleAndItsItemsOpenTheirDialogs() {
        Dialog center = openUserCenter();
        // Resuming while the user center is open does not bring the menu back, but returning to
        // the game does.
        OnlineGameApi.onResume(activity);
        assertNull(floatMenu());
        click(center, "xlw_uc_return_game");
        assertNotNull(floatMenu());
        // onPause hides the menu and onResume shows it again, following the game activity's
        // lifecycle.
        OnlineGameApi.onPause(activity);
        assertNull(floatMenu());
        OnlineGameApi.onResume(activity);
        assertNotNull(floatMenu());

        clickMenuItem(0);
        Dialog again = dialogWith("xlw_uc_username");
        // This is a new user center dialog, not the first one shown again.
        assertTrue(again != center && again.isShowing());
        assertNull(floatMenu());
        click(again, "xlw_uc_return_game");
        clickMenuItem(1);
        assertTrue(dialogWith("xlw_more_submit").isShowing());
        assertNull(floatMenu());

        // After onDestroy, a later onResume no longer shows the menu.
        OnlineGameApi.onDestroy(activity);
        OnlineGameApi.onResume(activity);
        assertNull(floatMenu());
    }

    @Test
    public void feedbackReachesTheServerAndEmptyOrOverlongTextIsRefused() {
        click(openUserCenter(), "xlw_uc_feedback");
        Dialog feedback = dialogWith("xlw_more_submit");
        click(feedback, "xlw_more_submit");
        assertEquals("请填写反馈信息之后再点击提交", ShadowToast.getTextOfLatestToast());
        // 513 characters, made by replacing the nulls of a new char array with x. The SDK refuses
        // text of this length.
        type(feedback, "xlw_more_feedback", new String(new char[513]).replace('\0', 'x'));
        click(feedback, "xlw_more_submit");
        assertEquals("反馈信息超出限制", ShadowToast.getTextOfLatestToast());
        type(feedback, "xlw_more_feedback", "the boss fight is too hard");
        click(feedback, "xlw_more_submit");
        // The dialog closes once the server has taken the text.
        waitFor(() -> !feedback.isShowing());
        assertEquals("[the boss fight is too hard]", server.feedback().toString());
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Posts straight to the order endpoint through HttpUtils, without the pay dialog, so the
     * history holds orders whose money equals the given totalfee.
     */
    private void placeOrder(String userId, String money) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("gameUserId", userId);
        params.put("totalfee", money);
        params.put("name", "Gold");
        HttpUtils.sendPost(activity, params, "https://account.paysdk.example/otherPay/getOtherOrder");
    }

    private List<Map<String, String>> shownOrders(Dialog history) {
        ListView list = view(history, "xlw_listview");
        // The list's adapter is wrapped because of its extra header or footer views. Counting the
        // wrapped adapter leaves those out, so only orders are returned.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        List<Map<String, String>> orders = new ArrayList<Map<String, String>>();
        for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
            @SuppressWarnings("unchecked")
            Map<String, String> order = (Map<String, String>) adapter.getWrappedAdapter().getItem(i);
            orders.add(order);
        }
        return orders;
    }

    @Test
    public void orderHistoryListsTheUsersOrdersNewestFirstAndLoadsMore() {
        Dialog center = openUserCenter();
        // Twelve orders with money 1 to 12 go to this user, and one goes to another user that must
        // never be listed.
        for (int i = 1; i <= 12; i++) {
            placeOrder(uid, String.valueOf(i));
        }
        placeOrder("99999", "100");
        click(center, "xlw_uc_order_history");
        Dialog history = dialogWith("xlw_order_history_userid");
        // The first page holds 10 orders, newest first, so money runs from 12 down to 3.
        waitFor(() -> shownOrders(history).size() == 10);
        assertEquals("12", shownOrders(history).get(0).get("money"));
        assertEquals("3", shownOrders(history).get(9).get("money"));

        // Loading more adds the remaining two, 2 and 1, while the other user's order stays out,
        // giving a total of 12.
        click(history, "xlw_footview_getmore");
        waitFor(() -> shownOrders(history).size() == 12);
        List<Map<String, String>> orders = shownOrders(history);
        for (int i = 0; i < 12; i++) {
            assertEquals(String.valueOf(12 - i), orders.get(i).get("money"));
        }
        // Building row 0 shows that the amount is followed by the SDK's currency suffix.
        View row = ((ListView) view(history, "xlw_listview")).getAdapter().getView(0, null, null);
        assertEquals("12元", ((TextView) row.findViewById(
                ResourceUtils.getViewId(activity, "xlw_money"))).getText().toString());

        click(history, "xlw_enter_game");
        assertFalse(history.isShowing());
        assertFalse(center.isShowing());
        assertNotNull(floatMenu());

        String[] keys = {"id", "money"};
        // getStrings on an empty array at index 0 gives the text "null" for each key rather than
        // throwing.
        assertArrayEquals(new String[]{"null", "null"}, JsonParser.getStrings(new JSONArray(), keys, 0));
    }

    @Test
    public void exitsOkReachesTheGameExitListenerAndCancelShowsTheFloatMenu() {
        click(openUserCenter(), "xlw_uc_return_game");
        // The float menu is hidden while the exit dialog is shown.
        OnlineGameApi.exit(activity, recorder);
        Dialog exit = dialogWith("xlw_game_exit_dialog_okBtn");
        assertNull(floatMenu());
        // OK reports gameExit. Cancel on the same dialog object then closes it and brings the menu
        // back.
        click(exit, "xlw_game_exit_dialog_okBtn");
        assertEquals("[gameExit]", events.toString());
        click(exit, "xlw_game_exit_dialog_cancelBtn");
        assertFalse(exit.isShowing());
        assertNotNull(floatMenu());
    }
}
