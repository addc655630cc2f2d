/*
 * Creates server sessions through the model layer and reads the auth cookie back out of the REST
 * client's cookies. A single shared instance is kept in a static field. The three Authenticate
 * variants build create-params from the device UUID or a token and hand them to the DAO with the
 * caller's callback. getAuthToken and getAuthCookie search the sign-in host's cookies for the
 * session cookie by name. OkHttp calls the authenticate overrides on an auth challenge, and they
 * pass the response to the API authentication manager to get a retried request.
 */
package com.rentera.net.rest;

import android.content.Context;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.rentera.RenteraException;
import com.rentera.client.XLog;
import com.rentera.client.RenteraPreferences;
import com.rentera.client.models.AnonymousSession;
import com.rentera.client.models.SSOSession;
import com.rentera.client.models.Session;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.module.app.APIAuthenticationManager;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XDict;
import com.rentera.util.AndroidDeviceUUIDFactory;

import java.io.IOException;
import java.net.HttpCookie;
import java.net.Proxy;
import java.net.URL;
import java.util.List;

import okhttp3.Authenticator;
import okhttp3.Route;

/**
 * Implements both the okhttp3 and the older com.squareup.okhttp Authenticator interfaces, so one
 * object can be installed on either client; both challenge paths end in the same manager call.
 */
@SuppressWarnings("WeakerAccess")
public class RenteraAuthenticator implements Authenticator, com.squareup.okhttp.Authenticator {
    public static final String TAG = "RenteraAuthenticator";

    /**
     * Cookie name that marks the session cookie; getAuthToken and the cookie store look it up by
     * exact name match.
     */
    public static final String RENTERA_AUTH_COOKIE_NAME = "_aws_wt_session";

    public static final String AUTHORIZATION_HEADER = "Authorization";
    public static final String PROXY_AUTHORIZATION_HEADER = "Proxy-Authorization";

    public static final String PREFERENCE_PROXY_USER = "proxy_user";
    public static final String PREFERENCE_PROXY_PASSWORD = "proxy_pass";

    /**
     * Shared instance. getInstance creates it lazily, and setInstance or reset can swap it out.
     */
    private static RenteraAuthenticator instance = null;

    private final Context context;
    private final String realm;

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * the argument.
     */
    public static RenteraAuthenticator getInstance(Context context) {
        if (instance == null) {
            instance = new RenteraAuthenticator(context);
        }
        return instance;
    }

    // @param instance the RenteraAuthenticator that will be returned by getInstance() instead of the usual one
    // @return the authenticator that would otherwise have been returned by getInstance()
    public static RenteraAuthenticator setInstance(RenteraAuthenticator instance) {
        RenteraAuthenticator oldInstance = RenteraAuthenticator.instance;
        RenteraAuthenticator.instance = instance;
        return oldInstance;
    }

    /**
     * Replaces the shared instance unconditionally, so the constructor runs again and re-reads the
     * auth_realm preference.
     */
    public static void reset(Context context) {
        instance = new RenteraAuthenticator(context);
    }

    private RenteraAuthenticator(Context context) {
        // Keeps the application context, so the long-lived singleton does not hold whatever
        // shorter-lived Context was passed in.
        this.context = context.getApplicationContext();
        this.realm = RenteraPreferences.getInstance().getPreference(this.context, "auth_realm");
    }

    /**
     * Creates a device session keyed by the device UUID. Any exception thrown before the DAO takes
     * over goes to the callback with status -1, or is silently dropped when the callback is null.
     */
    public void Authenticate(final XAsyncCallback<Session> callback) {
        try {
            AndroidDeviceUUIDFactory uuidFactory = AndroidDeviceUUIDFactory.getInstance(context);
            String uuid = uuidFactory.getDeviceUUID().toString();
            XDict params = Session.getCreateParams(uuid);
            RenteraDAO.getInstance().forClass(Session.class).create(context, params, callback);
        } catch (Exception e) {
            if (callback != null) {
                callback.error(-1, "Authentication Failed: " + e.getMessage());
            }
        }
    }

    public void Authenticate(String aliasId, String wtUuid, final XAsyncCallback<AnonymousSession> callback) {
        try {
            AndroidDeviceUUIDFactory uuidFactory = AndroidDeviceUUIDFactory.getInstance(context);
            // Unlike the first variant, the UUID object is passed as is rather than converted to a
            // string.
            XDict params = AnonymousSession.getCreateParams(aliasId, wtUuid, uuidFactory.getDeviceUUID());
            RenteraDAO.getInstance().forClass(AnonymousSession.class).create(context, params, callback);
        } catch (Exception e) {
            if (callback != null) {
                callback.error(-1, "Authentication Failed: " + e.getMessage());
            }
        }
    }

    public void AuthenticateSSO(String ssoToken, final XAsyncCallback<SSOSession> callback) {
        try {
            // Strips a leading "Token=" (6 characters); a token without that prefix is sent as an
            // empty string. For example, "Token=abc" becomes "abc".
            String sToken = (!ssoToken.startsWith("Token=") ? "" : ssoToken.substring(6));
            XDict params = SSOSession.getCreateParams(context, sToken);
            RenteraDAO.getInstance().forClass(SSOSession.class).create(context, params, new XAsyncCallback<SSOSession>() {
                @Override
                public void ok(SSOSession sessionObject) {
                    // Saves the session's email to preferences before forwarding the success, so
                    // the caller can rely on it being stored.
                    RenteraPreferences.getInstance().setPreferences(context, "user_email", sessionObject.getEmail());
                    callback.ok(sessionObject);
                }

                @Override
                public void error(int statusCode, String statusMessage) {
                    callback.error(statusCode, statusMessage);
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                callback.error(-1, "Authentication Failed: " + e.getMessage());
            }
        }
    }

    public String getAuthCookie() throws RenteraException {
        return getAuthToken(true);
    }

    public String getAuthToken() throws RenteraException {
        return getAuthToken(false);
    }

    /**
     * Returns the first auth cookie for the sign-in host, as "name=value" when includeName is true
     * and as the bare value otherwise. Cookies checked before it are collected only for the
     * exception text. No auth cookie, or a bad sign-in URL, ends in RenteraException.
     */
    private String getAuthToken(boolean includeName) throws RenteraException {
        StringBuilder sbCookies = new StringBuilder();
        try {
            // Asks the REST client for the cookies of the server_signin URL. If that setting is
            // missing or malformed, new URL throws, and the catch below turns it into a
            // RenteraException.
            List<HttpCookie> authCookies = RESTClient.getInstance().getCookies(new URL(RenteraPreferences.getInstance().getPreference(context, "server_signin")));

            if (authCookies != null) {
                for (HttpCookie curCookie : authCookies) {
                    String authCookie = String.format("%s=%s", curCookie.getName(), curCookie.getValue());
                    sbCookies.append(authCookie);
                    if (curCookie.getName().equals(RENTERA_AUTH_COOKIE_NAME)) {
                        String token = curCookie.getValue();
                        XLog.i(TAG, "Get Auth Cookie: " + authCookieLogValue(curCookie.getValue()));
                        // Returns on the first cookie whose name matches; any later cookies are
                        // never examined.
                        return (includeName ? authCookie : token);
                    }
                }
            }
        } catch (Exception e) {
            throw new RenteraException("Error looking at cookies: " + sbCookies.toString(), e);
        }
        throw new RenteraException("Unable to lookup auth cookie. cookies: " + sbCookies.toString());
    }

    /**
     * Gives a log-safe form of a cookie value: its last 8 characters when it is longer than 8 (a
     * 12-character "abcdefghijkl" yields "efghijkl"). Null or shorter values come back whole after
     * the "Weird Auth Cookie: " prefix.
     */
    public static String authCookieLogValue(final String cookieValue) {
        if (cookieValue != null && cookieValue.length() > 8) {
            return cookieValue.substring(cookieValue.length() - 8, cookieValue.length());
        }
        return "Weird Auth Cookie: " + cookieValue;
    }

    // @see com.squareup.okhttp.Authenticator
    @Override
    public Request authenticate(Proxy proxy, Response response) throws IOException {
        // Both challenge paths delegate here. Whatever request the manager returns is what OkHttp
        // retries, and a null return ends the retry.
        return APIAuthenticationManager.getInstance(context)
                .retryRequestWithUpdatedToken(response);
    }

    // @see com.squareup.okhttp.Authenticator
    @Override
    public Request authenticateProxy(final Proxy proxy, final Response response) throws IOException {
        // No auth for proxies.
        return null;
    }

    // @see okhttp3.Authenticator
    @Override
    public okhttp3.Request authenticate(Route route, okhttp3.Response response) throws IOException {
        return APIAuthenticationManager.getInstance(context)
                .retryRequestWithUpdatedToken(response);
    }
}
