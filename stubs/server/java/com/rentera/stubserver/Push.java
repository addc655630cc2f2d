// Stand-in for the push service: socket.io 0.9-style channels over a minimal RFC 6455 websocket.
package com.rentera.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import static com.rentera.stubserver.StubServer.map;

/**
 * Protocol: GET /psh/{host}/socket.io/1?session_uuid= answers "sid:hb:close:websocket"; the socket then opens on
 * any path ending in /1/websocket/{sid}. Server frames: "1::" connected, "2::" heartbeat (echoed by the client),
 * "3:{n}::{json}" a message {channel, data:{klass, type, id, record, ...}, from}, "0::" disconnect.
 * Client frames: "3:::{json}" with type subscribe/unsubscribe {channel}, resubscribe {channels}, publish
 * {channel, except, data}; "6:::{n}" acks; "2::" heartbeats. A signed-in user's socket also hears profile!{id}.
 * Each subscription to a meeting's channel (conference!{id}) is answered with its roster as it stands.
 */
final class Push {
    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    private final StubServer srv;
    private final Set<String> issued = ConcurrentHashMap.newKeySet();
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    private final AtomicLong ids = new AtomicLong();
    private final long heartbeatMs = Long.getLong("stubserver.heartbeat", 25000);
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stubserver-heartbeat");
        t.setDaemon(true);
        return t;
    });

    private static final class Conn {
        final String sid, userId;
        final Socket socket;
        final OutputStream out;
        final Set<String> channels = ConcurrentHashMap.newKeySet();
        volatile long lastSeen = System.currentTimeMillis();
        Conn(String sid, String userId, Socket socket, OutputStream out) { this.sid = sid; this.userId = userId; this.socket = socket; this.out = out; }
    }

    Push(StubServer srv) {
        this.srv = srv;
        timer.scheduleAtFixedRate(this::beat, heartbeatMs, heartbeatMs, TimeUnit.MILLISECONDS);
        srv.on("GET", "/psh/{host}/socket.io/1", r -> new StubServer.Res(200, "text/plain", handshake().getBytes(StandardCharsets.UTF_8)));
    }

    private String handshake() {
        String sid = UUID.randomUUID().toString().replace("-", "");
        issued.add(sid);
        long hb = heartbeatMs / 1000;
        return sid + ":" + (hb * 2) + ":" + (hb * 3) + ":websocket";
    }

    /** Publishes a change to every socket listening on the channel. */
    void publish(String channel, Map<String, Object> data) { deliver(channel, data, map("type", "server"), null); }

    /** The envelope the app's handlers read: {channel, data:{id, klass, type, trace_id, record, metadata}}. */
    void publish(String channel, String klass, String type, String id, Object record) { publish(channel, envelope(klass, type, id, record)); }

    private static Map<String, Object> envelope(String klass, String type, String id, Object record) {
        return map("id", id, "klass", klass, "type", type, "trace_id", UUID.randomUUID().toString(),
                "metadata", map("IsNoisy", "create".equals(type)), "record", record);
    }

    private void deliver(String channel, Map<String, Object> data, Map<String, Object> from, String except) {
        String json = StubServer.GSON.toJson(map("channel", channel, "data", data, "from", from));
        for (Conn c : conns) {
            if (c.sid.equals(except) || !c.channels.contains(channel)) continue;
            send(c, "3:" + ids.incrementAndGet() + "::" + json);
        }
    }

    /** Number of open sockets listening on a channel. */
    int listeners(String channel) { return (int) conns.stream().filter(c -> c.channels.contains(channel)).count(); }

    void serve(Socket s, InputStream in, OutputStream out, StubServer.Req req) throws IOException {
        String[] segs = req.path.split("/");
        String sid = segs[segs.length - 1];
        if (!req.path.contains("/websocket/") || !issued.remove(sid)) {
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String accept;
        try {
            accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((req.header("sec-websocket-key") + GUID).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) { throw new IOException(e); }
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                + accept + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
        Accounts.Session session;
        synchronized (srv) { session = srv.accounts.sessionFor(req); }
        Conn c = new Conn(sid, session == null ? null : session.userId, s, out);
        if (c.userId != null) c.channels.add(Accounts.profileChannel(c.userId));
        conns.add(c);
        try {
            send(c, "1::");
            for (String text; (text = readText(in, c)) != null; ) {
                c.lastSeen = System.currentTimeMillis();
                if (!onText(c, text)) break;
            }
        } finally {
            conns.remove(c);
        }
    }

    private boolean onText(Conn c, String text) {
        if (text.startsWith("0")) return false;
        if (!text.startsWith("3") && !text.startsWith("{")) return true; // heartbeat echo, ack, noop
        String[] parts = text.split(":", 4);
        Object o;
        try {
            o = StubServer.GSON.fromJson(text.startsWith("{") ? text : parts.length == 4 ? parts[3] : "", Object.class);
        } catch (RuntimeException e) {
            send(c, "7:::invalid message");
            return true;
        }
        if (!(o instanceof Map)) return true;
        Map<?, ?> m = (Map<?, ?>) o;
        String type = String.valueOf(m.get("type")), channel = m.get("channel") == null ? null : String.valueOf(m.get("channel"));
        switch (type) {
            case "subscribe": if (channel != null) { c.channels.add(channel); rosterTo(c, channel); } break;
            case "unsubscribe": if (channel != null) c.channels.remove(channel); break;
            case "resubscribe":
                if (m.get("channels") instanceof List) for (Object ch : (List<?>) m.get("channels")) { c.channels.add(String.valueOf(ch)); rosterTo(c, String.valueOf(ch)); }
                break;
            case "publish":
                if (channel != null && m.get("data") instanceof Map) {
                    @SuppressWarnings("unchecked") Map<String, Object> data = (Map<String, Object>) m.get("data");
                    deliver(channel, data, map("session_id", c.sid, "profile_id", c.userId), m.get("except") == null ? null : String.valueOf(m.get("except")));
                }
                break;
            default: break;
        }
        return true;
    }

    /** A subscriber to a meeting's channel gets its roster as it stands; later changes come as they happen. */
    private void rosterTo(Conn c, String channel) {
        Map<String, Object> roster;
        synchronized (srv) { roster = srv.meetings.rosterOn(channel); }
        if (roster == null) return;
        Map<String, Object> data = envelope("Roster", "update", String.valueOf(roster.get("id")), roster);
        send(c, "3:" + ids.incrementAndGet() + "::" + StubServer.GSON.toJson(map("channel", channel, "data", data, "from", map("type", "server"))));
    }

    private void beat() {
        long now = System.currentTimeMillis();
        for (Conn c : conns) {
            if (now - c.lastSeen > 3 * heartbeatMs) close(c);
            else send(c, "2::");
        }
    }

    void closeAll() {
        timer.shutdownNow();
        for (Conn c : conns) close(c);
    }

    private void close(Conn c) {
        conns.remove(c);
        frame(c, 0x8, new byte[] {0x03, (byte) 0xE8});
        try { c.socket.close(); } catch (IOException ignored) { }
    }

    private void send(Conn c, String text) { frame(c, 0x1, text.getBytes(StandardCharsets.UTF_8)); }

    private void frame(Conn c, int op, byte[] p) {
        synchronized (c.out) {
            try {
                c.out.write(0x80 | op);
                if (p.length < 126) c.out.write(p.length);
                else if (p.length < 65536) { c.out.write(126); c.out.write(p.length >> 8); c.out.write(p.length & 0xff); }
                else { c.out.write(127); for (int i = 7; i >= 0; i--) c.out.write(i > 3 ? 0 : (p.length >>> (8 * i)) & 0xff); }
                c.out.write(p);
                c.out.flush();
            } catch (IOException e) {
                conns.remove(c);
            }
        }
    }

    /** The next text message from the client (control frames answered on the way), or null when it closed. */
    private String readText(InputStream in, Conn c) throws IOException {
        ByteArrayOutputStream msg = new ByteArrayOutputStream();
        while (true) {
            int b0 = in.read(), b1 = in.read();
            if (b0 < 0 || b1 < 0) return null;
            long len = b1 & 0x7f;
            if (len == 126) len = (in.read() << 8) | in.read();
            else if (len == 127) { len = 0; for (int i = 0; i < 8; i++) len = (len << 8) | in.read(); }
            byte[] mask = (b1 & 0x80) != 0 ? in.readNBytes(4) : null;
            byte[] p = in.readNBytes((int) len);
            if (mask != null) for (int i = 0; i < p.length; i++) p[i] ^= mask[i % 4];
            int op = b0 & 0x0f;
            if (op == 0x8) { frame(c, 0x8, p); return null; }
            if (op == 0x9) { frame(c, 0xA, p); continue; }
            if (op == 0xA) continue;
            msg.write(p);
            if ((b0 & 0x80) != 0) return msg.toString(StandardCharsets.UTF_8);
        }
    }
}
