package com.amazon.chime.rn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.facebook.react.bridge.ReactContext;
import com.rentera.client.RenteraApplication;
import com.rentera.client.RenteraPreferences;
import com.rentera.client.models.SSOSession;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.service.ProfileChannelService;
import com.rentera.client.xbridge.XBridge;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.stubserver.StubServer;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** The app pointed at its own stub server (free port), signed in as a user, with the React context built. */
public final class SignedIn {
    public final StubServer.Handle server;
    public final Application app = RuntimeEnvironment.getApplication();
    public final SSOSession session;

    public SignedIn(String email) throws Exception {
        server = StubServer.start(0);
        String url = server.url();
        RenteraPreferences.getInstance().setPreferences(app, "server_signin", url, "server_relay", url, "server_ccp", url,
                "server_messaging", url, "server_juggernaut", url, "server_express_api_gateway", url + "/",
                "v2_mvc_endpoint", url + "/config/minimumVersionCheckInfo.json");
        // Singletons outlive a test in Robolectric's sandbox: let them read this test's server and session.
        XBridge.setInstance(null);
        SessionManager.reset();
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
        session = (SSOSession) out.get();
        // As Connect does once signed in: the device registers and the push socket opens.
        ProfileChannelService.getInstance(app).performStart();
    }

    public RenteraApplication react() {
        RenteraApplication application = (RenteraApplication) app;
        application.getReactNativeHost().getReactInstanceManager().createReactContextInBackground();
        return application;
    }

    public ReactContext context() {
        return react().getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    }

    public void stop() {
        server.stop();
    }

    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
