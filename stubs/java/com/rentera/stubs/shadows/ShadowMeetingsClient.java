// Stand-in for the native side of com.amazon.worktalk.meeting.MeetingsClient (libamazon.chime.client): joins meetings through the conference service.
package com.rentera.stubs.shadows;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.LinkedHashMap;
import java.util.Map;

import static com.rentera.stubs.shadows.NativeSupport.b;
import static com.rentera.stubs.shadows.NativeSupport.s;
import static com.rentera.stubs.shadows.WorkTalkModels.bytes;
import static com.rentera.stubs.shadows.WorkTalkModels.num;
import static com.rentera.stubs.shadows.WorkTalkModels.obj;
import static com.rentera.stubs.shadows.WorkTalkModels.str;

/**
 * A join answers the CallbackHandler with the joined meeting (a meeting.models.Meeting) as its
 * first argument and the meeting id; a service that asks for a newer client is also reported to
 * the MeetingsClientEventHandler.
 */
@Implements(className = "com.amazon.worktalk.meeting.MeetingsClient", isInAndroidSdk = false)
public class ShadowMeetingsClient {
    private static final String CB = "com.amazon.worktalk.meeting.MeetingsClient$CallbackHandler";
    private static final int OK = 0, UPGRADE_REQUIRED = 302;

    @RealObject private Object realClient;
    private ShadowChimeClient chime;
    private Object events;

    @Implementation
    protected int _init(@ClassName("com.amazon.worktalk.ChimeClient") Object chimeClient,
                        @ClassName("com.amazon.worktalk.meeting.MeetingsClient$Config") Object config,
                        @ClassName("com.amazon.worktalk.messaging.JuggernautClient") Object juggernautClient,
                        @ClassName("com.amazon.worktalk.meeting.MeetingsClientEventHandler") Object eventHandler) {
        if (juggernautClient == null) return 7;
        if (config == null) return 8;
        if (eventHandler == null) return 2005;
        chime = ShadowChimeClient.of(chimeClient);
        if (chime == null || (long) NativeSupport.get(chimeClient, "nativePeerHandle") == 0) return 5;
        events = eventHandler;
        NativeSupport.set(realClient, "nativePeerHandle", NativeSupport.handle());
        return OK;
    }

    @Implementation
    protected void _destroy() {
        NativeSupport.set(realClient, "nativePeerHandle", 0L);
    }

    @Implementation
    protected int _joinMeetingAsyncWithMeetingId(byte[] meetingId, @ClassName(CB) Object callbackHandler) {
        if (meetingId == null) return 2003;
        return join(callbackHandler, "GET", chime.serviceUrl("Conference") + "/meetings/v2/meetings/" + NativeSupport.enc(s(meetingId)), null);
    }

    @Implementation
    protected int _joinMeetingAsyncWithPasscode(byte[] passcode, @ClassName(CB) Object callbackHandler) {
        if (passcode == null) return 2004;
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("Passcode", s(passcode));
        return join(callbackHandler, "POST", chime.serviceUrl("Conference") + "/meetings/v2/join_meeting", body);
    }

    /** A guest join: opens an anonymous session at baseUrl (or the conference service) for the meeting's PIN. */
    @Implementation
    protected int _joinMeetingAsyncAnonymous(byte[] meetingId, byte[] meetingPin, byte[] displayName, byte[] baseUrl,
                                             @ClassName(CB) Object callbackHandler) {
        if (meetingPin == null && meetingId == null) return 2002;
        String base = baseUrl != null && s(baseUrl).matches("https?://.*") ? s(baseUrl).replaceAll("/+$", "") : chime.serviceUrl("Conference");
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("passcode", s(meetingPin));
        body.put("meeting_id", s(meetingId));
        body.put("full_name", s(displayName));
        return join(callbackHandler, "POST", base + "/anonymous_sessions", body);
    }

    private int join(Object callbackHandler, String method, String url, Object body) {
        if (callbackHandler == null) return 2001;
        NativeSupport.WORKER.execute(() -> {
            NativeSupport.Reply r = chime.request(method, url, body, null, null, null);
            int code = NativeSupport.resultCode(r);
            if (code == UPGRADE_REQUIRED && events != null) NativeSupport.call(events, "onUpgradeRequiredEvent", code, b(r.error));
            Object meeting = r.ok() ? meeting(r.map()) : null;
            String id = meeting == null ? null : (String) NativeSupport.get(meeting, "id");
            NativeSupport.call(callbackHandler, "onResult", meeting, b(id), code, b(r.error));
        });
        return OK;
    }

    /** The meeting from a v2 answer (Meeting.JoinableMeeting) or an anonymous session's legacy meeting. */
    private static Object meeting(Map<String, Object> answer) {
        Map<String, Object> v2 = obj(obj(answer, "Meeting"), "JoinableMeeting");
        if (v2 != null) {
            return NativeSupport.make("com.amazon.worktalk.meeting.models.Meeting", bytes(v2, "Id"), bytes(v2, "Title"), bytes(v2, "Passcode"),
                    WorkTalkModels.bool(v2, "PersonToPerson") ? 1 : 0, b(null), b(null), b(null), b(null), b(null), 0);
        }
        Map<String, Object> m = obj(answer, "meeting");
        if (m == null) return null;
        return NativeSupport.make("com.amazon.worktalk.meeting.models.Meeting", bytes(m, "id"), bytes(m, "summary"), bytes(m, "passcode"),
                WorkTalkModels.bool(m, "p2p") ? 1 : 0, bytes(m, "meeting_join_url"), bytes(m, "international_dialin_info_url"),
                bytes(m, "started_at"), bytes(m, "start_at"), b(str(m, "end_at")), num(m, "attendees_count", 0));
    }
}
