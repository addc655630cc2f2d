/*
 * Upcoming meetings, queried by a start_before time built from a minute window added to now.
 */
package com.rentera.client.models;

import com.rentera.idiom.XDict;

@RenteraModelProperties(
        resourcePath="/upcoming_meetings",
        isDynamic=true)
public class UpcomingMeeting extends Meeting {
    public static final int INSTANT_MEETING_MINUTE_RANGE = 15;
    public static final int JOIN_MEETING_MINUTE_RANGE = 30;
    private static final int SECONDS_PER_MINUTE_MILLIS = 60 * 1000;
    private static final String QUERY_KEY_START_BEFORE = "start_before";

    public static long getFutureTimeMillis(int futureMinuteRange){
        // Example: 15 minutes adds 900000 ms. The product is int arithmetic, so ranges above 35791
        // minutes overflow.
        return System.currentTimeMillis() + (futureMinuteRange * SECONDS_PER_MINUTE_MILLIS);
    }

    public static XDict getQueryParameters(String futureIso8601MeetingTimeRange) {
        return new XDict(QUERY_KEY_START_BEFORE, futureIso8601MeetingTimeRange);
    }

    @Override
    public boolean isBibaEnabled() {
        return true;
    }
}
