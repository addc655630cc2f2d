// Stand-in for the native instrumentation client behind com.rentera.client.module.vendor.PinPointReporter: one handle per namespace.
package com.rentera.stubs.shadows;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out the handle that the native clients' configurations carry (written to the wrapper's
 * instanceRef), keeping the reporter it belongs to until the handle is destroyed.
 */
@Implements(className = "com.rentera.client.module.vendor.PinPointReporter", isInAndroidSdk = false)
public class ShadowPinPointReporter {
    private static final int OK = 0, NAMESPACE_INVALID = 2, INVALID_ARGUMENTS = 3;
    static final Map<Long, Object> REPORTERS = new ConcurrentHashMap<>();

    @Implementation
    protected static int getNativeInstance(@ClassName("com.rentera.client.module.vendor.PinPointReporter$NativeInstanceWrapper") Object nativeInstance,
                                           String namespace,
                                           @ClassName("com.rentera.client.module.vendor.PinPointReporter") Object reporter) {
        if (nativeInstance == null || reporter == null) return INVALID_ARGUMENTS;
        if (namespace == null || namespace.isEmpty()) return NAMESPACE_INVALID;
        long handle = NativeSupport.handle();
        REPORTERS.put(handle, reporter);
        NativeSupport.set(nativeInstance, "instanceRef", handle);
        return OK;
    }

    @Implementation
    protected static void destroyNativeInstance(long nativeInstance) {
        REPORTERS.remove(nativeInstance);
    }
}
