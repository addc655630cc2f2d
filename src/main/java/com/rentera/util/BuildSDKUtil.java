package com.rentera.util;

import android.app.PendingIntent;
import android.os.Build;

public class BuildSDKUtil {

    private static final String TAG = "BuildSDKUtil";

    /**
     * Returns the given flags with the FLAG_IMMUTABLE bit added if the SDK is higher or equal
     * to Marshmallow.
     */
    public static int buildPendingIntentFlagsUpon(final int flags) {
        // Below Marshmallow the flags come back unchanged. Android 12 and later reject pending
        // intents that declare no mutability flag.
        int targetFlags = flags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            targetFlags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return targetFlags;
    }

}
