package com.rentera.client.activity.fragment;

import com.google.gson.Gson;
import com.rentera.stubserver.StubServer;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.Map;

/**
 * Other users of the stub server, each with a session of their own, calling its REST services straight (through a
 * client of its own: the app's cookie handler must not hear their sign-in).
 */
public final class OtherUsers {
    private final StubServer.Handle server;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> ids = new HashMap<>();

    public OtherUsers(StubServer.Handle server) {
        this.server = server;
    }

    /** The profile id of the user with that e-mail (signing them in). */
    @SuppressWarnings("unchecked")
    public String id(String email) throws Exception {
        if (!ids.containsKey(email)) {
            HttpResponse<String> r = send(null, "POST", "/sessions", Map.of("Token", email));
            tokens.put(email, r.headers().firstValue("x-set-chime-auth-token").orElseThrow());
            Map<String, Object> session = (Map<String, Object>) ((Map<String, Object>) new Gson().fromJson(r.body(), Map.class)).get("Session");
            ids.put(email, (String) ((Map<String, Object>) session.get("Profile")).get("id"));
        }
        return ids.get(email);
    }

    /** One JSON request as that user; answers the parsed JSON body (null when empty). */
    public Object call(String email, String method, String path, Object body) throws Exception {
        id(email);
        String text = send(tokens.get(email), method, path, body).body();
        return text.isEmpty() ? null : new Gson().fromJson(text, Object.class);
    }

    private HttpResponse<String> send(String token, String method, String path, Object body) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(server.url() + path)).header("Content-Type", "application/json")
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(new Gson().toJson(body)));
        if (token != null) b.header("x-chime-auth-token", token);
        HttpResponse<String> r = HttpClient.newHttpClient().send(b.build(), HttpResponse.BodyHandlers.ofString());
        if (r.statusCode() >= 400) throw new AssertionError(method + " " + path + ": " + r.statusCode() + " " + r.body());
        return r;
    }
}
