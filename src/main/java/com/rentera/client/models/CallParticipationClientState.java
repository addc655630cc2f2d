/*
 * Models the per-device client state of a call participation, addressed under its participation's
 * resource path, and defines the keys for device id, network, battery level and charging, audio
 * route and participation id. audioRouteToString turns an integer route code into one of the route
 * strings that the AUDIO_ROUTE constants hold.
 */
package com.rentera.client.models;

import android.content.Context;

/**
 * The :call_participation_id segment of the path corresponds to the CALL_PARTICIPATION_ID key.
 */
@RenteraModelProperties(remoteType = "call_participation_client", resourcePath = "/call_participations/:call_participation_id/call_participation_clients")
public class CallParticipationClientState extends RenteraModel {
    public static final String DEVICE_ID = "client_id";
    public static final String NETWORK = "network";
    public static final String BATTERY_PERCENT = "battery_percent";
    public static final String BATTERY_CHARGING = "battery_charging";
    public static final String AUDIO_ROUTE = "speaker_route";
    public static final String CALL_PARTICIPATION_ID = "call_participation_id";
    public static final String AUDIO_ROUTE_RECEIVER = "receiver";
    public static final String AUDIO_ROUTE_SPEAKERPHONE = "speakerphone";
    public static final String AUDIO_ROUTE_BLUETOOTH = "bluetooth";
    public static final String AUDIO_ROUTE_WIRED_HEADSET = "wired_headset";
    public static final String AUDIO_ROUTE_UNKNOWN = "unknown";

    public static final String TAG = "AndroidDeviceState";

    public static void createCallParticipationDeviceState(final Context context,
                                                          final CallParticipation participation,
                                                          final int audioRoute) {
    }

    /**
     * Maps 0 to receiver, 1 to wired_headset, 2 to speakerphone and 3 to bluetooth; any other
     * code, such as 7 or -1, gives unknown.
     */
    protected static String audioRouteToString(int route) {
        switch (route) {
            case 0:
                return CallParticipationClientState.AUDIO_ROUTE_RECEIVER;
            case 2:
                return CallParticipationClientState.AUDIO_ROUTE_SPEAKERPHONE;
            case 3:
                return CallParticipationClientState.AUDIO_ROUTE_BLUETOOTH;
            case 1:
                return CallParticipationClientState.AUDIO_ROUTE_WIRED_HEADSET;
            default:
                return CallParticipationClientState.AUDIO_ROUTE_UNKNOWN;
        }
    }
}
