// Stand-in for libnativebuffer_native (com.rentera.client.audio.xal.NativeBuffer): direct buffers for the audio shims.
package com.rentera.stubs.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The buffers are direct and in the platform's byte order; freeing leaves them to the collector. */
@Implements(className = "com.rentera.client.audio.xal.NativeBuffer", isInAndroidSdk = false)
public class ShadowNativeBuffer {
    @Implementation
    protected static ByteBuffer allocateNativeBuffer(long size) {
        return ByteBuffer.allocateDirect((int) size).order(ByteOrder.nativeOrder());
    }

    @Implementation
    protected static void freeNativeBuffer(ByteBuffer ref) {
        if (ref != null) ref.clear();
    }
}
