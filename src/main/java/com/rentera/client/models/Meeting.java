/*
 * Holds one meeting as a dictionary of server fields in `data`, with getters that read single keys
 * and helpers that turn nested entries (call, organizer, attendees, dial-ins, attendances) into
 * model objects. handlePush takes "create" and "update" pushes. On create it stores the meeting
 * and may broadcast an incoming call. On update it compares the pushed state against the meeting
 * held by ActiveCallService, posts end, lock, recording or update events, and then refreshes the
 * copy kept in ModelStore. The dial-in helpers pick a number and passcode in a fixed order of
 * preference, and getPOTSDialin builds a tel Uri from them. Ending, locking and control codes are
 * sent asynchronously, and state kept only on the device goes through setLocalAttr.
 */
package com.rentera.client.models;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.chime.R;
import com.amazon.chime.rn.broadcastreceivers.models.BusEvent;
import com.rentera.client.XLog;
import com.rentera.client.RenteraHelper;
import com.rentera.client.RenteraPreferences;
import com.rentera.client.activity.XAsyncUICallback;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.models.worktalkmessaging.WTRoom;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.app.notifications.RenteraNotificationsModule;
import com.rentera.client.module.sys.ExternalIntentModule;
import com.rentera.client.module.sys.XTelephonyModule;
import com.rentera.client.service.ActiveCallService;
import com.rentera.client.xbridge.XBridge;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XDict;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers Meeting with the model store through the nested Peer class and the "/meetings"
 * resource path; endMeeting reads resourcePath back from this annotation at run time, so changing
 * it changes the path sent with every end request.
 */
@RenteraModelProperties( modelStorePeer = Meeting.Peer.class, resourcePath = "/meetings", isPersistable = RenteraModelProperties.eBoolean.TRUE, isDynamic = true)
public class Meeting extends RenteraModel {
    /**
     * MEETING_ID and MEETING_PIN both name the "passcode" key, so getMeetingId, getMeetingPin and
     * setMeetingPin all read or write the same field.
     */
    public static final String MEETING_ID = "passcode";
    public static final String MEETING_ID_FOR_DISPLAY = "meeting_id_for_display";
    public static final String MEETING_URL = "meeting_join_url";
    public static final String MEETING_PIN = "passcode";
    public static final String INTERNATIONAL_DIALIN_URL = "international_dialin_info_url";

    /**
     * Keys from here on name fields in the meeting's data dictionary; those ending in a question
     * mark are each read with data.getBoolean.
     */
    public static final String ENDING = "ending?";
    public static final String ATTENDEES = "attendees";
    public static final String ATTENDEES_COUNT = "attendees_count";
    public static final String BRIDGE_LOCKED = "bridge_locked?";
    public static final String JOINABLE = "joinable?";
    public static final String ONGOING = "ongoing?";
    public static final String NOISY = "noisy?";
    public static final String ORGANIZER= "organizer";
    public static final String P2P = "p2p?";
    public static final String FORCE_RING = "forceRing";
    public static final String EXTERNAL_ORGANIZER = "external_organizer";
    public static final String SOFT_ENDING = "soft_ending?";
    public static final String PARK_STATUS = "park_status";
    public static final String MODERATED_STATUS = "moderated_status";
    public static final String START_AT = "start_at";
    public static final String STARTED_AT = "started_at";
    public static final String ENDED_AT = "ended_at";
    public static final String ENDER = "ender";
    public static final String SUMMARY = "summary";
    public static final String DISPLAY_REGION = "display_region";
    public static final String CALL = "call";
    public static final String ATTENDANCES = "attendances";
    public static final String ATTENDANCE = "attendance";
    public static final String DIALINS = "dialins";
    /**
     * Stored with setLocalAttr by toggleLockOrUnlockMeeting and handlePush, apart from the
     * server's BRIDGE_LOCKED field.
     */
    public static final String IS_LOCAL_LOCKED = "is_local_locked";
    /**
     * The only keys updateFromMeetingSettingsChangeEvent copies; each also has its own getter and
     * setter in the Event Mode section below.
     */
    private static final String MEETING_SETTINGS[] = {"disable_attendee_unmute", "disable_record_meeting", "disable_remote_mute"};
    public static final String CHAT_ROOM = "meeting_chat_room";
    public static final String REJOINING = "rejoining";

    /**
     * Values stored under MODERATED_STATUS; isMeetingModerated matches only MODERATED's string, so
     * a missing or unknown value counts as unmoderated.
     */
    public static enum ModeratedStatus {
        MODERATED("moderated"),
        UNMODERATED("unmoderated");

        private final String moderatedStatus;

        private ModeratedStatus(String moderatedStatus) {
            this.moderatedStatus = moderatedStatus;
        }

        public String getString() {
            return moderatedStatus;
        }
    }

    /**
     * Values stored under PARK_STATUS; isMeetingParked matches only PARKED's string, so a missing
     * or unknown value counts as not parked.
     */
    public static enum ParkStatus {
        PARKED("parked"),
        UNPARKED("unparked");

        private final String parkStatus;

        private ParkStatus(String parkStatus) {
            this.parkStatus = parkStatus;
        }

        public String getString() {
           return parkStatus;
        }
    }

    public static final String SHOULD_SHOW_FEEDBACK = "should_show_feedback";

    /**
     * Appended to every code by sendMeetingControlCode, so "123" is sent as "123#".
     */
    public static final char MODEERATED_MEETING_CONTROL_CODE_END = '#';
    private static final String POTS_DIALIN_SCHEME = "tel";


    /**
     * Keys of the dictionary getPOTSDialin returns: the chosen number, the raw passcode without
     * delay commas, and under POTS_DIALIN the tel Uri.
     */
    public static final String POTS_DIALIN_NUMBER = "number";
    public static final String POTS_DIALIN_PASSCODE = "passcode";
    /**
     * Dial string layout: number, a semicolon, the passcode and a closing '#'; local number
     * "5551234" with passcode "987" gives "5551234;987#".
     */
    private static final String POTS_DIALIN_PART = "%s;%s#";
    public static final String POTS_DIALIN = "dialin";


    /**
     * Preference whose value is an ePasscodeDialinSpeed ordinal written as a string; getPOTSDialin
     * parses it as an integer.
     */
    public static final String PREFERENCE_PASSCODE_SPEED = "passcode_dial_speed";
    /**
     * Method names sent with the remote "call_method" request: END by endMeeting, LOCK and UNLOCK
     * by toggleLockOrUnlockMeeting.
     */
    public static final String REMOTE_METHOD_END = "end";
    public static final String REMOTE_METHOD_LOCK = "lock";
    public static final String REMOTE_METHOD_UNLOCK = "unlock";


    /**
     * Store peer linking Meeting to the "meeting" table, with periodic cleanup switched on.
     */
    @RenteraModelProperties(modelPeer = Meeting.class, periodicallyCleanup = RenteraModelProperties.eBoolean.TRUE, tableName = "meeting")
    static public class Peer extends ModelStore.Peer {};

    /**
     * Passed to the superclass constructor and reused by endMeeting, so every remote call from
     * this class goes to the same bridge module.
     */
    protected static final XBridge.Module REMOTE_MODULE = XBridge.Module.CONFERENCE_MODULE;

    public Meeting() {
        super(REMOTE_MODULE);
    }
    public String getSubTitle() {
       return null;
    }

    /**
     * Resolves the ATTENDEES entry into Profile objects through mapListReference.
     */
    public List<Profile> getAttendees() {
        return mapListReference(ATTENDEES, Profile.class);
    }

    public List<Profile> getAttendeesExcluding(Profile exclude) {
        // Removes from a copy so the list returned by getAttendees is left unchanged; remove drops
        // only the first equal element, and an exclude that is not in the list leaves the copy
        // whole.
        List<Profile> list = new ArrayList<Profile>(getAttendees());
        list.remove(exclude);
        return list;
    }

    public boolean isOngoing() {
        return data.getBoolean(ONGOING);
    }

    public boolean isNoisy() {
        // A missing NOISY key counts as noisy; only an explicit false silences the meeting, which
        // handlePush checks before broadcasting an incoming call.
        return !data.containsKey(NOISY) || data.getBoolean(NOISY);
    }

    public Call getCall() {
        // The back-link is set only when the call has no meeting yet, so a link already present is
        // never replaced.
        Call call = mapObjectReference(CALL, Call.class);
        // Make sure the call links back to this meeting.
        if (call != null && call.getMeeting() == null) {
            call.setMeeting(this);
        }
        return call;
    }

    /**
     * Falls back to the localized unknown title when there is no call, the call has no owner, or
     * the owner's display name is empty.
     */
    public String getOwnerDisplayName(Context context) {
        String ownerName;
        Call call = getCall();
        if (call != null) {
            Profile owner = call.getOwner();
            if (owner != null) {
                ownerName = owner.getDisplayName();
                if (!TextUtils.isEmpty(ownerName)) {
                    return ownerName;
                }
            }
        }
        return context.getString(R.string.unknown_title);
    }

    /**
     * Same fallback chain as getOwnerDisplayName, but reads the owner's full name.
     */
    public String getOwnerFullName(Context context) {
        String ownerName;
        Call call = getCall();
        if (call != null) {
            Profile owner = call.getOwner();
            if (owner != null) {
                ownerName = owner.getFullName();
                if (!TextUtils.isEmpty(ownerName)) {
                    return ownerName;
                }
            }
        }
        return context.getString(R.string.unknown_title);
    }

    /**
     * Unlike the two name getters, returns an empty string instead of a placeholder when no email
     * is found.
     */
    public String getOwnerEmail() {
        Call call = getCall();
        if (call != null) {
            Profile owner = call.getOwner();
            if (owner != null) {
                String ownerEmail = owner.getEmail();
                if (!TextUtils.isEmpty(ownerEmail)) {
                    return ownerEmail;
                }
            }
        }
        return "";
    }

    public boolean isAudioEnabled() {
        // True whenever a call object is attached, whatever that call's own state is.
        return getCall() != null;
    }

    public boolean isEnding() {
        // Counts as ending either when the server sets ENDING or when ENDED_AT holds any non-empty
        // text, even if that text would not parse as a date.
        return data.getBoolean(ENDING) || ! TextUtils.isEmpty(data.getString(ENDED_AT));
    }

    public boolean isJoinable() {
        return data.getBoolean(JOINABLE);
    }

    public boolean isBridgeLocked() {
        return data.getBoolean(BRIDGE_LOCKED);
    }

    public boolean isMeetingOrganizedExternally() {
        return data.getBoolean(EXTERNAL_ORGANIZER);
    }

    public boolean isSoftEnding() {
        // Checks the current meeting held by ActiveCallService rather than this one; SOFT_ENDING
        // is reported only while that meeting's call has audio enabled, and otherwise false.
        Meeting meeting = ActiveCallService.getCurrentMeeting();
        if (meeting != null && meeting.getCall().isAudioEnabled()) {
            return data.getBoolean(SOFT_ENDING);
        } else {
            return false;
        }
    }

    public Profile getEnder() {
        return (Profile) mapObjectReference(ENDER, Profile.class);
    }

    public Date getEndedAt() {
        // Parses the ISO 8601 string through RenteraHelper.
        return RenteraHelper.dateFromISO8601dateString(data.getString(ENDED_AT));
    }

    /*
    A Meeting has a reference to the chat room.
     */
    public WTRoom getChatRoom() {
        // Only the "id" of the nested chat room entry is used to look up the room; a room already
        // in the store wins over the pushed fields.
        XDict dict = data.getXDict(CHAT_ROOM);
        if (dict == null) {
            return null;
        } else {
            String id = dict.getString("id");
            if (TextUtils.isEmpty(id)) {
                return null;
            }
            ModelStore store = ModelStore.getInstance(getContext());
            WTRoom room = store.retrieve(WTRoom.class, id);
            if (room == null) {
                // Built from the pushed fields and stored only when none exists, so later calls
                // find and return the stored room.
                room = new WTRoom(dict);
                store.store(room);
            }
            return room;
        }
    }

    @Override
    public void merge(XDict data) {
        // The merge happens only when the update invalidates either the meeting's own data or its
        // call's data; otherwise the incoming dictionary is dropped.
        if ( modelDataInvalidatedBySubscriptionUpdate(data) ||
                getCall().modelDataInvalidatedBySubscriptionUpdate(data.getXDict(CALL)) )
        {
            this.getData().merge(data);
            // Runs after the merge so the refresh works from the merged fields.
            refreshCache();
        }
    }

    @Override
    protected void handlePush(Context context, Object source, String type, XDict data) {
        EventBus bus = EventBus.getDefault();
        if (type.equals("create")){

            // Applied before the session check, so the instance holds the pushed fields even when
            // the push is discarded below.
            updateModel(data);

            if(!SessionManager.getInstance(context).hasStoredSession()){
               XLog.w(TAG, "Session does not exist on handling a push message for meeting invite. Discarding the push message and not processing it further");
               return;
            }

            ModelStore store = ModelStore.getInstance(context);
            // Stored only after a session is confirmed; a discarded push never reaches the store.
            store.merge(this);

            SSOSession session = SessionManager.getInstance(context).getStoredSession();
            Profile organizer = getOrganizer();
            List<Profile> attendees = getAttendeesExcluding(organizer);

            // True only when the organizer Profile compares equal to the stored SSO session under
            // Profile.equals.
            boolean isOrganizer = organizer != null && organizer.equals(session);
            // True when there is exactly one attendee besides the organizer and that attendee has
            // no email.
            boolean attendeesWithoutEmail = attendees != null && attendees.size() == 1 && TextUtils.isEmpty(attendees.get(0).getEmail());
            boolean isGCalMeeting = this instanceof GoogleCalendarMeeting;
            boolean not_organizer = !isOrganizer;

            // Rings when the user is not the organizer, or the only other attendee has no email,
            // or this is a GoogleCalendarMeeting, and in every case only if the meeting is noisy;
            // an organizer with one emailed attendee on a non-calendar meeting gets no ring.
            if ((not_organizer || attendeesWithoutEmail || isGCalMeeting) && isNoisy()) {
                Intent intent = ExternalIntentModule.getInstance(context).getGlobalIntent("com.rentera.client.module.app.notifications.CallNotifications.INCOMING_CALL");
                intent.putExtra("EXTRA_DATA", getId());
                intent.putExtra("EXTRA_DATA_PIN", getMeetingPin());
                intent.setPackage(context.getPackageName());
                // Sent as an ordered broadcast restricted to this app's package, carrying the
                // meeting id and pin.
                context.sendOrderedBroadcast(intent, null);
            }
        } else if (type.equals("update")){
            updateModel(data);
            // Hard-end the current meeting if this meeting is the current meeting and was ended hard
            //
            Meeting go_away = ActiveCallService.getCurrentMeeting();
            // The in-call events below fire only when the updated meeting has the same id as the
            // meeting ActiveCallService holds.
            if (go_away != null && getId().equals(go_away.getId())) {
                // A hard end needs both an ending state and a known ender; the ender is flattened
                // into the local broadcast.
                if (isEnding() && getEnder() != null) {
                    Intent intent = new Intent("com.rentera.client.activity.ActiveCallService.end_meeting_hard");
                    intent.putExtra("com.rentera.client.activity.ActiveCallService.end_meeting_hard.ender", getEnder().flatten());
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                } else {
                    // go_away is the in-call instance, which still holds the old values here, so a
                    // difference from this updated copy marks a real change.
                    boolean isLocalLocked = go_away.isBridgeLocked();
                    boolean is_locked = isBridgeLocked();
                    if (isLocalLocked != is_locked) {
                        // Mirrors the server lock state into the in-call instance's local
                        // attribute before the event is posted.
                        go_away.setLocalAttr(IS_LOCAL_LOCKED, is_locked);
                        Intent intent = new Intent("com.rentera.client.activity.CallsTabController.action.call_locked");
                        XLog.i(TAG, "[EventBus] Sending ACTION_CALL_LOCKED event");
                        bus.post(new BusEvent.MainMeeting.Other(intent));
                    }
                    boolean isRecording = isRecording();
                    if (isRecording != go_away.isRecording()) {
                        if (isRecording) {
                            XLog.i(TAG, "[EventBus] Sending BROADCAST_MEETING_STARTED_RECORDING event");
                            // The opposite sticky event is removed first, so only the latest of
                            // start or stop stays sticky for subscribers that register later.
                            bus.removeStickyEvent(BusEvent.GlobalMeeting.MeetingRecordStop.class);
                            bus.postSticky(new BusEvent.GlobalMeeting.MeetingRecordStart());
                        } else {
                            XLog.i(TAG, "[EventBus] Sending BROADCAST_MEETING_STOPPED_RECORDING event");
                            bus.removeStickyEvent(BusEvent.GlobalMeeting.MeetingRecordStart.class);
                            bus.postSticky(new BusEvent.GlobalMeeting.MeetingRecordStop());
                        }
                    }
                    // Posted to the EventBus and sent as a local broadcast on every update of the
                    // current meeting that does not hard-end it.
                    Intent intent = new Intent("com.rentera.client.activity.CallsTabController.action.meeting_updated");
                    XLog.i(TAG, "[EventBus] Sending ACTION_MEETING_UPDATED event");
                    bus.post(new BusEvent.MainMeeting.Other(intent));
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }

            // Refresh the inventoried instance with this one
            //
            ModelStore store = ModelStore.getInstance(context);
            // A stored instance gets the pushed data merged in, subject to merge's invalidation
            // check, and is stored again; otherwise this instance is stored.
            Meeting loaded = store.retrieve(Meeting.class, getId());
            Meeting meeting_to_store = (loaded != null) ? loaded : this;
            if (loaded != null) {
                loaded.merge(data);
            }
            store.store(meeting_to_store);
        }
    }

    public String getMergeId(){
        // Subclasses must override this; calling it on a plain Meeting throws a RuntimeException.
        throw new RuntimeException("This method is a stub and needs to be overridden by the subclass");
    }


    public Date getStartAt() {
        return RenteraHelper.dateFromISO8601dateString(data.getString(START_AT));
    }

    public Date getStartedAt() {
        return RenteraHelper.dateFromISO8601dateString(data.getString(STARTED_AT));
    }

    public String getSummary() {
        return data.getString(SUMMARY);
    }

    public String getDisplayRegion() {
        return data.getString(DISPLAY_REGION);
    }

    public String getMeetingId() {
        // Reads the same "passcode" key as getMeetingPin.
        return data.getString(MEETING_ID);
    }

    public String getDisplayMeetingId() {
        return data.getString(MEETING_ID_FOR_DISPLAY);
    }

    public String getMeetingUrl() {
        return data.getString(MEETING_URL);
    }

    public Profile getOrganizer() {
        return (Profile) mapObjectReference(ORGANIZER, Profile.class);
    }

    public boolean isMeetingParked() {
        return ParkStatus.PARKED.getString().equals(data.getString(PARK_STATUS));
    }

    public boolean isMeetingModerated(){
        return ModeratedStatus.MODERATED.getString().equals(data.getString(MODERATED_STATUS));

    }

    public boolean isBibaEnabled (){
        // Subclasses must override this; calling it on a plain Meeting throws a RuntimeException.
        throw new RuntimeException("This method is a stub and needs to be overridden by the subclass");
    }

    public int getNumAttendees() {
        // Use the attendees when they are present...
        //
        List<Profile> attendees = getAttendees();
        // A present list wins even when empty, so an empty attendee list gives 0 even if
        // ATTENDEES_COUNT holds 5.
        if (attendees != null) {
            return attendees.size();
        }
        // Otherwise, fall back to 'attendees_count'...
        //
        return data.getInt(ATTENDEES_COUNT);
    }

    public Call getJoinableCall() {
        // The call is offered for joining only while the meeting is ongoing; otherwise null.
        if (isOngoing()) {
            return getCall();
        }
        return null;
    }

    public List<MeetingDialIn> getDialIns() {
        return mapListReference(DIALINS, MeetingDialIn.class);
    }

    public MeetingDialIn getDefaultDialIn() {
        List<MeetingDialIn> dialIns = getDialIns();
        // Returns the first dial-in whose ISO code is "us", so list order decides among several;
        // null when none matches.
        for (MeetingDialIn dialIn : dialIns) {
            if ("us".equals(dialIn.getIso())) {
                return dialIn;
            }
        }
        return null;
    }

    /**
     * Prefers the toll-free number over the toll one, the reverse of getDefaultDialinNumber; a
     * dial-in with toll "111" and toll-free "800" yields "800" here.
     */
    public String getPreferedDialInNumber(Profile profile){
        Attendance attendance = getAttendanceForProfile(profile.getId());
        if(attendance != null){
            //if an attendance exists and the dialin number is explicitly set, then use it
            String number = attendance.getPreferredDialin();
            if (!TextUtils.isEmpty(number)) {
                return number;
            }
        }
        //otherwise, fallback to dialin defined by meeting
        MeetingDialIn dialin = getDefaultDialIn();
        if (dialin == null) {
            return null;
        }
        String tollFree = dialin.getTollFree();
        if(!TextUtils.isEmpty(tollFree)){
            return tollFree;
        }else{
            return dialin.getToll();
        }
    }

    /**
     * Prefers the toll number over the toll-free one.
     *
     * @return Default dial-in number available for the meeting
     */
    public String getDefaultDialinNumber(){
        MeetingDialIn dialin = getDefaultDialIn();
        if (dialin == null) {
            return null;
        }
        // Falls back to the toll-free number only when the toll number is empty; the result can
        // still be null or empty.
        String tollCallingNumber = dialin.getToll();
        if (!TextUtils.isEmpty(tollCallingNumber)) {
            return tollCallingNumber;
        } else {
            return dialin.getTollFree();
        }
    }

    public String getInternationalDialInInfoUrl() {
        return data.getString(INTERNATIONAL_DIALIN_URL);
    }

    @Override
    public Meeting clone() {
        // The call entry is replaced with the data of a separately cloned Call.
        Meeting clone = (Meeting) super.clone();
        Call call = getCall();
        if (call != null) {
            clone.getData().put(CALL, call.clone().getData());
        }
        return clone;
    }

    @Override
    public boolean equals(Object model) {
        // Requires both calls to be present and equal, so a meeting without a call never equals
        // any meeting, not even itself.
        Call call = getCall();
        return super.equals(model) &&
                call != null && call.equals(((Meeting) model).getCall());
    }

    public boolean isP2P(Context context){
        return data.getBoolean(P2P);
    }

    public boolean isLockedP2P(Context context){
        // True only for a peer-to-peer meeting whose bridge is locked.
        return isP2P(context) && isBridgeLocked();
    }

    public boolean isAdHocP2P(Context context){
        // Further narrows the locked peer-to-peer case to AdHocMeeting instances.
        return (this instanceof AdHocMeeting) && isLockedP2P(context);
    }

    public boolean isOutgoing(Profile profile) {
        // Outgoing means the given profile is the organizer; a meeting without an organizer is
        // never outgoing.
        Profile organizer = getOrganizer();
        return (organizer != null && organizer.equals(profile));
    }

    public boolean shouldMuteOnJoin() {
        // Mutes on join when the call names someone who set mute on join and the user can't
        // administer, with speakers counted as able to.
        return getCall().getMuteOnJoinBy() != null && !canAdminister(true);
    }

    /**
     * Checks in order: no stored session gives false, being the organizer gives true, then the
     * user's call participation must be admin, or speaker when includeSpeakers is set.
     */
    public boolean canAdminister(boolean includeSpeakers) {
        Session loggedInUser = SessionManager.getInstance(getContext()).getStoredSession();
        if (loggedInUser == null){
            return false;
        }
        Profile organizer = getOrganizer();
        if (organizer != null && organizer.equals(loggedInUser)){
            return true;
        }
        Call currentCall = getCall();
        if (currentCall != null){
            CallParticipation participation = currentCall.getCallParticipationForProfileId(loggedInUser.getId());
            if (participation != null && (participation.isCallAdmin() || (includeSpeakers && participation.isSpeaker()))){
                return true;
            }
        }
        return false;
    }

    public boolean isVideoSharingAlloweForSelf(){
        if (canAdminister(true)) {      //admins(and host) and speakers are allow to send videos regardless of the eventMode
            return true;
        }
        // Others may share video only while event mode is off.
        return !isEventModeEnabled();
    }


    public boolean getDefaultSpeakingPrivilege(){
        // A plain Meeting never grants speaking by default.
        return false;
    }

    public List<Attendance> getAttendances() {
        return mapListReference(ATTENDANCES, Attendance.class);
    }

    public Attendance getAttendanceForProfile(String profileId){
        // The ATTENDANCES list is searched first; the single ATTENDANCE entry is the fallback and
        // must also match profileId.
        List<Attendance> attendances = getAttendances();
        if (attendances != null) {
            for (Attendance att : attendances) {
                if (att.getProfileId().equals(profileId)) {
                    return att;
                }
            }
        }
        Attendance singleAttendance = getAttendance();
        if (singleAttendance != null && profileId.equals(singleAttendance.getProfileId())) {
            return singleAttendance;
        }
        return null;
    }

    public Attendance getAttendance() {
        return mapObjectReference(ATTENDANCE, Attendance.class);
    }

    /**
     * Chooses in order: the saved preferred number when it matches one of this meeting's dial-ins,
     * then the attendee's preferred dial-in, then the default; a saved number absent from this
     * meeting is ignored.
     */
    public String getDialinNumber(Context context, String profileId) {
        String preference = RenteraPreferences.getInstance().getPreference(context, "preferred_dial_in_number");
        String dialinNumber = null;
        // If they have a preferred dial in number and it is valid for this meeting, use that
        //
        if (!TextUtils.isEmpty(preference)) {
            for (MeetingDialIn dialin : getDialIns()) {
                if (preference.equals(dialin.getNumber())) {
                    dialinNumber = preference;
                    break;
                }
            }
        }
        // Use the dialinNumber that was originally with the invite, or the default dialin number
        //
        if (TextUtils.isEmpty(dialinNumber)) {
            Attendance attendance = getAttendanceForProfile(profileId);
            String preferredDialinNumber = (attendance == null) ? null : attendance.getPreferredDialin();
            if (!TextUtils.isEmpty(preferredDialinNumber)) {
                dialinNumber = preferredDialinNumber;
            } else {
                dialinNumber = getDefaultDialinNumber();
            }
        }
        return dialinNumber;
    }

    /**
     * The passcode from the user's call participation wins; the attendance passcode is the
     * fallback, and null results when neither exists.
     */
    public String getDialinPasscode(String profileId) {
        Call call = getCall();
        CallParticipation participation = null;
        String passcode = null;

        if (call != null) {
            participation = call._getCallParticipationForProfileId(profileId);
            passcode = (participation == null) ? null : participation.getPOTSPasscode();
            if (!TextUtils.isEmpty(passcode)) {
                return passcode;
            }
        }
        Attendance attendance = getAttendanceForProfile(profileId);
        return (attendance == null) ? null : attendance.getPasscode();
    }


    public enum ePasscodeDialinSpeed {
        NORMAL,
        SLOW
    }

    /**
     * speed is an ePasscodeDialinSpeed ordinal; a value outside 0 to 1 throws
     * ArrayIndexOutOfBoundsException from values()[speed].
     */
    public static final String passcodeDialinSpeedLabel(Context context, int speed) {
        String label;
        switch (Meeting.ePasscodeDialinSpeed.values()[speed]) {
            case SLOW:
                label = context.getString(R.string.passcode_dial_slow);
                break;
            case NORMAL:
            default:
                label = context.getString(R.string.passcode_dial_normal);
                break;
        }
        return label;
    }

    public final XDict getPOTSDialin(Context context, String profileId) {
        // If they have a preferred dial in number and it is valid for this meeting, use that
        //
        String dialinNumber = getDialinNumber(context, profileId);
        // A missing number or passcode is logged and returns null, so callers must check before
        // dialing.
        if (TextUtils.isEmpty(dialinNumber)) {
            XLog.e(TAG, "Unable to locate POTS dialin information for this meeting: " + getId());
            return null;
        }

        String passcode = getDialinPasscode(profileId);
        if (TextUtils.isEmpty(passcode)) {
            XLog.e(TAG, "Unable to locate POTS passcode information for this participant: " + profileId);
            return null;
        }

        // Setup dialin info
        //
        XDict potsDialin = new XDict(POTS_DIALIN_NUMBER, dialinNumber,
                POTS_DIALIN_PASSCODE, passcode);

        // A separate buffer keeps the raw passcode under POTS_DIALIN_PASSCODE while the delayed
        // form is built for the dial string.
        StringBuffer passcodeWithDelay = new StringBuffer(passcode);
        String passcodeDialSpeedPref = RenteraPreferences.getInstance().getPreference(context, PREFERENCE_PASSCODE_SPEED);
        // An unset speed preference counts as normal; a set one must hold an integer string, and
        // Integer.parseInt throws NumberFormatException when it is not numeric. On SLOW a comma goes after every
        // digit: "1234" becomes "1,2,3,4", since each insert shifts the rest right and the step of
        // 2 skips the new comma.
        if (passcodeDialSpeedPref != null && Integer.parseInt(passcodeDialSpeedPref) == Meeting.ePasscodeDialinSpeed.SLOW.ordinal()) {
            for (int inx = 1; inx < passcodeWithDelay.length(); inx = inx + 2) {
                passcodeWithDelay.insert(inx, ',');
            }
        }

        // Place the call
        //
        String localNumber =
            XTelephonyModule.getInstance(context).getLocalNumber(dialinNumber, "us");
        String phoneNumber = String.format(POTS_DIALIN_PART, localNumber, passcodeWithDelay);
        Uri potsDialinUri = Uri.fromParts("tel", phoneNumber, null);
        potsDialin.put(POTS_DIALIN, potsDialinUri);
        return potsDialin;
    }

    public final boolean hasPOTSNumberAndPasscode(Context context, String profileId) {
        // Runs the same two lookups getPOTSDialin depends on, without building the Uri.
        return (TextUtils.isEmpty(getDialinNumber(context, profileId)) == false) &&
               (TextUtils.isEmpty(getDialinPasscode(profileId)) == false);
    }

    /**
     * Checks in order: do-not-disturb suppresses every ring; any class other than
     * GoogleCalendarMeeting rings; FORCE_RING rings; otherwise rings when "call_device" is unset
     * or "true".
     */
    public static boolean isRingable(Context context, String meetingClass, XDict meetingData) {
        if (RenteraNotificationsModule.getInstance().isDnDEnabled()) {
            XLog.i("Meeting", "Do not disturb is enabled for this device. Therefore suppressing the auto call");
            return false;
        }

        if (!"GoogleCalendarMeeting".equals(meetingClass)) {
            return true;
        }

        boolean forceRing = meetingData.containsKey(FORCE_RING) ? meetingData.getBoolean(FORCE_RING) : false;
        if (forceRing) {
            return true;
        }

        String callDevicePref = RenteraPreferences.getInstance().getPreference(context, "call_device");
        return callDevicePref == null || "true".equals(callDevicePref);
    }

    public Object endMeeting(Context context, XAsyncCallback<XDict> callback) {
        // Reads the annotation from Meeting.class itself, so subclasses send the same "/meetings"
        // path, along with the whole data dictionary.
        RenteraModelProperties props = Meeting.class.getAnnotation(RenteraModelProperties.class);
        XDict meetingParams = new XDict( "resource_path", props.resourcePath(),
                "method", REMOTE_METHOD_END,
                "id", getId(),
                "data", data );
        return getXBridge(context).dispatchAsync(REMOTE_MODULE, "call_method", meetingParams, callback);
    }

    public void sendEndMeetingActionAndIgnoreResult(Context context) {
        // Outcome is only logged; the caller is not told whether the end succeeded.
        endMeeting(context, new XAsyncCallback<XDict>() {
            @Override
            public void ok(XDict meetingDict) {
                XLog.i(TAG,"Ended meeting " + getClass().getSimpleName() + " " + getId());
            }

            @Override
            public void error(int code, String description) {
                XLog.e(TAG,"Failed ending meeting " + getClass().getSimpleName() + " " + getId());
            }
        });
    }

    public void sendMeetingControlCode(Context context, String controlCode) {
        // Sent through the DAO create for MeetingControlCode; success and failure are only logged.
        final XDict data = MeetingControlCode.getCreateParams(getId(), controlCode + MODEERATED_MEETING_CONTROL_CODE_END);
        RenteraDAO.getInstance().forClass(MeetingControlCode.class).create(context, data, new XAsyncCallback<MeetingControlCode>() {
            @Override
            public void ok(MeetingControlCode meetingControlCode) {
                XLog.i(TAG, "Successfully send control code");
            }

            @Override
            public void error(int i, String s) {
                XLog.e(TAG, "Failed send control code: " + i + " msg: " + s);
            }
        });
    }

    /**
     * Toggles the locked state of the meeting (on the server)
     * @param ctx
     *            - the context
     */
    public void toggleLockOrUnlockMeeting(RenteraFragmentActivity ctx) {
        // If we are locked, then the user wants to unlock. Otherwise, lock it.
        //
        boolean isLocked = isBridgeLocked();
        // isLocked is captured before the request, so the error callback can restore it.
        String method = (isLocked) ? REMOTE_METHOD_UNLOCK : REMOTE_METHOD_LOCK;
        // The new state is set locally before the server answers; only an error reverts it, and
        // onOk applies nothing.
        setLocalAttr(IS_LOCAL_LOCKED, (!isLocked));
        MeetingLockAction lockAction = new MeetingLockAction(this);
        lockAction.callRemoteMethod(ctx, method, new XAsyncUICallback<XDict>(ctx) {
            @Override
            protected void onError(int code, String description) {
                super.onError(code, description);
                setLocalAttr(IS_LOCAL_LOCKED, isLocked);
            }

            @Override
            protected void onOk(XDict meeting) {
            }
        });
    }

    /***************************************************
     * START: Event Mode
     */

    public boolean isAttendeeUnmuteDisabled() {
        return data.getBoolean("disable_attendee_unmute");
    }

    public void setAttendeeUnmuteDisabled(boolean attendeeUnmuteDisabled) {
        // Event-mode setters write into the server data dictionary, not into local attributes.
        data.put("disable_attendee_unmute", attendeeUnmuteDisabled);
    }

    public void setMeetingPin(String passcode) {
        data.put(MEETING_ID, passcode);
    }

    public String getMeetingPin() {
        return data.getString(MEETING_ID);
    }

    public boolean isRecordMeetingDisabled() {
        return data.getBoolean("disable_record_meeting");
    }

    public void setRecordMeetingDisabled(boolean recordMeetingDisabled) {
        data.put("disable_record_meeting", recordMeetingDisabled);
    }

    public boolean isRemoteMuteDisabled() {
        return data.getBoolean("disable_remote_mute");
    }

    public void setRemoteMuteDisabled(boolean remoteMuteDisabled) {
        data.put("disable_remote_mute", remoteMuteDisabled);
    }

    public boolean isEventModeEnabled() {
        // Event mode needs both recording and remote mute disabled; attendee unmute plays no part.
        return isRecordMeetingDisabled() && isRemoteMuteDisabled();
    }

    public void updateFromMeetingSettingsChangeEvent(XDict map) {
        // Only keys present in the event are copied; absent settings keep their old values.
        for (String key : MEETING_SETTINGS) {
            if (map.containsKey(key)) {
                data.put(key, map.get(key));
            }
        }
    }

    public void setLocalRejoining(boolean rejoining) {
        // Kept as a local attribute, apart from the server fields.
        setLocalAttr(REJOINING, rejoining);
    }

    /**
     * /Event Mode
     ****************/

    public boolean isLocalRejoining() {
        return getLocalBooleanAttr(REJOINING);
    }

    public boolean isRecording(){
        Call call = getCall();
        // A meeting without a call is never recording.
        return call != null ? call.isRecording() : false;
    }

    public void setShowFeedback(boolean showFeedback) {
        setLocalAttr(SHOULD_SHOW_FEEDBACK, showFeedback);
    }

    public boolean shouldShowFeedback(Context context) {
        String feedbackPref = RenteraPreferences.getInstance().getPreference(context.getApplicationContext(), "prompt_feedback");
        // Shows feedback only when the "prompt_feedback" preference is unset or "true" and the
        // local flag has been set with setShowFeedback.
        return (feedbackPref == null || "true".equals(feedbackPref)) && getLocalBooleanAttr(SHOULD_SHOW_FEEDBACK);
    }
}
