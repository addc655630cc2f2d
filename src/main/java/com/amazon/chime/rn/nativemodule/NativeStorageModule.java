package com.amazon.chime.rn.nativemodule;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.chime.model.SessionState;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;
import com.rentera.client.RenteraPreferences;
import com.rentera.client.models.AnonymousSession;
import com.rentera.client.models.SSOSession;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.sys.CipherModule;

import java.net.HttpCookie;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Module used to provider a way for React natvie layer
 * to communicat with native to retrieve encrypted storage
 * keys and to persist new entries into/from
 * local storage.
 */
public class NativeStorageModule extends ReactContextBaseJavaModule {

    public static final String SESSION_TOKEN_UPDATED = "sessionTokenUpdated";
    public static final String SESSION_STATE_UPDATED = "sessionStateUpdated";

    private static final String MODULE_NAME = "NativeStorageModule";

    private static final String DB_ENCRYPTION_KEY = "encryptionKeyBase64Encoded";

    private static final String DEBUG_SESSION_TOKEN = "debugSessionToken";
    private static final String DEBUG_SESSION_STATE = "debugSessionState";

    private Context mContext;

    public NativeStorageModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        // React Native reads these constants once, when the module is set up, so the token and
        // state here are a snapshot. JS must call getSessionToken or getSessionState for current
        // values. The keys become the JS-side property names.
        constants.put(DB_ENCRYPTION_KEY, CipherModule.getInstance(mContext).getBase64EncodedRealmKeyBytes());
        constants.put(DEBUG_SESSION_TOKEN, retrieveSessionToken());
        constants.put(DEBUG_SESSION_STATE, retrieveSessionState());
        return constants;
    }

    /**
     * Gets the session token held in cookie.
     * Note: RN call into this to retrieve this value
     *       separately when it was notified by Native
     *       to update or when retrieval of session token
     *       from RN layer in cookie is not allowed.
     *
     * @return The session token
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getSessionToken() {
        // Runs synchronously on the JS thread and returns the value directly, so this should stay
        // cheap.
        return retrieveSessionToken();
    }
    /**
     * Gets the session state held in Native Session.
     *
     * @return seesion state payload in Json string format
     */

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getSessionState() {
        return retrieveSessionState();
    }


    @ReactMethod
    public void setValueForKey(String key, String value) {
        // There is no promise or callback, so JS cannot tell when or whether the write completed.
        RenteraPreferences.getInstance().setPreferences(mContext, key, value);
    }

    /**
     * Requests reading a key from the RenteraPreferences
     * @param key - key requesting to read
     * @return Returns a valid value from the key is the key has a value and
     * <code>null</code> if the key is not found
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getValueForKey(String key) {
        return RenteraPreferences.getInstance().getPreference(mContext, key);
    }

    /**
     * Extract session token from the cookies
     */
    private String retrieveSessionToken() {
        // The preference holds a raw cookie header string. A missing or empty value gives null;
        // otherwise only the first parsed cookie's value is returned. HttpCookie.parse throws
        // IllegalArgumentException on a malformed header, and nothing here catches it.
        final String cookieString = RenteraPreferences.getInstance().getPreference(mContext, "_aws_wt_session");
        if (!TextUtils.isEmpty(cookieString)) {
            List<HttpCookie> cookies = HttpCookie.parse(cookieString);
            if (cookies != null && cookies.size() > 0) {
                return cookies.get(0).getValue();
            }
        }
        return null;
    }

    private String retrieveSessionState() {
        String sessionState = null;
        final Gson gson = new Gson();
        SSOSession ssoSession = null;
        // An anonymous session takes precedence over the stored SSO session. With neither, null is
        // returned rather than a JSON string.
        AnonymousSession anonSession = SessionManager.getInstance(mContext).getStoredAnonymousSession();
        if (anonSession!= null) {
            ssoSession = anonSession.getSession();
        } else {
            ssoSession = SessionManager.getInstance(mContext).getStoredSession();
            if (ssoSession == null) {
                ssoSession = null;
            }
        }
        if (ssoSession != null) {
            sessionState = gson.toJson(new SessionState(ssoSession));
        }
        return sessionState;
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
