package com.rentera.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.WebSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Requests made as the app makes them change the server's state, come back on the next read and on the push socket. */
public class StubServerTest {
    private StubServer.Handle server;
    private final HttpClient http = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();

    @Before public void up() throws Exception { server = StubServer.start(0); }
    @After public void down() { server.stop(); }

    private HttpResponse<String> call(String method, String path, String token, Object body) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(server.url() + path)).header("Accept", "application/json")
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(StubServer.GSON.toJson(body)));
        if (body != null) b.header("Content-Type", "application/json; charset=utf-8");
        if (token != null) b.header("Cookie", "_aws_wt_session=" + token);
        return http.send(b.build(), HttpResponse.BodyHandlers.ofString());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> json(HttpResponse<String> r) { return StubServer.GSON.fromJson(r.body(), Map.class); }

    @SuppressWarnings("unchecked")
    private static <T> T at(Object o, String path) {
        for (String k : path.split("\\.")) o = k.matches("\\d+") ? ((List<Object>) o).get(Integer.parseInt(k)) : ((Map<String, Object>) o).get(k);
        return (T) o;
    }

    /** Signs in as SSOSession does: POST /sessions with the deep link's token; returns {token, profile id}. */
    private String[] signIn(String email) throws Exception {
        HttpResponse<String> r = call("POST", "/sessions", null, Map.of("Token", email, "Device", Map.of("Platform", "android", "PlatformDeviceId", "dev-" + email)));
        assertEquals(200, r.statusCode());
        Map<?, ?> config = at(json(r), "Session.ServiceConfig");
        assertEquals(server.url(), config.get("Push.WebsocketUrl"));
        return new String[] {at(json(r), "Session.SessionToken"), at(json(r), "Session.Profile.id")};
    }

    /** A push socket opened as WebSocketClient does: handshake for a sid, then /1/websocket/{sid}. */
    private BlockingQueue<String> socket(String token, String... channels) throws Exception {
        String sid = call("GET", "/psh/localhost/socket.io/1?session_uuid=u1", token, null).body().split(":")[0];
        BlockingQueue<String> frames = new LinkedBlockingQueue<>();
        WebSocket ws = http.newWebSocketBuilder().header("X-Chime-Auth-Token", token)
                .buildAsync(URI.create(server.url().replace("http", "ws") + "/1/websocket/" + sid + "?session_uuid=u1"), new WebSocket.Listener() {
                    @Override public CompletionStage<?> onText(WebSocket w, CharSequence data, boolean last) {
                        frames.add(data.toString());
                        w.request(1);
                        return null;
                    }
                }).get(5, TimeUnit.SECONDS);
        assertEquals("1::", frames.poll(5, TimeUnit.SECONDS));
        for (String c : channels) ws.sendText("3:::" + StubServer.GSON.toJson(Map.of("type", "subscribe", "channel", c)), true).get();
        Thread.sleep(100);
        return frames;
    }

    /** The data of the next pushed message on the channel that passes the test. */
    private static Map<String, Object> await(BlockingQueue<String> frames, String channel, Predicate<Map<String, Object>> test) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        for (String f; (f = frames.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            if (!f.startsWith("3:")) continue;
            @SuppressWarnings("unchecked") Map<String, Object> env = StubServer.GSON.fromJson(f.substring(f.indexOf("::") + 2), Map.class);
            @SuppressWarnings("unchecked") Map<String, Object> data = (Map<String, Object>) env.get("data");
            if (channel.equals(env.get("channel")) && test.test(data)) return data;
        }
        throw new AssertionError("no message on " + channel);
    }

    @Test
    public void meetingCreatedRingsInviteeAndRosterChangesArePushed() throws Exception {
        String[] alice = signIn("alice@example.com"), bob = signIn("bob@example.com");
        BlockingQueue<String> bobPush = socket(bob[0]);

        HttpResponse<String> created = call("POST", "/meetings/v2/meetings", alice[0],
                Map.of("Invitees", List.of(Map.of("ProfileId", bob[1])), "Locked", false, "GenerateUniquePin", true, "PersonToPerson", false));
        assertEquals(200, created.statusCode());
        String id = at(json(created), "Meeting.JoinableMeeting.Id"), pin = at(json(created), "Meeting.JoinableMeeting.Passcode");
        String channel = at(json(created), "Meeting.JoinableMeeting.Channel");
        assertEquals(true, at(json(created), "Meeting.CurrentAttendee.Admin"));

        Map<String, Object> ring = await(bobPush, "profile!" + bob[1], d -> "Meeting".equals(d.get("klass")));
        assertEquals(pin, at(ring, "record.passcode"));
        assertEquals(true, at(ring, "record.noisy?"));

        BlockingQueue<String> bobMeeting = socket(bob[0], channel);
        assertEquals(200, call("POST", "/meetings/v2/join_meeting", bob[0], Map.of("Passcode", pin)).statusCode());
        assertEquals(204, call("POST", "/media/signal/" + id + "/control/" + id, bob[0], Map.of("Type", "Join")).statusCode()); // his media session joins
        assertEquals(204, call("POST", "/meetings/v2/meetings/" + id + "/mute/" + bob[1], alice[0], Map.of()).statusCode());
        Map<String, Object> roster = await(bobMeeting, channel, d -> "Roster".equals(d.get("klass"))
                && ((List<?>) at(d, "record.participants")).stream().anyMatch(p -> bob[1].equals(((Map<?, ?>) p).get("participant_id")) && ((Map<?, ?>) p).get("muter") != null));
        assertNotNull(roster);
        assertEquals(403, call("POST", "/meetings/v2/meetings/" + id + "/unmute/" + bob[1], alice[0], Map.of()).statusCode()); // even a host: a person unmutes himself

        assertEquals(204, call("PUT", "/meetings/v2/meetings/" + id + "/recording/start", alice[0], null).statusCode());
        assertEquals(true, at(await(bobMeeting, channel, d -> "RecordingStatus".equals(d.get("klass"))), "record.RecordingEnabled"));
        assertEquals(403, call("PUT", "/meetings/v2/meetings/" + id + "/lock", bob[0], null).statusCode());

        Map<String, Object> read = json(call("GET", "/meetings/" + id, bob[0], null));
        List<?> participants = at(read, "call.roster.participants");
        assertTrue(participants.stream().anyMatch(p -> bob[1].equals(((Map<?, ?>) p).get("participant_id")) && "present".equals(((Map<?, ?>) p).get("status"))));
        assertEquals(true, at(read, "call.is_recording"));
    }

    @Test
    public void postedMessageComesBackInReadsAndOnTheSocket() throws Exception {
        String[] alice = signIn("alice@example.com"), bob = signIn("bob@example.com");
        BlockingQueue<String> bobPush = socket(bob[0]);
        String conv = at(json(call("POST", "/msg/conversations", alice[0], Map.of("ProfileIds", List.of(bob[1])))), "Conversation.ConversationId");
        // the same member set finds the same conversation
        assertEquals(conv, at(json(call("POST", "/msg/conversations", bob[0], Map.of("ProfileIds", List.of(alice[1])))), "Conversation.ConversationId"));

        assertEquals(200, call("POST", "/msg/conversations/" + conv + "/messages", alice[0], Map.of("Content", "hello bob", "ClientRequestToken", "p1")).statusCode());
        Map<String, Object> pushed = await(bobPush, "profile!" + bob[1], d -> "ConversationMessage".equals(d.get("klass")));
        assertEquals("hello bob", at(pushed, "record.Content"));

        Map<String, Object> page = json(call("GET", "/msg/conversations/" + conv + "/messages?limit=10", bob[0], null));
        assertEquals("hello bob", at(page, "Messages.0.Content"));
        assertEquals(1.0, ((Number) at(json(call("GET", "/msg/conversations/" + conv, bob[0], null)), "Conversation.UnreadCount")).doubleValue(), 0);
        call("POST", "/msg/conversations/" + conv + "/read", bob[0], Map.of("MessageId", at(page, "Messages.0.MessageId")));
        assertEquals(0.0, ((Number) at(json(call("GET", "/msg/conversations/" + conv, bob[0], null)), "Conversation.UnreadCount")).doubleValue(), 0);

        // a stranger cannot read it
        String[] carol = signIn("carol@example.com");
        assertEquals(403, call("GET", "/msg/conversations/" + conv + "/messages", carol[0], null).statusCode());
    }

    @Test
    public void joinAndTokenErrorsCarryTheCodesTheAppMaps() throws Exception {
        String[] alice = signIn("alice@example.com"), bob = signIn("bob@example.com");
        HttpResponse<String> unknown = call("POST", "/pin_joins", bob[0], Map.of("pin_join", Map.of("pin", "0000000000")));
        assertEquals(404, unknown.statusCode());
        assertEquals("invalid_passcode", json(unknown).get("Code"));

        String pin = at(json(call("POST", "/ad_hoc_meetings", alice[0], Map.of("ad_hoc_meeting", Map.of("summary", "locked one", "bridge_locked", true)))), "passcode");
        HttpResponse<String> locked = call("POST", "/pin_joins", bob[0], Map.of("pin", pin));
        assertEquals(422, locked.statusCode());
        assertEquals(6002.0, ((Number) at(json(locked), "errors.pin.0.code")).doubleValue(), 0);

        assertEquals(303, call("POST", "/sessions", null, Map.of("Token", "not-a-token")).statusCode()); // back to the sign-in page
        String fresh = (String) json(call("POST", "/tokens", alice[0], null)).get("SessionToken");
        assertNotEquals(alice[0], fresh);
        assertEquals(401, call("GET", "/contacts", alice[0], null).statusCode());
        assertEquals(200, call("GET", "/contacts", fresh, null).statusCode());
        assertEquals(204, call("DELETE", "/sessions", fresh, null).statusCode());
        assertEquals(401, call("POST", "/tokens", fresh, null).statusCode());

        assertEquals(200, call("POST", "/vanity_names/" + bob[1], bob[0], Map.of("vanity_name", Map.of("name", "bobby", "profile_id", ""))).statusCode());
        String[] carol = signIn("carol@example.com");
        HttpResponse<String> taken = call("POST", "/vanity_names/" + carol[1], carol[0], Map.of("name", "bobby"));
        assertEquals(9103.0, ((Number) at(json(taken), "errors.display_vanity_name.0.code")).doubleValue(), 0);
    }

    @Test
    public void waitingRoomRequestIsDecidedByTheHost() throws Exception {
        String[] alice = signIn("alice@example.com"), bob = signIn("bob@example.com");
        Map<String, Object> m = json(call("POST", "/meetings/v2/meetings", alice[0], Map.of("Invitees", List.of(), "GenerateUniquePin", true)));
        String wr = at(m, "Meeting.WaitingRoom.Id"), pin = at(m, "Meeting.JoinableMeeting.Passcode");
        assertEquals(204, call("PUT", "/meetings/v3/waiting_room/" + wr + "?action=Enable", alice[0], null).statusCode());
        BlockingQueue<String> bobPush = socket(bob[0]);

        Map<String, Object> authz = json(call("POST", "/meetings/v3/meeting_authz", bob[0], Map.of("Passcode", pin)));
        assertEquals("Pending", authz.get("AccessStatus"));
        String acc = (String) authz.get("AccessRequestId");
        assertEquals(403, call("POST", "/meetings/v3/join_meeting", bob[0], Map.of("Passcode", pin, "AccessRequestId", acc)).statusCode());
        assertEquals(acc, at(json(call("GET", "/meetings/v3/waiting_room/" + wr + "?caller_access_id=x", alice[0], null)), "WaitingRoom.WaitingRoomAccessRequests.0.AccessRequestId"));

        call("POST", "/meetings/v3/waiting_room/" + wr + "/access_requests?action=Approve", alice[0], Map.of("WaitingRoomAccessRequests", List.of(Map.of("AccessRequestId", acc))));
        assertEquals("Approved", at(await(bobPush, "profile!" + bob[1], d -> "WaitingRoomUserRequest".equals(d.get("klass"))), "record.actionCode"));
        assertEquals(200, call("POST", "/meetings/v3/join_meeting", bob[0], Map.of("Passcode", pin, "AccessRequestId", acc)).statusCode());
    }
}
