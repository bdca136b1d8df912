/*
 * Stand-in for the two offerwall servers, eu.taldador's and net.youmi's (ad services that can't be
 * had here). It runs on this machine on MockWebServer and answers each endpoint that the code calls
 * from what the request holds; what it hands out (known offerwall ids, the app's settings, offers,
 * rewards, answers put in place of an endpoint's) is what a test or a run sets on it, and it keeps
 * every request that it received. start() points both parts' base URL settings at it.
 */
package stubs;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class StubServer extends Dispatcher {

    /** A request as the server received it. */
    public static final class Received {
        public final String method;
        public final HttpUrl url;
        public final String body;

        Received(RecordedRequest request) {
            method = request.getMethod();
            url = request.getRequestUrl();
            body = request.getBody().readUtf8();
        }

        /** A query parameter, or a field of a form body. */
        public String param(String name) {
            String value = url.queryParameter(name);
            return value != null ? value : HttpUrl.get("http://form/?" + body).queryParameter(name);
        }
    }

    private static StubServer instance;

    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();

    /** eu.taldador: the offerwall ids that it knows. */
    public final Set<String> offerwallIds = ConcurrentHashMap.newKeySet();
    /** net.youmi: the app's settings, as the daily activity answer carries them. */
    public final Map<String, Object> settings = new ConcurrentHashMap<>();
    /** net.youmi: the offers, each a map of title, point and link. */
    public final List<Map<String, Object>> offers = new CopyOnWriteArrayList<>();
    /** net.youmi: rewards not yet handed out, each a map of third_uid and point. */
    public final List<Map<String, Object>> rewards = new CopyOnWriteArrayList<>();
    /** Answers that stand in for an endpoint's own, by path. */
    public final Map<String, MockResponse> overrides = new ConcurrentHashMap<>();
    public final List<Received> received = new CopyOnWriteArrayList<>();

    private StubServer() {
        settings.put("callback_enabled", true);
        settings.put("status_bar_color", "#5D5FEF");
    }

    /** Starts the one server of this process and points the base URL settings at it. */
    public static synchronized StubServer start() throws IOException {
        if (instance == null) {
            instance = new StubServer();
            instance.server.setDispatcher(instance);
            instance.server.start();
            System.setProperty("taldador.baseUrl", instance.server.url("/api/").toString());
            System.setProperty("youmi.baseUrl", instance.server.url("/").toString());
        }
        return instance;
    }

    public List<Received> requests(String path) {
        List<Received> found = new ArrayList<>();
        for (Received request : received) {
            if (request.url.encodedPath().equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        Received r = new Received(request);
        received.add(r);
        String path = r.url.encodedPath();
        MockResponse override = overrides.get(path);
        if (override != null) {
            return override;
        }
        switch (path) {
            case "/api/offerwall/sdk-init":
                return sdkInit(r.param("offerwall_id"), r.param("player_id"));
            case "/v1/dev/dau":
                return youmiAnswer(settings);
            case "/v1/dev/ids":
            case "/v1/dev/snap":
            case "/v1/dev/error":
                return youmiAnswer(new HashMap<>());
            case "/v1/offers":
                return offers(r.param("user_id"));
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private MockResponse sdkInit(String offerwallId, String playerId) {
        Map<String, Object> answer = new HashMap<>();
        Map<String, Object> data = new HashMap<>();
        Map<String, String> errors = new HashMap<>();
        int status = 200;
        if (offerwallIds.contains(offerwallId)) {
            answer.put("status", "success");
            data.put("link", server.url("/offerwall/" + offerwallId).newBuilder()
                    .addQueryParameter("player_id", playerId).build().toString());
        } else {
            status = 404;
            answer.put("status", "error");
            data.put("link", "");
            errors.put("offerwall_id", "unknown offerwall " + offerwallId);
        }
        answer.put("status_code", status);
        answer.put("data", data);
        answer.put("errors", errors);
        return json(status, answer);
    }

    private MockResponse offers(String userId) {
        List<Map<String, Object>> credited = new ArrayList<>();
        for (Map<String, Object> reward : rewards) {
            if (reward.get("third_uid").equals(userId) && rewards.remove(reward)) {
                credited.add(reward);
            }
        }
        Map<String, Object> data = new HashMap<>();
        data.put("offers", offers);
        data.put("rewards", credited);
        return youmiAnswer(data);
    }

    private MockResponse youmiAnswer(Map<String, Object> data) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", 0);
        answer.put("msg", "ok");
        answer.put("data", data);
        return json(200, answer);
    }

    private MockResponse json(int status, Object body) {
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json")
                .setBody(gson.toJson(body));
    }
}
