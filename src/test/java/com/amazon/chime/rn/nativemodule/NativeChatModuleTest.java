package com.amazon.chime.rn.nativemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.amazon.chime.R;
import com.amazon.chime.rn.SignedIn;
import com.amazon.chime.rn.ui.activity.RNActivity;
import com.facebook.react.bridge.PromiseImpl;
import com.rentera.net.rest.RenteraAuthenticator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import javax.imageio.ImageIO;

/** The chat bridge: JS asks for a chat contact's profile and picture, which the services answer, and opens the profile sheet. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SignedIn.App.class)
public class NativeChatModuleTest {
    private SignedIn signedIn;

    @After
    public void stop() {
        signedIn.stop();
    }

    @Test
    public void jsGetsAProfileAsJson() throws Exception {
        signedIn = new SignedIn("alice@example.com");
        String json = getProfile(signedIn.session.getId());
        assertTrue(json, json.contains(signedIn.session.getId()) && json.contains("acct-" + signedIn.session.getId().substring(0, 8)));
    }

    private String getProfile(String id) throws Exception {
        PromiseImpl promise = new PromiseImpl();
        signedIn.context().invoke("NativeChatModule", "getProfile", id, promise);
        SignedIn.await("the profile", promise::isSettled);
        return (String) promise.getValue();
    }

    @Test
    public void jsGetsAProfilePictureAsAnImage() throws Exception {
        signedIn = new SignedIn("alice@example.com");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        String photo = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(signedIn.server.url() + "/msg/attachments"))
                .header("Content-Type", "image/png").header("Cookie", "_aws_wt_session=" + RenteraAuthenticator.getInstance(signedIn.app).getAuthToken())
                .POST(HttpRequest.BodyPublishers.ofByteArray(png.toByteArray())).build(), HttpResponse.BodyHandlers.ofString()).body()
                .replaceAll("(?s).*\"Url\":\"([^\"]+)\".*", "$1");
        PromiseImpl promise = new PromiseImpl();
        signedIn.context().invoke("NativeChatModule", "getProfileImage", photo, promise);
        SignedIn.await("the picture", promise::isSettled);
        assertFalse(String.valueOf(promise.getValue()).isEmpty());
    }

    @Test
    public void jsOpensTheProfileSheetWithNameAndEmail() throws Exception {
        signedIn = new SignedIn("alice@example.com", true);
        Robolectric.buildActivity(RNActivity.class, new Intent()).setup();
        signedIn.context().invoke("NativeChatModule", "presentProfileSheet", getProfile(signedIn.session.getId()),
                "Alice Example", "alice@example.com", true, null, null);
        SignedIn.await("the profile sheet", () -> ShadowDialog.getLatestDialog() != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Alice Example", ((TextView) sheet.findViewById(R.id.name)).getText().toString());
        assertEquals("alice@example.com", ((TextView) sheet.findViewById(R.id.email)).getText().toString());
        assertEquals(sheet.getContext().getString(R.string.unmute_notifications), ((TextView) sheet.findViewById(R.id.option6)).getText().toString());
        ((TextView) sheet.findViewById(R.id.option2)).performClick();
        ClipboardManager clipboard = (ClipboardManager) signedIn.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("alice@example.com", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
    }
}
