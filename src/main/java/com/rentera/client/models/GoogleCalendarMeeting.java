package com.rentera.client.models;

/**
 * Always reports Biba as enabled, whatever the meeting data holds.
 */
@RenteraModelProperties(resourcePath="/google_calendar_meetings")
public class GoogleCalendarMeeting extends CalendarMeeting {
    @Override
    public boolean isBibaEnabled() {
        // All Google Calendar meetings are considered as a Biba-enabled meeting.
        return true;
    }
}
