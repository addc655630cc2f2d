// Stand-in for the native side of com.amazon.worktalk.ChimeClient (libamazon.chime.client): keeps the client settings and session token.
package com.rentera.stubs.shadows;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import static com.rentera.stubs.shadows.NativeSupport.get;
import static com.rentera.stubs.shadows.NativeSupport.s;

/**
 * The process-wide native peer that the messaging and meetings clients are built on. The service
 * URLs come from the configuration's service configuration (the session's ServiceConfig); the
 * endpoint host serves when it names none.
 */
@Implements(className = "com.amazon.worktalk.ChimeClient", isInAndroidSdk = false)
public class ShadowChimeClient {
    @RealObject private Object realClient;
    private Object config;
    Object juggernaut;
    Object eventSink;
    volatile String token;

    static ShadowChimeClient of(Object chimeClient) {
        return chimeClient == null ? null : (ShadowChimeClient) Shadow.extract(chimeClient);
    }

    @Implementation
    protected int _init(@ClassName("com.amazon.worktalk.ChimeClient$Config") Object config,
                        @ClassName("com.amazon.worktalk.messaging.JuggernautClient") Object juggernaut,
                        @ClassName("com.amazon.worktalk.ChimeClientEventHandler") Object eventSink) {
        if (config == null) return 8;       // CHIME_ERROR_INVALID_ARGUMENT_CLIENT_CONFIG_REQUIRED
        if (juggernaut == null) return 7;   // CHIME_ERROR_INVALID_ARGUMENT_JUGGERNAUT_REQUIRED
        this.config = config;
        this.juggernaut = juggernaut;
        this.eventSink = eventSink;
        this.token = s((byte[]) get(config, "token"));
        NativeSupport.set(realClient, "nativePeerHandle", NativeSupport.handle());
        return 0;
    }

    @Implementation
    protected void _destroy(@ClassName("com.amazon.worktalk.messaging.MessagingClient") Object messagingClient,
                            @ClassName("com.amazon.worktalk.meeting.MeetingsClient") Object meetingsClient) {
        if (messagingClient != null) NativeSupport.call(messagingClient, "destroy");
        if (meetingsClient != null) NativeSupport.call(meetingsClient, "destroy");
        NativeSupport.set(realClient, "nativePeerHandle", 0L);
        config = null;
        token = null;
    }

    @Implementation
    protected int _setSessionToken(byte[] token) {
        this.token = s(token);
        return 0;
    }

    /** The base URL of a service ("Messaging", "Conference", ...). */
    String serviceUrl(String service) {
        if (config == null) return null;
        String json = s((byte[]) get(config, "serviceConfiguration"));
        String url = NativeSupport.serviceUrl(json, service);
        if (url == null) url = NativeSupport.serviceUrl(json, "");
        String endpoint = s((byte[]) get(config, "endpoint"));
        if (url == null && endpoint != null && !endpoint.isEmpty()) url = (endpoint.contains("://") ? "" : "https://") + endpoint;
        return url;
    }

    /** A call to a service path as this client's session; a refused token is reported to the Java side. */
    NativeSupport.Reply request(String method, String service, String path, Object body) {
        return request(method, serviceUrl(service) + path, body, null, null, null);
    }

    NativeSupport.Reply request(String method, String url, Object body, byte[] raw, String rawType, java.util.Map<String, String> headers) {
        java.util.Map<String, String> h = new java.util.HashMap<>();
        if (headers != null) h.putAll(headers);
        String agent = config == null ? null : s((byte[]) get(config, "userAgent"));
        if (agent != null) h.put("User-Agent", agent);
        NativeSupport.Reply r = NativeSupport.http(method, url, token, body, raw, rawType, h);
        if (r.status == 401) tokenRefused(r.error);
        return r;
    }

    String profileChannel() { return config == null ? null : s((byte[]) get(config, "profileChannel")); }

    /** Tells the Java side that the session token was refused, so it refreshes it. */
    void tokenRefused(String message) {
        if (eventSink != null) NativeSupport.call(eventSink, "onStatusMessage", 300, NativeSupport.b(message));
    }
}
