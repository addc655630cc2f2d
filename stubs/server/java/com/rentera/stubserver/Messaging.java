// Stand-in for the messaging service: conversations, chat rooms, messages and attachments (legacy REST and /msg for the native clients).
package com.rentera.stubserver;

import com.rentera.stubserver.Accounts.User;
import com.rentera.stubserver.StubServer.Fail;
import com.rentera.stubserver.StubServer.Req;
import com.rentera.stubserver.StubServer.Res;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import static com.rentera.stubserver.StubServer.map;

/**
 * Conversations (direct/group) and rooms share messages, read marks, notification preferences and visibility per member.
 * New messages go to each member's profile!{id} channel (klass ConversationMessage/RoomMessage, and TextMessage/ChatRoomMessage
 * for the legacy models) and to the room's own channel chat_room!{id}.
 * /msg (JSON in PascalCase): conversations GET (limit) | POST {ProfileIds}; conversations/{id} GET; rooms GET (privacy, limit,
 * next-token) | POST {Name, Privacy, Type, RetentionDays}; rooms/{id} GET | PUT | DELETE; {conversations|rooms}/{id}/messages
 * GET (limit, next-token) | POST {Content, ClientRequestToken, Attachment{Url} or multipart}; .../read {MessageId};
 * .../preferences PUT {MobileNotifications, DesktopNotifications}; .../visibility PUT {Visible}; conversations/{id}/typing {On};
 * rooms/{id}/memberships POST {MemberId} | /{member} PUT {Role} | DELETE; rooms/{id}/mentions {Content}; feedback;
 * attachments POST (raw body + X-File-Name, or multipart) | attachments/{id} GET.
 */
final class Messaging {
    static final class Msg {
        // ids are numbers that grow with each message, as a server's are (the legacy models order by them), all of one width
        private static final AtomicLong IDS = new AtomicLong(1_000_000_000L);
        final String id = String.valueOf(IDS.incrementAndGet()), containerId, senderId;
        String content, pendingId, state = "sent";
        final long created = System.currentTimeMillis();
        long updated = created;
        Map<String, Object> attachment;
        List<Map<String, Object>> mentions = new ArrayList<>();
        boolean system;
        Msg(String containerId, String senderId) { this.containerId = containerId; this.senderId = senderId; }
    }

    /** A conversation, or a room when {@code room} is set. */
    static final class Thread {
        final String id = UUID.randomUUID().toString();
        final boolean room;
        String name, creatorId, meetingId;
        int privacy = 1, type = 1, retentionDays;
        final long created = System.currentTimeMillis();
        final Map<String, String> members = new LinkedHashMap<>();   // profile id -> role (administrator/member)
        final List<Msg> messages = new ArrayList<>();
        final Map<String, String> readMarks = new HashMap<>();
        final Map<String, int[]> prefs = new HashMap<>();
        final Set<String> hidden = new LinkedHashSet<>();
        Thread(boolean room) { this.room = room; }
        String channel() { return (room ? "chat_room!" : "conversation!") + id; }
    }

    private final StubServer srv;
    final Map<String, Thread> threads = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> blobs = new HashMap<>();

    Messaging(StubServer srv) { this.srv = srv; }

    Thread meetingRoom(Meetings.Meeting m, User organizer) {
        Thread t = new Thread(true);
        t.name = m.title;
        t.type = 3;
        t.meetingId = m.id;
        t.creatorId = organizer.id;
        t.members.put(organizer.id, "administrator");
        threads.put(t.id, t);
        return t;
    }

    void joinMeetingRoom(Meetings.Meeting m, User u) {
        Thread t = threads.get(m.chatRoomId);
        if (t != null) t.members.putIfAbsent(u.id, "member");
    }

    private Thread thread(String id, boolean room, String uid) {
        Thread t = threads.get(id);
        if (t == null || t.room != room) throw new Fail(404, room ? "room_not_found" : "conversation_not_found", "No such " + (room ? "room " : "conversation ") + id, room ? "chat_room" : "conversation", 404);
        if (uid != null && !t.members.containsKey(uid) && !(room && t.privacy == 2))
            throw new Fail(403, "not_a_member", "Not a member", "permissions", 8001);
        return t;
    }

    private void admin(Thread t, String uid) {
        if (!"administrator".equals(t.members.get(uid))) throw new Fail(403, "not_room_admin", "Only a room administrator can do this", "permissions", 8002);
    }

    /** The conversation with exactly these members, made when there is none. */
    private Thread conversation(String me, List<Object> ids) {
        Set<String> want = new LinkedHashSet<>();
        want.add(me);
        for (Object id : ids) want.add(srv.accounts.user(String.valueOf(id)).id);
        if (want.size() < 2) throw new Fail(422, "no_members", "A conversation needs another member", "conversation", 422);
        for (Thread t : threads.values()) if (!t.room && t.members.keySet().equals(want)) { t.hidden.remove(me); return t; }
        Thread t = new Thread(false);
        t.creatorId = me;
        for (String id : want) t.members.put(id, "member");
        threads.put(t.id, t);
        return t;
    }

    private Thread createRoom(String me, String name, int privacy, int type, int retention) {
        if (name == null || name.isBlank()) throw new Fail(422, "name_required", "A room needs a name", "chat_room", 422);
        Thread t = new Thread(true);
        t.name = name; t.privacy = privacy; t.type = type; t.retentionDays = retention; t.creatorId = me;
        t.members.put(me, "administrator");
        threads.put(t.id, t);
        return t;
    }

    /** Mentions of members named as @FirstName, @all or @present in the content. */
    private List<Map<String, Object>> mentions(Thread t, String content) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (content == null) return out;
        for (String id : t.members.keySet()) {
            User u = srv.accounts.users.get(id);
            String tag = "@" + u.fullName.replaceAll(" .*", "");
            int at = content.indexOf(tag);
            if (at < 0 && (content.contains("@all") || content.contains("@present"))) { tag = content.contains("@all") ? "@all" : "@present"; at = content.indexOf(tag); }
            if (at >= 0) out.add(map("ProfileId", id, "Offset", at, "Length", tag.length(), "Replacement", tag, "State", "unread"));
        }
        return out;
    }

    private Msg post(Thread t, String uid, String content, Object attachment, String pendingId) {
        if ((content == null || content.isEmpty()) && attachment == null) throw new Fail(422, "empty_message", "A message needs content or an attachment", "message", 422);
        Msg m = new Msg(t.id, uid);
        m.content = content;
        m.pendingId = pendingId;
        m.attachment = attachment(attachment);
        if (t.room) m.mentions = mentions(t, content);
        t.messages.add(m);
        t.readMarks.put(uid, m.id);
        t.hidden.clear();
        for (String member : t.members.keySet()) {
            String ch = Accounts.profileChannel(member);
            boolean noisy = !member.equals(uid) && t.prefs.getOrDefault(member, new int[] {1, 1})[0] != 0; // not for a member who muted it
            if (t.room) {
                srv.push.publish(ch, "RoomMessage", "create", m.id, withNoisy(message(m, member), noisy));
                srv.push.publish(ch, "ChatRoomMessage", "create", m.id, legacyMessage(m));
            } else {
                srv.push.publish(ch, "ConversationMessage", "create", m.id, withNoisy(message(m, member), noisy));
                // the legacy message carries its conversation, as the member sees it, for TextConversation.conversationFromMessage
                Map<String, Object> legacy = withNoisy(legacyMessage(m), noisy);
                legacy.put("text_conversation", legacyThread(t, member));
                srv.push.publish(ch, "TextMessage", "create", m.id, legacy);
            }
        }
        // a mention carries its room and message (ChatRoomMention.getChatRoom / getMessage), under the id the mention is read by
        for (Map<String, Object> mn : m.mentions) {
            String pid = (String) mn.get("ProfileId");
            srv.push.publish(Accounts.profileChannel(pid), "ChatRoomMention", "create", m.id, map("id", m.id + "_" + pid, "offset", mn.get("Offset"),
                    "length", mn.get("Length"), "profile_id", pid, "state", "unread", "noisy?", !pid.equals(uid), "created_at", iso(m.created),
                    "chat_room", legacyThread(t, pid), "chat_room_message", legacyMessage(m)));
        }
        srv.push.publish(t.channel(), t.room ? "RoomMessage" : "ConversationMessage", "create", m.id, message(m, null));
        // the legacy room screen listens on the room's channel for the legacy record
        if (t.room) srv.push.publish(t.channel(), "ChatRoomMessage", "create", m.id, legacyMessage(m));
        // the meeting screen listens for its chat on the bare room id
        if (t.meetingId != null) srv.push.publish(t.id, "RoomMessage", "create", m.id, message(m, null));
        return m;
    }

    private static Map<String, Object> withNoisy(Map<String, Object> m, boolean noisy) { m.put("noisy?", noisy); m.put("IsNoisy", noisy); return m; }

    /** An uploaded file ({FileName, ContentType, Bytes}) or an already stored attachment ({Url...}) as the attachment kept with a message. */
    private Map<String, Object> attachment(Object a) {
        if (!(a instanceof Map)) return null;
        Map<?, ?> in = (Map<?, ?>) a;
        if (in.get("Bytes") instanceof byte[]) return store(String.valueOf(in.get("FileName")), String.valueOf(in.get("ContentType")), (byte[]) in.get("Bytes"));
        Object url = in.get("Url");
        if (url != null) {
            Map<String, Object> b = blobs.get(String.valueOf(url).replaceAll(".*/", ""));
            if (b == null) throw new Fail(422, "attachment_not_found", "Unknown attachment " + url, "attachment", 422);
            return info(b);
        }
        return null;
    }

    private Map<String, Object> store(String name, String type, byte[] bytes) {
        String id = UUID.randomUUID().toString();
        Map<String, Object> b = map("Id", id, "FileName", name, "ContentType", type, "Bytes", bytes);
        blobs.put(id, b);
        return info(b);
    }

    private Map<String, Object> info(Map<String, Object> b) {
        return map("Url", srv.base() + "/msg/attachments/" + b.get("Id"), "FileName", b.get("FileName"), "ContentType", b.get("ContentType"),
                "ContentLength", ((byte[]) b.get("Bytes")).length);
    }

    // ---- renderings

    private Map<String, Object> member(String id, String role) {
        User u = srv.accounts.users.get(id);
        return map("ProfileId", id, "DisplayName", u.displayName, "FullName", u.fullName, "Email", u.email, "Role", role,
                "Present", srv.accounts.online(id));
    }

    Map<String, Object> message(Msg m, String viewer) {
        User s = srv.accounts.users.get(m.senderId);
        Thread t = threads.get(m.containerId);
        return map("MessageId", m.id, t.room ? "RoomId" : "ConversationId", m.containerId, "CreatedOn", iso(m.created), "UpdatedOn", iso(m.updated),
                "Sender", m.senderId, "SenderIdentity", map("ProfileId", m.senderId, "DisplayName", s.displayName, "FullName", s.fullName, "Email", s.email),
                "HasMentions", !m.mentions.isEmpty(), "Mentioned", m.mentions.stream().anyMatch(x -> x.get("ProfileId").equals(viewer)),
                "IsSystemMessage", m.system, "Content", m.content, "Attachment", m.attachment, "Mentions", m.mentions, "Edited", m.updated != m.created,
                "ClientRequestToken", m.pendingId, "Delivered", t.members.size() - 1, "Read", t.readMarks.entrySet().stream()
                        .filter(e -> !e.getKey().equals(m.senderId) && index(t, e.getValue()) >= t.messages.indexOf(m)).count());
    }

    private static int index(Thread t, String msgId) {
        for (int i = 0; i < t.messages.size(); i++) if (t.messages.get(i).id.equals(msgId)) return i;
        return -1;
    }

    private int unread(Thread t, String uid) {
        int n = 0;
        for (int i = index(t, t.readMarks.get(uid)) + 1; i < t.messages.size(); i++) if (!t.messages.get(i).senderId.equals(uid)) n++;
        return n;
    }

    Map<String, Object> thread(Thread t, String uid) {
        List<Object> members = new ArrayList<>();
        t.members.forEach((id, role) -> members.add(member(id, role)));
        int[] p = t.prefs.getOrDefault(uid, new int[] {1, 1});
        Msg last = t.messages.isEmpty() ? null : t.messages.get(t.messages.size() - 1);
        User creator = srv.accounts.users.get(t.creatorId);
        boolean mention = false;
        for (int i = index(t, t.readMarks.get(uid)) + 1; i < t.messages.size(); i++)
            mention |= t.messages.get(i).mentions.stream().anyMatch(x -> x.get("ProfileId").equals(uid));
        Map<String, Object> out = map(t.room ? "RoomId" : "ConversationId", t.id, "Name", t.name, "Members", members, "Visible", !t.hidden.contains(uid),
                "Favorite", false, "UnreadCount", unread(t, uid), "UnreadMention", mention, "Preferences", map("MobileNotifications", p[0], "DesktopNotifications", p[1]),
                "LastMessage", last == null ? null : message(last, uid), "CreatedOn", iso(t.created), "Channel", t.channel(),
                "MessageCount", t.messages.size(), "LastRead", t.readMarks.get(uid), "LastSent", last == null ? null : iso(last.created),
                "CreatorIdentity", map("WorkTalkAccountId", creator == null ? "" : "acct-" + creator.id.substring(0, 8), "ProfileId", t.creatorId));
        if (t.room) { out.put("Privacy", t.privacy); out.put("Type", t.type); out.put("RetentionDays", t.retentionDays); out.put("MeetingId", t.meetingId); }
        return out;
    }

    private Map<String, Object> legacyMessage(Msg m) {
        Thread t = threads.get(m.containerId);
        List<Object> ms = new ArrayList<>();
        for (Map<String, Object> x : m.mentions) ms.add(map("id", m.id + "_" + x.get("ProfileId"), "offset", x.get("Offset"), "length", x.get("Length"), "profile_id", x.get("ProfileId"), "state", "unread"));
        Map<String, Object> a = m.attachment == null ? null : map("url", m.attachment.get("Url"), "name", m.attachment.get("FileName"),
                "content_type", m.attachment.get("ContentType"), "size", m.attachment.get("ContentLength"));
        return map("id", m.id, t.room ? "chat_room_id" : "conversation_id", t.id, "content", m.content, "created_at", iso(m.created), "updated_at", iso(m.updated),
                "state", m.state, "profile", srv.accounts.profile(srv.accounts.users.get(m.senderId)), "attachment", a, "target_id", m.pendingId,
                "chat_room_mentions", ms, "channel", t.channel());
    }

    private Map<String, Object> legacyThread(Thread t, String uid) {
        List<Object> profiles = new ArrayList<>(), memberships = new ArrayList<>();
        t.members.forEach((id, role) -> {
            profiles.add(srv.accounts.profile(srv.accounts.users.get(id)));
            memberships.add(map("id", t.id + "_" + id, "profile_id", id, "member_id", id, "member_type", "Profile", "role", "administrator".equals(role) ? "admin" : "participant"));
        });
        Msg last = t.messages.isEmpty() ? null : t.messages.get(t.messages.size() - 1);
        // the legacy models read both counts per member: {profile id: count}
        Map<String, Object> unread = new LinkedHashMap<>(), mentions = new LinkedHashMap<>();
        for (String id : t.members.keySet()) {
            int n = 0;
            for (int i = index(t, t.readMarks.get(id)) + 1; i < t.messages.size(); i++)
                n += (int) t.messages.get(i).mentions.stream().filter(x -> x.get("ProfileId").equals(id)).count();
            unread.put(id, unread(t, id));
            mentions.put(id, n);
        }
        return map("id", t.id, "name", t.name, "profile_ids", new ArrayList<>(t.members.keySet()), "profiles", profiles, "chat_room_memberships", memberships,
                "open", t.privacy == 2, "leavable", t.type != 3, "auto_domain", null, "meeting_id", t.meetingId, "channel", t.channel(),
                "unread_counts", unread, "unread", unread(t, uid), "mention_counts", mentions, "last_message", last == null ? null : legacyMessage(last),
                "last_message_date", last == null ? null : iso(last.created), "group_messaging", t.members.size() > 2, "created_at", iso(t.created));
    }

    private static String iso(long t) { return Instant.ofEpochMilli(t).toString(); }

    /** Messages newest first, paged by a message id token (older than it) and a limit. */
    private Map<String, Object> page(Thread t, String uid, String before, int limit, boolean legacy) {
        int end = before == null || before.isEmpty() ? t.messages.size() : index(t, before);
        if (end < 0) throw new Fail(400, "bad_token", "Unknown page token");
        int start = Math.max(0, end - (limit <= 0 ? 50 : limit));
        List<Object> out = new ArrayList<>();
        for (int i = end - 1; i >= start; i--) out.add(legacy ? legacyMessage(t.messages.get(i)) : message(t.messages.get(i), uid));
        return map("Messages", out, "NextToken", start > 0 ? t.messages.get(start).id : null);
    }

    private static int num(String s, int d) { try { return s == null ? d : (int) Double.parseDouble(s); } catch (NumberFormatException e) { return d; } }

    private Object read(Thread t, String uid, String msgId) {
        String id = msgId != null && !msgId.isEmpty() ? msgId : t.messages.isEmpty() ? null : t.messages.get(t.messages.size() - 1).id;
        if (id != null && index(t, id) < 0) throw new Fail(404, "message_not_found", "No such message", "message", 404);
        if (id != null) t.readMarks.put(uid, id);
        return published(t, uid);
    }

    /** Sends the member's thread as it is now to their profile channel, and answers it. */
    private Object published(Thread t, String uid) {
        Map<String, Object> view = thread(t, uid);
        srv.push.publish(Accounts.profileChannel(uid), t.room ? "Room" : "Conversation", "update", t.id, view);
        return view;
    }

    private void roomChanged(Thread t, String klass) {
        for (String id : t.members.keySet()) srv.push.publish(Accounts.profileChannel(id), klass, "update", t.id, thread(t, id));
        srv.push.publish(t.channel(), klass, "update", t.id, thread(t, null));
    }

    void routes() {
        // /msg: the native messaging client's calls (and RestService's chat room reads)
        srv.on("GET", "/msg/conversations", r -> {
            String uid = r.auth().userId;
            List<Object> out = new ArrayList<>();
            for (Thread t : threads.values()) if (!t.room && t.members.containsKey(uid)) out.add(thread(t, uid));
            Integer limit = num(r.p("limit"), 0);
            return map("Conversations", limit > 0 && out.size() > limit ? out.subList(0, limit) : out);
        });
        srv.on("POST", "/msg/conversations", r -> map("Conversation", thread(conversation(r.auth().userId, r.list("ProfileIds")), r.session.userId)));
        srv.on("GET", "/msg/conversations/{id}", r -> map("Conversation", thread(thread(r.p("id"), false, r.auth().userId), r.session.userId)));
        for (String kind : new String[] {"conversations", "rooms"}) {
            boolean room = kind.equals("rooms");
            srv.on("GET", "/msg/" + kind + "/{id}/messages", r -> page(thread(r.p("id"), room, r.auth().userId), r.session.userId,
                    r.p("next-token") != null ? r.p("next-token") : r.p("next_token"), num(r.p("limit"), 50), false));
            srv.on("POST", "/msg/" + kind + "/{id}/messages", r -> {
                Thread t = thread(r.p("id"), room, r.auth().userId);
                if (room && !t.members.containsKey(r.session.userId)) throw new Fail(403, "not_a_member", "Join the room first", "permissions", 8001);
                return map("Message", message(post(t, r.session.userId, r.str("Content"), r.get("Attachment"), r.str("ClientRequestToken")), r.session.userId));
            });
            srv.on("POST", "/msg/" + kind + "/{id}/read", r -> read(thread(r.p("id"), room, r.auth().userId), r.session.userId, r.str("MessageId")));
            srv.on("PUT", "/msg/" + kind + "/{id}/preferences", r -> {
                Thread t = thread(r.p("id"), room, r.auth().userId);
                t.prefs.put(r.session.userId, new int[] {num(r.str("MobileNotifications"), 1), num(r.str("DesktopNotifications"), 1)});
                // the member's apps keep the thread their last update carries: an update sent before this change must not be the last
                return published(t, r.session.userId);
            });
            srv.on("PUT", "/msg/" + kind + "/{id}/visibility", r -> {
                Thread t = thread(r.p("id"), room, r.auth().userId);
                if (r.bool("Visible", true)) t.hidden.remove(r.session.userId); else t.hidden.add(r.session.userId);
                return thread(t, r.session.userId);
            });
        }
        srv.on("POST", "/msg/conversations/{id}/typing", r -> {
            Thread t = thread(r.p("id"), false, r.auth().userId);
            for (String id : t.members.keySet()) if (!id.equals(r.session.userId))
                srv.push.publish(Accounts.profileChannel(id), r.bool("On", true) ? "TypingIndicatorOn" : "TypingIndicatorOff", "create", t.id,
                        map("ProfileId", r.session.userId, "ConversationId", t.id));
            return null;
        });
        srv.on("GET", "/msg/rooms", r -> {
            String uid = r.auth().userId;
            int visibility = num(r.p("privacy"), 0); // the app hands Room.Visibility here: 0 all, 1 shown, 2 hidden by the caller
            List<Object> out = new ArrayList<>();
            for (Thread t : threads.values())
                if (t.room && (t.members.containsKey(uid) || t.privacy == 2) && (visibility == 0 || t.hidden.contains(uid) == (visibility == 2))) out.add(thread(t, uid));
            int from = num(r.p("next-token"), 0), limit = num(r.p("limit"), 50), to = Math.min(out.size(), from + limit);
            return map("Rooms", out.subList(Math.min(from, to), to), "NextToken", to < out.size() ? String.valueOf(to) : null);
        });
        srv.on("POST", "/msg/rooms", r -> map("Room", thread(createRoom(r.auth().userId, r.str("Name"), num(r.str("Privacy"), 1), num(r.str("Type"), 1),
                num(r.str("RetentionDays"), 0)), r.session.userId)));
        srv.on("GET", "/msg/rooms/{id}", r -> map("Room", thread(thread(r.p("id"), true, r.auth().userId), r.session.userId)));
        srv.on("PUT", "/msg/rooms/{id}", r -> {
            Thread t = thread(r.p("id"), true, r.auth().userId);
            admin(t, r.session.userId);
            if (r.str("Name") != null) t.name = r.str("Name");
            t.privacy = num(r.str("Privacy"), t.privacy);
            t.type = num(r.str("Type"), t.type);
            t.retentionDays = num(r.str("RetentionDays"), t.retentionDays);
            roomChanged(t, "Room");
            return map("Room", thread(t, r.session.userId));
        });
        srv.on("DELETE", "/msg/rooms/{id}", r -> {
            Thread t = thread(r.p("id"), true, r.auth().userId);
            admin(t, r.session.userId);
            roomChanged(t, "RoomDelete");
            threads.remove(t.id);
            return null;
        });
        srv.on("POST", "/msg/rooms/{id}/memberships", r -> {
            Thread t = thread(r.p("id"), true, r.auth().userId);
            String who = srv.accounts.user(r.str("MemberId") == null ? r.session.userId : r.str("MemberId")).id;
            if (!who.equals(r.session.userId) || t.privacy != 2) admin(t, r.session.userId);
            t.members.putIfAbsent(who, "member");
            roomChanged(t, "Room");
            return map("Room", thread(t, r.session.userId));
        });
        srv.on("PUT", "/msg/rooms/{id}/memberships/{member}", r -> {
            Thread t = thread(r.p("id"), true, r.auth().userId);
            admin(t, r.session.userId);
            if (!t.members.containsKey(r.p("member"))) throw new Fail(404, "member_not_found", "Not a member", "chat_room", 404);
            t.members.put(r.p("member"), "administrator".equalsIgnoreCase(r.str("Role")) ? "administrator" : "member");
            roomChanged(t, "Room");
            return map("Room", thread(t, r.session.userId));
        });
        srv.on("DELETE", "/msg/rooms/{id}/memberships/{member}", r -> {
            Thread t = thread(r.p("id"), true, r.auth().userId);
            if (!r.p("member").equals(r.session.userId)) admin(t, r.session.userId);
            if (t.members.remove(r.p("member")) == null) throw new Fail(404, "member_not_found", "Not a member", "chat_room", 404);
            srv.push.publish(Accounts.profileChannel(r.p("member")), "RoomMembershipDelete", "update", t.id, map("RoomId", t.id, "ProfileId", r.p("member")));
            roomChanged(t, "Room");
            return null;
        });
        srv.on("POST", "/msg/rooms/{id}/mentions", r -> map("Mentions", mentions(thread(r.p("id"), true, r.auth().userId), r.str("Content"))));
        // feedback and its attachment may come before sign-in (FeedbackUtil's anonymous client): no session needed
        srv.on("POST", "/msg/feedback", r -> {
            Map<String, Object> f = new LinkedHashMap<>(r.body());
            f.put("profile_id", r.session == null ? null : r.session.userId);
            f.put("kind", "customer_feedback");
            f.put("id", UUID.randomUUID().toString());
            srv.accounts.feedback.add(f);
            return map("FeedbackId", f.get("id"));
        });
        srv.on("POST", "/msg/attachments", r -> {
            Object file = r.contentType.startsWith("multipart/") ? r.body().values().stream().filter(v -> v instanceof Map).findFirst().orElse(null) : null;
            if (file != null) return attachment(file);
            String name = r.header("x-file-name") == null ? "file" : r.header("x-file-name");
            return store(name, r.contentType.isEmpty() ? "application/octet-stream" : r.contentType, r.body);
        });
        srv.on("GET", "/msg/attachments/{id}", r -> {
            r.auth();
            Map<String, Object> b = blobs.get(r.p("id"));
            if (b == null) throw new Fail(404, "attachment_not_found", "No such attachment");
            return new Res(200, String.valueOf(b.get("ContentType")), (byte[]) b.get("Bytes"));
        });

        // legacy text conversations
        srv.on("GET", "/v2/text_conversations", r -> {
            String uid = r.auth().userId;
            List<Object> out = new ArrayList<>();
            for (Thread t : threads.values()) if (!t.room && t.members.containsKey(uid) && !t.hidden.contains(uid)) out.add(legacyThread(t, uid));
            return out;
        });
        srv.on("POST", "/v2/text_conversations", r -> {
            Thread t = conversation(r.auth().userId, r.list("profile_ids"));
            if (r.get("text_messages_attributes") instanceof List)
                for (Object m : (List<?>) r.get("text_messages_attributes")) post(t, r.session.userId, String.valueOf(((Map<?, ?>) m).get("content")), null, null);
            return legacyThread(t, r.session.userId);
        });
        srv.on("GET", "/v2/text_conversations/{id}", r -> legacyThread(thread(r.p("id"), false, r.auth().userId), r.session.userId));
        srv.on("POST", "/v2/text_conversations/{id}/read", r -> { Thread t = thread(r.p("id"), false, r.auth().userId); read(t, r.session.userId, null); return legacyThread(t, r.session.userId); });
        srv.on("POST", "/v2/text_conversations/{id}/hide", r -> { Thread t = thread(r.p("id"), false, r.auth().userId); t.hidden.add(r.session.userId); return legacyThread(t, r.session.userId); });
        srv.on("GET", "/text_conversations/{cid}/text_messages", r -> page(thread(r.p("cid"), false, r.auth().userId), r.session.userId, r.p("before"), num(r.p("page"), 1) * 50, true).get("Messages"));
        srv.on("POST", "/text_conversations/{cid}/text_messages", r -> legacyMessage(post(thread(r.p("cid"), false, r.auth().userId), r.session.userId,
                r.str("content"), r.get("attachment"), r.str("target_id"))));
        srv.on("POST", "/text_conversations/{cid}/text_messages/{id}/{state}", r -> {
            Thread t = thread(r.p("cid"), false, r.auth().userId);
            int i = index(t, r.p("id"));
            if (i < 0) throw new Fail(404, "message_not_found", "No such message", "text_message", 404);
            Msg m = t.messages.get(i);
            m.state = r.p("state");
            if ("read".equals(m.state)) t.readMarks.put(r.session.userId, m.id);
            srv.push.publish(Accounts.profileChannel(m.senderId), "TextMessage", "update", m.id, legacyMessage(m));
            return legacyMessage(m);
        });

        // legacy chat rooms
        srv.on("GET", "/chat_rooms", r -> {
            String uid = r.auth().userId;
            List<Object> out = new ArrayList<>();
            for (Thread t : threads.values()) if (t.room && t.members.containsKey(uid)) out.add(legacyThread(t, uid));
            return out;
        });
        srv.on("POST", "/chat_rooms", r -> {
            Thread t = createRoom(r.auth().userId, r.str("name"), r.bool("open", false) ? 2 : 1, 1, 0);
            for (Object id : r.list("profile_ids")) t.members.putIfAbsent(srv.accounts.user(String.valueOf(id)).id, "member");
            roomChanged(t, "ChatRoom");
            return legacyThread(t, r.session.userId);
        });
        srv.on("GET", "/chat_rooms/{id}", r -> legacyThread(thread(r.p("id"), true, r.auth().userId), r.session.userId));
        srv.on("PUT", "/chat_rooms/{id}", r -> {
            Thread t = thread(r.p("id"), true, r.auth().userId);
            admin(t, r.session.userId);
            if (r.str("name") != null) t.name = r.str("name");
            if (r.get("open") != null) t.privacy = r.bool("open", false) ? 2 : 1;
            roomChanged(t, "ChatRoom");
            return legacyThread(t, r.session.userId);
        });
        srv.on("DELETE", "/chat_rooms/{id}", r -> {
            Thread t = thread(r.p("id"), true, r.auth().userId);
            admin(t, r.session.userId);
            threads.remove(t.id);
            return null;
        });
        srv.on("POST", "/chat_rooms/{id}/read", r -> { Thread t = thread(r.p("id"), true, r.auth().userId); read(t, r.session.userId, null); return legacyThread(t, r.session.userId); });
        srv.on("GET", "/chat_rooms/{rid}/chat_room_messages", r -> page(thread(r.p("rid"), true, r.auth().userId), r.session.userId, r.p("before"), num(r.p("page"), 1) * 50, true).get("Messages"));
        srv.on("POST", "/chat_rooms/{rid}/chat_room_messages", r -> legacyMessage(post(thread(r.p("rid"), true, r.auth().userId), r.session.userId,
                r.str("content"), r.get("attachment"), r.str("target_id"))));
        srv.on("POST", "/chat_rooms/{rid}/profiles", r -> membership(r, null));
        srv.on("PUT", "/chat_rooms/{rid}/profiles/{pid}", r -> membership(r, r.p("pid")));
        srv.on("DELETE", "/chat_rooms/{rid}/profiles/{pid}", r -> {
            Thread t = thread(r.p("rid"), true, r.auth().userId);
            if (!r.p("pid").equals(r.session.userId)) admin(t, r.session.userId);
            t.members.remove(r.p("pid"));
            roomChanged(t, "ChatRoom");
            return null;
        });
        srv.on("POST", "/chat_room_mentions/{id}/read", r -> {
            String uid = r.auth().userId;
            for (Thread t : threads.values()) for (Msg m : t.messages) for (Map<String, Object> x : m.mentions)
                if ((m.id + "_" + x.get("ProfileId")).equals(r.p("id")) && uid.equals(x.get("ProfileId"))) { x.put("State", "read"); return map("id", r.p("id"), "state", "read"); }
            throw new Fail(404, "mention_not_found", "No such mention", "chat_room_mention", 404);
        });
    }

    private Object membership(Req r, String pid) {
        Thread t = thread(r.p("rid"), true, r.auth().userId);
        admin(t, r.session.userId);
        String who = srv.accounts.user(pid != null ? pid : r.str("profile_id") != null ? r.str("profile_id") : r.str("member_id")).id;
        t.members.put(who, "admin".equals(r.str("role")) ? "administrator" : "member");
        roomChanged(t, "ChatRoom");
        return map("id", t.id + "_" + who, "profile_id", who, "member_id", who, "member_type", "Profile", "role", r.str("role") == null ? "participant" : r.str("role"));
    }
}
