package com.amazonaws.services.chime.client.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amazon.chime.R;
import com.amazon.chime.rn.SignedIn;
import com.amazon.chime.rn.nativemodule.HiltWrapper_NativeSettingsControlModule_HiltEntryPoint;
import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper;
import com.amazonaws.services.chime.client.meeting.repository.SessionManagerRepository;
import com.rentera.client.RenteraPreferences;
import com.rentera.client.activity.Connect;

import dagger.hilt.android.EntryPointAccessors;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** SSO sign-in with PKCE: the sign-in page gets a challenge, its redirect comes back to the app, and the session request proves it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SignedIn.App.class)
public class ChimeWebViewClientUrlInterceptorTest {
    private SignedIn signedIn;

    @After
    public void stop() {
        if (signedIn != null) signedIn.stop();
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) s.append(String.format("%02x", b));
        return s.toString();
    }

    @Test
    public void theSignInPageGetsAChallengeWhoseVerifierTheSessionRequestSends() throws Exception {
        Connect connect = Robolectric.buildActivity(Connect.class, new Intent()).setup().get();
        WebView page = connect.findViewById(R.id.login_webview);
        WebViewClient client = shadowOf(page).getWebViewClient();
        String signIn = RenteraPreferences.getInstance().getPreference(connect, "server_signin");

        assertTrue(client.shouldOverrideUrlLoading(page, signIn + "?origin=chime"));
        String challenge = Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("code_challenge");
        assertTrue(shadowOf(page).getLastLoadedUrl(), challenge != null && !challenge.isEmpty());
        // The page with its challenge, and other pages, load as they are.
        assertFalse(client.shouldOverrideUrlLoading(page, shadowOf(page).getLastLoadedUrl()));
        assertFalse(client.shouldOverrideUrlLoading(page, "https://help.example/sign-in"));

        assertTrue(client.shouldOverrideUrlLoading(page, "rentera://sso_sessions/?Token=alice%40example.com"));
        Intent redirect = shadowOf(connect).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, redirect.getAction());
        assertEquals("alice@example.com", redirect.getData().getQueryParameter("Token"));

        signedIn = new SignedIn("alice@example.com");
        SessionManagerRepository sessions = EntryPointAccessors.fromApplication(signedIn.app,
                HiltWrapper_NativeSettingsControlModule_HiltEntryPoint.class).sessionManagerRepository();
        RestResponseWrapper<?> created = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> sessions.createSSOSession("bob@example.com", continuation));
        assertTrue(String.valueOf(created), created instanceof RestResponseWrapper.Success);
        // The server keeps the device the request described; the verifier must be the one behind the challenge.
        String verifier = sessions.getSessionManager().getStoredAnonymousSession().getSession().getLwaDevice().getData()
                .getString("CodeVerifier");
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(Base64.getUrlDecoder().decode(verifier));
        assertEquals(challenge, Base64.getUrlEncoder().withoutPadding().encodeToString(hex(digest).getBytes(StandardCharsets.ISO_8859_1)));
    }
}
