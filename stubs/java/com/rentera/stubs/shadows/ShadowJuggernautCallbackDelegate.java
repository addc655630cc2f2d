// Stand-in for the native side of com.amazon.worktalk.messaging.JuggernautClient.CallbackDelegate: hands channel messages to the client that subscribed.
package com.rentera.stubs.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The context handle given with the subscription names the messaging client that asked for the channel. */
@Implements(className = "com.amazon.worktalk.messaging.JuggernautClient$CallbackDelegate", isInAndroidSdk = false)
public class ShadowJuggernautCallbackDelegate {
    @Implementation
    protected void _callback(byte[] channel, byte[] response, long callback, long context) {
        ShadowMessagingClient client = ShadowMessagingClient.SUBSCRIBERS.get(context);
        if (client != null) client.onPush(NativeSupport.s(channel), NativeSupport.s(response));
    }
}
