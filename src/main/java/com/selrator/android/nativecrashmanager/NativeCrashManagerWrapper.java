/*
 * initialize stores an app id in static state and calls a native setup method with the Hockey
 * files path; execute later passes that id to NativeCrashManager.handleDumpFiles, so initialize
 * must run first.
 */
package com.selrator.android.nativecrashmanager;

import android.app.Activity;
import android.content.Context;

import net.hockeyapp.android.Constants;
import net.hockeyapp.android.NativeCrashManager;

public class NativeCrashManagerWrapper {
    static private String appId = "";

    static private native void setUpBreakpad(String path);

    public static void initialize(Context context, String appId) {
        NativeCrashManagerWrapper.appId = appId;

        setUpBreakpad(Constants.FILES_PATH);
    }

    public static void execute(Activity activity) {
        NativeCrashManager.handleDumpFiles(activity, appId);
    }
}
