/*
 * Models a calendar event as a meeting, with timed and all-day variants. Timed events read ISO
 * 8601 start and end strings, while all-day events store Julian day numbers that julianToDate
 * converts into dates. getCreateParamsForSyncUpload packages the event, its organizer and its
 * attendees into an upload body. getMergeId keys the meeting by UID plus start minute, so entries
 * that share a UID but start at different minutes get different keys.
 */
package com.rentera.client.models;

import com.rentera.client.RenteraHelper;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XList;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class CalendarMeeting extends Meeting {

    public static final String UID = "uid";
    public static final String EVENT_ID = "event_id";
    public static final String ORIGINAL_EVENT_ID = "original_event_id";
    public static final String RECURRANCE_RULES = "recurrance_rules";
    public static final String TIMEZONE = "timezone";
    public static final String ALL_DAY = "all_day";
    public static final String END_DAY = "end_day";
    public static final String END_AT = "end_at";
    public static final String START_DAY = "start_day";
    public static final String DESCRIPTION = "description";
    public static final String ORGANIZER_EMAIL = "organizer_email";
    public static final String ORGANIZER = "organizer";

    /**
     * Converts a Julian day number to a calendar date and time in the default time zone. Adding
     * 0.5 shifts where the day starts, so any whole-number input gets f = 0.5 and lands at 12:00
     * with 0 minutes. All-day start and end days therefore come out at noon.
     */
    public static Date julianToDate(double julian) {
        Date date = new Date();
        double julTime = julian + 0.5;
        double z = Math.floor(julTime);
        double f = julTime - z;
        double A;
        // Only day numbers at or above the cutoff get the alpha correction; earlier ones use z
        // unchanged.
        if (z < 2299161) {
            A = z;
        } else {
            double alpha = Math.floor((z - 1867216.25)/36524.25);
            A = z + 1 + alpha - Math.floor(alpha/4.0);
        }
        double B = A + 1524.0;
        double C = Math.floor((B - 122.1)/365.25);
        double D = Math.floor(365.25 * C);
        double E = Math.floor((B - D)/30.6001);

        double day = B - D - Math.floor(30.6001 * E) + f;
        double hours = (day - (int) day) * 24;
        double minutes = (hours - (int) hours) * 60;
        // An E above 13.5 means month E - 13, that is January or February, and those two months
        // take year C - 4715 instead of C - 4716.
        double month = E < 13.5 ? E - 1 : E - 13;
        double year = month > 2.5 ? C - 4716 : C - 4715;

        Calendar calendar = new GregorianCalendar();
        // The calendar starts from the current moment, so seconds and milliseconds, which are not
        // set below, carry over from it.
        calendar.setTime(date);

        calendar.set(Calendar.DAY_OF_MONTH, (int) day);
        calendar.set(Calendar.HOUR_OF_DAY, (int) hours);
        calendar.set(Calendar.MINUTE, (int) minutes);
        calendar.set(Calendar.MONTH, (int) month - 1);
        calendar.set(Calendar.YEAR, (int) year);

        return calendar.getTime();
    }

    /**
     * Each attendee and the organizer are sent as email, full name and bulk=true. Start and end go
     * out as ISO 8601 strings produced by getStartAt and getEndAt, so all-day events send their
     * converted noon times. The organizer must be non-null, since its fields are read directly.
     */
    public static XDict getCreateParamsForSyncUpload(CalendarMeeting calendarMeeting) {
        XList attendees = new XList();
        List<Profile> data = calendarMeeting.getAttendees();
        for (int i = 0; i < data.size(); i++) {
            Profile profile = data.get(i);
            attendees.add(new XDict("email", profile.getEmail(), "full_name", profile.getFullName(), "bulk", true));
        }
        Profile organizer = calendarMeeting.getOrganizer();
        return new XDict(UID, calendarMeeting.getUID(),
                "organizer_attributes", new XDict("email", organizer.getEmail(), "full_name", organizer.getFullName(), "bulk", true),
                "summary", calendarMeeting.getSummary(),
                "start_at", RenteraHelper.dateToISO8601dateString(calendarMeeting.getStartAt()),
                END_AT, RenteraHelper.dateToISO8601dateString(calendarMeeting.getEndAt()),
                "attendees_attributes", attendees);
    }

    public String getUID() {
        return data.getString(UID);
    }

    public String getEventId() {
        return data.getString(EVENT_ID);
    }

    public String getOriginalEventId() {
        return data.getString(ORIGINAL_EVENT_ID);
    }

    public Boolean getAllDay() {
        return data.getBoolean(ALL_DAY);
    }

    public String getTimeZone() {
        return data.getString(TIMEZONE);
    }

    public String getRecurranceRules() {
        return data.getString(RECURRANCE_RULES);
    }

    @Override
    public String getSummary() {
        return data.getString("summary");
    }

    @Override
    public Date getStartAt() {
        // All-day events ignore start_at and convert the Julian start_day instead; getEndAt does
        // the same with end_day.
        if (getAllDay()) {
            return julianToDate(getStartDay());
        }
        return RenteraHelper.dateFromISO8601dateString(data.getString("start_at"));
    }

    public Date getEndAt() {
        if (getAllDay()) {
            return julianToDate(getEndDay());
        }
        return RenteraHelper.dateFromISO8601dateString(data.getString(END_AT));
    }

    public Integer getStartDay() {
        return data.getInt(START_DAY);
    }

    public Integer getEndDay() {
        return data.getInt(END_DAY);
    }

    public String getDescription() {
        return data.getString(DESCRIPTION);
    }

    public String getOrganizerEmail() {
        return data.getString(ORGANIZER_EMAIL);
    }

    @Override
    public String getMergeId() {
        // The key is the UID, a colon and the start time flattened to minute resolution in UTC.
        StringBuilder sb = new StringBuilder();
        sb.append(this.getUID());
        sb.append(":");
        sb.append(RenteraHelper.flattenDateToStringWithMinuteResolutionUTC(getStartAt()));
        return sb.toString();
    }

    @Override
    public String getSubTitle() {
        // The start time always appears, while the separator and end time are added only when
        // getEndAt returns a date.
        StringBuffer sb = new StringBuffer();
        sb.append(RenteraHelper.renteraTimeFormat(getStartAt()));
        Date endAt = getEndAt();
        if (endAt != null) {
            sb.append(" - ");
            sb.append(RenteraHelper.renteraTimeFormat(endAt));
        }
        return sb.toString();
    }
}
