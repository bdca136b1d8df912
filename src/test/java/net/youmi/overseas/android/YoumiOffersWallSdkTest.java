/*
 * Checks the public entry points of YoumiOffersWallSdk against the StubServer. Init must send the
 * daily-activity and ids requests and copy the settings in the /v1/dev/dau answer into SdkConfig,
 * while an error answer must leave SdkConfig as Youmi.reset set it. startOffersWall must start the
 * wall only after init, and rewards that come with an offers load must reach the callback while
 * callbackEnabled holds. reset() runs before each test and restores SdkConfig and the server
 * lists, so the tests can run in any order.
 */
package net.youmi.overseas.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.youmi.overseas.android.ui.activity.YoumiOffersWallActivity;

import offerwall.sdk.core.internal.SdkConfig;

import okhttp3.mockwebserver.MockResponse;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubs.StubServer;
import support.Wait;
import support.Youmi;

@RunWith(RobolectricTestRunner.class)
public class YoumiOffersWallSdkTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final YoumiOffersWallSdk sdk = YoumiOffersWallSdk.getInstance();
    private StubServer stub;

    @Before
    public void reset() throws Exception {
        stub = Youmi.reset();
        // Runs before every test because startOffersWallOpensTheWallOnlyAfterInit needs the SDK to
        // hold no Application at its start.
        Youmi.forgetInit();
        // ANDROID_ID gets a known value so that the ids request can be checked for it below.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    @Test
    public void initReportsIdsAndDailyActivityAndAppliesTheAnswer() throws Exception {
        // The StubServer keeps every request of the process, so counts taken before init mark
        // where this test's own requests begin.
        int ids = stub.requests("/v1/dev/ids").size();
        int dau = stub.requests("/v1/dev/dau").size();
        // These settings go out in the /v1/dev/dau answer, and each differs from what Youmi.reset
        // left, so each assertion below proves that the answer was applied.
        stub.settings.putAll(Map.of("callback_enabled", false, "check_network", true, "check_proxy", true,
                "check_developer_options", 1, "status_bar_color", "#102030", "report_times", 4, "report_interval", 9));
        try {
            sdk.init(app, "1001");
            SdkConfig config = SdkConfig.getInstance();
            // The answer comes back over the network, so reportTimes, which reset left at 0, is
            // awaited as the sign that the settings arrived.
            Wait.until(() -> config.reportTimes == 4);

            assertEquals(app.getApplicationContext(), offerwall.sdk.core.internal.network.ApiClient.appContext);
            assertFalse(config.callbackEnabled);
            assertTrue(config.checkNetwork && config.checkProxy);
            assertEquals(1, config.checkDeveloperOptions);
            assertEquals("#102030", config.statusBarColor);
            assertEquals(9, config.reportInterval);
            StubServer.Received daily = stub.requests("/v1/dev/dau").get(dau);
            assertEquals("1001", daily.param("app_id"));
            assertEquals("0", daily.param("sdk"));
            // Only the shape of the sign is checked, 32 lowercase hex digits, not its value.
            assertTrue(daily.param("sign").matches("[0-9a-f]{32}"));
            // The ids request is awaited separately because it may arrive after the settings are
            // applied.
            Wait.until(() -> stub.requests("/v1/dev/ids").size() > ids);
            StubServer.Received sent = stub.requests("/v1/dev/ids").get(ids);
            assertEquals("1001", sent.param("aid"));
            assertEquals("a1b2c3", sent.param("android_id"));
            // gaid is sent as an empty string rather than left out.
            assertEquals("", sent.param("gaid"));
        } finally {
            // The server outlives this test, so its settings go back to the two values its
            // constructor sets, which the other tests expect.
            stub.settings.clear();
            stub.settings.putAll(Map.of("callback_enabled", true, "status_bar_color", "#5D5FEF"));
        }
    }

    @Test
    public void anErrorAnswerLeavesTheSettings() throws Exception {
        // Code 3 replaces the dau answer. The wait ends once the SDK logs, under nimboOffersWall,
        // an exception carrying the answer's msg.
        stub.overrides.put("/v1/dev/dau", new MockResponse().setBody("{\"code\":3,\"msg\":\"unknown app\"}"));
        ShadowLog.clear();
        sdk.init(app, "1001");
        Wait.until(() -> ShadowLog.getLogsForTag("nimboOffersWall").stream()
                .anyMatch(log -> log.throwable != null && log.throwable.getMessage().contains("unknown app")));

        assertEquals(0, SdkConfig.getInstance().reportTimes);
        assertTrue(SdkConfig.getInstance().callbackEnabled);
    }

    @Test
    public void startOffersWallOpensTheWallOnlyAfterInit() throws Exception {
        // Before init the call starts nothing.
        sdk.startOffersWall(app, "2002");
        assertNull(shadowOf(app).getNextStartedActivity());

        sdk.init(app, "1001");
        sdk.startOffersWall(app, "3003");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(YoumiOffersWallActivity.class.getName(), intent.getComponent().getClassName());
        // The call is made with the Application as context, which can only start an activity in a
        // new task.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The user id passed here replaces the 2002 that Youmi.reset stored.
        assertEquals("3003", SdkConfig.getInstance().userId);
    }

    @Test
    public void rewardsReachTheCallbackWhileCallbacksAreEnabled() throws Exception {
        EventBus bus = EventBus.getDefault();
        // An earlier test may have left the SDK registered on the default EventBus, so it is
        // dropped to start unregistered; the finally block leaves it unregistered again.
        if (bus.isRegistered(sdk)) {
            bus.unregister(sdk);
        }
        List<String> rewards = new ArrayList<>();
        // Two callbacks are set in turn. A "replaced" entry in the list would show that the first
        // one was kept.
        sdk.setOfferWallCallback((thirdUid, point) -> rewards.add("replaced"));
        sdk.setOfferWallCallback((thirdUid, point) -> rewards.add(thirdUid + ":" + point));
        try {
            // The reward for user 2002 goes out with the next /v1/offers answer, which the wall
            // requests when it opens.
            stub.rewards.add(Map.of("third_uid", "2002", "point", 5));
            openWallAndLoad();
            assertEquals(List.of("2002:5"), rewards);

            SdkConfig.getInstance().callbackEnabled = false;
            stub.rewards.add(Map.of("third_uid", "2002", "point", 7));
            openWallAndLoad();
            // The server removes a reward once it hands it out, so the empty list proves the
            // second reward was sent, and the unchanged list proves it never reached the callback.
            assertTrue(stub.rewards.isEmpty());
            assertEquals(List.of("2002:5"), rewards);
        } finally {
            bus.unregister(sdk);
        }
    }

    private static void openWallAndLoad() throws Exception {
        // The list gets its adapter only once the offers answer, rewards included, has been
        // handled, so this wait covers the reward delivery too.
        YoumiOffersWallActivity wall = Robolectric.buildActivity(YoumiOffersWallActivity.class).setup().get();
        Wait.until(() -> ((android.widget.ListView) wall.findViewById(R.id.lv_offers)).getAdapter() != null);
    }
}
