package com.rentera.client.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.rentera.client.models.SSOSession;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.models.Meeting;
import com.rentera.client.models.XBaseModel;
import com.rentera.idiom.XAsyncVoidCallback;
import com.rentera.idiom.XDict;
import com.rentera.net.rest.RenteraAuthenticator;
import com.rentera.client.module.sys.LocalBroadcastManagerWrapper;
import com.rentera.client.service.ActiveCallService;
import com.rentera.client.service.MessagingService;
import com.rentera.stubs.ServedApplication;
import com.rentera.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import com.rentera.start.Phone;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Shared set-up of the screen tests: the app on its own stub server (ServedApplication), sign-in, and looks at what reached the server. */
@Config(application = ServedApplication.class, shadows = Phone.Receivers.class) // rooms deliver ordered broadcasts as a phone does
public abstract class ScreenTest {
    protected StubServer.Handle server;
    protected Application app;

    @Before
    public void startServer() {
        server = ServedApplication.server;
        app = RuntimeEnvironment.getApplication();
        LocalBroadcastManagerWrapper.reset(); // it keeps the first application it saw
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs in as Connect does with the token of the sso_sessions link. */
    protected SSOSession signIn(String email) throws InterruptedException {
        return ServedApplication.signIn(email);
    }

    /** Another user, signed in straight at the server; answers the user's profile id. */
    protected String otherUser(String email) throws Exception {
        String body = ServedApplication.http(null, "POST", "/sessions", "{\"Token\":\"" + email + "\"}");
        return body.replaceAll("(?s).*\"Profile\":\\{\"id\":\"([^\"]+)\".*", "$1");
    }

    /** A meeting the signed-in user organizes, made at the server and read back as the app's model (kept in its store). */
    protected Meeting myMeeting(String title) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.url() + "/meetings/v2/meetings").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Cookie", "_aws_wt_session=" + RenteraAuthenticator.getInstance(app).getAuthToken());
        c.getOutputStream().write(("{\"Title\":\"" + title + "\"}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        String id = new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8)
                .replaceAll("(?s).*\"JoinableMeeting\":\\{[^}]*?\"Id\":\"([^\"]+)\".*", "$1");
        return loadMeeting(id);
    }

    /** A meeting read by id as the app's model, and kept in its store as a pushed meeting would be. */
    protected Meeting loadMeeting(String id) throws Exception {
        Meeting meeting = XBaseModel.initWithMap(new XDict("id", id), Meeting.class);
        AtomicReference<Object> done = new AtomicReference<>();
        meeting.reload(app, new XAsyncVoidCallback() {
            @Override
            public void ok() {
                done.set("ok");
            }

            @Override
            public void error(int category, String message) {
                done.set("error " + message);
            }
        });
        await("meeting", () -> done.get() != null);
        assertTrue(String.valueOf(done.get()), "ok".equals(done.get()));
        ModelStore.getInstance(app).merge(meeting);
        return meeting;
    }

    /** A REST call straight at the server as another user; answers the body. */
    protected String callAs(String email, String method, String path, String body) throws Exception {
        return ServedApplication.call(email, method, path, body);
    }

    /** Screens in a call bind ActiveCallService: hand them its binder as the system would. */
    protected void provideCallService() {
        ActiveCallService calls = Robolectric.buildService(ActiveCallService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ActiveCallService.class), calls.onBind(new Intent()));
    }

    /** The system runs MessagingService for each intent a screen starts; answers whether one of them sent a message. */
    protected boolean runMessagingService() {
        return ServedApplication.runMessagingService(app, MessagingService.ACTION_SEND_MESSAGE);
    }

    /** The system runs the peek a chat screen asks for once it has loaded, before the user types. */
    protected void awaitPeek() throws InterruptedException {
        await("the screen's peek", () -> ServedApplication.runMessagingService(app, MessagingService.ACTION_PEEK_MESSAGE));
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
        ServedApplication.await(what, done);
    }

    /** The server's records under a field path (e.g. "accounts", "feedback"): the stand-in has no read endpoint for them. */
    protected Object serverState(String... path) throws Exception {
        Object o = field(server, "server");
        for (String name : path) o = field(o, name);
        return o;
    }

    protected static Object field(Object o, String name) throws Exception {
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

    /** Waits for the app to start the given screen (other starts on the way are passed over); answers its intent. */
    protected Intent awaitStarted(Class<? extends Activity> screen) throws InterruptedException {
        AtomicReference<Intent> found = new AtomicReference<>();
        await(screen.getSimpleName() + " started", () -> {
            for (Intent i; found.get() == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) found.set(i);
            }
            return found.get() != null;
        });
        return found.get();
    }

    /** The activity the screen started last, if any. */
    protected static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
