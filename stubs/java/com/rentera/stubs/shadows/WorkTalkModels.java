// Stand-in for the native clients' model building: com.amazon.worktalk models made from the service's JSON, through their byte[] constructors.
package com.rentera.stubs.shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.rentera.stubs.shadows.NativeSupport.b;
import static com.rentera.stubs.shadows.NativeSupport.make;

final class WorkTalkModels {
    static final String PKG = "com.amazon.worktalk.messaging.models.";

    private WorkTalkModels() { }

    static String str(Map<?, ?> m, String k) { Object v = m == null ? null : m.get(k); return v == null ? null : String.valueOf(v); }

    static byte[] bytes(Map<?, ?> m, String k) { return b(str(m, k)); }

    static int num(Map<?, ?> m, String k, int dflt) {
        Object v = m == null ? null : m.get(k);
        if (v instanceof Number) return ((Number) v).intValue();
        if (v instanceof Boolean) return (Boolean) v ? 1 : 0;
        try { return v == null ? dflt : (int) Double.parseDouble(String.valueOf(v)); } catch (NumberFormatException e) { return dflt; }
    }

    static boolean bool(Map<?, ?> m, String k) { Object v = m == null ? null : m.get(k); return v instanceof Boolean ? (Boolean) v : "true".equals(String.valueOf(v)); }

    @SuppressWarnings("unchecked") static Map<String, Object> obj(Map<?, ?> m, String k) {
        Object v = m == null ? null : m.get(k);
        return v instanceof Map ? (Map<String, Object>) v : null;
    }

    @SuppressWarnings("unchecked") static List<Map<String, Object>> list(Map<?, ?> m, String k) {
        List<Map<String, Object>> out = new ArrayList<>();
        Object v = m == null ? null : m.get(k);
        if (v instanceof List) for (Object o : (List<?>) v) if (o instanceof Map) out.add((Map<String, Object>) o);
        return out;
    }

    static Object profile(Map<?, ?> p) {
        return p == null ? null : make(PKG + "Profile", bytes(p, "ProfileId"), bytes(p, "DisplayName"), bytes(p, "FullName"), bytes(p, "Email"));
    }

    static Object attachment(Map<?, ?> a) {
        return a == null ? null : make(PKG + "Attachment", bytes(a, "FileName"), bytes(a, "ContentType"), (long) num(a, "ContentLength", 0), null);
    }

    static Object conversationMessage(Map<?, ?> m) {
        return make(PKG + "ConversationMessage", bytes(m, "MessageId"), bytes(m, "CreatedOn"), bytes(m, "UpdatedOn"), bytes(m, "ConversationId"),
                bytes(m, "Content"), bool(m, "Edited"), num(m, "Delivered", 0), num(m, "Read", 0), profile(obj(m, "SenderIdentity")),
                attachment(obj(m, "Attachment")));
    }

    static Object conversation(Map<?, ?> c) {
        List<Object> members = new ArrayList<>();
        for (Map<String, Object> p : list(c, "Members"))
            members.add(make(PKG + "ConversationMember", bytes(p, "ProfileId"), bytes(p, "DisplayName"), bytes(p, "FullName"), bytes(p, "Email")));
        Map<String, Object> last = obj(c, "LastMessage");
        Map<String, Object> prefs = obj(c, "Preferences");
        Object lastMessage = last == null ? null : conversationMessage(last);
        List<Object> messages = new ArrayList<>();
        if (lastMessage != null) messages.add(lastMessage);
        return make(PKG + "Conversation", bytes(c, "ConversationId"), bool(c, "Favorite"), !Boolean.FALSE.equals(c.get("Visible")),
                NativeSupport.array(PKG + "ConversationMember", members), NativeSupport.array(PKG + "ConversationMessage", messages),
                num(c, "UnreadCount", 0), make(PKG + "Conversation$Preferences", num(prefs, "MobileNotifications", 1), num(prefs, "DesktopNotifications", 1)),
                lastMessage);
    }

    static Object roomMember(Map<?, ?> p) {
        int role = "administrator".equalsIgnoreCase(str(p, "Role")) ? 1 : "member".equalsIgnoreCase(str(p, "Role")) ? 2 : 0;
        return make(PKG + "RoomMember", bytes(p, "ProfileId"), bytes(p, "DisplayName"), bytes(p, "FullName"), bytes(p, "Email"),
                bool(p, "Present"), role, 1);
    }

    /** Mentions: the service gives character offsets, native code hands on UTF-8 byte offsets (the constructor turns them back). */
    static Object mentions(List<Map<String, Object>> ms, String content, List<Object> members) {
        List<Object> out = new ArrayList<>();
        String text = content == null ? "" : content;
        for (Map<String, Object> x : ms) {
            int at = Math.min(num(x, "Offset", 0), text.length()), end = Math.min(at + num(x, "Length", 0), text.length());
            Object member = null;
            for (Object m : members) if (String.valueOf(NativeSupport.get(m, "id")).equals(str(x, "ProfileId"))) member = m;
            if (member == null) member = make(PKG + "RoomMember", bytes(x, "ProfileId"), bytes(x, "Replacement"), bytes(x, "Replacement"), null, false, 2, 1);
            out.add(make(PKG + "Mention", b(text.substring(0, at)).length, b(text.substring(at, end)).length, member, bytes(x, "Replacement"), b(text)));
        }
        return NativeSupport.array(PKG + "Mention", out);
    }

    static Object roomMessage(Map<?, ?> m, List<Object> members) {
        return make(PKG + "RoomMessage", bytes(m, "MessageId"), bytes(m, "RoomId"), bytes(m, "CreatedOn"), bytes(m, "Content"), bool(m, "Edited"),
                bool(m, "Mentioned"), profile(obj(m, "SenderIdentity")), mentions(list(m, "Mentions"), str(m, "Content"), members),
                attachment(obj(m, "Attachment")));
    }

    static Object room(Map<?, ?> r) {
        List<Object> members = new ArrayList<>();
        for (Map<String, Object> p : list(r, "Members")) members.add(roomMember(p));
        List<Object> messages = new ArrayList<>();
        if (obj(r, "LastMessage") != null) messages.add(roomMessage(obj(r, "LastMessage"), members));
        Map<String, Object> prefs = obj(r, "Preferences");
        return make(PKG + "Room", bytes(r, "RoomId"), bytes(r, "Name"), num(r, "Privacy", 1), num(r, "Type", 1), !Boolean.FALSE.equals(r.get("Visible")),
                2, NativeSupport.array(PKG + "RoomMember", members), num(r, "UnreadCount", 0), bool(r, "UnreadMention"),
                make(PKG + "Room$Preferences", num(prefs, "MobileNotifications", 1), num(prefs, "DesktopNotifications", 1)),
                NativeSupport.array(PKG + "RoomMessage", messages));
    }

    static Object page(List<Object> models, String next) {
        return make(PKG + "PaginatedResult", NativeSupport.array(PKG + "BaseModel", models), b(next));
    }

    static Object metadata(boolean noisy) { return make("com.amazon.worktalk.messaging.EventHandler$Metadata", noisy); }
}
