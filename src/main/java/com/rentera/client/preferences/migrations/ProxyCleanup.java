/*
 * Preference migration step that blanks the stored proxy password and user name by writing null to
 * both keys; it returns false only when a write throws and true otherwise, including when the step
 * is skipped.
 */
package com.rentera.client.preferences.migrations;

import android.content.Context;

import com.rentera.client.XLog;
import com.rentera.client.RenteraPreferences;

/**
 * Clean up the proxy settings
 */
public class ProxyCleanup {
    private static final String TAG = "ProxyCleanup";


    /**
     * Clears the stored proxy credentials for installs older than version 71.
     *
     */
    public static boolean perform(Context context, RenteraPreferences prefs, int from, int to) {
        if (from >= 71)
            return true;
        try {
            // If this write throws, the user name write below is never attempted.
            prefs.setPreferences(context, "proxy_pass", null);
            prefs.setPreferences(context, "proxy_user", null);

        } catch (Exception e) {
            XLog.e(TAG, "Unable to cleanup proxy settings.", e);
            return false;
        }
        return true;
    }
}
