// Stand-in for HockeySDK's NativeCrashManager (shipped as sample source, not in the HockeySDK artifact; the service is retired).
package net.hockeyapp.android;

import android.app.Activity;
import android.util.Log;

import java.io.File;

public class NativeCrashManager {
    private static final String TAG = "NativeCrashManager";

    /**
     * Looks for native crash dumps (*.dmp) in the app's files directory, where HockeySDK's
     * FILES_PATH points. There is no crash service to upload them to, so each is logged and
     * removed so that it is handled once.
     */
    public static void handleDumpFiles(Activity activity, String identifier) {
        File[] dumps = activity.getFilesDir().listFiles((dir, name) -> name.endsWith(".dmp"));
        if (dumps == null) {
            return;
        }
        for (File dump : dumps) {
            Log.w(TAG, "Native crash dump " + dump.getName() + " for app " + identifier + " (" + dump.length() + " bytes)");
            if (!dump.delete()) {
                Log.w(TAG, "Unable to remove " + dump);
            }
        }
    }
}
