// Stand-in for the sign-in, profile, contacts, presence and settings services, plus remote config, feedback and analytics.
package com.rentera.stubserver;

import com.rentera.stubserver.StubServer.Fail;
import com.rentera.stubserver.StubServer.Handler;
import com.rentera.stubserver.StubServer.Req;
import com.rentera.stubserver.StubServer.Res;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static com.rentera.stubserver.StubServer.map;

/** Users, sessions and tokens, and the per-user data around them. */
final class Accounts {
    static final String COOKIE = "_aws_wt_session";
    private static final SecureRandom RANDOM = new SecureRandom();
    private final long tokenTtlMs = Long.getLong("stubserver.tokenTtl", 3600) * 1000;

    static final class User {
        final String id = UUID.randomUUID().toString();
        String email, fullName, displayName, phone = "", vanity, license = "Pro", manualAvailability = "", visibility = "Everyone";
        String pin;
        boolean registered = true, anonymous, scheduledMeetings;
        long presenceRevision = 1;
        final Set<String> contacts = new LinkedHashSet<>(), rejected = new LinkedHashSet<>();
        final Map<String, Object> settings = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
    }

    static final class Session {
        final String id = UUID.randomUUID().toString();
        final String userId;
        String token, meetingId;
        long expires;
        Map<String, Object> device = new LinkedHashMap<>();
        Session(String userId) { this.userId = userId; }
    }

    private final StubServer srv;
    final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Session> byToken = new HashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, String> signinTokens = new HashMap<>();
    private final Set<String> pins = new java.util.HashSet<>();
    final List<Map<String, Object>> feedback = new ArrayList<>(), analytics = new ArrayList<>();
    private String hardVersion = System.getProperty("stubserver.hardVersion", ""), softVersion = System.getProperty("stubserver.softVersion", "");

    Accounts(StubServer srv) { this.srv = srv; }

    static String profileChannel(String userId) { return "profile!" + userId; }
    static String presenceChannel(String userId) { return "presence!" + userId; }

    User user(String id) {
        User u = users.get(id);
        if (u == null) throw new Fail(404, "not_found", "No such profile " + id, "profile", 404);
        return u;
    }

    User byEmail(String email) {
        for (User u : users.values()) if (email != null && email.equalsIgnoreCase(u.email)) return u;
        return null;
    }

    /** The user with this email, made (and given a personal PIN) the first time it is named. */
    User ensure(String email, String name, boolean registered) {
        User u = byEmail(email);
        if (u != null) {
            if (registered) u.registered = true;
            return u;
        }
        u = new User();
        u.email = email.toLowerCase(Locale.ROOT);
        u.fullName = name != null && !name.isEmpty() ? name : capitalize(email.replaceAll("@.*", "").replace('.', ' '));
        u.displayName = u.fullName;
        u.registered = registered;
        u.pin = newPin();
        users.put(u.id, u);
        return u;
    }

    String newPin() {
        String pin;
        do pin = String.format("%010d", Math.abs(RANDOM.nextLong()) % 10_000_000_000L); while (!pins.add(pin));
        return pin;
    }

    private static String capitalize(String s) {
        StringBuilder b = new StringBuilder();
        for (String w : s.split(" ")) if (!w.isEmpty()) b.append(b.length() > 0 ? " " : "").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        return b.toString();
    }

    /** The session whose current, unexpired token the request carries (cookie, auth header or bearer). */
    Session sessionFor(Req req) {
        Session s = byToken.get(token(req));
        return s != null && s.token.equals(token(req)) && s.expires > System.currentTimeMillis() ? s : null;
    }

    private static String token(Req req) {
        String t = req.header("x-chime-auth-token");
        if (t != null && !t.isEmpty()) return t.startsWith(COOKIE + "=") ? cookie(t) : t;
        String auth = req.header("authorization");
        if (auth != null && auth.startsWith("Bearer ")) return auth.substring(7);
        return req.header("cookie") == null ? null : cookie(req.header("cookie"));
    }

    /** The session cookie's value, plain ({@code name=value}) or RFC 2965 ({@code name="value";$Domain="host"}, as XCookieStore keeps it). */
    private static String cookie(String header) {
        for (String c : header.split("[;,]\\s*")) if (c.startsWith(COOKIE + "=")) return c.substring(COOKIE.length() + 1).replaceAll("^\"|\"$", "");
        return null;
    }

    Session openSession(User u, Map<String, Object> device) {
        Session s = new Session(u.id);
        if (device != null) s.device.putAll(device);
        s.device.put("DeviceId", UUID.randomUUID().toString());
        sessions.put(s.id, s);
        issue(s);
        return s;
    }

    /** A new token for the session: an unsigned-looking JWT whose claims the app reads (permissions, sub, exp). */
    private void issue(Session s) {
        long now = System.currentTimeMillis();
        s.expires = now + tokenTtlMs;
        String claims = StubServer.GSON.toJson(map("sub", s.userId, "sid", s.id, "permissions", "7f", "iat", now / 1000, "exp", s.expires / 1000,
                "jti", UUID.randomUUID().toString()));
        Base64.Encoder b = Base64.getUrlEncoder().withoutPadding();
        s.token = b.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + "." + b.encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
        byToken.put(s.token, s);
    }

    private void close(Session s) {
        sessions.remove(s.id);
        byToken.values().removeIf(x -> x == s);
    }

    boolean online(String userId) {
        return sessions.values().stream().anyMatch(s -> s.userId.equals(userId) && s.expires > System.currentTimeMillis());
    }

    Map<String, Object> profile(User u) {
        return map("id", u.id, "email", u.email, "full_name", u.fullName, "display_name", u.displayName,
                "first_name", u.fullName.replaceAll(" .*", ""), "last_name", u.fullName.contains(" ") ? u.fullName.replaceAll("^\\S+ ", "") : "",
                "registered?", u.registered, "jid", u.id + "@localhost", "license", u.license, "protrial_ends_by", null,
                "presence_channel", presenceChannel(u.id), "profile_channel", profileChannel(u.id), "bridge_passcode", u.pin,
                "work_talk_account_id", "acct-" + u.id.substring(0, 8), "aws_account_id", "", "personal_phone_number", u.phone,
                "provisioned_phone_number", "", "vanity_name", u.vanity, "scheduled_meetings_enabled", u.scheduledMeetings);
    }

    private Map<String, Object> sessionBody(Session s) {
        User u = users.get(s.userId);
        String b = srv.base();
        Map<String, Object> device = new LinkedHashMap<>(s.device);
        device.put("Channel", profileChannel(u.id));
        device.put("IsEnabled", true);
        return map("SessionId", s.id, "SessionToken", s.token, "Profile", profile(u), "Device", device,
                "ServiceConfig", map("Conference.RestUrl", b, "Contacts.RestUrl", b, "Profile.RestUrl", b, "Presence.RestUrl", b,
                        "Messaging.RestUrl", b, "Push.WebsocketUrl", b));
    }

    private Res signedIn(Object body, Session s) {
        return Res.json(body).header("Set-Cookie", COOKIE + "=" + s.token + "; Path=/").header("x-set-chime-auth-token", s.token);
    }

    /** The user a sign-in token names: one minted by POST /signin/tokens (used once), or an e-mail address; null when it names none. */
    private User signInUser(String token) {
        String email = signinTokens.remove(token == null ? "" : token);
        if (email == null && token != null && token.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) email = token;
        return email == null ? null : ensure(email, null, true);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> deviceOf(Req r) {
        Object d = r.get("Device");
        return d instanceof Map ? new LinkedHashMap<>((Map<String, Object>) d) : new LinkedHashMap<>();
    }

    private static final List<String> STATUS_ORDER = List.of("Offline", "Unknown", "Available", "Away", "Busy", "Mobile", "Private", "DoNotDisturb");

    Map<String, Object> presence(User u) {
        String a = !u.manualAvailability.isEmpty() ? u.manualAvailability
                : srv.meetings.inMeeting(u.id) ? "Busy" : online(u.id) ? "Available" : "Offline";
        if ("Nobody".equals(u.visibility)) a = "Offline";
        return map("ProfileId", u.id, "Availability", a, "Revision", String.valueOf(u.presenceRevision));
    }

    void presenceChanged(User u) {
        u.presenceRevision++;
        srv.push.publish(presenceChannel(u.id), "Presence", "update", u.id, presence(u));
    }

    private List<Object> contacts(User u) {
        List<Object> out = new ArrayList<>();
        for (String id : u.contacts) if (users.containsKey(id)) out.add(profile(users.get(id)));
        return out;
    }

    private List<Object> search(User me, String q) {
        List<Object> out = new ArrayList<>();
        String s = q == null ? "" : q.toLowerCase(Locale.ROOT);
        for (User u : users.values())
            if (u != me && !u.anonymous && (u.fullName.toLowerCase(Locale.ROOT).contains(s) || u.email.contains(s))) out.add(profile(u));
        return out;
    }

    private Map<String, Object> profileSettings(User u) {
        Map<String, Object> s = map("vanity_name", u.vanity, "vanity_url", u.vanity == null ? null : srv.base() + "/" + u.vanity,
                "preferred_dialin_number", "+1 206-555-0100", "preferred_dialin_iso", "US", "participant_limit", 250, "attendee_limit", 250,
                "meeting_settings", map(), "paywall_settings", map("restricted", false), "manual_availability", u.manualAvailability,
                "client_whitelist_token", null);
        s.putAll(u.settings);
        return s;
    }

    /** Version compare of dotted numbers: negative when a is older. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static int num(String s) { try { return Integer.parseInt(s.replaceAll("\\D.*", "")); } catch (NumberFormatException e) { return 0; } }

    /** 441 for a client older than the hard update version (the version is in the User-Agent). */
    void checkVersion(Req r) {
        String ua = r.header("user-agent");
        if (hardVersion.isEmpty() || ua == null || !ua.matches(".*AmazonChime/[0-9.]+.*")) return;
        if (compare(ua.replaceAll(".*AmazonChime/([0-9.]+).*", "$1"), hardVersion) < 0) throw new Fail(441, "upgrade_required", "Upgrade to " + hardVersion);
    }

    void routes() {
        // sign-in, sessions and tokens
        srv.on("POST", "/signin/tokens", r -> {
            String email = r.str("email");
            if (email == null || !email.contains("@")) throw new Fail(422, "invalid_email", "An e-mail address is needed", "email", 1001);
            String t = UUID.randomUUID().toString();
            signinTokens.put(t, email);
            return map("Token", t);
        });
        // bad credentials go back to the sign-in page (an HTML page, which the app's session request cannot read: -200)
        srv.on("POST", "/sessions", r -> {
            User u = signInUser(r.str("Token"));
            if (u == null) return new Res(303, "text/plain", new byte[0]).header("Location", srv.base() + "/?error=invalid_token");
            Session s = openSession(u, deviceOf(r));
            return signedIn(map("Session", sessionBody(s)), s);
        });
        srv.on("GET", "/", r -> new Res(200, "text/html; charset=utf-8", ("<html><body><h1>Sign in</h1>"
                + (r.p("error") == null ? "" : "<p>The sign-in link is not valid.</p>") + "</body></html>").getBytes(StandardCharsets.UTF_8)));
        srv.on("POST", "/signin/sso_sessions", r -> {
            User u = signInUser(r.str("Token"));
            if (u == null) throw new Fail(401, "invalid_token", "Sign-in token is not valid");
            Session s = openSession(u, deviceOf(r));
            return signedIn(map("Session", sessionBody(s)), s);
        });
        srv.on("DELETE", "/sessions", r -> {
            Session s = r.auth();
            if (r.bool("all", false)) new ArrayList<>(sessions.values()).stream().filter(x -> x.userId.equals(s.userId)).forEach(this::close);
            else close(s);
            presenceChanged(users.get(s.userId));
            return null;
        });
        srv.on("POST", "/anonymous_sessions", r -> {
            Meetings.Meeting m = srv.meetings.byPin(r.str("passcode"));
            User u = new User();
            u.anonymous = true;
            u.registered = false;
            u.fullName = u.displayName = r.str("full_name") == null ? "Guest" : r.str("full_name");
            u.email = "";
            users.put(u.id, u);
            Session s = openSession(u, map("Platform", r.str("device_platform"), "PlatformDeviceId", r.str("device_id")));
            s.meetingId = m.id;
            srv.meetings.admit(m, u, "checked_in");
            return signedIn(map("Session", map("Session", sessionBody(s)), "meeting", srv.meetings.legacy(m, u.id)), s);
        });
        srv.on("DELETE", "/anonymous_sessions", r -> { close(r.auth()); return null; });
        srv.on("POST", "/tokens", r -> {
            Session s = byToken.get(token(r));
            if (s == null || !sessions.containsKey(s.id)) throw new Fail(401, "unauthorized", "Session is signed out");
            issue(s);
            return signedIn(map("SessionToken", s.token), s);
        });
        srv.on("POST", "/v2/sessions", r -> {
            r.auth();
            return map("features", List.of("group_messaging", "chat_rooms", "video", "screen_share"), "permissions", map("create_meetings", true),
                    "participant_limit", 250, "text_conversation_settings", map("max_participants", 50), "client_static_id", r.str("client_static_id"));
        });
        srv.on("POST", "/signups", r -> {
            String email = r.str("email");
            if (email == null || !email.contains("@")) throw new Fail(422, "invalid_email", "E-mail is not valid", "email", 3001);
            User u = byEmail(email);
            if (u != null && u.registered) throw new Fail(422, "email_taken", "E-mail is already registered", "email", 1001);
            u = ensure(email, (str(r, "first_name") + " " + str(r, "last_name")).trim(), true);
            return profile(u);
        });
        srv.on("POST", "/profiles/forgot", r -> {
            // an address no account has is refused as the app reads it (422: "Invalid e-mail address")
            if (byEmail(r.str("email")) == null) throw new Fail(422, "invalid_email", "No account has this e-mail address", "email", 3001);
            return null;
        });

        // devices
        srv.on("PUT", "/devices/self", r -> {
            Session s = r.auth();
            for (String k : new String[] {"UaChannelToken", "PlatformDeviceId", "DeviceToken", "CapabilitiesV2"}) if (r.get(k) != null) s.device.put(k, r.get(k));
            users.get(s.userId).devices.put((String) s.device.get("DeviceId"), s.device);
            return map("Channel", profileChannel(s.userId), "DeviceId", s.device.get("DeviceId"), "IsEnabled", true,
                    "Platform", s.device.getOrDefault("Platform", "android"));
        });
        srv.on("POST", "/profiles/{profile_id}/android_devices", r -> {
            Session s = r.auth();
            Map<String, Object> d = new LinkedHashMap<>(r.body());
            d.put("id", r.str("device_id") == null ? UUID.randomUUID().toString() : r.str("device_id"));
            d.put("enabled", true);
            d.put("profile_id", s.userId);
            users.get(s.userId).devices.put((String) d.get("id"), d);
            return d;
        });

        // profiles
        srv.on("GET", "/profiles", r -> {
            User me = user(r.auth().userId);
            List<Object> ids = r.list("ids");
            if (ids.isEmpty()) return List.of(profile(me));
            List<Object> out = new ArrayList<>();
            for (Object id : ids) if (users.containsKey(String.valueOf(id))) out.add(profile(users.get(String.valueOf(id))));
            return out;
        });
        srv.on("GET", "/profiles/{id}", r -> { r.auth(); return profile(user(r.p("id"))); });
        srv.on("PUT", "/profiles/{id}", r -> {
            User u = own(r);
            if (r.str("full_name") != null) u.fullName = r.str("full_name");
            if (r.str("display_name") != null) u.displayName = r.str("display_name");
            if (r.str("personal_phone_number") != null) u.phone = r.str("personal_phone_number");
            srv.push.publish(profileChannel(u.id), "Profile", "update", u.id, profile(u));
            return profile(u);
        });
        srv.on("POST", "/profiles/{id}/enable_scheduled_meetings", r -> {
            User u = own(r);
            u.scheduledMeetings = true;
            return profile(u);
        });
        srv.on("POST", "/profiles/phonetool", r -> {
            r.auth();
            List<Object> out = new ArrayList<>();
            for (Object id : r.list("Profiles")) {
                User u = users.get(String.valueOf(id));
                out.add(map("ProfileId", String.valueOf(id), "Photo", null, "PhotoVersion", null,
                        "WorkTalkAccountId", u == null ? null : "acct-" + u.id.substring(0, 8), "OfficeLocation", null,
                        "Timezone", u == null ? null : "UTC", "JobTitle", null, "Status", u == null || u.anonymous ? 404 : 200));
            }
            return map("Profiles", out);
        });

        // contacts, invites, suggestions
        srv.on("GET", "/contacts", r -> contacts(user(r.auth().userId)));
        srv.on("GET", "/bazl/contacts", r -> contacts(user(r.auth().userId)));
        srv.on("GET", "/registered_contacts", r -> {
            List<Object> out = new ArrayList<>();
            for (Object p : contacts(user(r.auth().userId))) if (Boolean.TRUE.equals(((Map<?, ?>) p).get("registered?"))) out.add(p);
            return out;
        });
        srv.on("POST", "/contacts", r -> addContact(r));
        srv.on("POST", "/invites", r -> addContact(r));
        srv.on("DELETE", "/contacts/{id}", r -> { user(r.auth().userId).contacts.remove(r.p("id")); return null; });
        srv.on("POST", "/profile_contacts", r -> {
            User me = user(r.auth().userId);
            for (Object c : r.list("contacts")) {
                String email = c instanceof Map ? String.valueOf(((Map<?, ?>) c).get("email")) : String.valueOf(c);
                if (email.contains("@") && !email.equalsIgnoreCase(me.email)) me.contacts.add(ensure(email, c instanceof Map ? (String) ((Map<?, ?>) c).get("name") : null, false).id);
            }
            return map("contacts", contacts(me));
        });
        for (String m : new String[] {"GET", "POST"}) {
            srv.on(m, "/contact_auto_completes", r -> search(user(r.auth().userId), r.str("q")));
            srv.on(m, "/bazl/contact-auto-completes", r -> search(user(r.auth().userId), r.str("q")));
        }
        srv.on("GET", "/contact_suggestions", r -> {
            User me = user(r.auth().userId);
            List<Object> sug = new ArrayList<>(), others = new ArrayList<>();
            for (User u : users.values()) {
                if (u == me || u.anonymous || me.contacts.contains(u.id) || me.rejected.contains(u.id)) continue;
                String domain = me.email.replaceAll(".*@", "");
                (u.email.endsWith("@" + domain) ? sug : others).add(profile(u));
            }
            return map("suggestions", sug, "others", others, "new_user", me.contacts.isEmpty());
        });
        srv.on("POST", "/rejected_contact_suggestions", r -> {
            user(r.auth().userId).rejected.add(user(r.str("profile_id")).id);
            return map("profile_id", r.str("profile_id"));
        });

        // presence
        srv.on("GET", "/presence", r -> {
            r.auth();
            List<Object> out = new ArrayList<>();
            for (Object id : r.list("profile-ids")) {
                if (!users.containsKey(String.valueOf(id))) continue;
                // this REST form carries the status as its number (the app's Presence.eStatus order); the push form names it
                Map<String, Object> p = presence(users.get(String.valueOf(id)));
                p.put("Availability", Math.max(0, STATUS_ORDER.indexOf(String.valueOf(p.get("Availability")))));
                out.add(p);
            }
            return map("Presences", out);
        });
        srv.on("GET", "/presencesettings", r -> settingsOf(user(r.auth().userId)));
        for (String m : new String[] {"POST", "PUT"})
            srv.on(m, "/presencesettings", r -> {
                User u = user(r.auth().userId);
                if (r.get("ManualAvailability") != null) u.manualAvailability = r.str("ManualAvailability");
                if (r.get("PresenceVisibility") != null) u.visibility = r.str("PresenceVisibility");
                presenceChanged(u);
                return settingsOf(u);
            });

        // profile settings, vanity names, personal PIN
        srv.on("GET", "/profile_settings", r -> profileSettings(user(r.auth().userId)));
        srv.on("GET", "/profile_settings/{id}", r -> profileSettings(own(r))); // the app's reload (ProfileSettings.loadWithClientId)
        srv.on("PUT", "/profile_settings", r -> {
            User u = user(r.auth().userId);
            u.settings.putAll(r.body());
            if (r.get("manual_availability") != null) { u.manualAvailability = r.str("manual_availability"); presenceChanged(u); }
            srv.push.publish(profileChannel(u.id), "ProfileSettingsUpdate", "update", u.id, profileSettings(u));
            return profileSettings(u);
        });
        srv.on("GET", "/vanity_names/{profile_id}", r -> { r.auth(); return vanity(user(r.p("profile_id"))); });
        Handler setVanity = r -> {
            User u = own(r);
            String name = r.str("name") == null ? "" : r.str("name").toLowerCase(Locale.ROOT);
            if (name.length() < 3) throw new Fail(422, "vanity_too_short", "Name is too short", "display_vanity_name", 9101);
            if (!name.matches("[a-z0-9._-]+")) throw new Fail(422, "vanity_invalid", "Name has invalid characters", "display_vanity_name", 9102);
            for (User o : users.values()) if (o != u && name.equals(o.vanity)) throw new Fail(422, "vanity_taken", "Name is taken", "display_vanity_name", 9103);
            u.vanity = name;
            return vanity(u);
        };
        srv.on("POST", "/vanity_names/{profile_id}", setVanity);
        srv.on("POST", "/vanity_names", setVanity); // the app creates with an empty profile_id: the caller's own
        srv.on("DELETE", "/vanity_names/{profile_id}", r -> { own(r).vanity = null; return null; });
        srv.on("GET", "/schedule_meeting_support/{profile_id}/personal_pin_info", r -> {
            r.auth();
            User u = user(r.p("profile_id"));
            return map("bridge_passcode", u.pin, "toll_dialin", "+1 206-555-0100", "toll_free_dialin", "+1 855-555-0100",
                    "international_dialin_info", List.of(), "international_dialin_info_url", srv.base() + "/international_dialin_info",
                    "meeting_join_url", srv.base() + "/" + (u.vanity != null ? u.vanity : u.pin), "scheduling_address", "pin+" + u.pin + "@localhost",
                    "delegate_scheduling_email", "meet@localhost");
        });
        srv.on("GET", "/international_dialin_info", r -> Meetings.DIALINS.stream()
                .map(d -> map("iso", d[0], "country", d[1], "city", d[2], "city_code", d[3], "number", d[4])).toList());

        // feedback, logs, remote config, analytics
        srv.on("POST", "/feedbacks", r -> record(r, feedback, "feedback"));
        srv.on("POST", "/logs", r -> record(r, feedback, "logs"));
        srv.on("GET", "/config/minimumVersionCheckInfo.json", r -> map("minimumVersionCheckInfo",
                map("android", map("hardUpdateVersion", hardVersion, "softUpdateVersion", softVersion))));
        srv.on("PUT", "/config/versions", r -> {
            if (r.str("hardUpdateVersion") != null) hardVersion = r.str("hardUpdateVersion");
            if (r.str("softUpdateVersion") != null) softVersion = r.str("softUpdateVersion");
            return map("hardUpdateVersion", hardVersion, "softUpdateVersion", softVersion);
        });
        srv.on("POST", "/analytics/records", r -> {
            int n = 0;
            for (Object rec : r.list(r.get("Records") != null ? "Records" : "records")) {
                analytics.add(map("received_at", StubServer.now(), "stream", r.str("StreamName"), "record", rec));
                n++;
            }
            return map("accepted", n, "total", analytics.size());
        });
        srv.on("GET", "/analytics/records", r -> analytics);
    }

    private static String str(Req r, String k) { return r.str(k) == null ? "" : r.str(k); }

    private Map<String, Object> settingsOf(User u) {
        return map("PresenceSettings", map("ManualAvailability", u.manualAvailability, "PresenceVisibility", u.visibility));
    }

    /** The caller, when the path names the caller's own profile. */
    private User own(Req r) {
        Session s = r.auth();
        String id = r.p("profile_id") != null ? r.p("profile_id") : r.p("id");
        if (id != null && !id.isEmpty() && !id.equals(s.userId)) throw new Fail(403, "forbidden", "Not your profile", "permissions", 8001);
        return user(s.userId);
    }

    private Object addContact(Req r) {
        User me = user(r.auth().userId);
        User other = r.str("profile_id") != null ? user(r.str("profile_id")) : null;
        if (other == null) {
            String email = r.str("email");
            if (email == null || !email.contains("@")) throw new Fail(422, "invalid_email", "E-mail is not valid", "email", 3001);
            other = ensure(email, r.str("full_name"), false);
        }
        if (other == me) throw new Fail(422, "self", "You cannot add yourself", "contact", 422);
        me.contacts.add(other.id);
        return profile(other);
    }

    /** A personal meeting link as VanityName reads it: the name, its join URL and the form the settings show. */
    private Map<String, Object> vanity(User u) {
        String prefix = srv.base().replaceFirst("^https?://", "") + "/";
        return map("name", u.vanity, "profile_id", u.id, "vanity_name", u.vanity, "vanity_url", u.vanity == null ? null : srv.base() + "/" + u.vanity,
                "display_vanity_url", u.vanity == null ? null : prefix + u.vanity, "display_vanity_url_prefix", prefix, "passcode", u.pin,
                "meeting_join_url", srv.base() + "/" + (u.vanity != null ? u.vanity : u.pin));
    }

    private Object record(Req r, List<Map<String, Object>> into, String kind) {
        Map<String, Object> rec = new LinkedHashMap<>();
        r.body().forEach((k, v) -> rec.put(k, v instanceof Map && ((Map<?, ?>) v).get("Bytes") instanceof byte[]
                ? map("FileName", ((Map<?, ?>) v).get("FileName"), "Size", ((byte[]) ((Map<?, ?>) v).get("Bytes")).length) : v));
        rec.put("id", UUID.randomUUID().toString());
        rec.put("kind", kind);
        rec.put("profile_id", r.session == null ? null : r.session.userId);
        rec.put("created_at", StubServer.now());
        into.add(rec);
        return rec;
    }
}
