package com.oblavo.housefull;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.oblavo.housefull.helper.SessionManager;
import com.oblavo.housefull.helper.SqliteHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the screen tests: a fake server the app is pointed at through api.url, answering each
 * path with the JSON a test gives it, and helpers to run the paused main looper until the
 * Retrofit callbacks have arrived.
 */
public abstract class ServerTest {
    protected MockWebServer server;
    private final Map<String, String> answers = new HashMap<>();

    @Before
    public void startServer() throws IOException {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                String best = null;
                for (String key : answers.keySet()) {
                    if (path.startsWith(key) && (best == null || key.length() > best.length())) {
                        best = key;
                    }
                }
                return best == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setBody(answers.get(best));
            }
        });
        server.start();
        System.setProperty("api.url", server.url("/").toString());
    }

    @After
    public void stopServer() throws IOException {
        System.clearProperty("api.url");
        server.shutdown();
    }

    /** Answers every request whose path starts with "/" + path with this JSON. */
    protected void answer(String path, String json) {
        answers.put("/" + path, json.replace('\'', '"'));
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, or fails after five seconds. */
    protected void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met");
    }

    /** The next request the app sent, failing when none came within five seconds. */
    protected RecordedRequest request(String path) throws InterruptedException {
        while (true) {
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            if (request == null) {
                throw new AssertionError("no request to " + path);
            }
            if (request.getPath().startsWith("/" + path)) {
                return request;
            }
        }
    }

    /** A form field of a recorded POST. */
    protected static String field(RecordedRequest request, String name) throws Exception {
        for (String pair : request.getBody().clone().readUtf8().split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts[0].equals(name)) {
                return URLDecoder.decode(parts.length > 1 ? parts[1] : "", "UTF-8");
            }
        }
        return null;
    }

    /** Signs a user in as VerifyOtpActivity does after a good OTP. */
    protected void logIn(String userId, String accessType) {
        new SqliteHandler(context()).addUser("9876543210", userId, accessType, "Asha");
        new SessionManager(context()).setLogin(true);
    }
}
