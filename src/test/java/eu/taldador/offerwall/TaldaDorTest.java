/*
 * Robolectric tests that run TaldaDor.getOfferwallUrl against a StubServer started once for the
 * class. Tests may override the sdk-init answer, and the overrides are cleared after each test.
 * ask bridges the asynchronous callback with an AtomicReference and waits until it is set.
 */
package eu.taldador.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class TaldaDorTest {

    private static StubServer stub;

    @BeforeClass
    public static void startStub() throws Exception {
        stub = StubServer.start();
        // Only id "7" is known to the stub. Other ids get an error answer, such as the 404 below.
        stub.offerwallIds.add("7");
    }

    @After
    public void clearOverrides() {
        stub.overrides.clear();
    }

    private OfferwallResult ask(String offerwallId) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AtomicReference<OfferwallResult> result = new AtomicReference<>();
        // Arguments: player "p1", first sub id "s1", a null second one and empty others. The
        // callback may run on another thread, hence the AtomicReference.
        TaldaDor.getOfferwallUrl(context, offerwallId, "p1", "s1", null, "", "", "", result::set);
        Wait.until(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void successCarriesTheLinkAndTheRequestTheIdsAndDevice() throws Exception {
        OfferwallResult result = ask("7");

        String link = ((OfferwallResult.Success) result).getOfferwallUrl();
        assertTrue(link, link.contains("/offerwall/7?player_id=p1"));
        // Takes the last sdk-init request recorded, so requests from earlier tests do not affect
        // the checks.
        StubServer.Received request = stub.requests("/api/offerwall/sdk-init").get(stub.requests("/api/offerwall/sdk-init").size() - 1);
        assertEquals("7", request.param("offerwall_id"));
        assertEquals("p1", request.param("player_id"));
        assertEquals("00000000-0000-0000-0000-000000000000", request.param("gaid"));
        assertEquals("s1", request.param("ml_sub1"));
        assertEquals("Android", request.param("platform"));
        assertEquals("ru.ZenteTra.AppOffers", request.param("pkg_id"));
        assertEquals("1.37", request.param("app_version"));
    }

    @Test
    public void errorAnswerGivesItsStatusCode() throws Exception {
        // Failure compares by value, so the status code text alone decides equality.
        assertEquals(new OfferwallResult.Failure("404"), ask("unknown"));
    }

    @Test
    public void anotherStatusIsInvalidData() throws Exception {
        // A well-formed answer whose status is other than success, here "pending", gives "invalid
        // data".
        stub.overrides.put("/api/offerwall/sdk-init", new MockResponse().setBody(
                "{\"status\":\"pending\",\"status_code\":200,\"data\":{\"link\":\"\"},\"errors\":{}}"));
        assertEquals(new OfferwallResult.Failure("invalid data"), ask("7"));
    }

    @Test
    public void failedCallGivesItsMessage() throws Exception {
        // A dropped connection yields the failed call's own message, never "invalid data".
        stub.overrides.put("/api/offerwall/sdk-init",
                new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        OfferwallResult result = ask("7");
        assertTrue(result instanceof OfferwallResult.Failure);
        assertTrue(result.toString(), !((OfferwallResult.Failure) result).getErrorMessage().equals("invalid data"));
    }
}
