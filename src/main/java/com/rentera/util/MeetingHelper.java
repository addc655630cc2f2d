/*
 * Returns the meeting's own call participation, or null when the meeting or its call is null.
 */
package com.rentera.util;

import com.rentera.client.models.CallParticipation;
import com.rentera.client.models.Meeting;

public class MeetingHelper {

    public static CallParticipation getSelfParticipant(final Meeting meeting) {
        if (meeting != null && meeting.getCall() != null) {
            return meeting.getCall().getSelfParticipation();
        }
        return null;
    }
}
