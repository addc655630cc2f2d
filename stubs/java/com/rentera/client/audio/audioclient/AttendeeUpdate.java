// Stand-in for the native audio client's AttendeeUpdate (one attendee's volume or signal value).
package com.rentera.client.audio.audioclient;

public class AttendeeUpdate {
    private final String profileId;
    private final int data;

    public AttendeeUpdate(String profileId, int data) {
        this.profileId = profileId;
        this.data = data;
    }

    public String getProfileId() {
        return profileId;
    }

    public int getData() {
        return data;
    }
}
