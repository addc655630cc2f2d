/*
 * A java.net.CookieStore whose cookie list is mirrored into one preference string and re-read from
 * it on each get and getCookies. The session cookie is handled specially. Adding it copies it to
 * every other known service host, saves it, its URI and its domain under separate preferences,
 * hands it to the Chime client, and posts a "sessionTokenUpdated" event to React Native. The
 * constructor restores that cookie from those separate preferences when the encoded list lacks it.
 * The nested encoder turns the list into a delimited string and back.
 */
package com.rentera.net.rest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amazon.chime.rn.ReactNativeEventEmitter;
import com.rentera.client.XLog;
import com.rentera.client.RenteraPreferences;
import com.rentera.client.models.SSOSession;
import com.rentera.client.models.ServiceConfig;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.app.WorkTalkChimeClient;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@SuppressWarnings("WeakerAccess")
public class XCookieStore implements CookieStore {
    private static final String TAG = "XCookieStore";

    /**
     * Preference key under which the whole cookie list is stored in XCookieEncoder's format.
     */
    protected static final String COOKIES_PREF_KEY = "__xcookies__";
    // PREF to store cookie URI associated with
    public static final String RENTERA_AUTH_COOKIE_URI = "_relay_session_uri_";

    /**
     * Preference key for the auth cookie's domain. The constructor applies it to a cookie restored
     * from the separately saved auth cookie text.
     */
    public static final String RENTERA_AUTH_COOKIE_DOMAIN = "_relay_session_domain_";

    protected Context storeContext;
    /**
     * Lock object for every read and write of the list. refreshCookies clears and refills it in
     * place, so its identity never changes.
     */
    protected List<HttpCookie> listCookies = new ArrayList<>();

    /**
     * Main-looper handler; add uses it so the React Native token event is sent on the main thread
     * whichever thread added the cookie.
     */
    private Handler handler;

    public XCookieStore(Context context) {
        storeContext = context;
        handler = new Handler(Looper.getMainLooper());
        init();
        // The list must be loaded before the get call below, or the existing auth cookie would not
        // be found.
        refreshCookies();

        // Check for a stored auth cookie and import it if it isn't already in the cookie store.
        String serverUri = RenteraPreferences.getInstance().getPreference(storeContext, RENTERA_AUTH_COOKIE_URI);
        if (!TextUtils.isEmpty(serverUri)) {
            URI uri = URI.create(serverUri);
            // If the host of the saved URI already has the auth cookie, the constructor stops here
            // and nothing is restored.
            for (HttpCookie cookie: get(uri)) {
                if (cookie.getName().equals(RenteraAuthenticator.RENTERA_AUTH_COOKIE_NAME))
                    return;
            }

            String authSession =
                    RenteraPreferences.getInstance().getPreference(storeContext, RenteraAuthenticator.RENTERA_AUTH_COOKIE_NAME);
            if (!TextUtils.isEmpty(authSession)) {
                String domain = RenteraPreferences.getInstance().getPreference(storeContext, RENTERA_AUTH_COOKIE_DOMAIN);
                // The restored cookie goes through add, which also propagates it to other hosts,
                // rewrites the auth preferences and posts the token event.
                for (HttpCookie cookie: HttpCookie.parse(authSession)) {
                    cookie.setDomain(domain);
                    add(uri, cookie);
                }
            }
        }
    }

    /**
     * Reloads the list from preferences and re-copies the sign-in host's auth cookie to the other
     * service hosts. It does not rewrite the separate auth preferences.
     */
    public void reInit() {
        init();
        refreshCookies();
        refreshAuthCookie();
    }

    /**
     * Stores a clone of the cookie with its domain set to the URL's host. The step is skipped when
     * the URL is null, does not parse, has no host, or has a host equal to the cookie's domain. It
     * calls replaceCookie, not add, so the copy does not trigger another propagation or preference
     * write.
     */
    private void propagateAuthCookie(String uriString, HttpCookie cookie) {
        URI uri = null;
        try {
            uri = uriString != null ? new URI(uriString) : null;
        } catch (URISyntaxException use) {
            XLog.e(TAG, "Unable to parse push services URL from signing service config", use);
        }

        if (uri != null && uri.getHost() != null && !uri.getHost().equals(cookie.getDomain())) {
            HttpCookie propagatedCookie = (HttpCookie)cookie.clone();
            propagatedCookie.setDomain(uri.getHost());
            replaceCookie(propagatedCookie);
        }
    }

    private void propagateAuthCookies(HttpCookie cookie) {
        // A HashSet removes duplicate URLs, so a host named by both settings and the service
        // config is processed once. Null entries from missing settings are kept here and skipped
        // by propagateAuthCookie.
        Set<String> serviceUrls =
                new HashSet<>(Arrays.asList(
                        RenteraPreferences.getInstance().getPreference(storeContext, "server_signin"),
                        RenteraPreferences.getInstance().getPreference(storeContext, "server_ccp")
                ));

        // With no stored SSO session, only the sign-in and ccp hosts receive copies.
        SSOSession session = SessionManager.getInstance(storeContext).getStoredSession();
        if (session != null) {
            ServiceConfig config = session.getServiceConfig();
            serviceUrls.add(config.getPushWebsocketUrl());
            serviceUrls.add(config.getMessagingUrl());
            serviceUrls.add(config.getConferenceUrl());
            serviceUrls.add(config.getContactsUrl());
            serviceUrls.add(config.getProfileUrl());
            serviceUrls.add(config.getPresenceUrl());
        }

        for (String service: serviceUrls) {
            propagateAuthCookie(service, cookie);
        }

        final WorkTalkChimeClient chimeClient = WorkTalkChimeClient.tryInstance();
        if (chimeClient != null) {
            XLog.i(TAG, "setSessionToken on chimeClient");
            // The Chime client gets the cookie's toString form, not only its value.
            chimeClient.setSessionToken(cookie.toString());
        }
    }

    private void refreshAuthCookie() {
        // Propagate auth cookies to other api hosts
        URI signinUri = null;
        String signinUrl = RenteraPreferences.getInstance().getPreference(storeContext, "server_signin");
        try {
            // A missing setting makes new URI throw a NullPointerException, which the broad catch
            // handles the same as a syntax error.
            signinUri = new URI(signinUrl);
        } catch (Exception use) {
            XLog.e(TAG, "Unable to parse signin URL from settings", use);
        }
        if (signinUri != null && !TextUtils.isEmpty(signinUri.getHost())) {
            // Every auth cookie whose domain exactly equals the sign-in host is propagated.
            for (HttpCookie cookie: get(signinUri)) {
                if (cookie.getName().equals(RenteraAuthenticator.RENTERA_AUTH_COOKIE_NAME)) {
                    propagateAuthCookies(cookie);
                }
            }
        } else {
            XLog.e(TAG, "Host for signin URL is empty.", new RuntimeException("Empty signin URL in config"));
        }
    }

    /**
     * Treats preferences as the source of truth and replaces the in-memory list with the decoded
     * copy. With a null context the list is left untouched.
     */
    public void refreshCookies() {
        if (storeContext != null) {
            synchronized (listCookies) {
                String cookies = RenteraPreferences.getInstance().getPreference(storeContext, COOKIES_PREF_KEY);
                List<HttpCookie> decoded = XCookieEncoder.decodeCookies(cookies, storeContext);
                listCookies.clear();
                listCookies.addAll(decoded);
            }
        }
    }

    /**
     * Update the cookie store with a new auth cookie value. This method will update an existing
     * cookie or add one if one wasn't found.
     *
     * @param value The new token value
     */
    public void updateAuthCookie(String value) {
        // URI.create throws an unchecked IllegalArgumentException if the server_signin setting
        // does not parse.
        URI signinUri =
                URI.create(RenteraPreferences.getInstance().getPreference(storeContext, "server_signin"));

        HttpCookie authCookie = null;
        for (HttpCookie cookie: get(signinUri)) {
            if (cookie.getName().equals(RenteraAuthenticator.RENTERA_AUTH_COOKIE_NAME)) {
                // Work on a copy so the stored cookie is not modified in place.
                authCookie = (HttpCookie)cookie.clone();
                break;
            }
        }

        if (authCookie == null) {
            // A new cookie is version 0 with no value yet; its value is set just below.
            authCookie = new HttpCookie(RenteraAuthenticator.RENTERA_AUTH_COOKIE_NAME, null);
            authCookie.setVersion(0);
            // Use host without scheme or path.
            authCookie.setDomain(signinUri.getHost());
        }
        authCookie.setValue(value);
        // Going through add persists the new value, propagates it, and updates the saved auth
        // preferences.
        add(signinUri, authCookie);
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        // Auth cookie order: copy to other hosts, save cookie/URI/domain and clear user_password,
        // post the event, and finally store the cookie itself below. Other cookies are only logged
        // before being stored.
        if (cookie.getName().equals(RenteraAuthenticator.RENTERA_AUTH_COOKIE_NAME)) {
            XLog.i(TAG, "Add auth cookie: " + cookie.getName() + "=" +
                    RenteraAuthenticator.authCookieLogValue(cookie.getValue()));
            String uriStr = uri.toString();
            String cookieDomain = cookie.getDomain();
            propagateAuthCookies(cookie);
            RenteraPreferences.getInstance().setPreferences(storeContext,
                    RenteraAuthenticator.RENTERA_AUTH_COOKIE_NAME, cookie.toString(),
                    RENTERA_AUTH_COOKIE_URI, uriStr,
                    RENTERA_AUTH_COOKIE_DOMAIN, cookieDomain,
                    "user_password", null);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ReactNativeEventEmitter.sendEvent("sessionTokenUpdated", null);
                }
            });
        } else {
            XLog.i(TAG, "Add cookie " + cookie);
        }

        replaceCookie(cookie);
    }

    /**
     * Replaces an existing entry and persists the whole list. For the auth cookie, every entry
     * with that name whose domain is null or equal is dropped, so each domain holds at most one.
     * Other cookies rely on HttpCookie.equals, which compares name, domain and path.
     */
    private void replaceCookie(HttpCookie cookie) {
        synchronized (listCookies) {
            if (RenteraAuthenticator.RENTERA_AUTH_COOKIE_NAME.equals(cookie.getName())) {
                Iterator<HttpCookie> iCookies = listCookies.iterator();
                while (iCookies.hasNext()) {
                    HttpCookie curCookie = iCookies.next();
                    String cookieName = curCookie.getName();
                    String cookieDomain = curCookie.getDomain();
                    // A stored auth cookie with a null domain is removed by any incoming auth
                    // cookie, whatever its domain.
                    if (cookie.getName().equals(cookieName) &&
                        (cookieDomain == null || cookieDomain.equals(cookie.getDomain()))) {
                            iCookies.remove();
                    }
                }
            } else {
                listCookies.remove(cookie);
            }

            // The new cookie always goes to the end of the list.
            listCookies.add(cookie);
            persistCookies();
        }
    }

    /**
     * Locks on this store, not on listCookies. Each caller already holds the listCookies lock. An
     * empty list encodes to null, which decodes back to an empty list.
     */
    private synchronized void persistCookies() {
        String encCookies = XCookieEncoder.encodeCookies(listCookies);
        RenteraPreferences.getInstance().setPreferences(storeContext, COOKIES_PREF_KEY, encCookies);
    }

    /**
     * Matches only when the cookie's domain string equals the URI host exactly. Path, port and
     * subdomains are ignored, so for host "api.a" a cookie with domain ".api.a" or "a" is not
     * returned. A null URI returns only cookies with an empty or null domain.
     */
    @Override
    public List<HttpCookie> get(URI uri) {
        //return cookielist belonging to the domain without prefixed period
        refreshCookies();
        List<HttpCookie> cookieList = new ArrayList<>();
        String host = null;
        if (uri != null) {
            host = uri.getHost();
        }

        List<HttpCookie> cookies = new ArrayList<>();
        // Copies the list under the lock so matching runs without holding it.
        synchronized (listCookies) {
            cookies.addAll(listCookies);
        }

        for (HttpCookie curCookie : cookies) {
            if (curCookie == null) {
                continue;
            }
            if (host == null && TextUtils.isEmpty(curCookie.getDomain()) ||
                    (host != null && host.equals(curCookie.getDomain()))) {
                cookieList.add(curCookie);
            }
        }
        return cookieList;
    }

    @Override
    public boolean removeAll() {
        synchronized (listCookies) {
            listCookies.clear();
            persistCookies();
        }
        RenteraPreferences.getInstance().setPreferences(storeContext, RenteraAuthenticator.RENTERA_AUTH_COOKIE_NAME, null,
                RENTERA_AUTH_COOKIE_URI, null, RENTERA_AUTH_COOKIE_DOMAIN, null);
        ReactNativeEventEmitter.sendEvent("sessionTokenUpdated", null);
        return true;
    }

    @Override
    public List<HttpCookie> getCookies() {
        refreshCookies();
        return listCookies;
    }

    @Override
    public List<URI> getURIs() {
        List<URI> listURIs = new ArrayList<>();
        List<HttpCookie> cookies = new ArrayList<>();
        synchronized (listCookies) {
            cookies.addAll(listCookies);
        }
        for (HttpCookie curCookie : cookies) {
            if (curCookie == null || curCookie.getDomain() == null) {
                continue;
            }
            try {
                listURIs.add(new URI(curCookie.getDomain()));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return listURIs;
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        boolean rval = false;
        synchronized (listCookies) {
            rval = listCookies.remove(cookie);
            persistCookies();
        }
        return rval;
    }

    private void init() {

    }

    
    /**
     * Fields are joined by ";" in a fixed order of 11 (name, comment, commentURL, discard, domain,
     * maxAge, path, portlist, secure, value, version), and cookies are joined by ",". Null fields
     * are written as the text "null". For example, a version-0 cookie a=b with defaults encodes as
     * "a;null;null;false;null;-1;null;null;false;b;0".
     */
    static class XCookieEncoder {
        protected static final String COOKIE_VAL_DELIMITER = ";";
        protected static final String COOKIE_LIST_DELIMITER = ",";

        public static String encodeCookies(List<HttpCookie> cookies) {
            synchronized (cookies) {
                // A null or empty list yields null, not an empty string.
                if (cookies == null || cookies.size() == 0) {
                    return null;
                }
                StringBuilder sbCookies = new StringBuilder();
                for (HttpCookie curCookie : cookies) {
                    sbCookies.append(curCookie.getName());
                    sbCookies.append(COOKIE_VAL_DELIMITER);
                    sbCookies.append(curCookie.getComment());
                    sbCookies.append(COOKIE_VAL_DELIMITER);
                    sbCookies.append(curCookie.getCommentURL());
                    sbCookies.append(COOKIE_VAL_DELIMITER);
                    sbCookies.append(curCookie.getDiscard());
                    sbCookies.append(COOKIE_VAL_DELIMITER);
                    sbCookies.append(curCookie.getDomain());
                    sbCookies.append(COOKIE_VAL_DELIMITER);
                    sbCookies.append(curCookie.getMaxAge());
                    sbCookies.append(COOKIE_VAL_DELIMITER);
                    sbCookies.append(curCookie.getPath());
                    sbCookies.append(COOKIE_VAL_DELIMITER);
                    sbCookies.append(curCookie.getPortlist());
                    sbCookies.append(COOKIE_VAL_DELIMITER);
                    sbCookies.append(curCookie.getSecure());
                    sbCookies.append(COOKIE_VAL_DELIMITER);
                    sbCookies.append(curCookie.getValue());
                    sbCookies.append(COOKIE_VAL_DELIMITER);
                    sbCookies.append(curCookie.getVersion());
                    sbCookies.append(COOKIE_LIST_DELIMITER);
                }
                if (sbCookies.length() > 0) {
                    // strip last comma
                    sbCookies.setLength(sbCookies.length() - COOKIE_LIST_DELIMITER.length());
                }
                return sbCookies.toString();
            }
        }

        //  method to decode cookies from string
        public static List<HttpCookie> decodeCookies(String strCookies, Context pStoreContext) {
            List<HttpCookie> listCookies = new ArrayList<>();
            if (TextUtils.isEmpty(strCookies)) {
                return listCookies;
            }

            String[] arrCookies = strCookies.split(COOKIE_LIST_DELIMITER);
            for (int i = 0; i < arrCookies.length; i++) {
                // Indexes 0 to 10 must match the field order written by encodeCookies.
                String[] arrCookieVals = arrCookies[i].split(COOKIE_VAL_DELIMITER);
                // The value starts as null and is set after the fallback check below.
                HttpCookie curCookie = new HttpCookie(arrCookieVals[0], null);
                curCookie.setComment(getEncCookieStringVal(arrCookieVals[1]));
                curCookie.setCommentURL(getEncCookieStringVal(arrCookieVals[2]));
                curCookie.setDiscard(Boolean.parseBoolean(arrCookieVals[3]));
                curCookie.setDomain(getEncCookieStringVal(arrCookieVals[4]));
                curCookie.setMaxAge(Long.parseLong(arrCookieVals[5]));
                curCookie.setPath(getEncCookieStringVal(arrCookieVals[6]));
                curCookie.setPortlist(getEncCookieStringVal(arrCookieVals[7]));
                curCookie.setSecure(Boolean.parseBoolean(arrCookieVals[8]));
                String strCookie = getEncCookieStringVal(arrCookieVals[9]);
                // fall back to the stored auth cookie when the value is missing
                if (TextUtils.isEmpty(strCookie)) {
                    if (RenteraAuthenticator.RENTERA_AUTH_COOKIE_NAME.equals(arrCookieVals[0])) {
                        String renteraAuthCookieString =
                                RenteraPreferences.getInstance().getPreference(pStoreContext,
                                        RenteraAuthenticator.RENTERA_AUTH_COOKIE_NAME);
                        if (!TextUtils.isEmpty(renteraAuthCookieString)) {
                            List<HttpCookie> httpCookies = HttpCookie.parse(renteraAuthCookieString);
                            if (httpCookies != null && httpCookies.size() > 0) {
                                HttpCookie storedCookie = httpCookies.get(0);
                                strCookie = storedCookie.getValue();
                            }
                        }
                    }
                }
                curCookie.setValue(strCookie);
                curCookie.setVersion(Integer.parseInt(arrCookieVals[10]));
                listCookies.add(curCookie);
            }
            return listCookies;
        }

        /**
         * Turns the literal "null" written by encodeCookies back into null, so a real value
         * spelled "null" also comes back as null.
         */
        protected static String getEncCookieStringVal(String val) {
            if ("null".equals(val)) {
                val = null;
            }
            return val;
        }
    }
}
