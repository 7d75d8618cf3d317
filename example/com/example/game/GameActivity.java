/*
 * Plays the host game's part for both SDKs. In onCreate it initialises the data SDK, then
 * OnlineGameApi, then starts the login with a listener. Success, failure and cancel each store
 * their text in loginEvent, which is the field ExampleRun polls. Each lifecycle callback and
 * activity result is passed on to OnlineGameApi after the framework call. Pay results that come
 * back as activity results reach payCallback.
 */
package com.example.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.js.online.sdk.engine.OnlineGameApi;
import com.android.js.online.sdk.listener.LoginListener;
import com.android.js.online.sdk.listener.PayCallback;
import com.belrilor.android.gamedata.sdk.JSDataOnlineGame;

/**
 * A game's Activity doing the host's part: it initialises both SDKs, opens the login dialog, forwards its
 * lifecycle and activity results to OnlineGameApi, and prints what the SDK's listeners receive.
 */
public class GameActivity extends Activity {
    /** The last login event, for whoever drives this example. */
    public String loginEvent;

    /**
     * Handed to onActivityForResult, so the pay outcome is reported only when an activity result
     * is forwarded. Each case just prints.
     */
    private final PayCallback payCallback = new PayCallback() {
        public void onPaySuccess() { print("onPaySuccess"); }
        public void onPayFailed() { print("onPayFailed"); }
        public void onPayCancel() { print("onPayCancel"); }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context, not the activity, goes to the data SDK. Its start call comes
        // before OnlineGameApi is set up.
        JSDataOnlineGame.getInstance().onApplicationCreate(getApplicationContext(), "demo-ad-app", "demo-td-app");
        JSDataOnlineGame.getInstance().onGameStart();
        // initSDK runs before login. Login is opened from onCreate, so the dialog appears as soon
        // as the activity is set up.
        OnlineGameApi.initSDK(this);
        // Only the three terminal outcomes set loginEvent. onRegister just prints, so a
        // registration alone does not end the caller's wait.
        OnlineGameApi.login(this, new LoginListener() {
            public void onLoginSuccess(String uid, String token) { loginEvent = print("onLoginSuccess uid=" + uid + " token=" + token); }
            public void onLoginFail() { loginEvent = print("onLoginFail"); }
            public void onLoginCancel() { loginEvent = print("onLoginCancel"); }
            public void onRegister(String uid) { print("onRegister " + uid); }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded after super.onResume, so the SDK sees the activity already resumed.
        OnlineGameApi.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause is forwarded to OnlineGameApi after the framework call.
        OnlineGameApi.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwarded so the SDK can release what it holds for this activity.
        OnlineGameApi.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request and result code is forwarded along with payCallback. The SDK decides which
        // results belong to it.
        OnlineGameApi.onActivityForResult(this, requestCode, resultCode, data, payCallback);
    }

    /**
     * Returns its argument, so the listeners can print an event and store it in loginEvent in one
     * expression.
     */
    private static String print(String event) {
        System.out.println("[game] " + event);
        return event;
    }
}
