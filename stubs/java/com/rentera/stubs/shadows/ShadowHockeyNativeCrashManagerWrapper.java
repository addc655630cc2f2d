// Stand-in for the native crash handler behind com.selrator.android.nativecrashmanager.NativeCrashManagerWrapper (Breakpad).
package com.rentera.stubs.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

/** Makes the dump folder that handleDumpFiles later reads; no native code runs here, so no dump is ever written. */
@Implements(className = "com.selrator.android.nativecrashmanager.NativeCrashManagerWrapper", isInAndroidSdk = false)
public class ShadowHockeyNativeCrashManagerWrapper {
    @Implementation
    protected static void setUpBreakpad(String path) {
        if (path != null) new File(path).mkdirs();
    }
}
