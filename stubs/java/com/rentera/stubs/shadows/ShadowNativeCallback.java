// Stand-in for libnativecallback_native (com.rentera.client.audio.xal.NativeCallback): the native audio engine's callbacks.
package com.rentera.stubs.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** No native engine stands behind the function pointer here, so a callback has nothing to run and answers null. */
@Implements(className = "com.rentera.client.audio.xal.NativeCallback", isInAndroidSdk = false)
public class ShadowNativeCallback {
    @Implementation
    protected Object exec_native_callback(long userObject, Object... args) {
        return null;
    }
}
