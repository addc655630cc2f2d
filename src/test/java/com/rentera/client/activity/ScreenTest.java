package com.rentera.client.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rentera.client.RenteraPreferences;
import com.rentera.client.models.SSOSession;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.app.WorkTalkChimeClient;
import com.rentera.client.xbridge.XBridge;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.net.rest.RESTClient;
import com.rentera.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Shared set-up of the screen tests: a stub server on a free port, the app pointed at it, and a signed-in user. */
public abstract class ScreenTest {
    protected StubServer.Handle server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        app = RuntimeEnvironment.getApplication();
        String url = server.url();
        RenteraPreferences.getInstance().setPreferences(app, "server_signin", url, "server_relay", url, "server_ccp", url,
                "server_messaging", url, "server_juggernaut", url, "server_express_api_gateway", url + "/",
                "v2_mvc_endpoint", url + "/config/minimumVersionCheckInfo.json");
        // the app's singletons outlive Robolectric's per-test application: drop the ones that hold the last test's server
        XBridge.setInstance(null);
        SessionManager.reset();
        WorkTalkChimeClient chimeClient = WorkTalkChimeClient.tryInstance();
        if (chimeClient != null) chimeClient.destroyInstance(null);
        RESTClient.getInstance().getCookieManager().getCookieStore().removeAll();
        Field lbm = LocalBroadcastManager.class.getDeclaredField("mInstance");
        lbm.setAccessible(true);
        lbm.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs in as Connect does with the token of the sso_sessions link. */
    protected SSOSession signIn(String email) throws InterruptedException {
        AtomicReference<Object> out = new AtomicReference<>();
        SessionManager.getInstance(app).getSession("Token=" + email, new XAsyncCallback<SSOSession>() {
            @Override
            public void ok(SSOSession result) {
                out.set(result);
            }

            @Override
            public void error(int category, String message) {
                out.set("error " + category + " " + message);
            }
        });
        await("sign-in", () -> out.get() != null);
        assertTrue(String.valueOf(out.get()), out.get() instanceof SSOSession);
        return (SSOSession) out.get();
    }

    /** Another user, signed in straight at the server; answers the user's profile id. */
    protected String otherUser(String email) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.url() + "/sessions").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (java.io.OutputStream os = c.getOutputStream()) {
            os.write(("{\"Token\":\"" + email + "\"}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        String body = new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        return body.replaceAll("(?s).*\"Profile\":\\{\"id\":\"([^\"]+)\".*", "$1");
    }

    /** A field of the server's record of a user. */
    protected Object userField(String userId, String name) {
        try {
            return field(((java.util.Map<?, ?>) serverState("accounts", "users")).get(userId), name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The server's records under a field path (e.g. "accounts", "feedback"): the stand-in has no read endpoint for them. */
    protected Object serverState(String... path) throws Exception {
        Object o = field(server, "server");
        for (String name : path) o = field(o, name);
        return o;
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = findField(o.getClass(), name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static Field findField(Class<?> c, String name) throws NoSuchFieldException {
        for (; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** All visible text under a view, to assert what the user sees. */
    protected static String visibleText(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return String.join("\n", out);
    }

    protected static String visibleText(Activity a) {
        return visibleText(a.getWindow().getDecorView());
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** The activity the screen started last, if any. */
    protected static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
