package com.rentera.client.models.worktalkmeetings;

import com.amazon.worktalk.meeting.models.Meeting;

/**
 * Plain holder for meeting details copied from a worktalk Meeting. All fields except type are
 * public and can be changed after construction.
 */
public class WTMeeting {

    /**
     * Type of meeting associated with this meeting instance.
     */
    Meeting.MeetingType type;

    /**
     * Meeting identifier.
     */
    public String id;

    /**
     * Meeting title.
     */
    public String title;

    /**
     * Passcode to join the meeting.
     */
    public String passcode;

    /**
     * Web app join URL for the meeting.
     */
    public String web_join_url;

    /**
     * URL with the dial-in information for the meeting.
     */
    public String dialins_url;

    /**
     * Identifies when the meeting was started.
     */
    public String started_at;

    /**
     * Identifies when the meeting is scheduled to start.
     */
    public String scheduled_start_at;

    /**
     * Identifies when the meeting is scheduled to end.
     */
    public String scheduled_end_at;

    /**
     * Number of attendees who joined the meeting.
     */
    public int attendees_count;

    /**
     * Person-to-person flag of the meeting.
     */
    public int person_to_person;

    /**
     * Leaves every reference field null and both int fields at 0.
     */
    public WTMeeting() {
    }

    /**
     * Copies the fields one by one, so meeting must not be null. Later changes to meeting do not
     * affect this object's fields.
     */
    public WTMeeting(Meeting meeting) {
        this.type = meeting.type;
        this.id = meeting.id;
        this.title = meeting.title;
        this.passcode = meeting.passcode;
        this.web_join_url = meeting.web_join_url;
        this.dialins_url = meeting.dialins_url;
        this.started_at = meeting.started_at;
        this.scheduled_start_at = meeting.scheduled_start_at;
        this.scheduled_end_at = meeting.scheduled_end_at;
        this.attendees_count = meeting.attendees_count;
    }

    public Meeting.MeetingType getMeetingType() {
        return type;
    }

    public String getMeetingId() {
        return id;
    }

    public String getPasscode() {
        return passcode;
    }

    public String getWebJoinUrl() {
        return web_join_url;
    }

    public String getDialinUrl() {
        return dialins_url;
    }

    /**
     * The time fields keep the strings exactly as received from Meeting. No parsing or validation
     * happens here.
     */
    public String getStartedAt() {
        return started_at;
    }

    public String getScheduledStartAt() {
        return scheduled_start_at;
    }

    public String getScheduledEndAt() {
        return scheduled_end_at;
    }

    public int getAttendeesCount() {
        return attendees_count;
    }
}
