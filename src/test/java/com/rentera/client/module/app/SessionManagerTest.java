package com.rentera.client.module.app;

import static com.rentera.stubs.ServedApplication.await;
import static com.rentera.stubs.ServedApplication.into;
import static com.rentera.stubs.ServedApplication.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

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

/** Sign-in with the token of the sso_sessions link, token refresh, device registration and sign-out, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class)
public class SessionManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        ServedApplication.server.stop();
    }

    private int statusWith(String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ServedApplication.server.url() + "/msg/conversations").openConnection();
        c.setRequestProperty("Cookie", "_aws_wt_session=" + token);
        return c.getResponseCode();
    }

    @Test
    public void signInRefreshesItsTokenAndSignsOut() throws Exception {
        SSOSession session = signIn("alice@example.com");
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
        String channel = signIn("alice@example.com").getChannel();
        AtomicReference<Object> out = new AtomicReference<>();
        RenteraDAO.initWithMap(LwaDevice.getUpdateParams(app), LwaDevice.class).updateSingleton(app, new XAsyncCallback<LwaDevice>() {
            @Override
            public void ok(LwaDevice device) {
                out.set(device);
            }

            @Override
            public void error(int category, String message) {
                out.set("error " + category + " " + message);
            }
        });
        await("device update", () -> out.get() != null);
        assertTrue(String.valueOf(out.get()), out.get() instanceof LwaDevice);
        assertEquals(channel, ((LwaDevice) out.get()).getChannel());
    }
}
