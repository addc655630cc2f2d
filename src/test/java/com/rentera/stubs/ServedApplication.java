package com.rentera.stubs;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazonaws.services.chime.client.common.websocket.WebsocketModule;
import com.rentera.client.RenteraApplication;
import com.rentera.client.RenteraPreferences;
import com.rentera.client.models.RenteraLDAO;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.app.WorkTalkChimeClient;
import com.rentera.client.module.app.notifications.RenteraNotificationsModule;
import com.rentera.client.module.sys.ScreenShareModule;
import com.rentera.client.module.sys.XConnectivityModule;
import com.rentera.client.providers.RenteraProvider;
import com.rentera.client.service.MessagingService;
import com.rentera.client.service.ProfileChannelService;
import com.rentera.client.xbridge.XBridge;
import com.rentera.net.rest.RESTClient;
import com.rentera.stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.rentera.client.models.SSOSession;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XAsyncVoidCallback;

import dagger.hilt.android.EntryPointAccessors;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.lang.reflect.Field;
import java.net.CookieManager;

/**
 * The manifest's application, pointed at its own stub server (free port) before its onCreate: the clients built there
 * (Retrofit, push socket) read the server settings once. Use with @Config(application = ServedApplication.class).
 */
public class ServedApplication extends RenteraApplication {
    public static StubServer.Handle server;
    private static ServedApplication last;
    private static final Map<String, String> tokens = new HashMap<>();

    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static <T> XAsyncCallback<T> into(AtomicReference<Object> out) {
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

    /** Signs the app in as Connect does with the token of the sso_sessions link. */
    public static SSOSession signIn(String email) throws InterruptedException {
        AtomicReference<Object> out = new AtomicReference<>();
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).getSession("Token=" + email, into(out));
        await("sign-in", () -> out.get() != null);
        if (!(out.get() instanceof SSOSession)) throw new AssertionError(out.get());
        return (SSOSession) out.get();
    }

    /** A REST call straight at the server as another user (outside the app's cookie store); answers the body. */
    public static String call(String email, String method, String path, String body) throws Exception {
        if (!tokens.containsKey(server.url() + email)) {
            String session = http(null, "POST", "/sessions", "{\"Token\":\"" + email + "\"}");
            tokens.put(server.url() + email, session.replaceAll("(?s).*\"SessionToken\":\"([^\"]+)\".*", "$1"));
        }
        return http(tokens.get(server.url() + email), method, path, body);
    }

    /** Through a client of its own: HttpURLConnection would take the app's cookie handler, where another user's sign-in would replace the app's session. */
    public static String http(String token, String method, String path, String body) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(server.url() + path)).header("Content-Type", "application/json")
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        if (token != null) b.header("Cookie", "_aws_wt_session=" + token);
        return HttpClient.newHttpClient().send(b.build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    /**
     * The system runs MessagingService for each intent the app started, each one until its queues are done (a screen's
     * peek left to run alongside a send would move the new message to error); answers whether one of them was the action.
     */
    public static boolean runMessagingService(Application app, String action) {
        boolean ran = false;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (!MessagingService.class.getName().equals(i.getComponent().getClassName())) continue;
            MessagingService service = Robolectric.buildService(MessagingService.class, i).create().startCommand(0, 1).get();
            try {
                await("MessagingService " + i.getAction(), () -> {
                    for (Field f : MessagingService.class.getDeclaredFields()) {
                        try {
                            if (Map.class.isAssignableFrom(f.getType()) && !((Map<?, ?>) field(service, f.getName())).isEmpty()) return false;
                        } catch (ReflectiveOperationException e) {
                            throw new AssertionError(e);
                        }
                    }
                    return true;
                });
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ran |= action.equals(i.getAction());
        }
        return ran;
    }

    /** Whether a push socket of the stub server listens on the channel. */
    public static boolean listening(String channel) {
        return listening(server, channel);
    }

    public static boolean listening(StubServer.Handle server, String channel) {
        return listening(server, null, channel);
    }

    /** Whether the stub server's push socket of that session id (any, with null) listens on the channel. */
    private static boolean listening(StubServer.Handle server, String sid, String channel) {
        try {
            Object push = field(field(server, "server"), "push");
            for (Object conn : (java.util.List<?>) field(push, "conns")) {
                if ((sid == null || sid.equals(field(conn, "sid"))) && ((java.util.Set<?>) field(conn, "channels")).contains(channel)) return true;
            }
            return false;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts ProfileChannelService as the app does once signed in, and waits until its start is over. The server puts
     * every signed-in socket on the profile channel, so listening() holds from sign-in on; but the start's device
     * registration then replaces the push socket and subscribes the device listener, both asynchronously, and a push
     * sent meanwhile reaches the old socket before the listener, or no socket. So the sign-in's socket is let open first
     * (the start's reconnect then always replaces it), and the start is over once the listener is subscribed and a new
     * socket is open and listening at the server.
     */
    public static void startProfileChannel(Application app, StubServer.Handle server, String profileId) throws InterruptedException {
        WebsocketModule push = EntryPointAccessors.fromApplication(app, WorkTalkChimeClient.WebsocketModuleEntryPoint.class).websocketModule();
        String channel = "profile!" + profileId;
        await("the sign-in's push socket", () -> open(server, push, channel));
        String signIn = push.getWebSocketClient().getSessionId();
        ProfileChannelService.getInstance(app).performStart();
        await("profile channel", () -> {
            if (signIn.equals(push.getWebSocketClient().getSessionId()) || !open(server, push, channel)) return false;
            try {
                java.util.List<?> listeners = ((Map<?, java.util.List<?>>) field(push, "channelListenerMap")).get(channel);
                for (int i = 0; listeners != null && i < listeners.size(); i++) {
                    if (listeners.get(i).getClass().getName().endsWith("$AggregateJuggernautListener")) return true;
                }
                return false;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Whether the module's socket is open, no connect is under way, and the server has it on the channel. */
    private static boolean open(StubServer.Handle server, WebsocketModule push, String channel) {
        try {
            return WebsocketModule.Companion.isJuggernautConnected() && !(Boolean) field(push, "connecting")
                    && listening(server, push.getWebSocketClient().getSessionId(), channel);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object field(Object o, String name) throws ReflectiveOperationException {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Singletons outlive Robolectric's per-test application: drops the ones that hold the last test's state. */
    public static void forget() {
        try {
            // first, and waited for: its teardown, on a pool thread, takes the session manager of the last test's application again and would end the next test's clients
            WorkTalkChimeClient chimeClient = WorkTalkChimeClient.tryInstance();
            CountDownLatch destroyed = new CountDownLatch(1);
            if (chimeClient != null) chimeClient.destroyInstance(new XAsyncVoidCallback() {
                @Override
                public void ok() {
                    destroyed.countDown();
                }

                @Override
                public void error(int category, String message) {
                    destroyed.countDown();
                }
            });
            if (chimeClient != null && WorkTalkChimeClient.tryInstance() == null) destroyed.await(5, TimeUnit.SECONDS);
            if (last != null) stopPush(last);
            XBridge.setInstance(null);
            SessionManager.reset();
            ModelStore.resetInstance();
            RenteraLDAO.reset();
            XConnectivityModule.reset();
            ScreenShareModule.setMockInstance(null); // it broadcasts through the last test's LocalBroadcastManager
            RenteraNotificationsModule.reset(); // its receivers were registered on the last test's application
            CookieManager cookies = RESTClient.getInstance().getCookieManager();
            if (cookies != null) cookies.getCookieStore().removeAll();
            Field lbm = LocalBroadcastManager.class.getDeclaredField("mInstance");
            lbm.setAccessible(true);
            lbm.set(null, null);
            forgetProfileChannel();
            // they keep the first application they were given: the messaging client's push subscriptions (its socket), its events and their
            // notifications; the token refresh, which signs out and notifies on the last test's application; and the file store
            for (String name : new String[] {"com.rentera.client.module.app.WorkTalkChimeClient$JuggernautDelegate",
                    "com.rentera.client.module.app.WorkTalkMessaging$EventHandlerDelegate", "com.rentera.client.module.app.notifications.WTMessagingNotifications",
                    "com.rentera.client.module.app.APIAuthenticationManager", "com.rentera.client.module.app.FileStore"}) {
                Field f = Class.forName(name).getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            }
            Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache"); // the last test's data dir
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
            Field locks = com.rentera.client.module.sys.ApplicationForegroundLock.class.getDeclaredField("LOCK_SET"); // held by the last test's screens never destroyed
            locks.setAccessible(true);
            ((java.util.Set<?>) locks.get(null)).clear();
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stops the application's push socket module as its process's end would: it retried its test's stopped server, and
     * each retry closed the socket that all such modules share (WebSocketClient's), by then a later test's. Only one
     * that its test made (Hilt's provider holds it): making one now would read that test's torn-down state.
     */
    public static void stopPush(Application app) throws ReflectiveOperationException {
        Object made = field(field(EntryPointAccessors.fromApplication(app, WorkTalkChimeClient.WebsocketModuleEntryPoint.class),
                "websocketModuleProvider"), "instance");
        if (made instanceof WebsocketModule) {
            WebsocketModule push = (WebsocketModule) made;
            CoroutineScopeKt.cancel((CoroutineScope) field(push, "networkScope"), null);
            CoroutineScopeKt.cancel((CoroutineScope) field(push.getWebSocketClient(), "networkScope"), null);
        }
    }

    /**
     * Lets the application's REST calls under way end (15 s at most) before its test's server stops, so that none of
     * them reaches a stopped server while the next test runs: one that stopPush cancelled still goes through its retries.
     */
    public static void awaitCalls(Application app) throws ReflectiveOperationException, InterruptedException {
        Object made = field(field(EntryPointAccessors.fromApplication(app, WorkTalkChimeClient.WebsocketModuleEntryPoint.class),
                "provideOkHttpClientProvider"), "instance");
        if (made instanceof OkHttpClient) {
            long end = System.currentTimeMillis() + 15000;
            while (((OkHttpClient) made).dispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) Thread.sleep(10);
        }
    }

    /** The push channel and its socket of the last test's application. */
    private static void forgetProfileChannel() throws ReflectiveOperationException {
        for (String name : new String[] {"instance", "websocketModule"}) {
            Field f = ProfileChannelService.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Override
    public void onCreate() {
        try {
            server = StubServer.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        tokens.clear();
        forget();
        last = this;
        String url = server.url();
        RenteraProvider.init(this);
        RenteraPreferences.getInstance().setPreferences(this, "server_signin", url, "server_relay", url, "server_ccp", url,
                "server_messaging", url, "server_juggernaut", url, "server_express_api_gateway", url + "/",
                "v2_mvc_endpoint", url + "/config/minimumVersionCheckInfo.json");
        // a thread of the last test may have made the session manager again since forget(),
        // on that test's application and session, and with it the push channel: both are made anew here, at once
        synchronized (SessionManager.class) {
            SessionManager.reset();
            try {
                forgetProfileChannel();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            SessionManager.getInstance(this);
        }
        super.onCreate();
    }
}
