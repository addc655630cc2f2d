package com.rentera.util;

import android.os.Build;

import java.security.SecureRandom;

/**
 * Works around the weak default seeding of SecureRandom on Android 4.1 to 4.3 (API 16-18).
 */
public final class PRNGFixes {
    private static boolean applied;

    /** Mixes extra entropy into the platform's SecureRandom on the affected versions; else nothing. */
    public static synchronized void apply() {
        if (applied || Build.VERSION.SDK_INT < 16 || Build.VERSION.SDK_INT > 18) return;
        SecureRandom random = new SecureRandom();
        random.setSeed(System.nanoTime() ^ System.currentTimeMillis());
        random.setSeed((Build.FINGERPRINT + Build.SERIAL + android.os.Process.myPid()).getBytes());
        applied = true;
    }
}
