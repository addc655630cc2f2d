// Stand-in for the native video client's RemoteVideoSourceInternal (a remote attendee's video stream).
package com.rentera.client.video;

public class RemoteVideoSourceInternal {
    private final String attendeeId;

    public RemoteVideoSourceInternal(String attendeeId) {
        this.attendeeId = attendeeId;
    }

    public String getAttendeeId() {
        return attendeeId;
    }
}
