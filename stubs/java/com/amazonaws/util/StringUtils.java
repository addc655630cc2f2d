// Stand-in for the AWS SDK's StringUtils (the maker's SDK is not used).
package com.amazonaws.util;

public final class StringUtils {
    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private StringUtils() {
    }
}
