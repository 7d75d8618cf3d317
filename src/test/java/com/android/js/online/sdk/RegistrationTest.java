/*
 * Covers the SDK's dialogs for creating and recovering accounts, all reached from the login
 * dialog. They are quick guest registration followed by phone binding, phone registration,
 * username registration and password recovery. requestCode drives the shared verification step and
 * reads back from the test server the code it holds for that phone, so a test can enter the right
 * code or deliberately a different one. Progress is checked through recorder events, toasts and
 * which dialogs are showing.
 */
package com.android.js.online.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.android.js.online.sdk.db.HistoryAccountStore;
import com.android.js.online.sdk.engine.OnlineGameApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegistrationTest extends SdkTestBase {

    private Dialog openLoginDialog() {
        OnlineGameApi.login(activity, recorder);
        // latestDialog idles first, so the dialog opened by login is already shown when it is
        // returned.
        return latestDialog();
    }

    /** Asks for a code in the dialog and returns the one that the server kept for the phone. */
    private String requestCode(Dialog dialog, String phoneField, String phone) {
        type(dialog, phoneField, phone);
        click(dialog, "xlw_btn_request_verify");
        // Waits for the success toast, so the server has answered before the code it holds is
        // read.
        waitFor(() -> "验证码获取成功，验证码会很快发送到您的手机上".equals(ShadowToast.getTextOfLatestToast()));
        return server.codeFor(phone);
    }

    @Test
    public void quickRegistrationRegistersThenBindingAPhoneLogsIn() {
        Dialog login = openLoginDialog();
        // Quick registration fills the generated guest account and password into the login dialog
        // underneath, while the binding dialog opens on top.
        click(login, "xlw_tv_fast_regist");
        waitForEvent("register");
        Dialog bind = dialogWith("xlw_btn_phone_bind_next");
        String account = text(login, "xlw_et_login_account");
        assertTrue(account.startsWith("guest"));
        assertEquals(8, text(login, "xlw_et_login_password").length());

        // Binding with the right code completes the login, and the guest account becomes the last
        // remembered one.
        String code = requestCode(bind, "xlw_et_phone_bind_number", "13912345678");
        type(bind, "xlw_et_phone_verify", code);
        click(bind, "xlw_btn_phone_bind_next");
        waitForEvent("loginSuccess");
        assertEquals(account, HistoryAccountStore.getLastAccount(activity));
    }

    @Test
    public void backFromBindingReturnsToTheLoginDialogWithTheAccountFilledIn() {
        Dialog login = openLoginDialog();
        click(login, "xlw_tv_fast_regist");
        waitForEvent("register");
        click(dialogWith("xlw_btn_phone_bind_next"), "xlw_ibtn_phone_regist_back");
        assertTrue(login.isShowing());
        assertTrue(text(login, "xlw_et_login_account").startsWith("guest"));
    }

    @Test
    public void phoneRegistrationWithAGoodCodeRegistersLogsInAndRemembers() {
        click(openLoginDialog(), "xlw_bt_phone_regist");
        Dialog phone = dialogWith("xlw_btn_phone_regist");
        String code = requestCode(phone, "xlw_et_phone_regist_number", "13712345678");
        // Chooses a code that is sure to differ from the real one: if the real code is 123456, it
        // uses 654321.
        type(phone, "xlw_et_phone_verify", code.equals("123456") ? "654321" : "123456");
        click(phone, "xlw_btn_phone_regist");
        waitForEvent("loginFail");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(phone, "xlw_et_phone_verify", code);
        click(phone, "xlw_btn_phone_regist");
        waitForEvent("loginSuccess");
        // Events now read loginFail, then register, then loginSuccess, so registration is reported
        // before the login success.
        assertTrue(events.get(1).startsWith("register"));
        assertEquals("13712345678", HistoryAccountStore.getLastAccount(activity));

        // the code is the password, and it was remembered
        OnlineGameApi.login(activity, recorder);
        assertEquals(code, text(dialogWith("xlw_et_login_password"), "xlw_et_login_password"));
    }

    @Test
    public void usernameRegistrationRegistersAndLogsIn() {
        click(openLoginDialog(), "xlw_bt_phone_regist");
        // The username form can also be reached from the phone registration dialog.
        click(dialogWith("xlw_btn_phone_regist"), "xlw_tv_user_regist");
        Dialog register = dialogWith("xlw_btn_user_regist");
        type(register, "xlw_et_user_regist_account", "newplayer1");
        type(register, "xlw_et_user_regist_password", "secret12");
        click(register, "xlw_btn_user_regist");
        waitForEvent("loginSuccess");
        // With no failure beforehand, register is the first event.
        assertTrue(events.get(0).startsWith("register"));
        assertEquals("newplayer1", HistoryAccountStore.getLastAccount(activity));
    }

    @Test
    public void usernameRegistrationRefusesATakenNameAndBackReturnsToTheLoginDialog() {
        Dialog login = openLoginDialog();
        // Here the username form is opened straight from the login dialog.
        click(login, "xlw_btn_user_paw_regist");
        Dialog register = dialogWith("xlw_btn_user_regist");
        // The server already holds player01, so the register request is refused with a toast and
        // no event.
        type(register, "xlw_et_user_regist_account", "player01");
        type(register, "xlw_et_user_regist_password", "secret12");
        click(register, "xlw_btn_user_regist");
        waitFor(() -> "注册失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // A three-letter name is refused by the dialog's own length check, and the toast is
        // asserted without waitFor.
        type(register, "xlw_et_user_regist_account", "abc");
        click(register, "xlw_btn_user_regist");
        assertEquals("用户名长度不符合规则", ShadowToast.getTextOfLatestToast());
        click(register, "xlw_ibtn_user_regist_back");
        assertTrue(login.isShowing());
        // Neither refusal, nor going back, produces any listener event.
        assertTrue(events.isEmpty());
    }

    @Test
    public void passwordRecoverySetsTheNewPasswordWhichThenLogsIn() {
        Dialog login = openLoginDialog();
        click(login, "xlw_tv_find_psw");
        Dialog find = dialogWith("xlw_btn_find_psw_next");
        // The server links this phone to player02, and recovery puts that account back into the
        // login dialog.
        String code = requestCode(find, "xlw_et_find_psw_number", "13800138000");
        type(find, "xlw_et_phone_verify", code);
        type(find, "xlw_et_new_password", "fresh123");
        click(find, "xlw_btn_find_psw_next");
        waitFor(login::isShowing);
        assertEquals("player02", text(login, "xlw_et_login_account"));

        type(login, "xlw_et_login_password", "fresh123");
        click(login, "xlw_btn_entergame");
        waitForEvent("loginSuccess");
    }

    @Test
    public void recoveryOfAnUnknownPhoneIsRefused() {
        click(openLoginDialog(), "xlw_tv_find_psw");
        Dialog find = dialogWith("xlw_btn_find_psw_next");
        // An unknown number is refused at the code request step.
        type(find, "xlw_et_find_psw_number", "13600000000");
        click(find, "xlw_btn_request_verify");
        waitFor(() -> "手机号不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void codeDialogsCheckThePhoneTheCodeAndTheInterval() {
        // The test starts from the binding dialog after quick registration, so events already
        // holds one register event. That single event must still be the only one at the end.
        click(openLoginDialog(), "xlw_tv_fast_regist");
        waitForEvent("register");
        Dialog bind = dialogWith("xlw_btn_phone_bind_next");

        // These checks happen without waiting: first an empty phone, then a badly formed number.
        // Each toast is already there after click's idle.
        click(bind, "xlw_btn_request_verify");
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        type(bind, "xlw_et_phone_bind_number", "2391234567");
        click(bind, "xlw_btn_phone_bind_next");
        assertEquals("手机号码格式有误，请重新输入", ShadowToast.getTextOfLatestToast());

        String code = requestCode(bind, "xlw_et_phone_bind_number", "13912345678");
        assertNotNull(code);
        // A second request right after a successful one is refused by the resend interval.
        click(bind, "xlw_btn_request_verify");
        assertEquals("您的操作过于频繁，请稍后再试", ShadowToast.getTextOfLatestToast());

        click(bind, "xlw_btn_phone_bind_next");
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // The wrong code is sent to the server, so this toast needs waitFor. The dialog stays open
        // for another try.
        type(bind, "xlw_et_phone_verify", code.equals("123456") ? "654321" : "123456");
        click(bind, "xlw_btn_phone_bind_next");
        waitFor(() -> "验证码输入错误,绑定失败,请输入正确验证码".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(bind.isShowing());
        assertEquals(1, events.size());
    }
}
