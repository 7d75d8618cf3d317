/*
 * Drives the SDK's login flow through its dialogs against the test server and checks the listener
 * events that the base class records. The tests cover a successful login and what it stores, a
 * wrong password, stopping from the loading dialog, automatic login with a remembered account,
 * logout, the saved-account drop-down, a missing network and input checks. Two helpers, serve and
 * post, call HttpUtils.sendPost directly against a raw socket on the loopback address to test
 * replies that never come or that break off.
 */
package com.android.js.online.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.js.online.sdk.db.HistoryAccountStore;
import com.android.js.online.sdk.engine.OnlineGameApi;
import com.android.js.online.sdk.net.HttpUtils;
import com.android.js.online.sdk.net.ResultCode;
import com.android.js.online.sdk.utils.InputValidator;
import com.android.js.online.sdk.utils.ResourceUtils;
import com.android.js.online.sdk.utils.UserPrefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class LoginTest extends SdkTestBase {

    @Test
    public void loginGivesTheServersUidAndTokenAndRemembersTheAccount() {
        login("player01", "play1234");
        waitForEvent("login");
        // A success event reads "loginSuccess <uid> <token>", so splitting on spaces gives the uid
        // at index 1 and the token at index 2. Both must equal what the SDK saved in UserPrefs.
        String[] success = events.get(0).split(" ");
        assertEquals("loginSuccess", success[0]);
        assertEquals(UserPrefs.getOnlineUsr(activity), success[1]);
        assertEquals(UserPrefs.getOnlineToken(activity), success[2]);
        assertEquals("player01", UserPrefs.getOnlineNickName(activity));
        assertEquals("player01", HistoryAccountStore.getLastAccount(activity));
    }

    @Test
    public void wrongPasswordGivesLoginFailAndTheSdksMessage() {
        Dialog dialog = login("player01", "wrong123");
        waitForEvent("login");
        // Exactly one event is allowed, so a failure must not also report a success or a cancel.
        assertEquals("[loginFail]", events.toString());
        assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        // The login dialog stays open so the player can try again.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void theLoadingDialogsSwitchButtonStopsTheLoginAndReturnsToTheLoginDialog() throws Exception {
        Dialog dialog = login("player01", "play1234");
        // The loading dialog is found by its switch button rather than as the latest dialog, and
        // its title shows the account being logged in.
        Dialog loading = dialogWith("xlw_btn_login_switch");
        assertEquals("player01", text(loading, "xlw_tv_loading_title"));
        click(loading, "xlw_btn_login_switch");
        assertFalse(loading.isShowing());
        assertTrue(dialog.isShowing());
        // Waits 3.5 seconds of real time and then idles, so any delayed work has had its chance to
        // run. No event may arrive after the switch.
        Thread.sleep(3500);
        idle();
        assertTrue(events.isEmpty());
    }

    @Test
    public void rememberedAccountIsFilledInAndLogsInByItself() {
        login("player01", "play1234");
        waitForEvent("loginSuccess");
        // A second login call after a success finds the remembered credentials already filled in
        // and, without any click, produces a second event.
        OnlineGameApi.login(activity, recorder);
        Dialog dialog = dialogWith("xlw_et_login_account");
        assertEquals("player01", text(dialog, "xlw_et_login_account"));
        assertEquals("play1234", text(dialog, "xlw_et_login_password"));
        // The first success sits at index 0, so the automatic login's result is at index 1.
        waitFor(() -> events.size() == 2);
        assertTrue(events.get(1).startsWith("loginSuccess"));
    }

    @Test
    public void logoutClearsTheSessionAndTheNextLoginWaitsForThePlayer() throws Exception {
        login("player01", "play1234");
        waitForEvent("loginSuccess");
        OnlineGameApi.logout(activity, recorder);
        waitForEvent("logout");
        assertEquals("logoutSuccess", events.get(1));
        assertEquals("", UserPrefs.getOnlineToken(activity));
        assertEquals("", UserPrefs.getOnlineUsr(activity));

        OnlineGameApi.login(activity, recorder);
        // After a logout the dialog fills in the account but must not log in by itself. Three and
        // a half seconds later the same dialog is still the latest one, and events still holds
        // only the login and logout entries.
        Dialog dialog = latestDialog();
        Thread.sleep(3500);
        idle();
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals("player01", text(dialog, "xlw_et_login_account"));
        assertEquals(2, events.size());

        // With an invalid token and a null listener, logout is expected to run without throwing
        // and to show the SDK's session-invalid toast.
        UserPrefs.setOnlineToken(activity, "expired");
        OnlineGameApi.logout(activity, null);
        waitFor(() -> "登录已失效".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void savedAccountIsPickedAndDeletedFromTheDropDown() {
        login("player01", "play1234");
        waitForEvent("loginSuccess");
        OnlineGameApi.logout(activity, recorder);
        waitForEvent("logout");
        OnlineGameApi.login(activity, recorder);
        Dialog dialog = latestDialog();
        // Both fields are cleared first, so that the values asserted after the pick must have come
        // from the drop-down.
        type(dialog, "xlw_et_login_account", "");
        type(dialog, "xlw_et_login_password", "");

        click(dialog, "xlw_layout_select_account");
        // The drop-down is a PopupWindow whose content view is the account ListView. Row 0 is the
        // single saved account.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        // getView builds a row outside any layout pass, so performItemClick has a view to hand to
        // the list's listener.
        View row = list.getAdapter().getView(0, null, list);
        list.performItemClick(row, 0, 0);
        assertEquals("player01", text(dialog, "xlw_et_login_account"));
        assertEquals("play1234", text(dialog, "xlw_et_login_password"));

        click(dialog, "xlw_layout_select_account");
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        list = (ListView) popup.getContentView();
        // The row's delete icon opens a confirmation dialog that names the account. Confirming
        // there empties the history store, clears the account field and closes the pop-up.
        list.getAdapter().getView(0, null, list).findViewById(id("xlw_iv_delect")).performClick();
        Dialog confirm = latestDialog();
        assertEquals("player01", text(confirm, "tv_history_account"));
        click(confirm, "xlw_btn_delete");
        assertTrue(HistoryAccountStore.getAccounts(activity).isEmpty());
        assertEquals("", text(dialog, "xlw_et_login_account"));
        assertFalse(popup.isShowing());
    }

    @Test
    public void withoutNetworkTheLoginFailsWithTheSdksMessage() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network reported, the login must fail, with the SDK's no-network toast
        // and a loginFail event.
        shadowOf(cm).setActiveNetworkInfo(null);
        Dialog dialog = login("player01", "play1234");
        waitFor(() -> "没有可用网络连接".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[loginFail]", events.toString());
        assertTrue(dialog.isShowing());
    }

    /** A server on this machine that reads one request and answers with the given text, or, given null, never answers. */
    private static ServerSocket serve(String reply) throws IOException {
        // Port 0 takes any free port, and the caller reads it back with getLocalPort. The backlog
        // of 1 and the loopback bind keep this server local to the test.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // Given a null reply, no thread ever accepts, so the client's connection gets no answer at
        // all.
        if (reply != null) {
            new Thread(() -> {
                try (Socket client = socket.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                    // Reads header lines up to the blank line that ends them and leaves any
                    // request body unread.
                    while (!request.readLine().isEmpty()) { }
                    // The reply is written as raw bytes, so it must carry its own status line and
                    // headers.
                    client.getOutputStream().write(reply.getBytes());
                } catch (IOException e) {
                    // A Runnable cannot throw IOException, so the exception is wrapped, and it
                    // ends only this server thread.
                    throw new UncheckedIOException(e);
                }
            }).start();
        }
        return socket;
    }

    private HttpUtils.HttpResult post(ServerSocket server) throws Exception {
        // The URL points at the local socket's port, so sendPost talks to this socket instead of
        // the SDK's usual host.
        String url = "http://127.0.0.1:" + server.getLocalPort() + "/reguser/login";
        // sendPost runs on its own thread, and the 30-second get bounds the wait, so a request
        // that hangs fails the test with a TimeoutException.
        return Executors.newSingleThreadExecutor()
                .submit(() -> HttpUtils.sendPost(activity, new HashMap<String, String>(), url)).get(30, TimeUnit.SECONDS);
    }

    @Test
    public void aReplyThatNeverComesOrBreaksOffIsAFailure() throws Exception {
        try (ServerSocket silent = serve(null)) {
            assertEquals(ResultCode.HTTP_ERROR, post(silent).getCode());
        }
        // The chunk header announces 6 bytes, and {"errn is exactly those 6. The socket then
        // closes without a terminating zero-length chunk, so the JSON is cut short, and this must
        // also give HTTP_ERROR.
        try (ServerSocket broken = serve("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n6\r\n{\"errn\r\n")) {
            assertEquals(ResultCode.HTTP_ERROR, post(broken).getCode());
        }
    }

    @Test
    public void credentialsAreRefusedBeforeAnyRequest() {
        // Each refusal shows its own toast and is checked in turn: an empty field, a three-letter
        // account, a five-character password and an account containing an underscore. Eight
        // letters and digits in each field pass.
        assertFalse(InputValidator.validateCredentials(activity, "", "play1234"));
        assertEquals("请输入完整信息之后再点击登录", ShadowToast.getTextOfLatestToast());
        assertFalse(InputValidator.validateCredentials(activity, "abc", "play1234"));
        assertEquals("用户名长度不合法", ShadowToast.getTextOfLatestToast());
        assertFalse(InputValidator.validateCredentials(activity, "player01", "12345"));
        assertEquals("密码长度不合法", ShadowToast.getTextOfLatestToast());
        assertFalse(InputValidator.validateCredentials(activity, "player_01", "play1234"));
        assertEquals("用户名只能是字母跟数字的组合", ShadowToast.getTextOfLatestToast());
        assertTrue(InputValidator.validateCredentials(activity, "player01", "play1234"));

        // Through the dialog, a five-character password keeps the login dialog as the latest
        // dialog, so no loading dialog was opened.
        Dialog dialog = login("player01", "12345");
        assertTrue(dialog.isShowing());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    /**
     * Resolves a view name to its id the same way the SDK does, for rows that are built outside
     * the dialog.
     */
    private int id(String name) {
        return ResourceUtils.getViewId(activity, name);
    }
}
