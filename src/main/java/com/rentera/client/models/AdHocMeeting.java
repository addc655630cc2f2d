/*
 * Models an ad hoc meeting: it builds the request body for creating one and reads the meeting's
 * fields from the shared data map. Both static getCreateParams overloads produce the same body,
 * which holds attendee profile ids and phone numbers as lists beside three flags; the second
 * overload only forwards the fields of a CreateMeetingParams. The overridden getters fall back on
 * other data when a field is missing: the start time falls back to the creation time, and the
 * organizer falls back to the owner of the linked call.
 */
package com.rentera.client.models;

import android.text.TextUtils;

import com.amazon.chime.rn.model.CreateMeetingParams;
import com.rentera.client.XLog;
import com.rentera.client.RenteraHelper;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XList;

import java.util.Date;
import java.util.List;

@RenteraModelProperties(resourcePath = "/ad_hoc_meetings")
public class AdHocMeeting extends Meeting {

    public static final String OWNER = "owner";
    public static final String CREATE_BRIDGE_PASSCODE = "create_bridge_passcode";
    public static final String BRIDGE_LOCKED = "bridge_locked";
    public static final String ATTENDEE_IDS = "attendee_ids";
    public static final String PHONE_NUMBERS = "phone_numbers";
    public static final String P2P = "p2p";

    /**
     * Both lists must be non-null, since each is iterated directly. An empty list yields an empty
     * array under its key. Only profile ids are sent, in list order, and duplicates are kept.
     */
    public static XDict getCreateParams(List<? extends Profile> attendees,
                                        List<String> phoneNumbers,
                                        boolean defaultLock,
                                        boolean createBridgePasscode,
                                        boolean isP2P) {
        XList profileIds = new XList();
        for (Profile profile : attendees){
            profileIds.add(profile.getId());
        }
        XList phoneNums = new XList();
        for (String pn : phoneNumbers){
            phoneNums.add(pn);
        }
        XDict params = new XDict(ATTENDEE_IDS, profileIds,
                PHONE_NUMBERS, phoneNums,
                BRIDGE_LOCKED, defaultLock,
                CREATE_BRIDGE_PASSCODE, createBridgePasscode,
                P2P, isP2P);
        return params;
    }

    public static XDict getCreateParams(CreateMeetingParams createMeetingParams) {
        return getCreateParams(createMeetingParams.contacts,
                createMeetingParams.phoneNumbers,
                createMeetingParams.defaultLock,
                createMeetingParams.createBridgePasscode,
                createMeetingParams.isP2P);
    }

    @Override
    public String getMergeId() {
        // The key is the type name, a colon and the id, so id 7 gives "AdHocMeeting:7".
        return String.valueOf("AdHocMeeting:" + getId());
    }

    @Override
    public Date getStartAt() {
        String startAt = this.data.getString("start_at");
        // A missing or empty start_at falls back to created_at, so a meeting with no scheduled
        // start still gets a date.
        if (TextUtils.isEmpty(startAt)){
            startAt = this.data.getString("created_at");
        }
        return RenteraHelper.dateFromISO8601dateString(startAt);
    }

    @Override
    public String getSummary() {
        return data.getString("summary");
    }

    @Override
    public Profile getOrganizer() {
        Profile profile = super.getOrganizer();
        if (profile != null) {
            return profile;
        } else {
            // When Meeting supplies no organizer, the owner of the linked call stands in. With
            // neither, the data is logged and null is returned, so callers must handle null.
            Call call = getCall();
            Profile p = call == null ? null : call.getOwner();
            if (p != null) {
                return p;
            } else {
                XLog.e(TAG, "organizer is null " + getData().toString() + ". with meeting id " + getId());
                return null;
            }
        }
    }

    @Override
    public boolean isBibaEnabled() {
        return true;
    }

}
