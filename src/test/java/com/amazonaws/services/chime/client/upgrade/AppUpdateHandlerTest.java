package com.amazonaws.services.chime.client.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.amazon.chime.R;

import com.amazon.chime.rn.SignedIn;
import com.amazon.chime.rn.ui.activity.RNActivity;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Force and soft update: the home checks the app's version (1.0) against the versions the config service publishes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SignedIn.App.class)
public class AppUpdateHandlerTest {
    private SignedIn signedIn;

    @Before
    public void signIn() throws Exception {
        signedIn = new SignedIn("alice@example.com");
    }

    @After
    public void stop() {
        signedIn.stop();
    }

    private void publishVersions(String hard, String soft) throws Exception {
        HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(signedIn.server.url() + "/config/versions"))
                .header("Content-Type", "application/json")
                .PUT(HttpRequest.BodyPublishers.ofString("{\"hardUpdateVersion\":\"" + hard + "\",\"softUpdateVersion\":\"" + soft + "\"}"))
                .build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(200, r.statusCode());
    }

    @Test
    public void belowTheHardVersionTheHomeOpensTheUpdateScreen() throws Exception {
        publishVersions("2.0", "");
        RNActivity home = Robolectric.buildActivity(RNActivity.class, new Intent()).setup().get();
        ShadowActivity shadow = shadowOf(home);
        SignedIn.await("the update screen", () -> shadow.peekNextStartedActivity() != null);
        Intent update = shadow.getNextStartedActivity();
        assertEquals(ForceUpdateActivity.class.getName(), update.getComponent().getClassName());
        ForceUpdateActivity screen = Robolectric.buildActivity(ForceUpdateActivity.class, update).setup().get();
        assertEquals("Current version: 1.0", ((TextView) screen.findViewById(R.id.current_version)).getText().toString());
    }

    @Test
    public void belowOnlyTheSoftVersionTheHomeOffersADismissibleUpdate() throws Exception {
        publishVersions("0.9", "1.0.1");
        RNActivity home = Robolectric.buildActivity(RNActivity.class, new Intent()).setup().get();
        SignedIn.await("the update alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertNull(shadowOf(home).peekNextStartedActivity());
    }
}
