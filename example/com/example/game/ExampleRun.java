/*
 * Drives GameActivity end to end under Robolectric, acting as the player. It starts StandInServer,
 * builds the activity through its whole setup so the SDK shows its login dialog, fills that dialog
 * from system properties and clicks the enter button. It then pumps the main looper until a login
 * listener records an event or 20 seconds pass. Nothing is asserted; the test only prints the
 * latest toast text.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.android.js.online.sdk.utils.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Runs the example game under Robolectric against the stand-in server, and plays the player's part:
 * it enters the account and password given as -Daccount and -Dpassword into the login dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        // Started before the activity is built, because onCreate already runs the SDK's init and
        // login calls.
        StandInServer.start();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Runs the main-thread tasks queued during setup, so anything the SDK posted, such as
        // showing its dialog, has happened before the dialog is read below.
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is taken to be the login dialog. Its fields are found by resource
        // name, and a missing -Daccount or -Dpassword fills the field with an empty string.
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(ResourceUtils.getViewId(game, "xlw_et_login_account"))).setText(System.getProperty("account", ""));
        ((EditText) login.findViewById(ResourceUtils.getViewId(game, "xlw_et_login_password"))).setText(System.getProperty("password", ""));
        // The click starts the login. Its outcome reaches GameActivity through the LoginListener,
        // which is why the wait below watches loginEvent.
        login.findViewById(ResourceUtils.getViewId(game, "xlw_btn_entergame")).performClick();
        // Each pass runs the queued main-thread work and then sleeps 50 ms so background work can
        // post its callback. That is at most about 400 passes before the 20000 ms deadline.
        for (long end = System.currentTimeMillis() + 20000; game.loginEvent == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Toasts are how the SDK reports messages on screen, so the last one is printed whether
        // the login succeeded or not.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("[game] SDK says: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
