// Stand-in for the native audio client's signal-strength listener.
package com.rentera.client.audio.audioclient;

public interface AudioClientSignalStrengthChangeListener {
    void onSignalStrengthChange(AttendeeUpdate[] updates);
}
