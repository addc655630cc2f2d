package com.rentera.client.module.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.amazon.chime.rn.ui.activity.NativeControlActivity;
import com.rentera.client.RenteraContextHelper;
import com.rentera.client.activity.Connect;
import com.rentera.client.models.LwaDevice;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.models.SSOSession;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.net.rest.RenteraAuthenticator;
import com.rentera.stubs.ServedApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Sign-in with the token of the sso_sessions link, token refresh, device registration and sign-out, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class)
public class SessionManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        ServedApplication.server.stop();
    }

    static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static <T> XAsyncCallback<T> into(AtomicReference<Object> out) {
        return new XAsyncCallback<T>() {
            @Override
            public void ok(T result) {
                out.set(result == null ? "ok" : result);
            }

            @Override
            public void error(int category, String message) {
                out.set("error " + category + " " + message);
            }
        };
    }

    static SSOSession signIn(Application app, String token) throws InterruptedException {
        AtomicReference<Object> out = new AtomicReference<>();
        SessionManager.getInstance(app).getSession("Token=" + token, into(out));
        await("sign-in", () -> out.get() != null);
        assertTrue(String.valueOf(out.get()), out.get() instanceof SSOSession);
        return (SSOSession) out.get();
    }

    private int statusWith(String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ServedApplication.server.url() + "/msg/conversations").openConnection();
        c.setRequestProperty("Cookie", "_aws_wt_session=" + token);
        return c.getResponseCode();
    }

    @Test
    public void signInRefreshesItsTokenAndSignsOut() throws Exception {
        SSOSession session = signIn(app, "alice@example.com");
        assertEquals("alice@example.com", session.getEmail());
        assertTrue(SessionManager.getInstance(app).hasStoredSession());
        String token = RenteraAuthenticator.getInstance(app).getAuthToken();
        assertEquals(200, statusWith(token));

        CompletableFuture<Boolean> refreshed = CompletableFuture.supplyAsync(() -> APIAuthenticationManager.getInstance(app).updateToken());
        await("token refresh", refreshed::isDone);
        assertTrue(refreshed.get());
        String newToken = RenteraAuthenticator.getInstance(app).getAuthToken();
        assertNotEquals(token, newToken);

        // the sign-out that the React Native settings screen starts
        Robolectric.buildActivity(NativeControlActivity.class, new Intent(app, NativeControlActivity.class)
                .putExtra(NativeControlActivity.SIGN_OUT_ALL_KEY, false)).setup();
        await("sign-out", () -> !SessionManager.getInstance(app).hasStoredSession());
        assertEquals(401, statusWith(newToken));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Connect.class.getName(), next.getComponent().getClassName());
        assertNull(RenteraContextHelper.getInstance(app).getPref("profile"));
    }

    @Test
    public void signInWithAnInvalidTokenStoresNoSession() throws Exception {
        AtomicReference<Object> out = new AtomicReference<>();
        SessionManager.getInstance(app).getSession("Token=not-a-token", into(out));
        await("sign-in answer", () -> out.get() != null);
        assertTrue(String.valueOf(out.get()), String.valueOf(out.get()).startsWith("error"));
        assertFalse(SessionManager.getInstance(app).hasStoredSession());
    }

    @Test
    public void deviceRegistersItselfOnTheProfileChannel() throws Exception {
        SSOSession session = signIn(app, "alice@example.com");
        AtomicReference<Object> out = new AtomicReference<>();
        RenteraDAO.initWithMap(LwaDevice.getUpdateParams(app), LwaDevice.class).updateSingleton(app, into(out));
        await("device update", () -> out.get() != null);
        assertTrue(String.valueOf(out.get()), out.get() instanceof LwaDevice);
        assertEquals(session.getLwaDevice().getId(), ((LwaDevice) out.get()).getId());
        assertEquals("profile!" + session.getId(), ((LwaDevice) out.get()).getChannel());
    }
}
