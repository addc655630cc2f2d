/*
 * Decides whether video is disabled on the current device by comparing the model name from the
 * system-info module with a fixed list of model names, ignoring case.
 */
package com.rentera.util;

import android.content.Context;

import com.rentera.client.module.sys.XSysInfoModule;

public class DeviceUtils {

    public static final String VIDEO_SUPPORTED_DEVICE_URL =
            "https://answers.chime.aws/articles/662/video-conferencing-on-android-device-compatibility.html";

    // Device models for which video is disabled
    private static final String[] VIDEO_BLACKLIST = { "Redmi Note 4", "Redmi Note 4X" };

    public static boolean isDeviceBlackListedForVideo(final Context context) {
        XSysInfoModule.SysInfo sysInfo = XSysInfoModule.getInstance(context).getSysInfo();
        for (String model : VIDEO_BLACKLIST) {
            // The listed name is the receiver, so a null sysInfo.model simply fails to match.
            if (model.equalsIgnoreCase(sysInfo.model)) {
                return true;
            }
        }
        return false;
    }
}
