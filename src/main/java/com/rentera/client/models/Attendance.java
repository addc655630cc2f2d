/*
 * Represents one profile's attendance in a meeting. It is created from the meeting and profile ids
 * and read back for the dial-in number, the passcode and the lock permission.
 */
package com.rentera.client.models;

import com.rentera.client.xbridge.XBridge;
import com.rentera.idiom.XDict;

@RenteraModelProperties(remoteType = "attendance",
                      resourcePath = "/meetings/:meeting_id/attendances")
public class Attendance extends RenteraModel {

    /**
     * Whether this attendee may lock the meeting.
     */
    public static final String BRIDGE_LOCKABLE = "bridge_lockable?";

    /**
     * Use this phone number to call into the meeting.
     */
    public static final String PREFERRED_DIALIN = "preferred_dialin";
    public static final String MEETING_ID = "meeting_id";
    public static final String PROFILE_ID = "profile_id";
    public static final String PASSCODE = "passcode";

    public Attendance() {
        super(XBridge.Module.CONFERENCE_MODULE);
    }

    /**
     * Both arguments must be non-null, since only their ids are read and sent.
     */
    public static XDict getCreateParams(Meeting meeting, Profile profile) {
        return new XDict(MEETING_ID, meeting.getId(),
                PROFILE_ID, profile.getId());
    }

    public String getPreferredDialin() {
        return data.getString(PREFERRED_DIALIN);
    }

    public String getProfileId() {
        return data.getString(PROFILE_ID);
    }

    public String getPasscode() {
        return data.getRawString(PASSCODE);
    }

    public boolean isBridgeLockable() {
        return data.getBoolean(BRIDGE_LOCKABLE);
    }

}
