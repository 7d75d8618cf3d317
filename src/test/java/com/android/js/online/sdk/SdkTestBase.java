/*
 * Shared Robolectric harness for the SDK tests. Before each test it resets the SDK's static
 * singletons, starts the test server and builds a GameActivity that forwards activity results,
 * with the recorder as its pay callback. Recorder implements every listener interface and appends
 * one string per callback to events, which the tests inspect. The helpers find dialogs and views
 * by resource name and type, click and wait. Each interaction idles the main looper, so posted UI
 * work has run before assertions, while waitFor also lets real time pass for work outside the
 * looper.
 */
package com.android.js.online.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.js.online.sdk.database.UserDatabaseHelper;
import com.android.js.online.sdk.engine.OnlineGameApi;
import com.android.js.online.sdk.floatmenu.FloatMenuManager;
import com.android.js.online.sdk.listener.GameExitListener;
import com.android.js.online.sdk.listener.LoginListener;
import com.android.js.online.sdk.listener.LogoutListener;
import com.android.js.online.sdk.listener.PayCallback;
import com.android.js.online.sdk.utils.ResourceUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Runs the SDK as a game does: a game activity that forwards its activity results to OnlineGameApi, listeners
 * that record what they receive, and the stand-in server behind the SDK's URLs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * A copy-on-write list, so waitFor's iteration never sees a concurrent change when callbacks
     * arrive on another thread.
     */
    protected final List<String> events = new CopyOnWriteArrayList<String>();
    protected StandInServer server;
    protected Activity activity;

    public static class GameActivity extends Activity {
        /**
         * Set by startGame only after setup, so any result that arrives during setup is forwarded
         * with a null callback.
         */
        PayCallback payCallback;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            OnlineGameApi.onActivityForResult(this, requestCode, resultCode, data, payCallback);
        }
    }

    protected class Recorder implements LoginListener, LogoutListener, PayCallback, GameExitListener {
        /**
         * Each string starts with the callback's name, followed by its arguments separated by
         * spaces. waitForEvent matches on that prefix, and the tests split on the spaces.
         */
        public void onLoginSuccess(String uid, String token) { events.add("loginSuccess " + uid + " " + token); }
        public void onLoginFail() { events.add("loginFail"); }
        public void onLoginCancel() { events.add("loginCancel"); }
        public void onRegister(String uid) { events.add("register " + uid); }
        public void onLogoutSucces() { events.add("logoutSuccess"); }
        public void onLogoutFail() { events.add("logoutFail"); }
        public void onPaySuccess() { events.add("paySuccess"); }
        public void onPayFailed() { events.add("payFailed"); }
        public void onPayCancel() { events.add("payCancel"); }
        public void onGameExit() { events.add("gameExit"); }
    }

    protected final Recorder recorder = new Recorder();

    @Before
    public void startGame() throws Exception {
        // A game process has one application; each test has a new one, so the SDK's singletons start over.
        if (UserDatabaseHelper.getInstance(null) != null) {
            UserDatabaseHelper.getInstance(null).close();
        }
        // The fields are cleared by reflection, so nothing from an earlier test's application
        // carries over into this one.
        clearStatic(UserDatabaseHelper.class, "instance");
        clearStatic(FloatMenuManager.class, "instance");
        server = StandInServer.start();
        // setup takes the activity through create, start and resume, so the game starts out
        // resumed.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        game.payCallback = recorder;
        activity = game;
    }

    private static void clearStatic(Class<?> type, String name) throws ReflectiveOperationException {
        // getDeclaredField sees only fields declared on that exact class. The name must match the
        // SDK's static field, or the test errors before it starts.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    protected void idle() {
        // Runs the tasks currently due on Robolectric's main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; the SDK's timers and requests run meanwhile. */
    protected void waitFor(BooleanSupplier condition) {
        // The limit is 15 seconds of wall-clock time. Time is checked only after the condition
        // fails, so a condition that turns true near the limit still passes.
        long end = System.currentTimeMillis() + 15000;
        idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The 20 ms sleep lets work on other threads move forward between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
            idle();
        }
    }

    protected void waitForEvent(String prefix) {
        // Matches any recorded event, not only the newest, so an earlier matching event satisfies
        // the wait at once.
        waitFor(() -> events.stream().anyMatch(e -> e.startsWith(prefix)));
    }

    protected Dialog latestDialog() {
        idle();
        // Idles first, so a dialog opened by the last action is counted.
        return ShadowDialog.getLatestDialog();
    }

    /** The last shown dialog that holds the named view. */
    protected Dialog dialogWith(String viewName) {
        idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the newest shown dialog back, so when several dialogs hold the view, the
        // most recent one wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (view(shown.get(i), viewName) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog with " + viewName);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(Dialog dialog, String name) {
        // Gives null when the dialog has no view with that id, which dialogWith relies on. A wrong
        // T fails with ClassCastException only where the caller uses the view.
        return (T) dialog.findViewById(ResourceUtils.getViewId(activity, name));
    }

    protected void type(Dialog dialog, String name, String text) {
        ((EditText) view(dialog, name)).setText(text);
    }

    protected void click(Dialog dialog, String name) {
        // Idles after the click, so work the handler posts, such as showing a new dialog, has run
        // before the caller goes on.
        view(dialog, name).performClick();
        idle();
    }

    protected String text(Dialog dialog, String name) {
        return ((TextView) view(dialog, name)).getText().toString();
    }

    /** Opens the login dialog as the game does and logs in with the given account. */
    protected Dialog login(String account, String password) {
        // The click idles, so changes it causes to the dialogs are visible to the caller as soon
        // as this returns.
        OnlineGameApi.login(activity, recorder);
        Dialog dialog = latestDialog();
        type(dialog, "xlw_et_login_account", account);
        type(dialog, "xlw_et_login_password", password);
        click(dialog, "xlw_btn_entergame");
        return dialog;
    }
}
