package com.rentera.client.module.sys;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriMatcher;
import android.net.Uri;

import com.amazon.chime.R;
import com.rentera.client.XLog;
import com.rentera.client.RenteraPreferences;
import com.rentera.client.models.Registration;
import com.rentera.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;

/**
 * This is module that has a static API for sending external intents.
 *
 * DO NOT ADD APP SPECIFIC OBJECTS IN THIS CLASS PLEASE. It should only be used
 * for assisting in intents that will launch the app and it should be *very*
 * transparent.
 *
 * @see Intent
 */
public class ExternalIntentModule {

    public static final String PREFERENCE_APPLICATION_SCHEME = "application_scheme";

    /**
     * A preference key that holds the SSO login target domain
     */
    public static final String SSO_TARGET_DOMAIN_PREFERENCE = "sso_target_domain";

    /**
     * A preference key that holds where the sso was initiated from.
     */
    public static final String SSO_APP_SOURCE_PREFERENCE = "sso_app_source";

    /**
     * The value of {@link #SSO_APP_SOURCE_PREFERENCE} options when sso is
     * initiated from an attempt to create a meeting.
     *
     */
    public static final String SSO_APP_SOURCE_VALUE_CREATE = "create";

    /**
     *
     * The value of {@link #SSO_APP_SOURCE_PREFERENCE} options whenever we make
     * LoginFragment the root.
     *
     */
    public static final String SSO_APP_SOURCE_VALUE_LOGIN = "login";

    /**
     * The result code that can be set by broadcast receivers to indicate a user
     * intentionally stopped continuing with a broadcast. This is defined in the
     * ids.xml file and on switch cases it should be treated as non-constant.
     *
     **/
    public static final int BROADCAST_RESULT_CODE_CANCEL = R.id.broadcast_result_cancelled_code;

    public static final String SSO_SESSIONS_AUTHORITY = "sso_sessions";

    public static final String CONVERSATIONS_AUTHORITY = "conversations";

    public static final String MEETING_AUTHORITY = "meeting";

    public static final String MEETINGS_AUTHORITY = "meetings";

    public static final String WEBVIEW_INTENT_HANDLER_URI_SCHEME = "chime";

    /**
     * Returned as a match to an unmatched URI
     *
     * @see #match
     */
    public static final int UNMATCHED_REQ = -1;

    /**
     * Returned when a sso login URI is matched.
     *
     * @see #SSO_SESSIONS_AUTHORITY
     */
    public static final int SSO_LOGIN_REQ = 1;

    /**
     * Returned when a meeting URI is matched.
     *
     * @see #MEETING_AUTHORITY
     */
    public static final int MEETING_REQ = 2;

    /**
     * Returned when a conversation URI is matched.
     *
     * @see #CONVERSATIONS_AUTHORITY
     */
    public static final int CONVERSATION_REQ = 3;

    /**
     * Returned when a meetings URI is matched.
     *
     * @see #MEETINGS_AUTHORITY
     */
    public static final int MEETINGS_REQ = 4;

    /**
     * for generating nonce
     */
    private static final int NONCE_SIZE = 16;
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * Crypto information
     */
    private static final String KEY_ALG = "AES";
    private static final String CIPHER_ALG = "AES/CBC/PKCS5Padding";
    private static final String RAND_ALG = "SHA1PRNG";
    private static final String STRING_ENC = "UTF8";

    /**
     * Singleton pattern.
     */
    private static ExternalIntentModule instance;

    /**
     * The android application context
     */
    private final Application context;

    /**
     * The application scheme that we use for deep linking.
     */
    private final String applicationScheme;

    /**
     * The URI matcher for all supported matches, only exposed through match.
     */
    private final UriMatcher applicationMatcher;

    /**
     * @param context
     *            under which we're instantiating the singleton
     * @return the globally shared Intent module
     */
    public static final ExternalIntentModule getInstance(Context context) {
        if (instance == null) {
            instance = new ExternalIntentModule(context);
        }

        return instance;
    }

    private ExternalIntentModule(Context context) {
        this.context = ((Application) context.getApplicationContext());

        // PREFERENCE_APPLICATION_SCHEME must be set before the first getInstance, since match
        // calls equals on this value.
        applicationScheme = RenteraPreferences.getInstance().getPreference(
                this.context, PREFERENCE_APPLICATION_SCHEME);

        // setup the process matcher
        applicationMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        applicationMatcher.addURI(SSO_SESSIONS_AUTHORITY, null, SSO_LOGIN_REQ);
        applicationMatcher.addURI(MEETING_AUTHORITY, null, MEETING_REQ);
        applicationMatcher
                .addURI(MEETINGS_AUTHORITY, "*", MEETINGS_REQ);
        applicationMatcher.addURI(CONVERSATIONS_AUTHORITY, "*",
                CONVERSATION_REQ);
    }

    /**
     * Matches a uri, if applicable, against our supported intents. Returns
     * UNMATCHED_REQ if it was not an intent for our application.
     *
     * @return an android uri matcher response for launching.
     */
    public int match(Uri parameter) {
        if (parameter != null) {
            String scheme = parameter.getScheme();
            // The scheme comparison is exact and case-sensitive; a URI without a scheme falls
            // through to UNMATCHED_REQ.
            if (applicationScheme.equals(scheme) || WEBVIEW_INTENT_HANDLER_URI_SCHEME.equals(scheme)) {
                return applicationMatcher.match(parameter);
            }
        }

        return UNMATCHED_REQ;
    }

    /**
     * Stores the sso target domain and source, then opens the sso sign in page
     * in the browser.
     */
    public void openSSOLogin(String domain, String appSource) {
        // Stored before leaving the app so that onSSOLogin can read the source once the browser
        // hands control back.
        RenteraPreferences.getInstance().setPreferences(context,
                SSO_TARGET_DOMAIN_PREFERENCE, domain, SSO_APP_SOURCE_PREFERENCE,
                appSource);
        // The "server_signin" preference is a format pattern whose first %s receives the domain.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                .parse(String.format(RenteraPreferences.getInstance()
                        .getPreference(this.context,
                                "server_signin"),
                        domain)));
        // Needed because the activity is started from the application context rather than from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Removes the source of the sso login from the preferences whenever the
     * sso login is completed.
     *
     * @return the stored sso source
     */
    public String onSSOLogin() {
        // Read-then-clear, so the source is handed out once per login.
        String source = RenteraPreferences.getInstance().getPreference(
                this.context, SSO_APP_SOURCE_PREFERENCE);
        RenteraPreferences.getInstance().setPreferences(context,
                SSO_APP_SOURCE_PREFERENCE, null);
        return source;
    }

    /**
     * Removes the source of the sso login whenever sso login encounters a
     * logout.
     */
    public void onLogout() {
        RenteraPreferences.getInstance().setPreferences(context,
                SSO_APP_SOURCE_PREFERENCE, null);
    }

    public void clearSSOPreferences() {
        RenteraPreferences.getInstance().setPreferences(context,
                SSO_TARGET_DOMAIN_PREFERENCE, null, SSO_APP_SOURCE_PREFERENCE,
                null);
    }

    /**
     *
     * Util method to get a query param value from an intent.
     */
    public String getQueryParamFromIntent(Intent intent, String queryParam) {
        // Null when the intent has no data URI or the parameter is absent.
        String queryParamValue = null;
        Uri data = intent.getData();
        if (data != null) {
            queryParamValue = data.getQueryParameter(queryParam);
        }
        return queryParamValue;
    }

    public List<String> getPathFromIntent(Intent intent) {
        List<String> paths = null;
        Uri data = intent.getData();
        if (data != null) {
            paths = data.getPathSegments();
        }
        return paths;
    }

    /**
     * Generates an encoded nonce
     *
     * @return an encoded nonce
     */
    public String generateEncodedNonce() {
        String nonce = generateNonce();
        String encryptedNonce = "";
        try {
            // The 16 ASCII characters become 16 bytes, which Base64 renders as 24 characters. If
            // encoding fails, an empty string is returned.
            encryptedNonce = Base64.encodeBytes(nonce.getBytes(STRING_ENC));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            XLog.e(Registration.class.getCanonicalName(),
                    "Error encoding nonce as UTF8", e1);
        }
        return encryptedNonce;
    }

    /**
     * Generates a nonce and stores it in the preferences
     *
     * @return a nonce
     */
    private String generateNonce() {
        SecureRandom sr = null;
        try {
            sr = SecureRandom.getInstance(RAND_ALG);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            XLog.e(Registration.class.getCanonicalName(),
                    "Error building SecureRandom with algorithm " + RAND_ALG, e);
            // Without SHA1PRNG, nothing is stored and an empty string is returned.
            return "";
        }
        // 16 picks from 62 characters give 62^16, about 4.8e28 values, roughly 95 bits.
        StringBuffer sb = new StringBuffer(NONCE_SIZE);
        for (int i = 0; i < NONCE_SIZE; i++) {
            sb.append(LETTERS.charAt(sr.nextInt(LETTERS.length())));
        }
        String nonce = sb.toString();
        // Saved under "nonce", replacing any earlier value, so only the latest nonce is kept.
        RenteraPreferences.getInstance().setPreferences(context,
                "nonce", nonce);
        return nonce;
    }

    /**
     * Fills in and returns an intent filter that points to THIS application
     *
     * @return a customized intent filter
     */
    public IntentFilter getGlobalFilter(String action) {
        IntentFilter intent = new IntentFilter(action);
        // An intent matches a filter only if every category it carries is in the filter, so
        // intents from getGlobalIntent, which carry this package category, reach these filters.
        intent.addCategory(context.getPackageName());
        return intent;
    }

    /**
     * Fills in and returns an intent that points to THIS application when in
     * use
     *
     * @return a customized intent
     */
    public Intent getGlobalIntent(String action) {
        Intent intent = new Intent(action);
        // Carries the same package category that getGlobalFilter puts in its filters, so those
        // filters accept it.
        intent.addCategory(context.getPackageName());
        return intent;
    }

    public Intent getGlobalIntent(Class<?> classType) {
        Intent intent = new Intent(context, classType);
        intent.addCategory(context.getPackageName());
        return intent;
    }
}
