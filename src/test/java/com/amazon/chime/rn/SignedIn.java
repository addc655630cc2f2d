package com.amazon.chime.rn;

import com.facebook.react.bridge.ReactContext;
import com.rentera.client.RenteraApplication;
import com.rentera.client.RenteraPreferences;
import com.rentera.client.models.SSOSession;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.providers.RenteraProvider;
import com.rentera.client.service.ProfileChannelService;
import com.rentera.client.xbridge.XBridge;
import com.rentera.stubs.ServedApplication;
import com.rentera.stubserver.StubServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** The app (see {@link App}) signed in as a user, as Connect signs in with the token of the sso_sessions link. */
public final class SignedIn {
    /**
     * RenteraApplication whose server_* settings name a stub server of this test (free port) before it starts, as a
     * device configured for that server would have them: the app reads some of them once, when first used.
     */
    public static class App extends RenteraApplication {
        static StubServer.Handle server;

        @Override
        public void onCreate() {
            try {
                server = StubServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            String url = server.url();
            RenteraProvider.init(this);
            RenteraPreferences.getInstance().setPreferences(this, "server_signin", url, "server_relay", url, "server_ccp", url,
                    "server_messaging", url, "server_juggernaut", url, "server_express_api_gateway", url + "/",
                    "v2_mvc_endpoint", url + "/config/minimumVersionCheckInfo.json");
            // Singletons outlive a test in Robolectric's sandbox: let them read this test's server and session.
            XBridge.setInstance(null);
            SessionManager.reset();
            super.onCreate();
        }
    }

    public final StubServer.Handle server = App.server;
    public final RenteraApplication app = (RenteraApplication) RuntimeEnvironment.getApplication();
    public final SSOSession session;

    public SignedIn(String email) throws Exception {
        this(email, false);
    }

    /** With reactFirst, the React context is built before signing in, so JS hears the sign-in. */
    public SignedIn(String email, boolean reactFirst) throws Exception {
        if (reactFirst) context();
        session = ServedApplication.signIn(email);
        // As Connect does once signed in: the device registers and the push socket opens.
        ProfileChannelService.getInstance(app).performStart();
    }

    public ReactContext context() {
        app.getReactNativeHost().getReactInstanceManager().createReactContextInBackground();
        return app.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    }

    /** Ends the test as the process would end: the push client goes, and the REST calls under way end before the server. */
    public void stop() {
        try {
            ServedApplication.stopPush(app);
            ServedApplication.awaitCalls(app);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        server.stop();
    }

    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        ServedApplication.await(what, done);
    }
}
