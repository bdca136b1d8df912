/*
 * Puts shared state back before each test. reset() starts or reuses the StubServer, empties its
 * per-test lists, and sets SdkConfig to app 1001 and user 2002 with callbacks on and every check
 * and report off. forgetInit clears the SDK's static mApp through reflection.
 */
package support;

import java.lang.reflect.Field;

import net.youmi.overseas.android.YoumiOffersWallSdk;

import offerwall.sdk.core.internal.SdkConfig;

import stubs.StubServer;

/**
 * Robolectric keeps static state across the tests of a run: this puts the net.youmi part's back.
 */
public final class Youmi {

    private Youmi() {
    }

    public static StubServer reset() throws Exception {
        // start() returns the same server on every call, and reset clears neither its settings nor
        // its received requests, so both carry over from earlier tests.
        StubServer stub = StubServer.start();
        stub.overrides.clear();
        stub.offers.clear();
        stub.rewards.clear();
        SdkConfig config = SdkConfig.getInstance();
        config.appId = "1001";
        config.userId = "2002";
        config.callbackEnabled = true;
        config.checkNetwork = false;
        config.checkProxy = false;
        config.checkDeveloperOptions = 0;
        config.reportTimes = 0;
        config.reportInterval = 0;
        return stub;
    }

    /** Forgets the Application that an earlier test's init kept. */
    public static void forgetInit() throws Exception {
        Field app = YoumiOffersWallSdk.class.getDeclaredField("mApp");
        app.setAccessible(true);
        app.set(null, null);
    }
}
