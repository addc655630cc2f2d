package com.amazonaws.services.chime.client.common.websocket;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.amazon.chime.rn.SignedIn;
import com.amazon.chime.rn.nativemodule.HiltWrapper_NativeJuggernautModule_WebsocketModuleEntryPoint;
import com.amazon.chime.rn.ui.activity.RNActivity;
import com.amazonaws.services.chime.client.common.moshi.WebsocketResponse;

import dagger.hilt.android.EntryPointAccessors;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.LinkedHashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The push websocket: the home opens it (handshake, then socket), and a subscribed channel hears what the server publishes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SignedIn.App.class)
public class WebsocketModuleTest {
    private SignedIn signedIn;

    @After
    public void stop() {
        signedIn.stop();
    }

    private String send(String method, String path, String body) throws Exception {
        HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(signedIn.server.url() + path))
                .header("X-Chime-Auth-Token", signedIn.session.getSessionToken()).header("Content-Type", "application/json")
                .method(method, HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(r.body(), 200, r.statusCode());
        return r.body();
    }

    @Test
    public void aSubscribedMeetingChannelDeliversTheSettingsTheServerPublishes() throws Exception {
        signedIn = new SignedIn("alice@example.com");
        WebsocketModule websocket = EntryPointAccessors.fromApplication(signedIn.app,
                HiltWrapper_NativeJuggernautModule_WebsocketModuleEntryPoint.class).websocketModule();
        Robolectric.buildActivity(RNActivity.class, new Intent()).setup();
        SignedIn.await("the push socket", WebsocketModule.Companion::isJuggernautConnected);

        String meetingId = new JSONObject(send("POST", "/meetings/v2/meetings", "{\"Invitees\":[]}"))
                .getJSONObject("Meeting").getJSONObject("JoinableMeeting").getString("Id");
        LinkedHashMap<Object, Object> subscribe = new LinkedHashMap<>();
        subscribe.put("type", "subscribe");
        subscribe.put("channel", "conference!" + meetingId);
        websocket.doSubscribe(subscribe);

        long[] next = {0};
        SignedIn.await("the meeting settings", () -> {
            if (System.currentTimeMillis() > next[0]) {
                try {
                    send("PUT", "/meetings/v2/meetings/" + meetingId + "/lock", "");
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                next[0] = System.currentTimeMillis() + 1000;
            }
            WebsocketResponse last = websocket.getMeetingWebSocketResponse().getValue();
            return last != null && "MeetingSettings".equals(last.getData().getKlass());
        });
        WebsocketResponse settings = websocket.getMeetingWebSocketResponse().getValue();
        assertEquals("conference!" + meetingId, settings.getChannel());
        assertEquals("MeetingSettings", settings.getData().getKlass());
    }
}
