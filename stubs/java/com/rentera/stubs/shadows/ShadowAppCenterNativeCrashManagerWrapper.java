// Stand-in for the native crash handler behind com.amazon.chime.appcenter.NativeCrashManagerWrapper (Breakpad).
package com.rentera.stubs.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

/** Makes the dump folder the crash reporter reads; no native code runs here, so no dump is ever written. */
@Implements(className = "com.amazon.chime.appcenter.NativeCrashManagerWrapper", isInAndroidSdk = false)
public class ShadowAppCenterNativeCrashManagerWrapper {
    @Implementation
    protected static void setUpBreakpad(String dumpPath) {
        if (dumpPath != null) new File(dumpPath).mkdirs();
    }
}
