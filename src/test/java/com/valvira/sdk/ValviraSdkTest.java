/*
 * Robolectric tests of three things: the URL builders of the OfferWallRequest singleton, its
 * static GET and POST helpers run against MockWebServer, and the generated binding of the
 * offerwall layout. The singleton is shared, so its settings are reset after every test to keep
 * test order irrelevant.
 */
package com.valvira.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valvira.sdk.databinding.OtMainActivityBinding;

import java.io.IOException;
import java.net.ConnectException;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ValviraSdkTest {

    /**
     * One instance across all tests, so any setting a test changes would leak without defaults().
     */
    private final OfferWallRequest request = OfferWallRequest.getInstance();

    @After
    public void defaults() {
        request.set_request_settings(false, false);
        request.set_sub_ids("", "", "");
        request.set_dev_domain("jp.dev.");
    }

    @Test
    public void buildsItsUrlsUnderItsSettings() {
        // With both flags false and no sub ids, URLs use https and the offerwall.example host.
        assertEquals("https://offerwall.example/sdk/init/?type=sdk&appid=a&secretkey=k&user_id=u&platform=android",
                request.buildInitUrl("a", "k", "u"));
        assertEquals("https://offerwall.example/sdk/track/?type=android_sdk&appid=a&secretkey=k&user_id=u&offer_id=",
                request.buildTrackUrl("a", "k", "u"));
        // A null timestamp omits from_timestamp, while "100" appends "&from_timestamp=100".
        assertEquals("https://offerwall.example/sdk/get_user_conversions/?appid=a&secretkey=k&user_id=u&platform=android",
                request.buildUserConversions("a", "k", "u", null));
        assertEquals("https://offerwall.example/sdk/get_user_conversions/?appid=a&secretkey=k&user_id=u&platform=android"
                + "&from_timestamp=100", request.buildUserConversions("a", "k", "u", "100"));

        // The null second sub id is skipped, and the others keep their positions as sub_id_1 and
        // sub_id_3.
        request.set_sub_ids("s1", null, "s3");
        request.set_request_settings(true, false);
        // The first flag alone switches the scheme to http and keeps the host.
        assertEquals("http://offerwall.example/sdk/init/?type=sdk&appid=a&secretkey=k&user_id=u&platform=android"
                + "&sub_id_1=s1&sub_id_3=s3", request.buildInitUrl("a", "k", "u"));

        request.set_dev_domain("dev.offerwall.example");
        // The second flag swaps in the dev domain as the host, again over http.
        request.set_request_settings(false, true);
        assertEquals("http://dev.offerwall.example/sdk/track/?type=android_sdk&appid=a&secretkey=k&user_id=u&offer_id=",
                request.buildTrackUrl("a", "k", "u"));
    }

    @Test
    public void getAndPostReachTheServer() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // The answer's newline is dropped in the returned string, so lines are joined with no
            // separator.
            server.enqueue(new MockResponse().setBody("{\"a\":\n1}"));
            server.enqueue(new MockResponse().setBody("{}"));

            assertEquals("{\"a\":1}", OfferWallRequest.callGetRequestURL(server.url("/sdk/init/?type=sdk").toString()));
            // The POST's answer body is ignored. The test checks only what was sent.
            OfferWallRequest.callPostRequestURL(server.url("/sdk/track/").toString());

            assertEquals("GET /sdk/init/?type=sdk HTTP/1.1", server.takeRequest().getRequestLine());
            RecordedRequest post = server.takeRequest();
            assertEquals("POST", post.getMethod());
            assertEquals("application/json;charset=UTF-8", post.getHeader("Content-Type"));
            // The POST body is the fixed text "test", labelled as UTF-8 JSON.
            assertEquals("test", post.getBody().readUtf8());
        }
    }

    @Test
    public void postFailuresReachTheCaller() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(500));
        String url = server.url("/sdk/track/").toString();
        // A 500 answer surfaces as IOException.
        assertThrows(IOException.class, () -> OfferWallRequest.callPostRequestURL(url));
        server.shutdown();

        // After shutdown the same URL refuses connections, which surfaces as ConnectException.
        assertThrows(ConnectException.class, () -> OfferWallRequest.callPostRequestURL(url));
    }

    @Test
    public void bindingInflatesItsLayoutAndNamesAMissingView() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        OtMainActivityBinding binding = OtMainActivityBinding.inflate(inflater);

        assertEquals(ConstraintLayout.class, binding.getRoot().getClass());
        assertEquals(binding.otWebView, binding.getRoot().findViewById(R.id.ot_web_view));

        // Binding to a view that lacks ot_web_view throws NullPointerException naming the missing
        // resource.
        NullPointerException missing = assertThrows(NullPointerException.class,
                () -> OtMainActivityBinding.bind(new FrameLayout(RuntimeEnvironment.getApplication())));
        assertEquals("Missing required view with ID: ru.ZenteTra.AppOffers:id/ot_web_view", missing.getMessage());
    }
}
