/*
 * Wraps one participant's record in a call. Most getters read the server-sent `data` dictionary by
 * the key constants, while volume and signal strength live only on this instance and the muted and
 * aggregate flags are local attributes. Status values become fixed English labels through
 * getStatusString or app resource strings through getStatusAsLocalizedString, and both checked_in
 * and present show as present. copyEphemeralData moves the instance-only state onto another
 * object. Remote actions go through callRemoteMethod or, for declining, a direct call_method
 * dispatch on the conference module, and equality is decided by the participant's profile.
 */
package com.rentera.client.models;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.amazon.chime.R;
import com.rentera.client.RenteraHelper;
import com.rentera.client.xbridge.XBridge;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XDict;
import com.rentera.util.EnumHelper;

import java.util.Date;
import java.util.List;

@RenteraModelProperties( remoteType =  "call_participation", resourcePath = "/call_participations")
public class CallParticipation extends RenteraModel {
    /**
     * Held only on this instance, not in data; getSignalStrength ignores it for POTS participants
     * and returns 2 instead.
     */
    private int signalStrength = 2;

    public enum ScreenShareIndicator {
        presenting,
        viewing
    }

    /**
     * Parsed from the participant_type value by getParticipantType, with Profile passed as the
     * fallback.
     */
    public enum eParticipantType {
        Profile,
        ConferenceBridgeCaller,
        ConferenceBridgeScreenViewer,
    }

    /**
     * Stored with setLocalAttr and read with getLocalBooleanAttr rather than kept in data.
     */
    public static final String LOCAL_MUTED = "local_muted";
    public static final String POTS = "pots?";
    public static final String VTC = "vtc?";
    public static final String PARTICIPANT_TYPE = "participant_type";
    public static final String AGGREGATE = "is_aggregate";

    /**
     * Sentinel compared by isMuted; any other volume, including the default 0, counts as not
     * muted.
     */
    public static final int VOLUME_MUTED = -1;
    protected int volume = 0;

    public static final String PASSCODE = "passcode";
    public static final String SCREEN_SHARE_INDICATOR = "shared_screen_indicator";
    public static final String SCREEN_SHARE_WEB_VIEWER_URL = "shared_screen_web_viewer_url";
    public static final String VIDEO_INDICATOR = "video_indicator";
    public static final String MEETING_ID_FOR_DISPLAY = "meeting_id_for_display";
    public static final String RUNNING_LATE_ACTIONS = "running_late_actions";
    public static final String CALL_ADMIN_FLAG = "call_admin";
    public static final String ADMIN = "admin?";
    public static final String SPEAKER = "speaker?";

    public CallParticipation() {
        super(REMOTE_MODULE);
    }

    public static final String REMOTE_METHOD_HANGUP = "hangup";
    public static final String REMOTE_METHOD_MUTE = "mute";
    public static final String REMOTE_METHOD_UNMUTE = "unmute";
    protected static final XBridge.Module REMOTE_MODULE = XBridge.Module.CONFERENCE_MODULE;
    public static final String REMOTE_METHOD_DECLINE = "decline";

    public static final String JOINABLE_ID = "call_id";
    public static final String PROFILE = "profile";
    public static final String MUTER = "muter";
    public static final String STATUS = "status";
    public static final String CALL_PARTICIPATION_STATUS_INACTIVE = "inactive";
    public static final String CALL_PARTICIPATION_STATUS_PRESENT = "present";
    public static final String CALL_PARTICIPATION_STATUS_CHECKED_IN = "checked_in";
    public static final String CALL_PARTICIPATION_STATUS_DROPPED = "dropped";
    public static final String CALL_PARTICIPATION_STATUS_INVITED = "invited";
    public static final String CALL_PARTICIPATION_STATUS_DECLINED = "declined";
    public static final String CALL_PARTICIPATION_STATUS_HUNG_UP = "hung_up";
    public static final String CALL_PARTICIPATION_STATUS_RUNNING_LATE = "running_late";
    public static final String CALL_PARTICIPATION_STATUS_RUNNING_LATE_ETA = "late_eta";
    public static final String CALL_PARTICIPATION_VIDEO_INDICATOR_PRESENT = "present";

    public static final String CALL_PARTICIPATION_STATUS_CHECKED_IN_STRING = "Checked In";
    public static final String CALL_PARTICIPATION_STATUS_HUNG_UP_STRING = "Hung Up";
    public static final String CALL_PARTICIPATION_STATUS_INACTIVE_STRING = "Inactive";
    public static final String CALL_PARTICIPATION_STATUS_DROPPED_STRING = "Dropped";
    public static final String CALL_PARTICIPATION_STATUS_DECLINED_STRING = "Declined";
    public static final String CALL_PARTICIPATION_STATUS_INVITED_STRING = "Invited";
    public static final String CALL_PARTICIPATION_STATUS_PRESENT_STRING = "Present";
    public static final String CALL_PARTICIPATION_STATUS_RUNNING_LATE_STRING = "Running Late";
    public static final String CALL_PARTICIPATION_UNKNOWN_STATUS_STRING = "Unknown Status: ";
    public static final String MEETING_JOIN_URL = "meeting_join_url";
    public static final String ICON = "icon";
    private static final String ALEXA = "alexa";

    /**
     * Builds the body for a status change, carrying the current lock_version alongside call_id and
     * the new status; e.g. lock version 3, call 42 and "hung_up" give {lock_version: 3, call_id:
     * 42, status: "hung_up"}.
     */
    public XDict getUpdateParams(String status) {
        return new XDict("lock_version", getLockVersion(),
                JOINABLE_ID, getJoinableId(),
                STATUS, status);
    }

    /**
     * Writes straight into data, so getStatus and the status checks see the new value at once;
     * nothing is sent to the server here.
     */
    public void setStatus(String status) {
        data.put(STATUS, status);
    }

    public String getStatus() {
        return data.getString(STATUS);
    }

    public String getMeetingJoinUrl() {
        return data.getString(MEETING_JOIN_URL);
    }

    /**
     * Instance-only field kept outside data, so a new model starts at 0 unless copyEphemeralData
     * carries a value over.
     */
    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setLocalMuted(boolean muted) {
        setLocalAttr(LOCAL_MUTED, muted);
    }

    public boolean getLocalMuted() {
        return getLocalBooleanAttr(LOCAL_MUTED);
    }

    public int getVolume() {
        return volume;
    }

    /**
     * True only for the exact value -1.
     */
    public boolean isMuted() {
        return volume == VOLUME_MUTED;
    }

    public ScreenShareIndicator getScreenShareIndicator() {
        return EnumHelper.valueOf(ScreenShareIndicator.class, data.getString(SCREEN_SHARE_INDICATOR));
    }

    /**
     * Case-insensitive match against "present"; a missing value gives false because
     * equalsIgnoreCase is called on the constant and accepts null.
     */
    public boolean isVideoConnected() {
        return CALL_PARTICIPATION_VIDEO_INDICATOR_PRESENT.equalsIgnoreCase(data.getString(VIDEO_INDICATOR));
    }

    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    /**
     * POTS participants report 2 whatever setSignalStrength stored; others return the stored
     * value, which is 2 until first set.
     */
    public int getSignalStrength() {
        if (isPOTS()) {
            return 2;
        }

        return signalStrength;
    }

    public int getJoinableId() {
        return data.getInt(JOINABLE_ID);
    }

    public boolean isRunningLate() {
        return CALL_PARTICIPATION_STATUS_RUNNING_LATE.equals(getStatus());
    }

    /**
     * Returns null when late_eta is absent, otherwise the date parsed from its ISO 8601 text.
     */
    public Date getRunningLateETA() {
        String etaStr = data.getString(CALL_PARTICIPATION_STATUS_RUNNING_LATE_ETA);

        if (etaStr == null) { return null; }

        return RenteraHelper.dateFromISO8601dateString(etaStr);
    }

    /**
     * String.valueOf turns a null status into "null", so the switch does not throw; that falls to
     * default and yields "Unknown Status: null". checked_in and present share the "Present" label,
     * and e.g. "dropped" yields "Dropped".
     */
    public static String getStatusString(String status) {
        switch (String.valueOf(status)) {
            case CALL_PARTICIPATION_STATUS_CHECKED_IN: case CALL_PARTICIPATION_STATUS_PRESENT:
                return CALL_PARTICIPATION_STATUS_PRESENT_STRING;
            case CALL_PARTICIPATION_STATUS_DROPPED:
                return CALL_PARTICIPATION_STATUS_DROPPED_STRING;
            case CALL_PARTICIPATION_STATUS_DECLINED:
                return CALL_PARTICIPATION_STATUS_DECLINED_STRING;
            case CALL_PARTICIPATION_STATUS_HUNG_UP:
                return CALL_PARTICIPATION_STATUS_HUNG_UP_STRING;
            case CALL_PARTICIPATION_STATUS_INACTIVE:
                return CALL_PARTICIPATION_STATUS_INACTIVE_STRING;
            case CALL_PARTICIPATION_STATUS_INVITED:
                return CALL_PARTICIPATION_STATUS_INVITED_STRING;
            case CALL_PARTICIPATION_STATUS_RUNNING_LATE:
                return CALL_PARTICIPATION_STATUS_RUNNING_LATE_STRING;
            default:
                return CALL_PARTICIPATION_UNKNOWN_STATUS_STRING + status;
        }
    }

    public String getStatusAsString() {
        return getStatusString(data.getString(STATUS));
    }

    /**
     * Same mapping as getStatusString but with app string resources; checked_in reuses
     * R.string.present, and an unknown status returns the unlocalized "Unknown Status: " prefix
     * plus the raw value. Each comparison is made on the constant, so a null status reaches the
     * else branch without throwing.
     */
    public String getStatusAsLocalizedString(Context context) {
        Resources resources = context.getResources();

        String status = data.getString(STATUS);

        if (CALL_PARTICIPATION_STATUS_INVITED.equals(status)) {
            return resources.getString(R.string.invited);
        } else if (CALL_PARTICIPATION_STATUS_PRESENT.equals(status)) {
            return resources.getString(R.string.present);
        } else if (CALL_PARTICIPATION_STATUS_HUNG_UP.equals(status)) {
            return resources.getString(R.string.hung_up);
        } else if (CALL_PARTICIPATION_STATUS_DROPPED.equals(status)) {
            return resources.getString(R.string.dropped);
        } else if (CALL_PARTICIPATION_STATUS_RUNNING_LATE.equals(status)) {
            return resources.getString(R.string.running_late);
        } else if (CALL_PARTICIPATION_STATUS_CHECKED_IN.equals(status)) {
            return resources.getString(R.string.present);
        } else if (CALL_PARTICIPATION_STATUS_DECLINED.equals(status)) {
            return resources.getString(R.string.declined);
        } else if (CALL_PARTICIPATION_STATUS_INACTIVE.equals(status)) {
            return resources.getString(R.string.inactive);
        } else {
            return CALL_PARTICIPATION_UNKNOWN_STATUS_STRING + status;
        }
    }

    public Profile getProfile() {
        return mapObjectReference(PROFILE, Profile.class);
    }

    public Profile getMuter() {
        return mapObjectReference(MUTER, Profile.class);
    }

    /**
     * Matches exactly "present"; isCheckedInOrPresent also accepts "checked_in".
     */
    public boolean isPresent() {
        return CALL_PARTICIPATION_STATUS_PRESENT.equals(getStatus());
    }

    public boolean isCheckedIn() {
        return CALL_PARTICIPATION_STATUS_CHECKED_IN.equals(getStatus());
    }

    public boolean isInactive() {
        return CALL_PARTICIPATION_STATUS_INACTIVE.equals(getStatus());
    }

    public boolean isCheckedInOrPresent() {
        return isPresent() || isCheckedIn();
    }

    public boolean isPOTS() {
        return data.getBoolean(POTS);
    }

    public boolean isVTC() {
        return data.getBoolean(VTC);
    }

    /**
     * An empty or missing icon gives false; otherwise the icon is compared case-insensitively with
     * the private icon constant.
     */
    public boolean isAlexa() {
        return !TextUtils.isEmpty(data.getString(ICON)) && data.getString(ICON).equalsIgnoreCase(ALEXA);
    }

    public String getPOTSPasscode() {
        return data.getString(PASSCODE);
    }

    public String getScreenShareWebViewerUrl() { return data.getString(SCREEN_SHARE_WEB_VIEWER_URL); }



    public List<RunningLateAction> getRunningLateActions() {
        return mapListReference(RUNNING_LATE_ACTIONS, RunningLateAction.class, false);
    }

    public boolean isCallAdmin() {
        return data.getBoolean(CALL_ADMIN_FLAG);
    }

    public String getMeetingIdForDisplay() { return data.getString(MEETING_ID_FOR_DISPLAY); }

    /**
     * Read from a local attribute rather than from data, unlike isPOTS and isVTC.
     */
    public boolean isAggregate() {
        return getLocalBooleanAttr(AGGREGATE);
    }

    public boolean isSpeaker() { return data.getBoolean(SPEAKER); }

    public eParticipantType getParticipantType() {
        return EnumHelper.valueOf(eParticipantType.class, data.getString(PARTICIPANT_TYPE), eParticipantType.Profile);
    }

    /**
     * A CallParticipation argument is first replaced by its profile, so two participations are
     * equal when their profiles are, and a participation also equals a bare Profile; any other
     * type yields false.
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof  CallParticipation) {
            other = ((CallParticipation)other).getProfile();
        }

        Profile self = getProfile();
        if (other instanceof Profile) {
            return self.equals(other);
        } else {
            return false;
        }
    }

    /**
     * True when the profile's email is neither null nor empty.
     */
    public boolean isEmailable() {
        String email = getProfile().getEmail();
        return !TextUtils.isEmpty(email);
    }

    public boolean isMessageable() {
        return getProfile().isRegistered();
    }

    /**
     * Copies the state that lives outside data, so a replacement instance keeps the volume, local
     * muted flag and signal strength; it reads other.signalStrength directly, so the POTS value of
     * 2 from getSignalStrength is not copied in its place.
     */
    public void copyEphemeralData(CallParticipation other) {
        setVolume(other.volume);
        setLocalMuted(other.getLocalMuted());
        setSignalStrength(other.signalStrength);
    }

    public Object callRemoteMethodOnCallParticipation(Context context, String method, XAsyncCallback<XDict> callback) {
        return callRemoteMethod(context, method, callback);
    }

    /**
     * Dispatches call_method on the conference module with the annotated resource path, this
     * class's simple name, the decline method and this model's data. The id joins the call id and
     * profile id with an underscore, so call "42" and profile 7 give "42_7". Returns whatever
     * dispatchAsync returns.
     */
    public Object declineCall(Context context, String callId, XAsyncCallback<XDict> callback) {
        XDict args = new XDict("resource_path", CallParticipation.class.getAnnotation(RenteraModelProperties.class).resourcePath(),
                "type", this.getClass().getSimpleName(),
                "method", CallParticipation.REMOTE_METHOD_DECLINE,
                "id", String.format("%s_%s", callId, this.getProfile().getId()),
                "data", this.data);
        return this.getXBridge(context).dispatchAsync(REMOTE_MODULE, "call_method", args, callback);
    }
}
