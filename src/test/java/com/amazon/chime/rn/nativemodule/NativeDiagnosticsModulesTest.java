package com.amazon.chime.rn.nativemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.util.Log;

import com.amazon.chime.rn.SignedIn;
import com.amazon.chime.rn.ui.activity.RNActivity;
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisRecorder;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.rentera.client.module.app.Analytics;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Analytics, logging and diagnostics from JS while the home is shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SignedIn.App.class)
public class NativeDiagnosticsModulesTest {
    private SignedIn signedIn;
    private ActivityController<RNActivity> home;
    private ReactContext context;

    @Before
    public void openHome() throws Exception {
        signedIn = new SignedIn("alice@example.com");
        System.setProperty(KinesisRecorder.SERVER_PROPERTY, signedIn.server.url());
        home = Robolectric.buildActivity(RNActivity.class, new Intent()).setup();
        context = signedIn.context();
    }

    @After
    public void stop() {
        System.clearProperty(KinesisRecorder.SERVER_PROPERTY);
        signedIn.stop();
    }

    /** Events the analytics service received, by event type. */
    private Map<String, JSONObject> submitted() throws Exception {
        HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(signedIn.server.url()
                + "/analytics/records")).build(), HttpResponse.BodyHandlers.ofString());
        Map<String, JSONObject> events = new HashMap<>();
        JSONArray records = new JSONArray(r.body());
        for (int i = 0; i < records.length(); i++) {
            JSONObject event = new JSONObject(records.getJSONObject(i).getString("record"));
            events.put(event.getString("event_type"), event);
        }
        return events;
    }

    @Test
    public void jsEventsAreSubmittedToTheAnalyticsService() throws Exception {
        WritableNativeMap attributes = new WritableNativeMap();
        attributes.putString("screen", "contacts");
        context.invoke("NativePinpointModule", "logEvent", "JsScreenShown", attributes);
        context.invoke("NativeMetricsHelperModule", "logAppLoadTimeMetric", "AppLoadTime",
                String.valueOf(System.currentTimeMillis()));

        // As the app does when it goes to the background (records are saved in the background: flush until they are in).
        Map<String, JSONObject>[] events = new Map[1];
        long[] next = {0};
        SignedIn.await("the submitted events", () -> {
            try {
                if (System.currentTimeMillis() > next[0]) {
                    Analytics.getInstance(home.get()).flushEvents();
                    next[0] = System.currentTimeMillis() + 1000;
                }
                events[0] = submitted();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return events[0].containsKey("JsScreenShown");
        });
        JSONObject shown = events[0].get("JsScreenShown");
        assertEquals("contacts", shown.getJSONObject("attributes").getString("screen"));
        assertEquals(signedIn.session.getId(), shown.getJSONObject("attributes").getString("profile_id"));
        // The load time counts only from a start that found the user signed in, not from this sign-in.
        assertFalse(events[0].containsKey("AppLoadTime"));
    }

    @Test
    public void jsLogLinesGoToTheLogAndTheDiagnosticsUploadIsAccepted() throws Exception {
        context.invoke("NativeLoggerModule", "logWarn", "js render took too long");
        ShadowLog.LogItem line = ShadowLog.getLogsForTag("ReactNativeChime").get(0);
        assertEquals(Log.WARN, line.type);
        assertEquals("js render took too long", line.msg);

        PromiseImpl promise = new PromiseImpl();
        context.invoke("NativeDiagnosticLogsModule", "sendClientLogs", "diagnostics from js", promise);
        SignedIn.await("the upload", promise::isSettled);
        assertFalse(String.valueOf(promise.getValue()), promise.isRejected());
        assertFalse(((String) promise.getValue()).isEmpty());
    }
}
