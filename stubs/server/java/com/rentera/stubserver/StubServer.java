// Stand-in for the app's backend services: one local HTTP listener (REST + push websocket) over in-memory state.
package com.rentera.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.BufferedInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The backend stand-in. Every service URL the app is given (settings and the session's ServiceConfig) names this
 * listener; REST paths of all services share one namespace, and the push websocket is served from the same port.
 * Start: {@code java -cp <classes:gson> com.rentera.stubserver.StubServer --port 8480}, or {@link #start(int)}.
 */
public final class StubServer {
    static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .serializeNulls().disableHtmlEscaping().create();

    /** A REST handler: returns a JSON-able value, a {@link Res}, or null for 204. */
    interface Handler { Object handle(Req req) throws Exception; }

    /** An error answer: HTTP status, {Code, Message} for the Retrofit stack and errors.{key}[0].code for the legacy one. */
    static final class Fail extends RuntimeException {
        final int status; final String code; final String key; final int subCode;
        Fail(int status, String code, String message) { this(status, code, message, null, 0); }
        Fail(int status, String code, String message, String key, int subCode) {
            super(message); this.status = status; this.code = code; this.key = key; this.subCode = subCode;
        }
        Object body() {
            Map<String, Object> b = map("Code", code, "Message", getMessage());
            if (key != null) b.put("errors", map(key, List.of(map("code", subCode, "message", getMessage()))));
            return b;
        }
    }

    /** A raw answer with headers. */
    static final class Res {
        final int status; final String type; final byte[] body; final Map<String, String> headers = new LinkedHashMap<>();
        Res(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
        static Res json(Object o) { return new Res(200, "application/json", GSON.toJson(o).getBytes(StandardCharsets.UTF_8)); }
        Res header(String k, String v) { headers.put(k, v); return this; }
    }

    /** One request: path parameters, query and form fields, JSON body, and the caller's session when the token is good. */
    static final class Req {
        String method, path, query = "", contentType = "";
        final Map<String, String> headers = new LinkedHashMap<>();
        final Map<String, String> params = new LinkedHashMap<>();
        byte[] body = new byte[0];
        Map<String, Object> json;
        Accounts.Session session;

        String header(String name) { return headers.get(name.toLowerCase(Locale.ROOT)); }
        String p(String name) { return params.get(name); }

        /** A field of the body (legacy bodies are unwrapped from their model key) or of the query. */
        Object get(String key) {
            Object v = body().get(key);
            return v != null ? v : params.get(key);
        }
        String str(String key) { Object v = get(key); return v == null ? null : v instanceof Double && (Double) v % 1 == 0 ? String.valueOf(((Double) v).longValue()) : String.valueOf(v); }
        boolean bool(String key, boolean dflt) { Object v = get(key); return v == null ? dflt : v instanceof Boolean ? (Boolean) v : "true".equals(String.valueOf(v)) || "1".equals(String.valueOf(v)); }
        @SuppressWarnings("unchecked") List<Object> list(String key) {
            Object v = get(key);
            if (v instanceof List) return (List<Object>) v;
            if (v == null || String.valueOf(v).isEmpty()) return new ArrayList<>();
            return new ArrayList<>(Arrays.asList(String.valueOf(v).split(",")));
        }

        @SuppressWarnings("unchecked") Map<String, Object> body() {
            if (json != null) return json;
            json = new LinkedHashMap<>();
            if (body.length > 0 && contentType.startsWith("application/json")) {
                Object o = GSON.fromJson(new String(body, StandardCharsets.UTF_8), Object.class);
                if (o instanceof Map) json = (Map<String, Object>) o;
                // RESTClient wraps a model's fields under its remote type: {"meeting": {...}}
                if (json.size() == 1) {
                    Map.Entry<String, Object> e = json.entrySet().iterator().next();
                    if (e.getValue() instanceof Map && Character.isLowerCase(e.getKey().charAt(0))) json = (Map<String, Object>) e.getValue();
                }
            } else if (body.length > 0 && contentType.startsWith("application/x-www-form-urlencoded")) {
                form(new String(body, StandardCharsets.UTF_8), json);
            } else if (body.length > 0 && contentType.startsWith("multipart/form-data")) {
                Multipart.parse(contentType, body, json);
            }
            return json;
        }

        Accounts.Session auth() {
            if (session == null) throw new Fail(401, "unauthorized", "Unauthorized");
            return session;
        }
    }

    private record Route(String method, String[] segs, Handler h) {}

    final Accounts accounts;
    final Meetings meetings;
    final Messaging messaging;
    final Push push;
    private final List<Route> routes = new ArrayList<>();
    private final ServerSocket socket;
    private final AtomicLong requests = new AtomicLong();
    private volatile boolean running = true;

    private StubServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        push = new Push(this);
        accounts = new Accounts(this);
        meetings = new Meetings(this);
        messaging = new Messaging(this);
        accounts.routes();
        meetings.routes();
        messaging.routes();
    }

    /** The base URL every service of this server answers on (no trailing slash). */
    String base() { return "http://localhost:" + socket.getLocalPort(); }

    void on(String method, String pattern, Handler h) {
        routes.add(new Route(method, pattern.replaceAll("^/+|/+$", "").split("/"), h));
    }

    /** The running server: its port, base URL and {@link #stop()}. */
    public static final class Handle {
        private final StubServer server;
        private Handle(StubServer s) { server = s; }
        public int port() { return server.socket.getLocalPort(); }
        public String url() { return server.base(); }
        public void stop() { server.stop(); }
    }

    public static Handle start(int port) throws IOException {
        StubServer s = new StubServer(port);
        Thread t = new Thread(s::acceptLoop, "stubserver-accept");
        t.setDaemon(true);
        t.start();
        return new Handle(s);
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("stubserver.port", 8480);
        for (int i = 0; i + 1 < args.length; i++) if ("--port".equals(args[i])) port = Integer.parseInt(args[i + 1]);
        Handle h = start(port);
        System.out.println("stubserver up on " + h.url());
        Thread.currentThread().join();
    }

    private void stop() {
        running = false;
        try { socket.close(); } catch (IOException ignored) { }
        push.closeAll();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = socket.accept();
                Thread t = new Thread(() -> serve(s), "stubserver-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!running) return;
            }
        }
    }

    private void serve(Socket s) {
        try (s) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (running) {
                Req req = read(in);
                if (req == null) return;
                if ("websocket".equalsIgnoreCase(req.header("upgrade"))) {
                    push.serve(s, in, out, req);
                    return;
                }
                Res res = dispatch(req);
                boolean close = "close".equalsIgnoreCase(req.header("connection"));
                StringBuilder h = new StringBuilder("HTTP/1.1 " + res.status + " " + reason(res.status) + "\r\n");
                h.append("Content-Type: ").append(res.type).append("\r\nContent-Length: ").append(res.body.length)
                        .append("\r\nx-request-id: req-").append(requests.incrementAndGet()).append("\r\n");
                res.headers.forEach((k, v) -> h.append(k).append(": ").append(v).append("\r\n"));
                if (close) h.append("Connection: close\r\n");
                out.write(h.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
                if (!"HEAD".equals(req.method)) out.write(res.body);
                out.flush();
                if (close) return;
            }
        } catch (IOException ignored) {
            // client went away
        }
    }

    Res dispatch(Req req) {
        try {
            String[] segs = req.path.replaceAll("^/+|/+$", "").split("/");
            boolean pathKnown = false;
            for (Route r : routes) {
                if (r.segs.length != segs.length || !match(r.segs, segs, null)) continue;
                pathKnown = true;
                if (!r.method.equals(req.method)) continue;
                match(r.segs, segs, req.params);
                Object out;
                synchronized (this) {
                    req.session = accounts.sessionFor(req);
                    if (!req.path.startsWith("/config")) accounts.checkVersion(req);
                    out = r.h.handle(req);
                }
                if (out instanceof Res) return (Res) out;
                if (out == null) return new Res(204, "application/json", new byte[0]);
                return Res.json(out);
            }
            throw pathKnown ? new Fail(405, "method_not_allowed", req.method + " " + req.path)
                    : new Fail(404, "not_found", "No such resource: " + req.path);
        } catch (Fail f) {
            Res r = new Res(f.status, "application/json", GSON.toJson(f.body()).getBytes(StandardCharsets.UTF_8));
            return r;
        } catch (Exception e) {
            return new Res(400, "application/json", GSON.toJson(map("Code", "bad_request", "Message", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static boolean match(String[] pattern, String[] segs, Map<String, String> out) {
        for (int i = 0; i < pattern.length; i++) {
            String p = pattern[i];
            if (p.startsWith("{") || p.startsWith(":")) {
                if (out != null) out.put(p.replaceAll("[{}:]", ""), decode(segs[i].replace("+", "%2B"))); // a path keeps its '+': percent-decoding only
            } else if (!p.equals(segs[i])) return false;
        }
        return true;
    }

    private static Req read(InputStream in) throws IOException {
        String line = line(in);
        while (line != null && line.isEmpty()) line = line(in);
        if (line == null) return null;
        String[] rl = line.split(" ");
        if (rl.length < 2) return null;
        Req req = new Req();
        req.method = rl[0];
        String target = rl[1].replaceFirst("^https?://[^/]+", "");
        int q = target.indexOf('?');
        req.path = q < 0 ? target : target.substring(0, q);
        if (q >= 0) { req.query = target.substring(q + 1); form(req.query, req.params); }
        for (String h; (h = line(in)) != null && !h.isEmpty(); ) {
            int c = h.indexOf(':');
            if (c > 0) req.headers.merge(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim(), (a, b) -> a + "; " + b);
        }
        req.contentType = req.header("content-type") == null ? "" : req.header("content-type");
        if ("chunked".equalsIgnoreCase(req.header("transfer-encoding"))) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int n; (n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) b.write(in.readNBytes(n));
            while (!line(in).isEmpty()) { /* trailers */ }
            req.body = b.toByteArray();
        } else if (req.header("content-length") != null) {
            req.body = in.readNBytes(Integer.parseInt(req.header("content-length")));
        }
        return req;
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) return b.size() == 0 ? null : b.toString(StandardCharsets.UTF_8);
            if (c != '\r') b.write(c);
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    /** Url-encoded pairs into a map; RESTClient names nested fields root[key] and list items key[]. */
    @SuppressWarnings("unchecked")
    static void form(String s, Map<String, ? super String> out) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            String k = decode(e < 0 ? kv : kv.substring(0, e)), v = e < 0 ? "" : decode(kv.substring(e + 1));
            k = k.replaceAll("^[^\\[]*\\[([^\\]]+)\\]", "$1");
            if (k.endsWith("[]")) {
                Object prev = ((Map<String, Object>) out).get(k.substring(0, k.length() - 2));
                ((Map<String, Object>) out).put(k.substring(0, k.length() - 2), prev == null ? v : prev + "," + v);
            } else ((Map<String, Object>) out).put(k, v);
        }
    }

    static String decode(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    private static String reason(int code) {
        switch (code) {
            case 101: return "Switching Protocols";
            case 200: return "OK";
            case 204: return "No Content";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 409: return "Conflict";
            case 422: return "Unprocessable Entity";
            default: return code < 400 ? "OK" : "Error";
        }
    }

    /** A JSON object from key/value pairs. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String now() { return java.time.Instant.now().toString(); }

    /** multipart/form-data: text parts become fields, file parts {FileName, ContentType, Bytes}. Names as in {@link #form}. */
    static final class Multipart {
        static void parse(String contentType, byte[] body, Map<String, Object> out) {
            String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
                int end = part.indexOf("\r\n\r\n");
                if (end < 0) continue;
                String head = part.substring(0, end), data = part.substring(end + 4).replaceAll("\r\n$", "");
                String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1").replaceAll("^[^\\[]*\\[([^\\]]+)\\]", "$1");
                if (head.contains("filename=")) {
                    String type = head.matches("(?si).*content-type:\\s*([^\r\n]+).*") ? head.replaceAll("(?si).*content-type:\\s*([^\r\n]+).*", "$1") : "application/octet-stream";
                    out.put(name, map("FileName", head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"), "ContentType", type,
                            "Bytes", data.getBytes(StandardCharsets.ISO_8859_1)));
                } else out.put(name, new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }
}
