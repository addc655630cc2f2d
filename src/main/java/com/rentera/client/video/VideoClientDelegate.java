package com.rentera.client.video;

import java.util.List;

/**
 * Receives the video client's state changes, frames and requests. The client calls these from its
 * own threads.
 */
public interface VideoClientDelegate {
    void pauseRemoteVideo(VideoClient client, int displayId, boolean pause);

    void isConnecting(VideoClient client);

    void didStop(VideoClient client);

    void didReceiveFrame(VideoClient client, Object frame, String participationId, int displayId,
                         int status, int streamType);

    void didFail(VideoClient client, int status, int controlStatus);

    void didConnect(VideoClient client, int controlStatus);

    void cameraSendIsAvailable(VideoClient client, boolean isAvailable);

    void onRemoteVideoSourceAvailable(RemoteVideoSourceInternal[] sources);

    void onRemoteVideoSourceUnavailable(RemoteVideoSourceInternal[] sources);

    void onCameraChanged();

    void onPrimaryMeetingPromotion(int numPrimaryMeetings);

    void onPrimaryMeetingDemotion(int numPrimaryMeetings);

    void requestTurnCreds(VideoClient client);

    List<String> onTurnURIsReceived(List<String> uris);

    String[] getAvailableDnsServers();

    void onMetrics(int[] metricIds, double[] metricValues);
}
