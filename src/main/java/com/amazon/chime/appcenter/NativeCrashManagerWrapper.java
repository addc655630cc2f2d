/*
 * Passes a dump path from Java to the native setUpBreakpad routine through init.
 */
package com.amazon.chime.appcenter;

public final class NativeCrashManagerWrapper {
    private NativeCrashManagerWrapper() {
    }

    public static void init(final String dumpPath) {
        setUpBreakpad(dumpPath);
    }

    private static native void setUpBreakpad(final String dumpPath);
}
