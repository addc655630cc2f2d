// Stand-in for React Native's Arguments: converts Java values to and from the bridge's maps and arrays.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    public static WritableNativeMap makeNativeMap(Map<String, Object> map) {
        WritableNativeMap result = new WritableNativeMap();
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                result.put(entry.getKey(), toBridge(entry.getValue()));
            }
        }
        return result;
    }

    public static WritableArray fromList(List<?> list) {
        WritableNativeArray result = new WritableNativeArray();
        for (Object value : list) {
            result.push(toBridge(value));
        }
        return result;
    }

    public static WritableMap fromBundle(Bundle bundle) {
        WritableNativeMap result = new WritableNativeMap();
        for (String key : bundle.keySet()) {
            result.put(key, toBridge(bundle.get(key)));
        }
        return result;
    }

    /** JS has one number type, so every number becomes a Double. */
    @SuppressWarnings("unchecked")
    static Object toBridge(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof ReadableMap || value instanceof ReadableArray) {
            return value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Map) {
            return makeNativeMap((Map<String, Object>) value);
        }
        if (value instanceof List) {
            return fromList((List<?>) value);
        }
        if (value instanceof Bundle) {
            return fromBundle((Bundle) value);
        }
        throw new IllegalArgumentException("Could not convert " + value.getClass());
    }

    static Object toJava(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        }
        if (value instanceof ReadableArray) {
            return ((ReadableArray) value).toArrayList();
        }
        return value;
    }

    /** A JS argument for a Java parameter: numbers are narrowed, lists and maps wrapped. */
    @SuppressWarnings("unchecked")
    static Object toParameter(Object value, Class<?> type) {
        if (value instanceof Number && (type == int.class || type == Integer.class)) {
            return ((Number) value).intValue();
        }
        if (value instanceof Number && (type == double.class || type == Double.class)) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof List && type == ReadableArray.class) {
            return fromList((List<?>) value);
        }
        if (value instanceof Map && type == ReadableMap.class) {
            return makeNativeMap((Map<String, Object>) value);
        }
        return value;
    }

    private Arguments() {
    }
}
