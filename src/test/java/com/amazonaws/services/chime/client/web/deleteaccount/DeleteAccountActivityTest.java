package com.amazonaws.services.chime.client.web.deleteaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.amazon.chime.R;
import com.amazon.chime.rn.SignedIn;
import com.amazon.chime.rn.ui.activity.NativeControlActivity;

import android.content.Intent;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/** Deleting the account on the web page: only that page may load, and once it was asked for, leaving signs out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SignedIn.App.class)
public class DeleteAccountActivityTest {
    private SignedIn signedIn;

    @After
    public void stop() {
        signedIn.stop();
    }

    private static WebResourceRequest request(String method, String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return method; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void aDeletionRequestedOnThePageTurnsBackIntoSignOut() throws Exception {
        signedIn = new SignedIn("alice@example.com");
        DeleteAccountActivity activity = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();
        WebView page = activity.findViewById(R.id.delete_account_webview);
        TextView back = activity.findViewById(R.id.toolbar_text_action);
        ShadowWebView shadowPage = shadowOf(page);
        String deletionPage = shadowPage.getLastLoadedUrl();
        assertTrue(deletionPage, deletionPage.endsWith("/privacy/data-deletion"));
        assertEquals(activity.getString(R.string.cancel_menu_item), back.getText().toString());

        assertTrue(shadowPage.getWebViewClient().shouldOverrideUrlLoading(page, request("GET", "https://www.company.example/shop")));
        assertFalse(shadowPage.getWebViewClient().shouldOverrideUrlLoading(page, request("GET", deletionPage + "?step=2")));

        shadowPage.getWebViewClient().shouldInterceptRequest(page, request("POST", deletionPage));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.logout), back.getText().toString());

        back.performClick();
        Intent signOut = shadowOf(activity).getNextStartedActivity();
        assertEquals(NativeControlActivity.class.getName(), signOut.getComponent().getClassName());
        assertTrue(signOut.getBooleanExtra("SIGN_OUT_ALL_KEY", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingBeforeAnyDeletionRequestKeepsTheUserSignedIn() throws Exception {
        signedIn = new SignedIn("alice@example.com");
        DeleteAccountActivity activity = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();
        activity.findViewById(R.id.toolbar_text_action).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
