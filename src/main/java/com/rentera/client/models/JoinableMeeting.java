/*
 * Lists meetings the user can join within a date window and resolves each one's organizer.
 */
package com.rentera.client.models;

import com.rentera.client.XLog;
import com.rentera.client.RenteraHelper;
import com.rentera.idiom.XDict;

import java.util.Date;

@RenteraModelProperties(isDynamic = true, resourcePath = "/joinable_meetings")
public class JoinableMeeting extends Meeting {
    public static final String FILTER_SINCE = "since";
    public static final String FILTER_BEFORE = "before";

    public static XDict getFilterBy(Date from, Date to) {
        // Both bounds are sent as ISO 8601 strings under since and before.
        XDict filter = new XDict(
                FILTER_SINCE, RenteraHelper.dateToISO8601dateString(from),
                FILTER_BEFORE, RenteraHelper.dateToISO8601dateString(to));
        return filter;
    }

    @Override
    public boolean isBibaEnabled() {
        return true;
    }

    @Override
    public Profile getOrganizer() {
        // Falls back in order: first the meeting's own organizer, then the owner of its call. Only
        // if both are missing does it log the meeting data and id and return null.
        Profile organizer = super.getOrganizer();
        if (organizer != null) {
            return organizer;
        }


        Call concurrentCall = getCall();
        // A meeting without a call goes straight to the error path.
        Profile callOwner = concurrentCall==null?null:concurrentCall.getOwner();
        if (callOwner != null) {
            return callOwner;
        }

        XLog.e(TAG, "organizer is null " + getData().toString() + ". with meeting id " + getId());
        return null;
    }
}
