/*
 * Preference migration step that carries an existing relay session into the preferences: it reads
 * the relay URL preference, asks the shared REST client for the cookies it holds for that URL, and
 * saves the first cookie with the expected session name together with that URL and the cookie's
 * domain. It returns false only when the relay URL preference is empty; a malformed URL is logged
 * and, like a missing cookie, still reported as success.
 */
package com.rentera.client.preferences.migrations;

import android.content.Context;
import android.text.TextUtils;

import com.rentera.client.XLog;
import com.rentera.client.RenteraPreferences;
import com.rentera.net.rest.RESTClient;

import java.net.HttpCookie;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * Upgrade to Session based authentication
 */
public class SessionAuthUpgrade {
    private static final String TAG = "SessionAuthUpgrade";

    private static final int VERSION_WHEN_REALM_IS_INTRODUCED = 91;

    /**
     * Stores the relay session cookie in the preferences and clears the saved password.
     */
    public static boolean perform(Context context, RenteraPreferences prefs, int from, int to) {
        try {
            if (from >= 28) {
                return true;
            }

            String url = prefs.getPreference(context, "server_relay");
            if (TextUtils.isEmpty(url))
                return false;

            URL relayUrl = new URL(url);

            List<HttpCookie> cookies = RESTClient.getInstance().getCookies(relayUrl);

            for (HttpCookie cookie : cookies) {
                if (cookie.getName().equals("_aws_wt_session")) {
                    // Arguments alternate key and value, so four preferences are written in one
                    // call, the last of them cleared with null.
                    prefs.setPreferences(context,
                            "_aws_wt_session", cookie.toString(),   // cookie
                            "_relay_session_uri_", relayUrl.toString(), // relay url
                            "_relay_session_domain_", cookie.getDomain(),
                            "user_password", null);
                    return true;
                }
            }
        } catch (MalformedURLException e) {
            XLog.e(TAG, "Bad Relay URL", e);
        }

        return true;
    }
}
