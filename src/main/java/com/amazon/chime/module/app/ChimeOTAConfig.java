package com.amazon.chime.module.app;

import com.amazon.chime.module.app.enums.OTARing;
import com.rentera.client.XLog;

/**
 * The over-the-air channel that React Native bundles are taken from; none is chosen until a
 * screen asks for one.
 */
public class ChimeOTAConfig {
    private static final String TAG = "ChimeOTAConfig";

    private static OTARing otaRing;

    public static synchronized void updateOTARing(OTARing ring) {
        XLog.i(TAG, "OTA ring " + otaRing + " -> " + ring);
        otaRing = ring;
    }
}
