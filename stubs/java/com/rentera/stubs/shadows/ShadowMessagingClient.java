// Stand-in for the native side of com.amazon.worktalk.messaging.MessagingClient (libamazon.chime.client): chat calls to the messaging service, answers and push events to the Java callbacks.
package com.rentera.stubs.shadows;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.rentera.stubs.shadows.NativeSupport.b;
import static com.rentera.stubs.shadows.NativeSupport.call;
import static com.rentera.stubs.shadows.NativeSupport.enc;
import static com.rentera.stubs.shadows.NativeSupport.s;
import static com.rentera.stubs.shadows.WorkTalkModels.list;
import static com.rentera.stubs.shadows.WorkTalkModels.obj;
import static com.rentera.stubs.shadows.WorkTalkModels.str;

/**
 * Each call is checked, queued on the native worker and answered through its CallbackHandler with
 * the model built from the service's answer (remote id: the message's client request token). The
 * client listens on the profile channel, and on a room's channel while the room is open, through
 * the JuggernautClient; what arrives there goes to the EventHandler.
 */
@Implements(className = "com.amazon.worktalk.messaging.MessagingClient", isInAndroidSdk = false)
public class ShadowMessagingClient {
    private static final String CB = "com.amazon.worktalk.messaging.MessagingClient$CallbackHandler";
    private static final String PN = "com.amazon.worktalk.messaging.MessagingClient$ProgressNotifier";
    private static final int OK = 0, FAILED = 1, INVALID_ARGUMENT = 3, UNINITIALIZED = 5;
    private static final long PUSH_CALLBACK = 0x5eed;
    /** Subscribers by the native context handle that the JuggernautClient hands back with each message. */
    static final Map<Long, ShadowMessagingClient> SUBSCRIBERS = new ConcurrentHashMap<>();

    @RealObject private Object realClient;
    private ShadowChimeClient chime;
    private Object juggernaut, events;
    private long context;
    private final Set<String> channels = ConcurrentHashMap.newKeySet();
    private final Map<String, String> attachmentUrls = new ConcurrentHashMap<>();
    private final Map<String, List<Object>> roomMembers = new ConcurrentHashMap<>();
    private final Set<String> seen = Collections.newSetFromMap(new LinkedHashMap<String, Boolean>() {
        @Override protected boolean removeEldestEntry(Map.Entry<String, Boolean> e) { return size() > 500; }
    });

    @Implementation
    protected int _init(@ClassName("com.amazon.worktalk.ChimeClient") Object chimeClient,
                        @ClassName("com.amazon.worktalk.messaging.MessagingClient$Config") Object config,
                        @ClassName("com.amazon.worktalk.messaging.JuggernautClient") Object juggernautClient,
                        @ClassName("com.amazon.worktalk.messaging.EventHandler") Object eventHandler) {
        int r = start(chimeClient, config, juggernautClient, eventHandler);
        String profileChannel = r == OK ? chime.profileChannel() : null;
        if (profileChannel != null && !profileChannel.isEmpty()) subscribe(profileChannel);
        return r;
    }

    @Implementation
    protected int _initAnonymous(@ClassName("com.amazon.worktalk.ChimeClient") Object chimeClient,
                                 @ClassName("com.amazon.worktalk.messaging.MessagingClient$Config") Object config,
                                 @ClassName("com.amazon.worktalk.messaging.JuggernautClient") Object juggernautClient,
                                 @ClassName("com.amazon.worktalk.messaging.EventHandler") Object eventHandler) {
        return start(chimeClient, config, juggernautClient, eventHandler);
    }

    private int start(Object chimeClient, Object config, Object juggernautClient, Object eventHandler) {
        if (juggernautClient == null) return 1001;
        if (config == null) return 1002;
        if (eventHandler == null) return 1003;
        chime = ShadowChimeClient.of(chimeClient);
        if (chime == null || (long) NativeSupport.get(chimeClient, "nativePeerHandle") == 0) return UNINITIALIZED;
        if (chime.serviceUrl("Messaging") == null) return 1006;
        juggernaut = juggernautClient;
        events = eventHandler;
        context = NativeSupport.handle();
        SUBSCRIBERS.put(context, this);
        NativeSupport.set(realClient, "nativePeerHandle", NativeSupport.handle());
        return OK;
    }

    @Implementation
    protected void _destroy() {
        for (String channel : new ArrayList<>(channels)) unsubscribe(channel);
        SUBSCRIBERS.remove(context);
        NativeSupport.set(realClient, "nativePeerHandle", 0L);
    }

    @Implementation
    protected byte[] _getVersionBytes() { return b("1.0.0-stand-in"); }

    @Implementation
    protected int _getMaxMessageSize() { return 8192; }

    @Implementation
    protected int _setSessionToken(byte[] sessionToken) {
        chime.token = s(sessionToken);
        return OK;
    }

    // ---- push payloads

    private static final Pattern ID = Pattern.compile("\"(Conversation|Room|ChatRoom|Message|ConversationMessage|RoomMessage)_?[Ii][Dd]\"\\s*:\\s*\"([^\"]+)\"");

    /** The conversation, room and message a mobile push names. */
    private Object resourceIdentifier(String payload) {
        String conv = null, room = null, msg = null;
        Matcher m = ID.matcher(payload == null ? "" : payload.replace("\\\"", "\""));
        while (m.find()) {
            String kind = m.group(1);
            if (kind.equals("Conversation")) conv = m.group(2);
            else if (kind.endsWith("Room")) room = m.group(2);
            else msg = m.group(2);
        }
        boolean noisy = payload != null && payload.matches("(?s).*\"(IsNoisy|noisy\\?)\"\\s*:\\s*true.*");
        return NativeSupport.make(WorkTalkModels.PKG + "ResourceIdentifier", b(conv), b(room), b(msg), noisy);
    }

    @Implementation
    protected int _onMobilePushMessage(byte[] message) {
        if (message == null) return 1048;
        Object id = resourceIdentifier(s(message));
        String conv = (String) NativeSupport.get(id, "conversationId"), room = (String) NativeSupport.get(id, "roomId");
        boolean noisy = (boolean) NativeSupport.get(id, "isNoisy");
        NativeSupport.WORKER.execute(() -> {
            if (conv != null) {
                NativeSupport.Reply r = chime.request("GET", "Messaging", "/msg/conversations/" + enc(conv), null);
                if (r.ok()) onPushRecord("Conversation", r.map().get("Conversation"), noisy);
            } else if (room != null) {
                NativeSupport.Reply r = chime.request("GET", "Messaging", "/msg/rooms/" + enc(room), null);
                if (r.ok()) onPushRecord("Room", r.map().get("Room"), noisy);
            }
        });
        return OK;
    }

    @Implementation
    protected int _processMobilePayload(byte[] payload, @ClassName(CB) Object callbackHandler, @ClassName(CB) Object progressNotifier) {
        return _parseResourceIdentifier(payload, callbackHandler);
    }

    @Implementation
    protected int _parseResourceIdentifier(byte[] remoteNotification, @ClassName(CB) Object callbackHandler) {
        if (remoteNotification == null) return 1048;
        if (callbackHandler == null) return 1015;
        Object id = resourceIdentifier(s(remoteNotification));
        NativeSupport.WORKER.execute(() -> answer(callbackHandler, id, null, OK, null));
        return OK;
    }

    // ---- conversations

    @Implementation
    protected int _startConversation(byte[][] profileIds, @ClassName(CB) Object callbackHandler) {
        if (profileIds == null || profileIds.length == 0) return 1014;
        List<String> ids = new ArrayList<>();
        for (byte[] id : profileIds) ids.add(s(id));
        return async(callbackHandler, null, () -> chime.request("POST", "Messaging", "/msg/conversations", Map.of("ProfileIds", ids)),
                r -> WorkTalkModels.conversation(obj(r.map(), "Conversation")));
    }

    @Implementation
    protected int _getConversations(int limit, @ClassName(CB) Object callbackHandler) {
        return async(callbackHandler, null, () -> chime.request("GET", "Messaging", "/msg/conversations?limit=" + limit, null), r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : list(r.map(), "Conversations")) out.add(WorkTalkModels.conversation(c));
            return NativeSupport.array(WorkTalkModels.PKG + "Conversation", out);
        });
    }

    @Implementation
    protected int _getConversation(byte[] conversationId, @ClassName(CB) Object callbackHandler) {
        if (conversationId == null) return 1011;
        return async(callbackHandler, null, () -> chime.request("GET", "Messaging", "/msg/conversations/" + enc(s(conversationId)), null),
                r -> WorkTalkModels.conversation(obj(r.map(), "Conversation")));
    }

    @Implementation
    protected int _openConversation(byte[] conversationId) { return conversationId == null ? 1011 : OK; }

    @Implementation
    protected int _closeConversation(byte[] conversationId) { return conversationId == null ? 1011 : OK; }

    @Implementation
    protected int _getConversationMessages(byte[] conversationId, byte[] messageId, byte[] endMessageId, int limit, byte[] pageToken,
                                           @ClassName(CB) Object callbackHandler) {
        if (conversationId == null) return 1011;
        return messages("conversations", s(conversationId), limit, s(pageToken), callbackHandler);
    }

    @Implementation
    protected int _sendConversationMessage(byte[] pendingId, byte[] conversationId, byte[] messageContent, byte[] attachment, byte[] mentions,
                                           @ClassName(CB) Object callbackHandler, @ClassName(PN) Object progressNotifier) {
        if (conversationId == null) return 1011;
        return send("conversations", s(conversationId), s(pendingId), s(messageContent), s(attachment), callbackHandler, progressNotifier);
    }

    @Implementation
    protected int _downloadConversationAttachment(byte[] conversationId, byte[] messageId, byte[] attachmentUrl,
                                                  @ClassName(CB) Object callbackHandler, @ClassName(PN) Object progressNotifier) {
        return download("conversations", s(conversationId), s(messageId), s(attachmentUrl), callbackHandler, progressNotifier);
    }

    @Implementation
    protected int _setConversationVisibility(byte[] conversationId, int visibility, @ClassName(CB) Object callbackHandler) {
        if (conversationId == null) return 1011;
        return put("conversations", s(conversationId), "/visibility", Map.of("Visible", visibility == 1), callbackHandler);
    }

    @Implementation
    protected int _markConversationRead(byte[] conversationId, byte[] messageId, @ClassName(CB) Object callbackHandler) {
        if (conversationId == null) return 1011;
        return read("conversations", s(conversationId), s(messageId), callbackHandler);
    }

    @Implementation
    protected int _setTypingIndicatorOn(byte[] conversationId) { return typing(conversationId, true); }

    @Implementation
    protected int _setTypingIndicatorOff(byte[] conversationId) { return typing(conversationId, false); }

    private int typing(byte[] conversationId, boolean on) {
        if (conversationId == null) return 1011;
        NativeSupport.WORKER.execute(() -> chime.request("POST", "Messaging", "/msg/conversations/" + enc(s(conversationId)) + "/typing", Map.of("On", on)));
        return OK;
    }

    @Implementation
    protected int _setConversationNotificationPreferences(byte[] conversationId, int notifyPreference, int notifyOption,
                                                          @ClassName(CB) Object callbackHandler) {
        if (conversationId == null) return 1011;
        return put("conversations", s(conversationId), "/preferences",
                Map.of("MobileNotifications", notifyPreference, "DesktopNotifications", notifyOption), callbackHandler);
    }

    // ---- rooms

    @Implementation
    protected int _createRoom(byte[] name, int privacy, int type, int memberRetentionDays, @ClassName(CB) Object callbackHandler) {
        if (name == null) return 1019;
        Map<String, Object> body = Map.of("Name", s(name), "Privacy", privacy, "Type", type, "RetentionDays", memberRetentionDays);
        return async(callbackHandler, null, () -> chime.request("POST", "Messaging", "/msg/rooms", body), r -> room(obj(r.map(), "Room")));
    }

    @Implementation
    protected int _getRooms(int limit, int roomPrivacy, byte[] pageToken, @ClassName(CB) Object callbackHandler) {
        String q = "/msg/rooms?limit=" + limit + "&privacy=" + roomPrivacy + (pageToken == null ? "" : "&next-token=" + enc(s(pageToken)));
        return async(callbackHandler, null, () -> chime.request("GET", "Messaging", q, null), r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> x : list(r.map(), "Rooms")) out.add(room(x));
            return WorkTalkModels.page(out, str(r.map(), "NextToken"));
        });
    }

    @Implementation
    protected int _getRoom(byte[] roomId, @ClassName(CB) Object callbackHandler) {
        if (roomId == null) return 1022;
        return async(callbackHandler, null, () -> chime.request("GET", "Messaging", "/msg/rooms/" + enc(s(roomId)), null), r -> room(obj(r.map(), "Room")));
    }

    @Implementation
    protected int _openRoom(byte[] roomId, @ClassName(CB) Object eventHandler) {
        if (roomId == null) return 1022;
        return async(eventHandler, null, () -> chime.request("GET", "Messaging", "/msg/rooms/" + enc(s(roomId)), null), r -> {
            Map<String, Object> x = obj(r.map(), "Room");
            if (str(x, "Channel") != null && !channels.contains(str(x, "Channel"))) subscribe(str(x, "Channel"));
            return room(x);
        });
    }

    @Implementation
    protected int _closeRoom(byte[] roomId) {
        if (roomId == null) return 1022;
        String channel = "chat_room!" + s(roomId);
        if (channels.contains(channel)) NativeSupport.WORKER.execute(() -> unsubscribe(channel));
        return OK;
    }

    /** Works out the mentions in a draft at once: the service finds the names, the room's members fill them in. */
    @Implementation
    protected int _calculateMentions(byte[] roomId, byte[] messageContent,
                                     @ClassName("com.amazon.worktalk.messaging.models.Mention$Ref") Object mentionsRef) {
        if (roomId == null) return 1022;
        if (mentionsRef == null) return 1035;
        String id = s(roomId), content = s(messageContent);
        if (!roomMembers.containsKey(id)) {
            NativeSupport.Reply r = chime.request("GET", "Messaging", "/msg/rooms/" + enc(id), null);
            if (!r.ok()) return code(r);
            room(obj(r.map(), "Room"));
        }
        NativeSupport.Reply r = chime.request("POST", "Messaging", "/msg/rooms/" + enc(id) + "/mentions", Collections.singletonMap("Content", content));
        if (!r.ok()) return code(r);
        NativeSupport.set(mentionsRef, "mentions", WorkTalkModels.mentions(list(r.map(), "Mentions"), content, roomMembers.getOrDefault(id, List.of())));
        return OK;
    }

    @Implementation
    protected int _sendRoomMessage(byte[] roomId, byte[] pendingId, byte[] messageContent, byte[] attachment, byte[] mentions,
                                   @ClassName(CB) Object callbackHandler, @ClassName(PN) Object progressNotifier) {
        if (roomId == null) return 1022;
        return send("rooms", s(roomId), s(pendingId), s(messageContent), s(attachment), callbackHandler, progressNotifier);
    }

    @Implementation
    protected int _downloadRoomAttachment(byte[] roomId, byte[] messageId, byte[] attachmentUrl,
                                          @ClassName(CB) Object callbackHandler, @ClassName(PN) Object progressNotifier) {
        return download("rooms", s(roomId), s(messageId), s(attachmentUrl), callbackHandler, progressNotifier);
    }

    @Implementation
    protected int _getRoomMessages(byte[] roomId, byte[] firstMessageId, byte[] lastMessageId, int chunkSize, byte[] pageToken,
                                   @ClassName(CB) Object callbackHandler) {
        if (roomId == null) return 1022;
        return messages("rooms", s(roomId), chunkSize, s(pageToken), callbackHandler);
    }

    @Implementation
    protected int _addRoomMember(byte[] roomId, byte[] userId, @ClassName(CB) Object callbackHandler) {
        if (roomId == null) return 1022;
        return async(callbackHandler, null, () -> chime.request("POST", "Messaging", "/msg/rooms/" + enc(s(roomId)) + "/memberships",
                Collections.singletonMap("MemberId", s(userId))), r -> null);
    }

    @Implementation
    protected int _updateRoomMembership(byte[] roomId, byte[] userId, int membershipRole, @ClassName(CB) Object callbackHandler) {
        if (roomId == null) return 1022;
        if (membershipRole != 1 && membershipRole != 2) return 1032;
        return async(callbackHandler, null, () -> chime.request("PUT", "Messaging", "/msg/rooms/" + enc(s(roomId)) + "/memberships/" + enc(s(userId)),
                Map.of("Role", membershipRole == 1 ? "administrator" : "member")), r -> null);
    }

    @Implementation
    protected int _removeRoomMembership(byte[] roomId, byte[] userId, @ClassName(CB) Object callbackHandler) {
        if (roomId == null) return 1022;
        return async(callbackHandler, null, () -> chime.request("DELETE", "Messaging", "/msg/rooms/" + enc(s(roomId)) + "/memberships/" + enc(s(userId)), null),
                r -> null);
    }

    @Implementation
    protected int _updateRoom(byte[] roomId, byte[] name, int privacy, int type, int memberRetentionDays, @ClassName(CB) Object callbackHandler) {
        if (roomId == null) return 1022;
        Map<String, Object> body = new LinkedHashMap<>();
        if (name != null) body.put("Name", s(name));
        if (privacy > 0) body.put("Privacy", privacy);
        if (type > 0) body.put("Type", type);
        if (memberRetentionDays > 0) body.put("RetentionDays", memberRetentionDays);
        if (body.isEmpty()) return 1030;
        return async(callbackHandler, null, () -> chime.request("PUT", "Messaging", "/msg/rooms/" + enc(s(roomId)), body), r -> room(obj(r.map(), "Room")));
    }

    @Implementation
    protected int _deleteRoom(byte[] roomId, @ClassName(CB) Object callbackHandler) {
        if (roomId == null) return 1022;
        return async(callbackHandler, null, () -> chime.request("DELETE", "Messaging", "/msg/rooms/" + enc(s(roomId)), null), r -> null);
    }

    @Implementation
    protected int _setRoomVisibility(byte[] roomId, int visibility, @ClassName(CB) Object callbackHandler) {
        if (roomId == null) return 1022;
        return put("rooms", s(roomId), "/visibility", Map.of("Visible", visibility == 1), callbackHandler);
    }

    @Implementation
    protected int _markRoomRead(byte[] roomId, byte[] messageId, @ClassName(CB) Object callbackHandler) {
        if (roomId == null) return 1022;
        return read("rooms", s(roomId), s(messageId), callbackHandler);
    }

    @Implementation
    protected int _setRoomNotificationPreferences(byte[] roomId, int notifyPreference, int notifyOption, @ClassName(CB) Object callbackHandler) {
        if (roomId == null) return 1022;
        return put("rooms", s(roomId), "/preferences", Map.of("MobileNotifications", notifyPreference, "DesktopNotifications", notifyOption), callbackHandler);
    }

    /** Feedback to the messaging service; a local file named as the attachment is uploaded first. Answers the feedback id. */
    @Implementation
    protected int _sendCustomerFeedback(byte[] conversationId, byte[] messageId, int rating, byte[] text, int category, byte[] contactEmail,
                                        byte[] contactPhone, byte[] attachmentUrl, byte[] hostUrl, @ClassName(CB) Object callbackHandler) {
        return async(callbackHandler, null, () -> {
            String url = s(attachmentUrl);
            if (url != null && new File(url).isFile()) {
                NativeSupport.Reply up = upload(url, null);
                if (!up.ok()) return up;
                url = str(up.map(), "Url");
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("ConversationId", s(conversationId));
            body.put("MessageId", s(messageId));
            body.put("Rating", rating);
            body.put("Text", s(text));
            body.put("Category", category);
            body.put("ContactEmail", s(contactEmail));
            body.put("ContactPhone", s(contactPhone));
            body.put("AttachmentUrl", url);
            body.put("HostUrl", s(hostUrl));
            return chime.request("POST", "Messaging", "/msg/feedback", body);
        }, r -> b(str(r.map(), "FeedbackId")));
    }

    // ---- shared call shapes

    private interface Call { NativeSupport.Reply run() throws IOException; }

    /** Queues the call; the handler hears the model made from a good answer, or the error. */
    private int async(Object callbackHandler, String remoteId, Call call, Function<NativeSupport.Reply, Object> model) {
        if (callbackHandler == null) return 1015;
        NativeSupport.WORKER.execute(() -> {
            NativeSupport.Reply r;
            try {
                r = call.run();
            } catch (IOException e) {
                r = new NativeSupport.Reply(-1, null, e.getMessage(), null);
            }
            if (!r.ok()) {
                answer(callbackHandler, null, remoteId, code(r), r.error);
                return;
            }
            Object result;
            try {
                result = model.apply(r);
            } catch (RuntimeException e) {
                answer(callbackHandler, null, remoteId, 1051, String.valueOf(e));   // JSON parsing failed
                return;
            }
            answer(callbackHandler, result, remoteId, OK, null);
        });
        return OK;
    }

    private static void answer(Object callbackHandler, Object result, String remoteId, int status, String error) {
        call(callbackHandler, "onResult", result, b(remoteId), status, b(error));
    }

    private static int code(NativeSupport.Reply r) {
        int c = NativeSupport.resultCode(r);
        return c == 302 ? FAILED : c;
    }

    private int put(String kind, String id, String what, Map<String, Object> body, Object callbackHandler) {
        return async(callbackHandler, null, () -> chime.request("PUT", "Messaging", "/msg/" + kind + "/" + enc(id) + what, body), r -> null);
    }

    private int read(String kind, String id, String messageId, Object callbackHandler) {
        return async(callbackHandler, null, () -> chime.request("POST", "Messaging", "/msg/" + kind + "/" + enc(id) + "/read",
                Collections.singletonMap("MessageId", messageId)), r -> null);
    }

    private int messages(String kind, String id, int limit, String pageToken, Object callbackHandler) {
        String q = "/msg/" + kind + "/" + enc(id) + "/messages?limit=" + limit + (pageToken == null ? "" : "&next-token=" + enc(pageToken));
        return async(callbackHandler, null, () -> chime.request("GET", "Messaging", q, null), r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : list(r.map(), "Messages")) out.add(message(kind.equals("rooms"), m));
            return WorkTalkModels.page(out, str(r.map(), "NextToken"));
        });
    }

    private int send(String kind, String id, String pendingId, String content, String attachment, Object callbackHandler, Object progress) {
        String token = pendingId == null ? UUID.randomUUID().toString() : pendingId;
        if ((content == null || content.isEmpty()) && attachment == null) return 1013;
        if (attachment != null && !new File(attachment).isFile()) return 1039;
        return async(callbackHandler, token, () -> {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("Content", content);
            body.put("ClientRequestToken", token);
            if (attachment != null) {
                NativeSupport.Reply up = upload(attachment, progress);
                if (!up.ok()) return up;
                body.put("Attachment", Collections.singletonMap("Url", str(up.map(), "Url")));
            }
            return chime.request("POST", "Messaging", "/msg/" + kind + "/" + enc(id) + "/messages", body);
        }, r -> message(kind.equals("rooms"), obj(r.map(), "Message")));
    }

    private NativeSupport.Reply upload(String path, Object progress) throws IOException {
        File f = new File(path);
        if (progress != null) call(progress, "onProgressUpdate", 0);
        String type = URLConnection.guessContentTypeFromName(f.getName());
        NativeSupport.Reply r = chime.request("POST", chime.serviceUrl("Messaging") + "/msg/attachments", null, Files.readAllBytes(f.toPath()),
                type == null ? "application/octet-stream" : type, Map.of("X-File-Name", f.getName()));
        if (progress != null && r.ok()) call(progress, "onProgressUpdate", 100);
        return r;
    }

    /** Fetches a message's attachment: into the named file, or (given its URL) into a cache file. */
    private int download(String kind, String parentId, String messageId, String target, Object callbackHandler, Object progress) {
        if (parentId == null) return kind.equals("rooms") ? 1022 : 1011;
        if (messageId == null) return 1012;
        boolean isUrl = target != null && target.matches("https?://.*");
        return async(callbackHandler, null, () -> {
            String url = isUrl ? target : attachmentUrl(kind, parentId, messageId);
            if (url == null) return new NativeSupport.Reply(404, null, "The message has no attachment", null);
            if (progress != null) call(progress, "onProgressUpdate", 0);
            NativeSupport.Reply r = chime.request("GET", url, null, null, null, null);
            if (!r.ok()) return r;
            File out = isUrl || target == null ? File.createTempFile("attachment", null) : new File(target);
            if (out.getParentFile() != null) out.getParentFile().mkdirs();
            try (FileOutputStream os = new FileOutputStream(out)) { os.write(r.json instanceof byte[] ? (byte[]) r.json : NativeSupport.GSON.toJson(r.json).getBytes()); }
            if (progress != null) call(progress, "onProgressUpdate", 100);
            return r;
        }, r -> null);
    }

    private String attachmentUrl(String kind, String parentId, String messageId) {
        String next = null;
        while (!attachmentUrls.containsKey(messageId)) {
            NativeSupport.Reply r = chime.request("GET", "Messaging", "/msg/" + kind + "/" + enc(parentId) + "/messages?limit=100"
                    + (next == null ? "" : "&next-token=" + enc(next)), null);
            if (!r.ok()) return null;
            for (Map<String, Object> m : list(r.map(), "Messages")) message(kind.equals("rooms"), m);
            next = str(r.map(), "NextToken");
            if (next == null) break;
        }
        return attachmentUrls.get(messageId);
    }

    private Object message(boolean room, Map<String, Object> m) {
        Map<String, Object> a = obj(m, "Attachment");
        if (a != null && str(a, "Url") != null) attachmentUrls.put(str(m, "MessageId"), str(a, "Url"));
        return room ? WorkTalkModels.roomMessage(m, roomMembers.getOrDefault(str(m, "RoomId"), List.of())) : WorkTalkModels.conversationMessage(m);
    }

    private Object room(Map<String, Object> x) {
        Object room = WorkTalkModels.room(x);
        Object members = NativeSupport.get(room, "members");
        List<Object> list = new ArrayList<>();
        for (int i = 0; members != null && i < java.lang.reflect.Array.getLength(members); i++) list.add(java.lang.reflect.Array.get(members, i));
        roomMembers.put(str(x, "RoomId"), list);
        return room;
    }

    // ---- push channel

    private void subscribe(String channel) {
        channels.add(channel);
        call(juggernaut, "subscribe", b(channel), PUSH_CALLBACK, context);
    }

    private void unsubscribe(String channel) {
        channels.remove(channel);
        call(juggernaut, "unsubscribe", b(channel), PUSH_CALLBACK, context);
    }

    /** A message from a subscribed channel: the socket.io envelope {channel, data:{klass, type, id, record, metadata}} or its data. */
    void onPush(String channel, String response) {
        Object o;
        try {
            o = NativeSupport.GSON.fromJson(response, Object.class);
        } catch (RuntimeException e) {
            return;
        }
        if (!(o instanceof Map)) return;
        Map<?, ?> data = obj((Map<?, ?>) o, "data") != null ? obj((Map<?, ?>) o, "data") : (Map<?, ?>) o;
        String klass = str(data, "klass"), type = str(data, "type");
        if (klass == null) return;
        synchronized (seen) {
            if ("create".equals(type) && !seen.add(klass + ":" + str(data, "id"))) return;
        }
        Map<String, Object> record = obj(data, "record");
        boolean noisy = record != null && record.get("IsNoisy") instanceof Boolean ? (Boolean) record.get("IsNoisy")
                : WorkTalkModels.bool(obj(data, "metadata"), "IsNoisy");
        NativeSupport.WORKER.execute(() -> onPushRecord(klass, record, noisy));
    }

    @SuppressWarnings("unchecked")
    private void onPushRecord(String klass, Object value, boolean noisy) {
        if (!(value instanceof Map) || events == null) return;
        Map<String, Object> record = (Map<String, Object>) value;
        Object meta = WorkTalkModels.metadata(noisy);
        switch (klass) {
            case "ConversationMessage":
                call(events, "onConversationMessageEvent", message(false, record), meta);
                break;
            case "Conversation":
                call(events, "onConversationUpdateEvent", WorkTalkModels.conversation(record), meta);
                if (obj(record, "LastMessage") != null) call(events, "onConversationMessageReceiptEvent", message(false, obj(record, "LastMessage")), meta);
                break;
            case "RoomMessage":
                call(events, "onRoomMessageEvent", message(true, record), meta);
                break;
            case "Room":
                call(events, "onRoomUpdateEvent", room(record), meta);
                break;
            case "RoomDelete":
                call(events, "onRoomDeleteEvent", room(record), meta);
                break;
            case "RoomMembershipDelete":
                Map<String, Object> gone = new LinkedHashMap<>();
                gone.put("RoomId", record.get("RoomId"));
                call(events, "onRoomMembershipDeleteEvent", WorkTalkModels.room(gone), meta);
                break;
            case "TypingIndicatorOn":
            case "TypingIndicatorOff":
                call(events, "onConversation" + klass + "Event",
                        NativeSupport.make(WorkTalkModels.PKG + "TypingIndicator", WorkTalkModels.bytes(record, "ProfileId"), WorkTalkModels.bytes(record, "ConversationId")));
                break;
            default:
                break;   // legacy models and other services' records are not the messaging client's
        }
    }
}
