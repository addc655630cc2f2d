package com.amazonaws.services.chime.client.common.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.amazon.chime.rn.SignedIn;
import com.amazon.chime.rn.ui.activity.HiltWrapper_RNActivity_HiltEntryPoint;
import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisRecorder;
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository;
import com.rentera.client.module.app.Analytics;

import dagger.hilt.android.EntryPointAccessors;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Retrofit REST stack as the app wires it: headers, retries, analytics of each call, and errors as wrapper values. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SignedIn.App.class)
public class RestStackTest {
    private SignedIn signedIn;
    private MeetingRepository meetings;

    @Before
    public void signIn() throws Exception {
        signedIn = new SignedIn("alice@example.com");
        System.setProperty(KinesisRecorder.SERVER_PROPERTY, signedIn.server.url());
        meetings = EntryPointAccessors.fromApplication(signedIn.app, HiltWrapper_RNActivity_HiltEntryPoint.class).meetingRepository();
    }

    @After
    public void stop() {
        System.clearProperty(KinesisRecorder.SERVER_PROPERTY);
        signedIn.stop();
    }

    private RestResponseWrapper<?> dialIns(String meetingId) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> meetings.fetchDialIns(meetingId, continuation));
    }

    /** The analytics events the service received with this type. */
    private List<JSONObject> submitted(String type) throws Exception {
        HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(signedIn.server.url()
                + "/analytics/records")).build(), HttpResponse.BodyHandlers.ofString());
        List<JSONObject> events = new ArrayList<>();
        JSONArray records = new JSONArray(r.body());
        for (int i = 0; i < records.length(); i++) {
            JSONObject event = new JSONObject(records.getJSONObject(i).getString("record"));
            if (event.getString("event_type").equals(type)) events.add(event);
        }
        return events;
    }

    /** Flushes the app's analytics, once a second, until the service has events of this type; answers them. */
    private List<JSONObject> counted(String type) throws Exception {
        List<List<JSONObject>> counted = new ArrayList<>();
        long[] next = {0};
        SignedIn.await("the " + type + " events", () -> {
            try {
                if (System.currentTimeMillis() > next[0]) {
                    Analytics.getInstance(signedIn.app).flushEvents();
                    next[0] = System.currentTimeMillis() + 1000;
                }
                counted.add(0, submitted(type));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return !counted.get(0).isEmpty();
        });
        return counted.get(0);
    }

    @Test
    public void aSignedInCallSucceedsAndAServerErrorComesBackAsAnErrorValueAndIsCounted() throws Exception {
        HttpResponse<String> created = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(signedIn.server.url()
                        + "/meetings/v2/meetings")).header("X-Chime-Auth-Token", signedIn.session.getSessionToken())
                .POST(HttpRequest.BodyPublishers.ofString("{}")).build(), HttpResponse.BodyHandlers.ofString());
        String meetingId = new JSONObject(created.body()).getJSONObject("Meeting").getJSONObject("JoinableMeeting").getString("Id");
        // The session token goes with the request: the server answers only signed-in callers.
        assertTrue(String.valueOf(dialIns(meetingId)), dialIns(meetingId) instanceof RestResponseWrapper.Success);

        RestResponseWrapper.Error error = (RestResponseWrapper.Error) dialIns("no-such-meeting");
        assertEquals(404, error.getCode());
        assertTrue(error.isNotFoundError());
        assertTrue(error.getMessage(), error.getMessage().contains("no-such-meeting"));

        JSONObject metric = counted("RESPONSE_CODE_4XX").get(0);
        assertTrue(metric.toString(), metric.getJSONObject("attributes").getString("EndpointV2").endsWith("/meetings/v2/meetings/{meetingId}/dialins"));
        assertEquals(404, metric.getJSONObject("metrics").getInt("Status"));
        boolean responseLogged = false;
        for (JSONObject e : submitted("API Response")) {
            responseLogged |= e.getJSONObject("attributes").getString("rest_path").equals("/meetings/v2/meetings/no-such-meeting/dialins")
                    && e.getJSONObject("metrics").getInt("rest_response_code") == 404;
        }
        assertTrue(responseLogged);
    }

    @Test
    public void anUnreachableServerIsRetriedWithBackoffThenReportedAsANetworkError() throws Exception {
        signedIn.server.stop();
        long start = System.currentTimeMillis();
        RestResponseWrapper.Error error = (RestResponseWrapper.Error) dialIns("m1");
        // Three retries after the first attempt, 200 + 400 + 800 ms apart.
        assertTrue(System.currentTimeMillis() - start >= 1400);
        assertEquals(RestResponseWrapper.NETWORK_ERROR, error.getCode());
        assertTrue(error.isNetworkError());
    }

    /** A record that can't be saved (the store can't be written) is lost alone: later events are still saved and sent. */
    @Test
    public void anEventThatCannotBeSavedLeavesLaterEventsCounted() throws Exception {
        File store = new File(signedIn.app.getDir("CHIME_KINESIS_DIRECTORY", Context.MODE_PRIVATE), "kinesis_records");
        List<Throwable> failed = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failed.add(e));
        try {
            while (!store.isDirectory()) { // a save under way may write the file again
                Files.deleteIfExists(store.toPath());
                store.mkdir();
            }
            Analytics.getInstance(signedIn.app).logEvent("Unsaved");
            SignedIn.await("the failed save", () -> failed.stream().anyMatch(e -> e instanceof AmazonClientException));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        Files.delete(store.toPath());

        Analytics.getInstance(signedIn.app).logEvent("Saved");
        assertEquals(1, counted("Saved").size());
    }
}
