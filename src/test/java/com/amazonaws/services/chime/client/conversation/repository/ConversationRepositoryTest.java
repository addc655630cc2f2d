package com.amazonaws.services.chime.client.conversation.repository;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.amazon.chime.rn.SignedIn;
import com.amazon.chime.rn.ui.activity.RNActivity;
import com.facebook.react.bridge.ReactContext;
import com.rentera.client.activity.Connect;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** An e-mail link opens a conversation with that person once the home is up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SignedIn.App.class)
public class ConversationRepositoryTest {
    private SignedIn signedIn;

    @After
    public void stop() {
        signedIn.stop();
    }

    private String emitted(ReactContext context, String name) {
        for (ReactContext.JSEvent event : context.getEmittedEvents()) {
            if (event.name.equals(name)) return String.valueOf(event.data);
        }
        return null;
    }

    @Test
    public void anEmailLinkOpensAConversationWithThatPersonWhenTheHomeShows() throws Exception {
        signedIn = new SignedIn("alice@example.com");
        HttpResponse<String> bob = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(signedIn.server.url() + "/sessions"))
                .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"Token\":\"bob@example.com\"}"))
                .build(), HttpResponse.BodyHandlers.ofString());
        String bobId = new JSONObject(bob.body()).getJSONObject("Session").getJSONObject("Profile").getString("id");

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("rentera://conversations/new?email=bob%40example.com"));
        ShadowActivity connect = shadowOf(Robolectric.buildActivity(Connect.class, link).setup().get());
        SignedIn.await("the home", () -> connect.peekNextStartedActivity() != null);
        Intent home = connect.getNextStartedActivity();
        // A first start configures the audio before it goes home.
        if (home.hasExtra("when_done_goto")) home = home.getParcelableExtra("when_done_goto");
        assertEquals(RNActivity.class.getName(), home.getComponent().getClassName());
        Robolectric.buildActivity(RNActivity.class, home).setup();

        ReactContext context = signedIn.context();
        SignedIn.await("the conversation", () -> emitted(context, "DiscussionNavEvent") != null);
        String event = emitted(context, "DiscussionNavEvent");
        assertEquals(event, true, event.contains("profileId=" + bobId) || event.contains("\"profileId\":\"" + bobId + "\""));
    }
}
