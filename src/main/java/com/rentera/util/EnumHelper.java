/*
 * Converts strings to enum constants without throwing, falling back to a caller-supplied default.
 */
package com.rentera.util;

import android.text.TextUtils;

import com.rentera.client.XLog;

public class EnumHelper {

    public static final String TAG = EnumHelper.class.getCanonicalName();

    public static <T extends Enum<T>> T valueOf(Class<T> enumClass, String value) {
        return valueOf(enumClass, value, null);
    }

    public static <T extends Enum<T>> T valueOf(Class<T> enumClass, String value, T defaultValue) {
        // Null or empty input returns the default without logging.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        // Any name that is not an exact constant name, including a case mismatch, is logged and
        // mapped to the default; the two-argument overload uses null as that default.
        try {
            return Enum.valueOf(enumClass, value);
        } catch (Exception e) {
            XLog.e(TAG, "Bad Enum Value");
            return defaultValue;
        }
    }
}
