// Stand-in for the native audio client's volume listener.
package com.rentera.client.audio.audioclient;

public interface AudioClientVolumeStateChangeListener {
    void onVolumeStateChange(AttendeeUpdate[] updates);
}
