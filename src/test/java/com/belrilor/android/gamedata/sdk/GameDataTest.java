package com.belrilor.android.gamedata.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;

import com.belrilor.android.gamedata.sdk.bean.JSGAAccount;
import com.belrilor.android.gamedata.sdk.bean.JSGAPay;
import com.belrilor.android.gamedata.sdk.constant.GemTypeCode;
import com.belrilor.android.gamedata.sdk.net.XLWHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GameDataTest {
    /**
     * One shared instance across all tests, so role state set in one test lasts until a logout
     * clears it; this is why the role tests end by logging out.
     */
    private final JSDataOnlineGame game = JSDataOnlineGame.getInstance();
    private StandInServer server;
    private Context context;

    @Before
    public void initialise() throws Exception {
        // start builds the server only once per JVM, but it resets the server's state on every
        // call, so each test sees only its own reports.
        server = StandInServer.start();
        context = RuntimeEnvironment.getApplication();
        game.onApplicationCreate(context, "ad-app", "td-app");
    }

    /**
     * Works on a copy taken from the server, so it can be called again while new reports are still
     * arriving.
     */
    private List<Map<String, String>> reports(String action) {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> report : server.reports()) {
            if (action.equals(report.get("action"))) {
                found.add(report);
            }
        }
        return found;
    }

    private Map<String, String> waitForReport(String action) throws InterruptedException {
        // Ten-second deadline; once it has passed, the assertion inside the loop fails the test
        // instead of letting it wait forever.
        long end = System.currentTimeMillis() + 10000;
        while (reports(action).isEmpty()) {
            assertTrue("no " + action + " report", System.currentTimeMillis() < end);
            // Runs the tasks queued on Robolectric's paused main looper, so any work the SDK
            // posted there can proceed toward sending.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return reports(action).get(0);
    }

    /** Sends a start report, which nothing gates, and waits until it and what was sent before it arrived. */
    private void settle() throws InterruptedException {
        // Counts the start reports before sending a new one, because earlier calls in the same
        // test may already have produced some.
        int starts = reports("start").size();
        game.onGameStart();
        while (reports("start").size() == starts) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Thread.sleep(200);
    }

    private String toast() {
        // Runs the queued main-thread work first, so a toast posted to the looper has been shown
        // before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void gameStartReachesTheCollectorWithTheGameAndChannelIds() throws Exception {
        game.onGameStart();
        Map<String, String> start = waitForReport("start");
        assertEquals("20001", start.get("gameid"));
        assertEquals("1001", start.get("channelid"));
        assertEquals("android", start.get("os"));
        game.onGameEnd();
        assertEquals("20001", waitForReport("end").get("gameid"));
    }

    @Test
    public void theRoleIsCarriedByTheReportsUntilLogout() throws Exception {
        game.loginInfo("u1", "account1", "normal");
        game.loginRole("Hero", "zone1", "r1");
        assertEquals("account1", waitForReport("login").get("gameUserAccount"));
        assertEquals("zone1", waitForReport("loginRole").get("gameUserZone"));
        game.onRegister("u1");
        // The level 3 given here comes back as the string "3" in the userInfo report checked
        // below.
        game.onCreateLeveRole(new JSGAAccount("Hero", "u1", "zone1", "m", 3, "20", "r1"), GemTypeCode.CREATEROLE);
        game.onBeginMission("m1");
        game.onComplateMission("m1");
        game.onFailedMission("m2", "boss");
        game.doPay(new JSGAPay("o1", "gems", 1999, "CNY", 50, "alipay", "gem"));
        game.paySuccess("o1", 1999);
        // A consume with an empty count sends no report, so only the second of these two calls is
        // counted later.
        game.onConsume("sword", "", "10", "90");
        game.onConsume("sword", "2", "10", "90");
        game.onReward("quest", "gem", "5", 20.0);
        game.onEvent("e1", "label");
        game.onMessage("hello");
        game.onPurchase("sword", 1, 10);
        for (String action : new String[]{"userInfo", "beginMission", "complateMission", "failedMission", "payRequest",
                "paySuccess", "consume", "reward", "custom", "message"}) {
            Map<String, String> report = waitForReport(action);
            assertEquals(action, "u1", report.get("gameUserId"));
            assertEquals(action, "r1", report.get("gameUserNameId"));
        }
        // The pay of 1999 reaches the collector as the amount "19.99", a hundredth of the value
        // given.
        assertEquals("19.99", reports("payRequest").get(0).get("amount"));
        assertEquals("3", reports("userInfo").get(0).get("gameUserLevel"));
        assertEquals("boss", reports("failedMission").get(0).get("reson"));
        assertEquals("label", reports("custom").get(0).get("customValue"));
        assertEquals(1, reports("consume").size());
        game.onGameEnd();
        Map<String, String> end = waitForReport("end");
        assertEquals("Hero", end.get("gameUserName"));
        assertEquals("zone1", end.get("gameUserZone"));

        // After logout, the mission, event and pay calls below send nothing, so each count stays
        // at the single report from before.
        game.onLogout();
        assertEquals("Hero", waitForReport("loginOut").get("gameUserName"));
        game.onBeginMission("m3");
        game.onEvent("e2", "label");
        game.doPay(new JSGAPay("o2", "gems", 100, "CNY", 1, "alipay", "gem"));
        // Absence can't be waited for, so settle sends an ungated start report first and the
        // counts are read only after it has arrived.
        settle();
        assertEquals(1, reports("beginMission").size());
        assertEquals(1, reports("custom").size());
        assertEquals(1, reports("payRequest").size());
    }

    @Test
    public void aRoleOrPayThatTheValidatorRejectsIsNotReported() throws Exception {
        game.loginInfo("u2", "account2", "normal");
        game.loginRole("Hero", "zone1", "r2");
        // Rejected for its empty zone, so Hero stays the current role, and o4's pay report below
        // still names Hero.
        game.loginRole("Villain", "", "r3");
        // Rejected for its empty currency type, which leaves o4 as the only payRequest.
        game.doPay(new JSGAPay("o3", "gems", 100, "", 1, "alipay", "gem"));
        game.doPay(new JSGAPay("o4", "gems", 100, "CNY", 1, "alipay", "gem"));
        settle();
        assertEquals(1, reports("loginRole").size());
        assertEquals(1, reports("payRequest").size());
        assertEquals("o4", reports("payRequest").get(0).get("gameOrderId"));
        assertEquals("Hero", reports("payRequest").get(0).get("gameUserName"));
        game.onLogout();
        waitForReport("loginOut");
    }

    @Test
    public void aCollectorThatNeverAnswersIsAFailure() throws Exception {
        // Bound with a backlog of one but never accepted from, so the connection can open while no
        // answer ever comes.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            String url = "http://127.0.0.1:" + silent.getLocalPort() + "/index/getinfo";
            // Runs on its own thread so the 30-second get bounds the wait; if post hangs longer,
            // the TimeoutException fails the test.
            assertNull(Executors.newSingleThreadExecutor().submit(() -> XLWHttpUtils.post(context, url,
                    new HashMap<String, String>())).get(30, TimeUnit.SECONDS).getData());
        }
    }

    @Test
    public void initialisationRefusesEmptyAppIdsAndAMissingChannelId() {
        game.onApplicationCreate(context, "", "td-app");
        assertEquals("初始化失败,广告追踪APPID为空", toast());
        game.onApplicationCreate(context, "ad-app", "");
        assertEquals("初始化失败,TD统计APPID为空", toast());
        // getApplicationContext returns the wrapper itself, so the SDK keeps using it, and
        // getAssets hands over the system's assets in place of the app's; the test expects this
        // case to end in the CHANNEL_ID toast.
        game.onApplicationCreate(new ContextWrapper(context) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        }, "ad-app", "td-app");
        assertEquals("CHANNEL_ID is null", toast());
    }
}
