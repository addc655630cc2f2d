// Stand-in for the conference service: meetings, rosters, waiting rooms and call-me, in the legacy, v2 and v3 forms.
package com.rentera.stubserver;

import com.rentera.stubserver.Accounts.User;
import com.rentera.stubserver.StubServer.Fail;
import com.rentera.stubserver.StubServer.Req;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.rentera.stubserver.StubServer.map;

/** Meetings keyed by id, found by PIN; each change goes out on conference!{id} (and rings invitees on their profile channel). */
final class Meetings {
    /** iso, country, city, city code, number. */
    static final List<String[]> DIALINS = List.of(
            new String[] {"US", "United States", "Seattle", "206", "+1 206-555-0100"},
            new String[] {"US", "United States", "Toll free", "855", "+1 855-555-0100"},
            new String[] {"GB", "United Kingdom", "London", "20", "+44 20 7946 0100"},
            new String[] {"DE", "Germany", "Berlin", "30", "+49 30 5555 0100"});

    static final class Attendee {
        final String id;        // a profile id, or tel:{number} for a phone caller
        String name, email, status = "invited", muterId, lateEta, passcode;
        boolean muted, speaker, admin, pots;
        Attendee(String id) { this.id = id; }
    }

    static final class Access {
        final String id = UUID.randomUUID().toString();
        String userId, name, email, status = "Pending", dialInCode;
        boolean anonymous, moderator;
    }

    static final class Meeting {
        final String id = UUID.randomUUID().toString(), waitingRoomId = UUID.randomUUID().toString();
        String pin, title, organizerId, klass = "Meeting", chatRoomId, controlCode, enderId, recordedBy = "";
        long created = System.currentTimeMillis(), started, ended, recStart, recEnd;
        boolean p2p, locked, eventMode, attendeeUnmute = true, muteOnJoin, remoteMute = true, recordDisabled, recording, waitingRoom;
        int revision = 1, wrRevision = 1;
        final Map<String, Attendee> attendees = new LinkedHashMap<>();
        final Map<String, Access> requests = new LinkedHashMap<>();
        final List<String> queue = new ArrayList<>(), dtmf = new ArrayList<>();
        final List<Map<String, Object>> feedback = new ArrayList<>();
        String channel() { return "conference!" + id; }
        boolean active() { return ended == 0; }
    }

    private final StubServer srv;
    final Map<String, Meeting> meetings = new LinkedHashMap<>();

    Meetings(StubServer srv) { this.srv = srv; }

    Meeting get(String id) {
        Meeting m = meetings.get(id);
        if (m == null) m = meetings.get(id.replaceAll("_.*", ""));
        if (m == null) throw new Fail(404, "meeting_not_found", "No such meeting " + id, "meeting", 404);
        return m;
    }

    /** The active meeting with this PIN; a personal PIN opens its owner's personal meeting. 404 when nothing has the PIN. */
    Meeting byPin(String pin) {
        String p = pin == null ? "" : pin.replaceAll("[^0-9A-Za-z._-]", "");
        for (Meeting m : meetings.values()) if (m.active() && p.equals(m.pin)) return m;
        for (User u : srv.accounts.users.values())
            if (p.equals(u.pin) || p.equalsIgnoreCase(u.vanity)) return create(u, u.pin, false, u.fullName + "'s meeting", "Meeting");
        throw new Fail(404, "invalid_passcode", "No meeting has PIN " + pin, "pin", 404);
    }

    boolean inMeeting(String userId) {
        return meetings.values().stream().anyMatch(m -> m.active() && m.attendees.containsKey(userId) && "present".equals(m.attendees.get(userId).status));
    }

    Meeting create(User organizer, String pin, boolean p2p, String title, String klass) {
        Meeting m = new Meeting();
        m.pin = pin != null ? pin : srv.accounts.newPin();
        m.organizerId = organizer.id;
        m.title = title != null && !title.isEmpty() ? title : organizer.fullName + "'s meeting";
        m.p2p = p2p;
        m.klass = klass;
        m.controlCode = m.pin.substring(m.pin.length() - 6);
        m.chatRoomId = srv.messaging.meetingRoom(m, organizer).id;
        meetings.put(m.id, m);
        Attendee a = admit(m, organizer, "checked_in");
        a.admin = true;
        return m;
    }

    Attendee admit(Meeting m, User u, String status) {
        Attendee a = m.attendees.computeIfAbsent(u.id, Attendee::new);
        a.name = u.fullName;
        a.email = u.email;
        a.passcode = m.pin; // the legacy attendance carries the PIN this attendee joins with
        if (!"present".equals(a.status)) a.status = status;
        if (m.muteOnJoin && !u.id.equals(m.organizerId)) { a.muted = true; a.muterId = m.organizerId; }
        if ("present".equals(status) && m.started == 0) m.started = System.currentTimeMillis();
        srv.messaging.joinMeetingRoom(m, u);
        return a;
    }

    /** Invites profiles (ringing them) and phone numbers to the meeting. */
    void invite(Meeting m, User by, List<Object> ids, List<Object> phones) {
        List<User> rung = new ArrayList<>();
        for (Object id : ids) {
            User u = srv.accounts.user(String.valueOf(id));
            if (m.attendees.containsKey(u.id) && !"declined".equals(m.attendees.get(u.id).status) && !"hung_up".equals(m.attendees.get(u.id).status)) continue;
            Attendee a = admit(m, u, "invited");
            a.status = "invited";
            rung.add(u);
        }
        // each ring lists everyone invited with it
        for (User u : rung) srv.push.publish(Accounts.profileChannel(u.id), m.klass, "create", m.id, withNoise(legacy(m, u.id), true));
        for (Object p : phones) {
            Attendee a = m.attendees.computeIfAbsent("tel:" + p, Attendee::new);
            a.name = String.valueOf(p);
            a.pots = true;
            a.status = "present";
        }
        rosterChanged(m);
    }

    private static Map<String, Object> withNoise(Map<String, Object> legacy, boolean noisy) { legacy.put("noisy?", noisy); return legacy; }

    /** Join by PIN: the errors the join screens map (404 unknown, 422 locked or ended). */
    Meeting join(Req r, String pin, String accessId) { return join(r, pin, accessId, "checked_in"); }

    /** A PIN join only resolves the meeting: the joiner is checked in, present once his media session joins (see signal). */
    Meeting join(Req r, String pin, String accessId, String status) {
        User u = srv.accounts.user(r.auth().userId);
        Meeting m = byPin(pin);
        Attendee a = m.attendees.get(u.id);
        boolean known = a != null || u.id.equals(m.organizerId);
        if (m.locked && !known) throw new Fail(422, "meeting_locked", "The meeting is locked", "pin", 6002);
        if (m.waitingRoom && !known) {
            Access x = accessId == null ? null : m.requests.get(accessId);
            if (x == null || !(x.status.equals("Approved") || x.status.equals("Authorized")))
                throw new Fail(403, "access_not_granted", "Waiting for the host to admit you", "meeting", 403);
        }
        admit(m, u, status);
        rosterChanged(m);
        srv.accounts.presenceChanged(u);
        return m;
    }

    /** The media session's signaling: its join makes the attendee present, its leave hangs him up; the roster goes out as for a PIN join. */
    private Object signal(Req r, Meeting m) {
        User u = srv.accounts.user(r.auth().userId);
        if ("Leave".equals(r.str("Type"))) attendee(m, u.id).status = "hung_up";
        else if (!m.active()) throw new Fail(422, "meeting_ended", "The meeting has ended", "meeting", 6001);
        else admit(m, u, "present");
        rosterChanged(m);
        srv.accounts.presenceChanged(u);
        return null;
    }

    private Attendee attendee(Meeting m, String id) {
        Attendee a = m.attendees.get(id);
        if (a == null) throw new Fail(404, "attendee_not_found", "Not in this meeting", "attendee", 404);
        return a;
    }

    /** The caller, who must be the organizer or a moderator. */
    private Attendee host(Req r, Meeting m) {
        String uid = r.auth().userId;
        Attendee a = m.attendees.get(uid);
        if (!uid.equals(m.organizerId) && (a == null || !a.admin)) throw new Fail(403, "not_moderator", "Only a host can do this", "permissions", 8002);
        if (!m.active()) throw new Fail(422, "meeting_ended", "The meeting has ended", "meeting", 6001);
        return a;
    }

    void end(Meeting m, String enderId) {
        if (!m.active()) return;
        m.ended = System.currentTimeMillis();
        m.enderId = enderId;
        for (Attendee a : m.attendees.values()) if ("present".equals(a.status) || "checked_in".equals(a.status)) a.status = "hung_up";
        for (Access x : m.requests.values()) if ("Pending".equals(x.status)) { x.status = "Expired"; userRequest(m, x, "MEETING_STATE_CHANGE", "Ended"); }
        srv.push.publish(m.channel(), "MeetingEnded", "update", m.id, map("EndedAt", m.ended, "EnderProfileId", enderId));
        for (Attendee a : m.attendees.values()) if (!a.pots && srv.accounts.users.containsKey(a.id))
            srv.push.publish(Accounts.profileChannel(a.id), m.klass, "update", m.id, withNoise(legacy(m, a.id), false));
    }

    /** The roster of the active meeting that this push channel is, or null. */
    Map<String, Object> rosterOn(String channel) {
        Meeting m = channel.startsWith("conference!") ? meetings.get(channel.substring("conference!".length())) : null;
        return m == null || !m.active() ? null : roster(m);
    }

    void rosterChanged(Meeting m) {
        m.revision++;
        srv.push.publish(m.channel(), "Roster", "update", m.id, roster(m));
    }

    private void settingsChanged(Meeting m) {
        m.revision++;
        srv.push.publish(m.channel(), "MeetingSettings", "update", m.id, settings(m));
    }

    private void userRequest(Meeting m, Access x, String event, String action) {
        Map<String, Object> rec = map("accessRequestId", x.id, "eventType", event, "actionCode", action);
        if (x.userId != null) srv.push.publish(Accounts.profileChannel(x.userId), "WaitingRoomUserRequest", "update", x.id, rec);
        srv.push.publish("waiting_room!" + x.id, "WaitingRoomUserRequest", "update", x.id, rec);
    }

    private void waitingRoomChanged(Meeting m) {
        m.wrRevision++;
        srv.push.publish(m.channel(), "WaitingRoom", "update", m.waitingRoomId, map("WaitingRoomId", m.waitingRoomId, "Revision", m.wrRevision));
    }

    // ---- renderings

    Map<String, Object> roster(Meeting m) {
        List<Object> ps = new ArrayList<>();
        int inactive = 0, pots = 0;
        for (Attendee a : m.attendees.values()) {
            if ("present".equals(a.status) && a.pots) pots++;
            if ("hung_up".equals(a.status) || "dropped".equals(a.status)) inactive++;
            Attendee muter = a.muterId == null ? null : m.attendees.get(a.muterId);
            ps.add(map("id", m.id + "_" + a.id, "participant_id", a.id, "participant_type", a.pots ? "ConferenceBridgeCaller" : "Profile",
                    "full_name", a.name, "email", a.email, "muter", !a.muted || muter == null ? null : map("full_name", muter.name, "participant_id", muter.id, "participant_type", "Profile"),
                    "status", a.status, "pots?", a.pots, "vtc?", false, "shared_screen_indicator", null, "video_indicator", "none",
                    "audio_indicator", a.muted ? "muted" : "unmuted", "speaker?", a.speaker, "passcode", a.passcode == null ? "" : a.passcode,
                    "late_eta", a.lateEta, "meeting_join_url", srv.base() + "/" + m.pin, "meeting_id_for_display", display(m.pin),
                    "messaging?", !a.pots, "email?", a.email != null && !a.email.isEmpty(), "icon", null,
                    "admin?", a.admin, "organizer?", a.id.equals(m.organizerId),
                    // the legacy CallParticipation names its participant as a profile object
                    "profile", map("id", a.id, "full_name", a.name, "email", a.email)));
        }
        return map("id", m.id, "type", "Roster", "participants", ps, "inactive_present_count", inactive, "present_pots_count", pots, "revision", m.revision);
    }

    private static String display(String pin) { return pin.length() == 10 ? pin.substring(0, 4) + " " + pin.substring(4, 6) + " " + pin.substring(6) : pin; }

    Map<String, Object> settings(Meeting m) {
        return map("AttendeeUnmuteEnabled", m.attendeeUnmute, "EventModeEnabled", m.eventMode, "Locked", m.locked, "MuteOnJoinEnabled", m.muteOnJoin,
                "MuteOnJoinEnablerProfileId", m.muteOnJoin ? m.organizerId : null, "RecordingEnabled", m.recording, "RemoteMuteEnabled", m.remoteMute, "RosterNotify", true);
    }

    private Map<String, Object> bridge(Meeting m, User owner) {
        return map("BridgeUrl", srv.base() + "/" + m.pin, "DisplayBridgeUrl", "localhost/" + m.pin, "DisplayId", display(m.pin), "Domain", "localhost",
                "MeetingSummary", m.title, "NumberSetId", "default", "NumberSetInfoUrl", srv.base() + "/international_dialin_info", "Passcode", m.pin,
                "PreferredDialin", DIALINS.get(0)[4], "VanityName", owner == null ? null : owner.vanity);
    }

    private Map<String, Object> waitingRoom(Meeting m, boolean requests) {
        List<Object> list = new ArrayList<>();
        if (requests) for (Access x : m.requests.values()) if ("Pending".equals(x.status))
            list.add(map("AccessRequestId", x.id, "DisplayName", x.name, "CallerId", x.userId, "Anonymous", x.anonymous, "Email", x.email));
        return map("Id", m.waitingRoomId, "Enabled", m.waitingRoom, "Revision", m.wrRevision, "WaitingRoomAccessRequests", list);
    }

    Map<String, Object> joinable(Meeting m) {
        User org = srv.accounts.users.get(m.organizerId);
        return map("Channel", m.channel(), "Id", m.id, "Title", m.title, "Organizer", map("DisplayName", org.fullName, "Email", org.email, "Id", org.id),
                "PersonToPerson", m.p2p, "ExternalOrganizer", false, "ParkStatus", m.started == 0 ? "parked" : "unparked",
                "ModeratedStatus", m.waitingRoom ? "Moderated" : "Open", "Capabilities", capabilities(m), "Passcode", m.pin);
    }

    private static List<Object> capabilities(Meeting m) {
        return List.of(map("Enabled", m.waitingRoom, "Name", "V3MeetingExperience"), map("Enabled", true, "Name", "DialOut"));
    }

    /** MeetingResponse as the Kotlin stack reads it, for the viewer. */
    Map<String, Object> v2(Meeting m, String viewerId) {
        Attendee a = m.attendees.get(viewerId);
        User v = srv.accounts.users.get(viewerId);
        String b = srv.base().replace("http", "ws");
        return map("Meeting", map(
                "MediaPlacement", map("AudioDtlsUrl", b + "/media/audio/" + m.id, "AudioSipUrl", "sip:" + m.pin + "@localhost", "AudioWssUrl", b + "/media/audio/" + m.id,
                        "DisplayRegion", "us-east-1", "Region", "us-east-1", "ScreenBrowserUrl", srv.base() + "/media/screen/" + m.id, "ScreenWebUrl", srv.base() + "/media/screen/" + m.id,
                        "ScreenWssUrl", b + "/media/screen/" + m.id, "SignalingUrl", b + "/media/signal/" + m.id, "StunVideoUrl", "stun:localhost:3478",
                        "TurnControlUrl", srv.base() + "/turn", "VideoMaxCameras", "16", "VideoWssUrl", b + "/media/video/" + m.id),
                "JoinableMeeting", joinable(m),
                "CurrentAttendee", map("Admin", a != null && a.admin, "ProfileId", viewerId, "Anonymous", v != null && v.anonymous,
                        "Speaker", a != null && a.speaker, "Passcode", a == null || a.passcode == null ? "" : a.passcode),
                "MeetingSettings", settings(m), "BridgeInfo", bridge(m, srv.accounts.users.get(m.organizerId)),
                "ChatRoom", map("ChatRoomId", m.chatRoomId, "Title", m.title), "WaitingRoom", waitingRoom(m, a != null && a.admin)));
    }

    private Map<String, Object> dialIns(Meeting m) {
        List<Object> d = new ArrayList<>();
        for (String[] x : DIALINS) d.add(map("Description", x[2], "ISOCode", x[0], "Number", x[4], "TollModel", x[2].equals("Toll free") ? "TollFree" : "Toll"));
        return map("Dialins", d, "InternationalDialinInfoUrl", srv.base() + "/international_dialin_info", "NumberSetId", "default");
    }

    /** The meeting as the legacy models read it (dynamic class under klass). */
    Map<String, Object> legacy(Meeting m, String viewerId) {
        User org = srv.accounts.users.get(m.organizerId);
        List<Object> attendees = new ArrayList<>(), attendances = new ArrayList<>();
        for (Attendee a : m.attendees.values()) {
            User u = srv.accounts.users.get(a.id);
            if (u != null) attendees.add(srv.accounts.profile(u));
            attendances.add(map("id", m.id + "_" + a.id, "profile_id", a.id, "status", a.status, "passcode", a.passcode));
        }
        List<Object> dialins = new ArrayList<>();
        for (String[] x : DIALINS) dialins.add(map("number", x[4], "passcode", m.pin, "iso", x[0].toLowerCase(java.util.Locale.ROOT), "city", x[2],
                "display_string", x[1] + " (" + x[2] + ")", x[2].equals("Toll free") ? "toll_free" : "toll", x[4]));
        Attendee self = m.attendees.get(viewerId);
        return map("id", m.id, "klass", m.klass, "passcode", m.pin, "meeting_id_for_display", display(m.pin), "meeting_join_url", srv.base() + "/" + m.pin,
                "summary", m.title, "organizer", srv.accounts.profile(org), "owner", org.id, "attendees", attendees, "attendees_count", attendees.size(),
                "attendances", attendances, "bridge_locked?", m.locked, "joinable?", m.active(), "ongoing?", m.active() && m.started > 0,
                "noisy?", false, "ending?", false, "soft_ending?", false, "external_organizer", false, "park_status", m.started == 0 ? "parked" : "unparked",
                "moderated_status", m.waitingRoom ? "moderated" : "open", "start_at", iso(m.created), "created_at", iso(m.created), "started_at", m.started == 0 ? null : iso(m.started),
                "ended_at", m.ended == 0 ? null : iso(m.ended), "ender", m.enderId, "display_region", "us-east-1", "p2p", m.p2p, "p2p?", m.p2p,
                "disable_attendee_unmute", !m.attendeeUnmute, "disable_record_meeting", m.recordDisabled, "disable_remote_mute", !m.remoteMute,
                "dialins", dialins, "dialin", dialins.get(0), "international_dialin_info_url", srv.base() + "/international_dialin_info",
                "meeting_chat_room", map("id", m.chatRoomId, "name", m.title), "call", call(m, viewerId),
                "attendance", self == null ? null : map("id", m.id + "_" + self.id, "status", self.status, "profile_id", self.id, "passcode", self.passcode),
                "lock_version", m.revision, "updated_at", iso(System.currentTimeMillis()));
    }

    private Map<String, Object> call(Meeting m, String viewerId) {
        String b = srv.base(), ws = b.replace("http", "ws");
        return map("id", m.id, "host", "localhost", "media_host", "localhost", "audio_ws_url", ws + "/media/audio/" + m.id, "control_url", b + "/calls/" + m.id,
                "stun_server_url", "stun:localhost:3478", "turn_control_url", b + "/turn", "signaling_url", ws + "/media/signal/" + m.id,
                "mobile_bithub_url", ws + "/media/screen/" + m.id, "roster_channel", m.channel(), "roster", roster(m), "participations", roster(m).get("participants"),
                "is_recording", m.recording, "is_audio_call", false, "shared_screens", List.of(), "mute_on_join_by", m.muteOnJoin ? m.organizerId : null,
                "meeting", map("id", m.id, "klass", m.klass, "passcode", m.pin), "owner", srv.accounts.profile(srv.accounts.users.get(m.organizerId)), "call_admin", m.attendees.containsKey(viewerId) && m.attendees.get(viewerId).admin);
    }

    private static String iso(long t) { return Instant.ofEpochMilli(t).toString(); }

    /** Joinable meetings, or the upcoming ones: those the caller is invited to or organizes. */
    private List<Object> mine(Req r, boolean upcoming) {
        String uid = r.auth().userId;
        List<Object> out = new ArrayList<>();
        for (Meeting m : meetings.values()) {
            Attendee a = m.attendees.get(uid);
            if (!m.active() || a == null || "declined".equals(a.status) || (upcoming && !"invited".equals(a.status) && !uid.equals(m.organizerId))) continue;
            out.add(legacy(m, uid));
        }
        return out;
    }

    private void mute(Req r, Meeting m, String target, boolean muted) {
        String uid = r.auth().userId;
        Attendee a = attendee(m, target);
        if (!target.equals(uid)) {
            Attendee self = m.attendees.get(uid);
            // where remote mute is on, any attendee mutes another; a phone caller is unmuted by a host, an event's speaker,
            // or (where attendee unmute is on) any attendee who is not anonymous; a person only by himself
            boolean open = self != null && (muted ? m.remoteMute
                    : a.pots && !srv.accounts.user(uid).anonymous && (m.attendeeUnmute || m.eventMode && self.speaker));
            if (!open) host(r, m);
            if (!muted && !a.pots) throw new Fail(403, "remote_unmute", "Only the attendee can unmute", "permissions", 8001);
        } else if (!muted && !m.attendeeUnmute && a.muterId != null && !a.muterId.equals(uid) && !a.admin) {
            throw new Fail(403, "unmute_disabled", "The host has disabled unmute", "permissions", 8001);
        }
        a.muted = muted;
        a.muterId = muted ? uid : null;
        rosterChanged(m);
    }

    private void recording(Req r, Meeting m, boolean on) {
        host(r, m);
        if (m.recording == on) throw new Fail(409, on ? "already_recording" : "not_recording", "Recording is already " + (on ? "on" : "off"));
        m.recording = on;
        if (on) { m.recStart = System.currentTimeMillis(); m.recEnd = 0; m.recordedBy = srv.accounts.user(r.auth().userId).fullName; }
        else m.recEnd = System.currentTimeMillis();
        srv.push.publish(m.channel(), "RecordingStatus", "update", m.id, map("RecordingEnabled", on, "RecordedBy", m.recordedBy,
                "RecordingStartedAt", m.recStart, "RecordingEndedAt", on ? null : m.recEnd));
    }

    private Object lock(Req r, Meeting m, boolean locked) {
        host(r, m);
        m.locked = locked;
        settingsChanged(m);
        return map("MeetingSettings", settings(m));
    }

    private void queue(Req r, Meeting m, String op, String pid) {
        String uid = r.auth().userId;
        String who = pid == null || pid.isEmpty() ? uid : pid;
        if (!who.equals(uid)) host(r, m);
        attendee(m, who);
        if ("add".equals(op)) { if (!m.queue.contains(who)) m.queue.add(who); }
        else if ("remove".equals(op)) m.queue.remove(who);
        else throw new Fail(400, "bad_operation", "operation must be add or remove");
        List<Object> items = new ArrayList<>();
        for (String q : m.queue) items.add(map("ProfileId", q));
        srv.push.publish(m.channel(), "MeetingQueue", "update", m.id, map("Items", items));
    }

    private void speakers(Req r, Meeting m, boolean add) {
        host(r, m);
        for (Object id : r.list("SpeakerProfileIds")) attendee(m, String.valueOf(id)).speaker = add;
        rosterChanged(m);
    }

    private Object feedback(Req r, Meeting m) {
        Map<String, Object> f = new LinkedHashMap<>(r.body());
        f.remove("Bytes");
        f.put("profile_id", r.auth().userId);
        f.put("created_at", StubServer.now());
        m.feedback.add(f);
        return null;
    }

    private Object declined(Req r, Meeting m) {
        String uid = r.auth().userId;
        attendee(m, uid).status = "declined";
        rosterChanged(m);
        if (m.p2p && m.attendees.values().stream().noneMatch(a -> !a.id.equals(m.organizerId) && !"declined".equals(a.status))) end(m, uid);
        return null;
    }

    private Object controlCode(Req r, Meeting m, String code) {
        String digits = code == null ? "" : code.replace("#", "");
        // a wrong code is refused as not authorized (403), as the meeting screens read it
        if (!digits.equals(m.controlCode)) throw new Fail(403, "invalid_control_code", "The control code is not valid", "meeting", 403);
        Attendee a = m.attendees.get(r.auth().userId);
        if (a != null) { a.admin = true; rosterChanged(m); }
        return null;
    }

    private Map<String, Object> authz(Req r) {
        User u = srv.accounts.user(r.auth().userId);
        Meeting m = byPin(r.str("Passcode"));
        boolean known = u.id.equals(m.organizerId) || m.attendees.containsKey(u.id);
        String status, type = m.locked ? "Locked" : m.waitingRoom ? "AccessControlled" : "Open";
        Access x = new Access();
        x.userId = u.id; x.name = u.fullName; x.email = u.email; x.anonymous = u.anonymous;
        if (!m.active()) status = "Expired";
        else if (known) status = "Authorized";
        else if (m.locked) status = "Rejected";
        else if (m.waitingRoom) status = "Pending";
        else status = "Approved";
        x.status = status;
        m.requests.put(x.id, x);
        if ("Pending".equals(status)) waitingRoomChanged(m);
        return map("AccessRequestId", x.id, "AccessStatus", status, "MeetingPin", m.pin, "MeetingType", type,
                "MeetingState", !m.active() ? "Ended" : m.started == 0 ? "Parked" : "Active");
    }

    private Access access(Meeting m, String id) {
        Access x = m.requests.get(id);
        if (x == null) throw new Fail(404, "access_request_not_found", "No such access request", "meeting", 404);
        return x;
    }

    private Meeting byWaitingRoom(String wrId) {
        for (Meeting m : meetings.values()) if (m.waitingRoomId.equals(wrId)) return m;
        throw new Fail(404, "waiting_room_not_found", "No such waiting room", "meeting", 404);
    }

    private Meeting byAccess(String accessId) {
        for (Meeting m : meetings.values()) if (m.requests.containsKey(accessId)) return m;
        throw new Fail(404, "access_request_not_found", "No such access request", "meeting", 404);
    }

    void routes() {
        String v2 = "/meetings/v2/meetings/{id}";
        // v2 (Retrofit RestService)
        srv.on("POST", "/meetings/v2/meetings", r -> {
            User u = srv.accounts.user(r.auth().userId);
            boolean unique = r.bool("GenerateUniquePin", true);
            Meeting m = null;
            if (!unique) for (Meeting x : meetings.values()) if (x.active() && u.pin.equals(x.pin)) m = x;
            if (m == null) m = create(u, unique ? null : u.pin, r.bool("PersonToPerson", false), r.str("Title"), "Meeting");
            m.locked = r.bool("Locked", false);
            List<Object> ids = new ArrayList<>(), phones = new ArrayList<>();
            for (Object i : r.list("Invitees")) {
                Map<?, ?> inv = (Map<?, ?>) i;
                if (inv.get("ProfileId") != null) ids.add(inv.get("ProfileId"));
                else if (inv.get("PhoneNumber") != null) phones.add(inv.get("PhoneNumber"));
            }
            invite(m, u, ids, phones);
            return v2(m, u.id);
        });
        srv.on("GET", v2, r -> v2(get(r.p("id")), r.auth().userId));
        srv.on("DELETE", v2, r -> { Meeting m = get(r.p("id")); host(r, m); end(m, r.session.userId); return null; });
        srv.on("POST", v2 + "/decline", r -> declined(r, get(r.p("id"))));
        srv.on("GET", "/meetings/v2/profile/bridge_info", r -> {
            User u = srv.accounts.user(r.auth().userId);
            Meeting tmp = new Meeting();
            tmp.pin = u.pin;
            tmp.title = u.fullName + "'s meeting";
            return map("BridgeInfo", bridge(tmp, u));
        });
        srv.on("GET", "/meetings/v2/profile/joinable_meetings", r -> {
            List<Object> out = new ArrayList<>();
            String uid = r.auth().userId;
            for (Meeting m : meetings.values()) {
                Attendee a = m.attendees.get(uid);
                if (m.active() && a != null && !"declined".equals(a.status) && !"hung_up".equals(a.status)) out.add(joinable(m));
            }
            return map("JoinableMeetings", out);
        });
        srv.on("GET", v2 + "/dialins", r -> dialIns(get(r.p("id"))));
        srv.on("PUT", v2 + "/lock", r -> lock(r, get(r.p("id")), true));
        srv.on("PUT", v2 + "/unlock", r -> lock(r, get(r.p("id")), false));
        for (String op : new String[] {"enable", "disable"})
            srv.on("PUT", v2 + "/event_mode/" + op, r -> {
                Meeting m = get(r.p("id"));
                host(r, m);
                m.eventMode = op.equals("enable");
                settingsChanged(m);
                return map("MeetingSettings", settings(m));
            });
        srv.on("POST", v2 + "/settings", r -> {
            Meeting m = get(r.p("id"));
            host(r, m);
            Object s = r.get("MeetingSettings");
            if (s instanceof Map && ((Map<?, ?>) s).get("AttendeeUnmuteEnabled") != null) m.attendeeUnmute = Boolean.TRUE.equals(((Map<?, ?>) s).get("AttendeeUnmuteEnabled"));
            settingsChanged(m);
            return map("MeetingSettings", settings(m));
        });
        // TURN relay credentials for an attendee's video: short-lived, named by their expiry and the user.
        srv.on("POST", "/turn/v2/turn_sessions", r -> {
            attendee(get(r.str("meetingId")), r.auth().userId);
            long ttl = 86400;
            return map("username", (System.currentTimeMillis() / 1000 + ttl) + ":" + r.session.userId, "password",
                    UUID.randomUUID().toString(), "ttl", ttl, "uris", List.of("turn:localhost:3478?transport=udp"));
        });
        srv.on("POST", v2 + "/dtmf", r -> { Meeting m = get(r.p("id")); attendee(m, r.auth().userId); m.dtmf.add(r.str("Dtmf")); return null; });
        srv.on("POST", v2 + "/mute_others", r -> {
            Meeting m = get(r.p("id"));
            host(r, m);
            for (Attendee a : m.attendees.values()) if (!a.id.equals(r.session.userId) && !a.muted) { a.muted = true; a.muterId = r.session.userId; }
            rosterChanged(m);
            return null;
        });
        srv.on("POST", v2 + "/mute/{pid}", r -> { mute(r, get(r.p("id")), r.p("pid"), true); return null; });
        srv.on("POST", v2 + "/unmute/{pid}", r -> { mute(r, get(r.p("id")), r.p("pid"), false); return null; });
        srv.on("POST", v2 + "/remove/{pid}", r -> {
            Meeting m = get(r.p("id"));
            host(r, m);
            attendee(m, r.p("pid")).status = "hung_up";
            rosterChanged(m);
            return null;
        });
        srv.on("PUT", v2 + "/recording/start", r -> { recording(r, get(r.p("id")), true); return null; });
        srv.on("PUT", v2 + "/recording/stop", r -> { recording(r, get(r.p("id")), false); return null; });
        srv.on("POST", v2 + "/queue", r -> { queue(r, get(r.p("id")), r.p("operation"), r.str("ProfileId")); return null; });
        srv.on("POST", v2 + "/speakers", r -> { speakers(r, get(r.p("id")), true); return null; });
        srv.on("POST", v2 + "/speakers/remove", r -> { speakers(r, get(r.p("id")), false); return null; });
        srv.on("POST", v2 + "/attendees", r -> {
            Meeting m = get(r.p("id"));
            User u = srv.accounts.user(r.auth().userId);
            attendee(m, u.id);
            if (m.locked) host(r, m);
            List<Object> ids = new ArrayList<>(), phones = new ArrayList<>();
            for (Object i : r.list("Invitees")) {
                Map<?, ?> inv = (Map<?, ?>) i;
                if (inv.get("ProfileId") != null) ids.add(inv.get("ProfileId")); else if (inv.get("PhoneNumber") != null) phones.add(inv.get("PhoneNumber"));
            }
            invite(m, u, ids, phones);
            return null;
        });
        srv.on("POST", v2 + "/running_late", r -> { runningLate(r, get(r.p("id")), r.str("RingBackSeconds")); return null; });
        srv.on("POST", v2 + "/control_code", r -> controlCode(r, get(r.p("id")), r.str("ControlCode")));
        srv.on("POST", v2 + "/feedback", r -> feedback(r, get(r.p("id"))));
        srv.on("POST", v2 + "/feedback/attachments", r -> feedback(r, get(r.p("id"))));
        srv.on("POST", "/media/signal/{id}/control/{meeting_id}", r -> signal(r, get(r.p("id"))));
        srv.on("POST", "/meetings/v2/join_meeting", r -> v2(join(r, r.str("Passcode"), null), r.session.userId));
        srv.on("POST", "/meetings/v2/verify_join_meeting", r -> {
            User u = srv.accounts.user(r.auth().userId);
            Meeting m = byPin(r.str("Passcode"));
            if (m.locked && !m.attendees.containsKey(u.id)) throw new Fail(422, "meeting_locked", "The meeting is locked", "pin", 6002);
            return map("Capabilities", capabilities(m));
        });
        srv.on("POST", "/tel/callme/callme-sessions", r -> {
            r.auth();
            Meeting m = byPin(r.str("MeetingPin"));
            String phone = r.str("PhoneNumber") == null ? "" : r.str("PhoneNumber").replaceAll("[^0-9+]", "");
            if (!phone.matches("\\+?[0-9]{7,15}")) throw new Fail(422, "invalid_phone_number", "Phone number is not valid", "phone", 422);
            invite(m, null, List.of(), List.of(phone));
            return map("CallMeSession", map("PhoneNumber", phone, "SessionId", UUID.randomUUID().toString(), "Status", "Ringing"));
        });
        srv.on("GET", "/tel/callme/callme-regions/{id}", r -> { get(r.p("id")); return map("Regions", DIALINS.stream().map(d -> d[0]).distinct().toList()); });

        // v3 and waiting room
        srv.on("GET", "/meetings/v3/meeting_dialins", r -> dialIns(byPin(r.p("passcode"))));
        srv.on("GET", "/meetings/v3/get_meeting/{id}", r -> {
            Meeting m = get(r.p("id"));
            String acc = r.p("caller_access_id");
            if (acc != null && !acc.isEmpty() && !List.of("Approved", "Authorized").contains(access(m, acc).status))
                throw new Fail(403, "access_not_granted", "Not admitted yet", "meeting", 403);
            return v2(m, r.auth().userId);
        });
        srv.on("POST", "/meetings/v3/meeting_authz", this::authz);
        srv.on("POST", "/meetings/v3/control_code", r -> {
            Meeting m = byPin(r.str("MeetingPin"));
            Access x = access(m, r.str("AccessRequestId"));
            controlCode(r, m, r.str("ControlCode"));
            x.status = "Authorized";
            x.moderator = true;
            userRequest(m, x, "APPROVAL_DECISION", "Authorized");
            return null;
        });
        srv.on("POST", "/meetings/v3/join_meeting", r -> {
            Meeting m = join(r, r.str("Passcode"), r.str("AccessRequestId"));
            Attendee a = m.attendees.get(r.session.userId);
            Access x = r.str("AccessRequestId") == null ? null : m.requests.get(r.str("AccessRequestId"));
            if (x != null && x.moderator) { a.admin = true; rosterChanged(m); }
            return v2(m, r.session.userId);
        });
        srv.on("POST", "/meetings/v3/wr_dialin_code", r -> {
            Access x = access(byAccess(r.p("accessRequestId")), r.p("accessRequestId"));
            if (x.dialInCode == null) x.dialInCode = srv.accounts.newPin().substring(4);
            return map("WRUserDialInCode", x.dialInCode);
        });
        srv.on("PUT", "/meetings/v3/waiting_room/{wr}", r -> {
            Meeting m = byWaitingRoom(r.p("wr"));
            host(r, m);
            m.waitingRoom = "Enable".equalsIgnoreCase(r.p("action"));
            if (!m.waitingRoom) for (Access x : m.requests.values()) if ("Pending".equals(x.status)) { x.status = "Approved"; userRequest(m, x, "APPROVAL_DECISION", "Approved"); }
            waitingRoomChanged(m);
            settingsChanged(m);
            return null;
        });
        srv.on("DELETE", "/meetings/v3/waiting_room/access_request/{acc}", r -> {
            Meeting m = byAccess(r.p("acc"));
            Access x = m.requests.remove(r.p("acc"));
            if (!r.auth().userId.equals(x.userId)) { m.requests.put(x.id, x); host(r, m); m.requests.remove(x.id); }
            waitingRoomChanged(m);
            return null;
        });
        srv.on("GET", "/meetings/v3/waiting_room/{wr}", r -> {
            Meeting m = byWaitingRoom(r.p("wr"));
            host(r, m);
            Map<String, Object> wr = waitingRoom(m, true);
            List<?> all = (List<?>) wr.get("WaitingRoomAccessRequests");
            int from = r.p("next_token") == null ? 0 : Integer.parseInt(r.p("next_token"));
            int limit = r.p("limit") == null ? 50 : Integer.parseInt(r.p("limit"));
            int to = Math.min(all.size(), from + limit);
            wr.put("WaitingRoomAccessRequests", new ArrayList<>(all.subList(Math.min(from, to), to)));
            return map("WaitingRoom", wr, "NextToken", to < all.size() ? String.valueOf(to) : null);
        });
        srv.on("POST", "/meetings/v3/waiting_room/{wr}/access_requests", r -> {
            Meeting m = byWaitingRoom(r.p("wr"));
            host(r, m);
            boolean approve = "Approve".equalsIgnoreCase(r.p("action"));
            List<Object> errors = new ArrayList<>();
            for (Object o : r.list("WaitingRoomAccessRequests")) {
                String id = String.valueOf(((Map<?, ?>) o).get("AccessRequestId"));
                Access x = m.requests.get(id);
                if (x == null || !"Pending".equals(x.status)) {
                    errors.add(map("WaitingRoomAccessRequestId", id, "ErrorCode", x == null ? "NotFound" : "InvalidState",
                            "ErrorMessage", x == null ? "No such request" : "Request is " + x.status));
                    continue;
                }
                x.status = approve ? "Approved" : "Rejected";
                userRequest(m, x, "APPROVAL_DECISION", x.status);
            }
            waitingRoomChanged(m);
            Map<String, Object> body = map("NumRequestsFailedToUpdate", errors.size(), "Errors", errors);
            if (!errors.isEmpty()) throw new Fail(422, "update_failed", StubServer.GSON.toJson(body), "meeting", 422);
            return body;
        });

        // legacy conference REST (RenteraDAO models)
        srv.on("POST", "/pin_joins", r -> map("meeting", legacy(join(r, r.str("pin"), null, "checked_in"), r.session.userId)));
        srv.on("POST", "/ad_hoc_meetings", r -> {
            User u = srv.accounts.user(r.auth().userId);
            Meeting m = create(u, r.bool("create_bridge_passcode", true) ? null : u.pin, r.bool("p2p", false), r.str("summary"), "AdHocMeeting");
            m.locked = r.bool("bridge_locked", false);
            invite(m, u, r.list("attendee_ids"), r.list("phone_numbers"));
            return legacy(m, u.id);
        });
        srv.on("GET", "/meetings/{id}", r -> legacy(get(r.p("id")), r.auth().userId));
        srv.on("GET", "/ad_hoc_meetings/{id}", r -> legacy(get(r.p("id")), r.auth().userId)); // AdHocMeeting's reload
        srv.on("POST", "/meetings/{id}/lock", r -> { lock(r, get(r.p("id")), true); return legacy(get(r.p("id")), r.session.userId); });
        srv.on("POST", "/meetings/{id}/unlock", r -> { lock(r, get(r.p("id")), false); return legacy(get(r.p("id")), r.session.userId); });
        srv.on("POST", "/meetings/{id}/end", r -> { Meeting m = get(r.p("id")); host(r, m); end(m, r.session.userId); return legacy(m, r.session.userId); });
        srv.on("GET", "/meetings/{meeting_id}/self", r -> {
            Meeting m = get(r.p("meeting_id"));
            Attendee a = attendee(m, r.auth().userId);
            return map("id", m.id + "_" + a.id, "profile_id", a.id, "status", a.status, "admin?", a.admin, "speaker?", a.speaker, "muted", a.muted, "passcode", a.passcode);
        });
        srv.on("POST", "/meetings/{meeting_id}/attendances", r -> {
            Meeting m = get(r.p("meeting_id"));
            invite(m, srv.accounts.user(r.auth().userId), List.of(r.str("profile_id")), List.of());
            Attendee a = m.attendees.get(r.str("profile_id"));
            return map("id", m.id + "_" + a.id, "profile_id", a.id, "status", a.status, "passcode", a.passcode);
        });
        srv.on("POST", "/meetings/{meeting_id}/settings", r -> {
            Meeting m = get(r.p("meeting_id"));
            host(r, m);
            if (r.get("disable_attendee_unmute") != null) m.attendeeUnmute = !r.bool("disable_attendee_unmute", false);
            if (r.get("disable_remote_mute") != null) m.remoteMute = !r.bool("disable_remote_mute", false);
            if (r.get("disable_record_meeting") != null) m.recordDisabled = r.bool("disable_record_meeting", false);
            settingsChanged(m);
            return legacy(m, r.session.userId);
        });
        srv.on("POST", "/meetings/{meeting_id}/passcode_reminder", r -> {
            Meeting m = get(r.p("meeting_id"));
            User to = srv.accounts.user(r.str("profile_id") == null ? r.auth().userId : r.str("profile_id"));
            srv.push.publish(Accounts.profileChannel(to.id), "PasscodeReminder", "create", m.id, map("meeting_id", m.id, "passcode", m.pin));
            return null;
        });
        srv.on("POST", "/conferences/{meeting_id}/control_code", r -> controlCode(r, get(r.p("meeting_id")), r.str("ControlCode")));
        srv.on("POST", "/feedback/{meeting_id}", r -> feedback(r, get(r.p("meeting_id"))));
        srv.on("POST", "/feedback/{meeting_id}/attachments", r -> { feedback(r, get(r.p("meeting_id"))); return map("RequestId", UUID.randomUUID().toString()); });
        srv.on("GET", "/feedback/{meeting_id}/prompts", r -> {
            Meeting m = get(r.p("meeting_id"));
            String uid = r.auth().userId;
            boolean given = m.feedback.stream().anyMatch(f -> uid.equals(f.get("profile_id")));
            // the prompt type the app shows at the end of a call (MeetingFeedbackPrompt.PromptType)
            return map("EndOfCall", m.attendees.containsKey(uid) && !given ? "ThumbsUpDownWithComments" : "None");
        });
        srv.on("GET", "/joinable_meetings", r -> mine(r, false));
        srv.on("GET", "/upcoming_meetings", r -> mine(r, true));
        srv.on("GET", "/webinars", r -> { r.auth(); return List.of(); });
        srv.on("GET", "/google_calendar_meetings", r -> { r.auth(); return List.of(); });
        srv.on("GET", "/calls/{id}", r -> call(get(r.p("id")), r.auth().userId));
        for (String op : new String[] {"mute_others", "enable_mute_on_join", "disable_mute_on_join", "start_recording", "stop_recording"})
            srv.on("POST", "/calls/{id}/" + op, r -> {
                Meeting m = get(r.p("id"));
                host(r, m);
                switch (op) {
                    case "mute_others":
                        for (Attendee a : m.attendees.values()) if (!a.id.equals(r.session.userId)) { a.muted = true; a.muterId = r.session.userId; }
                        rosterChanged(m);
                        break;
                    case "start_recording": recording(r, m, true); break;
                    case "stop_recording": recording(r, m, false); break;
                    default: m.muteOnJoin = op.startsWith("enable"); settingsChanged(m);
                }
                return call(m, r.session.userId);
            });
        srv.on("POST", "/call_participations/{id}/mute", r -> { Meeting m = get(r.p("id")); mute(r, m, r.p("id").replaceAll("^[^_]*_", ""), true); return null; });
        srv.on("POST", "/call_participations/{id}/unmute", r -> { Meeting m = get(r.p("id")); mute(r, m, r.p("id").replaceAll("^[^_]*_", ""), false); return null; });
        srv.on("POST", "/call_participations/{id}/hangup", r -> {
            Meeting m = get(r.p("id"));
            String target = r.p("id").replaceAll("^[^_]*_", "");
            if (!target.equals(r.auth().userId)) host(r, m);
            attendee(m, target).status = "hung_up";
            rosterChanged(m);
            srv.accounts.presenceChanged(srv.accounts.user(r.session.userId));
            return null;
        });
        srv.on("POST", "/call_participations/{id}/decline", r -> declined(r, get(r.p("id"))));
        for (String op : new String[] {"add_speakers", "remove_speakers"})
            srv.on("POST", "/calls/{call_id}/" + op, r -> {
                Meeting m = get(r.p("call_id"));
                host(r, m);
                for (Object id : r.list("participation_ids")) attendee(m, String.valueOf(id).replaceAll("^[^_]*_", "")).speaker = op.startsWith("add");
                rosterChanged(m);
                return map("call_id", m.id, "participation_ids", r.list("participation_ids"));
            });
        srv.on("GET", "/calls/{call_id}/speakers", r -> participants(r, true));
        srv.on("GET", "/calls/{call_id}/non_speakers", r -> participants(r, false));
        srv.on("POST", "/calls/{call_id}/running_late_actions", r -> { runningLate(r, get(r.p("call_id")), r.str("ring_in")); return map("ring_in", r.str("ring_in")); });
        srv.on("POST", "/calls/{call_id}/dtmf", r -> { Meeting m = get(r.p("call_id")); attendee(m, r.auth().userId); m.dtmf.add(r.str("dtmf")); return map("dtmf", r.str("dtmf")); });
        srv.on("POST", "/v2/turn_sessions", r -> {
            r.auth();
            return map("username", System.currentTimeMillis() / 1000 + 86400 + ":" + r.session.userId, "password", UUID.randomUUID().toString(), "ttl", 86400,
                    "uris", List.of("turn:localhost:3478?transport=udp"));
        });
    }

    private Object participants(Req r, boolean speakers) {
        Meeting m = get(r.p("call_id"));
        r.auth();
        List<Object> out = new ArrayList<>();
        for (Object p : (List<?>) roster(m).get("participants")) if (Boolean.TRUE.equals(((Map<?, ?>) p).get("speaker?")) == speakers) out.add(p);
        return out;
    }

    private void runningLate(Req r, Meeting m, String seconds) {
        Attendee a = attendee(m, r.auth().userId);
        long s = seconds == null ? 300 : (long) Double.parseDouble(seconds);
        a.status = "running_late";
        a.lateEta = iso(System.currentTimeMillis() + s * 1000);
        rosterChanged(m);
    }
}
