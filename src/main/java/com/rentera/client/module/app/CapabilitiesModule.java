/*
 * Defines capability bit flags for two services. The getters OR the supported bits, so the relay
 * value is 2 | 8 = 10, and both message-ack flags share bit 1.
 */
package com.rentera.client.module.app;

public class CapabilitiesModule {
    public static final int JUGG_CAPABILITY_MESSAGE_ACK    = 1 << 1;
    public static final int RELAY_CAPABILITY_MESSAGE_ACK   = 1 << 1;
    public static final int RELAY_CAPABILITY_WEBINAR       = 1 << 3;

    public static final int getSupportedJuggernautCapabilities()
    {
        return JUGG_CAPABILITY_MESSAGE_ACK;
    }

    public static final int getSupportedRelayCapabilities()
    {
        return RELAY_CAPABILITY_MESSAGE_ACK |
                RELAY_CAPABILITY_WEBINAR;
    }
}
