/*
 * Holds one meeting's details as public fields, built either from Strings or from UTF-8 byte
 * arrays that the second constructor decodes and chains into the first. Neither constructor sets
 * the type field, so it stays null until assigned directly. MeetingType maps each constant to a
 * fixed integer through getNativeValue.
 */
package com.amazon.worktalk.meeting.models;

import com.amazon.worktalk.messaging.models.BaseModel;
import com.amazon.worktalk.util.ManagedCharset;
import com.amazon.worktalk.util.NativeEnum;

public class Meeting extends BaseModel {

    public String id;
    public String title;
    public String passcode;
    public MeetingType type;
    public int person_to_person;
    public String web_join_url;
    public String dialins_url;
    public String started_at;
    public String scheduled_start_at;
    public String scheduled_end_at;
    public int attendees_count;

    /**
     * Each constant stores an explicit integer that getNativeValue returns, so reordering the
     * constants does not change their values; MEETING_TYPE_BRIDGE, for example, always yields 2.
     */
    public enum MeetingType implements NativeEnum.Interface {

        MEETING_TYPE_INSTANT(0),
        MEETING_TYPE_SCHEDULED(1),
        MEETING_TYPE_BRIDGE(2);
        public final int nativeOrdinal;

        MeetingType(int no) {
            this.nativeOrdinal = no;
        }

        @Override
        public int getNativeValue() {
            return nativeOrdinal;
        }
    }

    public Meeting(String id, String title, String passcode, int person_to_person, String web_join_url, String dialins_url, String started_at, String scheduled_start_at, String scheduled_end_at, int attendees_count) {
        this.id = id;
        this.title = title;
        this.passcode = passcode;
        this.person_to_person = person_to_person;
        this.web_join_url = web_join_url;
        this.dialins_url = dialins_url;
        this.started_at = started_at;
        this.scheduled_start_at = scheduled_start_at;
        this.scheduled_end_at = scheduled_end_at;
        this.attendees_count = attendees_count;
    }

    /**
     * Decodes each byte-array field with ManagedCharset.stringFromUTF8Bytes and delegates to the
     * String constructor, so both paths leave the object in the same state. The two int fields
     * pass through unchanged, and type is left unset here as well.
     */
    public Meeting(byte[] id, byte[] title, byte[] passcode, int person_to_person, byte[] web_join_url, byte[] dialins_url, byte[] started_at, byte[] scheduled_start_at, byte[] scheduled_end_at, int attendees_count) {
        this(
            ManagedCharset.stringFromUTF8Bytes(id),
            ManagedCharset.stringFromUTF8Bytes(title),
            ManagedCharset.stringFromUTF8Bytes(passcode),
            person_to_person,
                ManagedCharset.stringFromUTF8Bytes(web_join_url),
                ManagedCharset.stringFromUTF8Bytes(dialins_url),
                ManagedCharset.stringFromUTF8Bytes(started_at),
                ManagedCharset.stringFromUTF8Bytes(scheduled_start_at),
                ManagedCharset.stringFromUTF8Bytes(scheduled_end_at),
            attendees_count);
    }

}
