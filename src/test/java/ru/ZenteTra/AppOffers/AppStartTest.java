/*
 * Starts the app with App as its Application, whose start must send a daily-activity request for
 * app 1001. It then builds MainActivity and clicks its two buttons. One must start
 * OfferwallActivity with a link the StubServer issued for offerwall 3003 and player 2002. The
 * other must start YoumiOffersWallActivity. The server state is set once in startStub, which runs
 * before Robolectric creates the App.
 */
package ru.ZenteTra.AppOffers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import eu.taldador.offerwall.ui.OfferwallActivity;

import net.youmi.overseas.android.ui.activity.YoumiOffersWallActivity;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.StubServer;
import support.Wait;
import support.Youmi;

/**
 * Starts the app as Android does: its Application, then the launcher; each button opens its offerwall.
 * With the stand-in server this is also how the app is run here (see the README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class AppStartTest {

    private static StubServer stub;

    @BeforeClass
    public static void startStub() throws Exception {
        stub = Youmi.reset();
        // Clears the Application kept by an earlier test's init, so that the App's start runs init
        // again.
        Youmi.forgetInit();
        // Only 3003 is known, so any other offerwall id would get the server's 404 error answer.
        stub.offerwallIds.add("3003");
    }

    @Test
    public void appStartsAndEachButtonOpensItsOfferwall() throws Exception {
        Wait.until(() -> stub.requests("/v1/dev/dau").stream().anyMatch(r -> "1001".equals(r.param("app_id"))));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.btn_taldador_offerwall).performClick();
        AtomicReference<Intent> opened = new AtomicReference<>();
        // The activity is started some time after the click. getNextStartedActivity removes what
        // it returns, so the first intent found is kept and never asked for again.
        Wait.until(() -> opened.updateAndGet(i -> i != null ? i : shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(OfferwallActivity.class.getName(), opened.get().getComponent().getClassName());
        String link = opened.get().getStringExtra(OfferwallActivity.EXTRA_OFFERWALL_URL);
        // taldador.baseUrl is the server's /api/ URL that StubServer.start set, and swapping /api/
        // for /offerwall/3003?player_id=2002 gives the link the server builds.
        assertTrue(link, link.startsWith(System.getProperty("taldador.baseUrl").replace("/api/", "/offerwall/3003?player_id=2002")));

        main.findViewById(R.id.btn_youmi_offers_wall).performClick();
        assertEquals(YoumiOffersWallActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
