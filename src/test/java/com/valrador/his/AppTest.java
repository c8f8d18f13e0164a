package com.valrador.his;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubbackend.StubBackend;

/**
 * Base of the tests: the stub backend runs in-process on a free port, urlHand points at it, and
 * each test starts from its seed data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StubBackend backend;
    private static int port;
    private static boolean offline;
    private static HttpServer replacement;

    /** What LoginActivity asks for, granted unless a test says otherwise. */
    protected static final String[] GRANTED = {
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    @Before
    public void startBackend() {
        if (backend == null) {
            backend = StubBackend.start(0);
            port = backend.port();
            System.setProperty("urlHand", backend.urlHand());
        } else if (offline) {
            if (replacement != null) {
                replacement.stop(0);
                replacement = null;
            }
            backend = StubBackend.start(port);
            offline = false;
        }
        backend.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GRANTED);
        // Robolectric creates no manifest provider; Picasso gets its context from this one.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Stops the backend, so every request fails on the network; the next test starts it again on its port. */
    protected static void goOffline() {
        backend.stop();
        offline = true;
    }

    /** Goes offline, then answers each API call on the backend's port (keyed by the path after /api/)
     * with its JSON from replies, and any other call with an HTML error page. */
    protected static void replaceBackend(Map<String, String> replies) throws IOException {
        replaceBackend(replies, 0);
    }

    /** As above, each answer coming delayMillis late. */
    protected static void replaceBackend(Map<String, String> replies, long delayMillis) throws IOException {
        goOffline();
        replacement = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        replacement.createContext("/", ex -> {
            String reply = replies.get(ex.getRequestURI().getPath().substring("/api/".length()));
            byte[] body = (reply != null ? reply : "<html>Bad gateway</html>").getBytes(StandardCharsets.UTF_8);
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ex.sendResponseHeaders(reply != null ? 200 : 502, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        replacement.start();
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores a signed-in guard as LoginActivity does. */
    protected static void signIn(int userId, String imId) {
        app().getSharedPreferences("anBaoUserInfo", Context.MODE_PRIVATE).edit()
                .putBoolean("login", true).putInt("userId", userId).putString("imId", imId).commit();
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(app(), screen));
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Waits for a toast with this text. */
    protected static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String string(int id) {
        return app().getString(id);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static void type(Activity screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }

    protected static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent nextStarted(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    protected static JsonObject guard(int id) {
        return find("guards", id);
    }

    protected static JsonObject find(String list, int id) {
        for (com.google.gson.JsonElement e : backend.state().getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    protected static SharedPreferences prefs() {
        return app().getSharedPreferences("anBaoUserInfo", Context.MODE_PRIVATE);
    }
}
