/*
 * Preference migration step that stores the restricted logger mode under the "logging" key and
 * then applies it to the running logger; it returns false only if one of those steps throws, and
 * true otherwise, including when the step is skipped.
 */
package com.rentera.client.preferences.migrations;

import android.content.Context;

import com.rentera.client.XLog;
import com.rentera.client.RenteraPreferences;

/**
 * Upgrade logging preference
 */
public class LoggingUpgrade {
    private static final String TAG = "LoggingUpgrade";

    /**
     * Switches logging to restricted mode for installs older than version 58.
     */
    public static boolean perform(Context context, RenteraPreferences prefs, int from, int to) {
        if (from >= 58)
            return true;
        try {
            prefs.setPreferences(context, "logging", XLog.LoggerMode.RESTRICTED.toString());
            XLog.getInstance().enableLogging(XLog.LoggerMode.RESTRICTED);
        } catch (Exception e) {
            XLog.e(TAG, "Unable to enable preferences.", e);
            return false;
        }
        return true;
    }
}
