// Stand-in for the JNI layer shared by the native client shadows: Java objects reached by name, as JNI reaches them, and HTTP to the service.
package com.rentera.stubs.shadows;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The native clients keep no Java types of their own: like JNI they find classes, constructors,
 * methods and fields by name, and pass strings as UTF-8 byte arrays. Their calls run on one worker
 * thread, as the native client's own thread, and answer through the Java callbacks.
 */
final class NativeSupport {
    static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).serializeNulls().create();
    static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "native-client");
        t.setDaemon(true);
        return t;
    });
    private static final AtomicLong HANDLES = new AtomicLong(0x1000);

    private NativeSupport() { }

    /** A new non-zero native handle. */
    static long handle() { return HANDLES.incrementAndGet(); }

    static byte[] b(String s) { return s == null ? null : s.getBytes(StandardCharsets.UTF_8); }

    static String s(byte[] b) { return b == null ? null : new String(b, StandardCharsets.UTF_8); }

    static Class<?> type(String name) {
        try {
            return Class.forName(name, true, NativeSupport.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** new name(args): the constructor whose parameters take the arguments (byte[] forms first, as JNI calls them). */
    static Object make(String name, Object... args) {
        try {
            Constructor<?> c = (Constructor<?>) pick(type(name).getConstructors(), args);
            return c.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(name, e);
        }
    }

    /** target.name(args), for a public method of the target's class or its parents. */
    static Object call(Object target, String name, Object... args) {
        try {
            Method[] ms = target.getClass().getMethods();
            Method m = (Method) pick(java.util.Arrays.stream(ms).filter(x -> x.getName().equals(name)).toArray(Method[]::new), args);
            m.setAccessible(true);
            return m.invoke(target, args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(name, e);
        }
    }

    private static Executable pick(Executable[] all, Object[] args) throws NoSuchMethodException {
        Executable best = null;
        int bestScore = -1;
        for (Executable e : all) {
            Class<?>[] p = e.getParameterTypes();
            if (p.length != args.length) continue;
            int score = 0;
            for (int i = 0; i < p.length && score >= 0; i++) {
                if (args[i] == null) score = p[i].isPrimitive() ? -1 : score + (p[i] == byte[].class ? 1 : 0);
                else if (!box(p[i]).isInstance(args[i])) score = -1;
            }
            if (score > bestScore) { best = e; bestScore = score; }
        }
        if (best == null) throw new NoSuchMethodException(all.length == 0 ? "?" : all[0].getName());
        return best;
    }

    private static Class<?> box(Class<?> c) {
        if (!c.isPrimitive()) return c;
        if (c == int.class) return Integer.class;
        if (c == long.class) return Long.class;
        if (c == boolean.class) return Boolean.class;
        if (c == double.class) return Double.class;
        if (c == float.class) return Float.class;
        return c == short.class ? Short.class : c == byte.class ? Byte.class : Character.class;
    }

    static Object get(Object o, String field) {
        try {
            Field f = field(o.getClass(), field);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(field, e);
        }
    }

    static void set(Object o, String field, Object value) {
        try {
            field(o.getClass(), field).set(o, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(field, e);
        }
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) { }
        }
        throw new NoSuchFieldException(name);
    }

    /** A typed array of the named class holding the items. */
    static Object array(String name, List<Object> items) {
        Object a = Array.newInstance(type(name), items.size());
        for (int i = 0; i < items.size(); i++) Array.set(a, i, items.get(i));
        return a;
    }

    /** The URL that the service configuration (JSON text or "Service.RestUrl" keys) names for a service, or null. */
    static String serviceUrl(String serviceConfiguration, String service) {
        if (serviceConfiguration == null) return null;
        Matcher m = Pattern.compile("\"?" + service + "[^h]{0,40}?(https?://[^\"',}\\s]+)").matcher(serviceConfiguration);
        return m.find() ? m.group(1).replaceAll("/+$", "") : null;
    }

    static String enc(String s) { return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8); }

    /** An HTTP answer: status, JSON body (a Map, List or null) and the session token the service set, if any. */
    static final class Reply {
        final int status;
        final Object json;
        final String error, token;
        Reply(int status, Object json, String error, String token) { this.status = status; this.json = json; this.error = error; this.token = token; }
        boolean ok() { return status >= 200 && status < 300; }
        @SuppressWarnings("unchecked") Map<String, Object> map() { return json instanceof Map ? (Map<String, Object>) json : Map.of(); }
    }

    /** One request; the body is JSON unless raw bytes are given with their type. Network failures answer status -1. */
    static Reply http(String method, String url, String token, Object body, byte[] raw, String rawType, Map<String, String> headers) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(method);
            c.setConnectTimeout(30000);
            c.setReadTimeout(30000);
            c.setRequestProperty("Accept", "application/json");
            if (token != null && token.startsWith("_aws_wt_session=")) token = token.substring(16); // the app hands on the cookie as name=value
            if (token != null && !token.isEmpty()) {
                c.setRequestProperty("Cookie", "_aws_wt_session=" + token);
                c.setRequestProperty("X-Chime-Auth-Token", token);
            }
            if (headers != null) headers.forEach(c::setRequestProperty);
            byte[] out = raw != null ? raw : body != null ? GSON.toJson(body).getBytes(StandardCharsets.UTF_8) : null;
            if (out != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", raw != null ? rawType : "application/json");
                try (OutputStream os = c.getOutputStream()) { os.write(out); }
            }
            int status = c.getResponseCode();
            InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
            byte[] bytes = in == null ? new byte[0] : readAll(in);
            String text = new String(bytes, StandardCharsets.UTF_8);
            Object json = null;
            String type = c.getContentType() == null ? "" : c.getContentType();
            if (type.startsWith("application/json") && !text.isEmpty()) json = GSON.fromJson(text, Object.class);
            else if (!text.isEmpty()) json = bytes;
            String error = status < 400 ? null : json instanceof Map && ((Map<?, ?>) json).get("Message") != null ? String.valueOf(((Map<?, ?>) json).get("Message")) : text;
            String setToken = c.getHeaderField("x-set-chime-auth-token");
            return new Reply(status, json, error, setToken);
        } catch (IOException e) {
            return new Reply(-1, null, String.valueOf(e.getMessage()), null);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        try (in) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            return b.toByteArray();
        }
    }

    /** The client result code for an HTTP answer (the common codes shared by both clients' Result enums). */
    static int resultCode(Reply r) {
        switch (r.status) {
            case -1: return 518;   // network connection
            case 400: return 519;  // bad request
            case 401: return 300;  // invalid session token
            case 403: return 520;  // forbidden
            case 404: return 521;  // not found
            case 409: return 523;  // already exists
            case 413: return 522;  // payload too large
            case 422: return 513;  // validation
            case 441: return 302;  // client upgrade required
            default: return r.ok() ? 0 : r.status >= 500 ? 500 : 1;
        }
    }
}
