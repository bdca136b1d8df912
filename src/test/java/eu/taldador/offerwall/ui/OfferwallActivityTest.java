/*
 * Robolectric tests of the activity that TaldaDor.showOfferwall starts. show replays the started
 * intent through a full setup, and webViewOf takes the content root's first child as the WebView.
 * The tests cover loading the link, closing on a bad or missing link, the "Android" JavaScript
 * bridge delivering events to registered listeners, and which URLs stay inside the WebView.
 */
package eu.taldador.offerwall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import eu.taldador.offerwall.OfferwallEventsListener;
import eu.taldador.offerwall.TaldaDor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OfferwallActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts OfferwallActivity from the intent that showOfferwall sends. */
    private Activity show(String url) {
        TaldaDor.showOfferwall(app, url);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // setup() drives the activity through create, start and resume, so any finish during
        // start-up shows in isFinishing.
        return Robolectric.buildActivity(OfferwallActivity.class, intent).setup().get();
    }

    private static WebView webViewOf(Activity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void showsTheLinkInItsWebView() {
        Activity activity = show("https://offers.example/wall?player_id=p1");

        assertFalse(activity.isFinishing());
        assertEquals("https://offers.example/wall?player_id=p1", shadowOf(webViewOf(activity)).getLastLoadedUrl());
    }

    @Test
    public void malformedOrMissingLinkShowsInvalidUrlAndCloses() {
        // A string that is not a URL closes the activity and toasts "Invalid URL".
        assertTrue(show("not a link").isFinishing());
        assertEquals("Invalid URL", ShadowToast.getTextOfLatestToast());

        // An intent carrying no link at all closes the activity too.
        Activity noLink = Robolectric.buildActivity(OfferwallActivity.class, new Intent(app, OfferwallActivity.class))
                .setup().get();
        assertTrue(noLink.isFinishing());
    }

    @Test
    public void bridgeReachesAddedListenersOnly() {
        List<String> kept = new ArrayList<>();
        List<String> removed = new ArrayList<>();
        OfferwallEventsListener keptListener = recorder(kept);
        OfferwallEventsListener removedListener = recorder(removed);
        TaldaDor.addEventListener(keptListener);
        TaldaDor.addEventListener(removedListener);
        // The listener removed before the page opens must receive nothing.
        TaldaDor.removeEventListener(removedListener);
        try {
            WebView webView = webViewOf(show("https://offers.example/wall"));
            OfferwallJavascriptInterface bridge =
                    (OfferwallJavascriptInterface) shadowOf(webView).getJavascriptInterface("Android");
            // The recorder renders this call as "offerCompleted 5 granted 1.5 null": the status
            // constant prints as "granted" and the null transaction id as "null".
            bridge.offerCompleted(5, OfferwallEventsListener.STATUS_GRANTED, 1.5f, null);
            bridge.noOffers();
            bridge.errorOffersResponse();
            bridge.pageBack();
            // Runs any events the bridge queued on the main looper, so they are delivered before
            // the assertions.
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(List.of("offerCompleted 5 granted 1.5 null", "noOffers", "errorOffersResponse", "pageBack"), kept);
            assertTrue(removed.isEmpty());
        } finally {
            // Listeners are registered on TaldaDor statically, so this one must be removed or it
            // would record events from later tests.
            TaldaDor.removeEventListener(keptListener);
        }
    }

    @Test
    public void ownHostStaysInTheWebViewOtherLinksGoOut() {
        WebView webView = webViewOf(show("https://offers.example/wall"));
        OfferwallWebViewClient client = (OfferwallWebViewClient) shadowOf(webView).getWebViewClient();
        // Clears earlier started intents so that only intents caused by the client are seen below.
        shadowOf(app).clearNextStartedActivities();

        // A link on the page's own host returns false, loads in the WebView and starts nothing.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://offers.example/offer/1"));
        assertEquals("https://offers.example/offer/1", shadowOf(webView).getLastLoadedUrl());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // A link on another host returns true and goes out as an ACTION_VIEW intent.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://store.example/app"));
        Intent out = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://store.example/app", out.getDataString());

        // Non-http schemes such as market: go out the same way.
        assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=app.example"));
        assertEquals("market://details?id=app.example", shadowOf(app).getNextStartedActivity().getDataString());
        // Robolectric now fails the start of any intent that no activity resolves. tel:123 must
        // still return true, so the client copes with having no handler.
        shadowOf(app).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:123"));
    }

    private static OfferwallEventsListener recorder(List<String> events) {
        return new OfferwallEventsListener() {
            @Override
            public void errorOffersResponse() {
                events.add("errorOffersResponse");
            }

            @Override
            public void noOffers() {
                events.add("noOffers");
            }

            @Override
            public void offerCompleted(int offerId, String offerStatus, float reward, Integer externalTransactionId) {
                events.add("offerCompleted " + offerId + " " + offerStatus + " " + reward + " " + externalTransactionId);
            }

            @Override
            public void pageBack() {
                events.add("pageBack");
            }
        };
    }
}
