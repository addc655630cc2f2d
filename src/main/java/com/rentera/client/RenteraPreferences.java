/*
 * Stores and reads app preferences as name/value rows through a content provider, encrypting each
 * value with CipherModule before it is written and decrypting it on read. All writes go through
 * setBatchPreferences, which turns a flat list of alternating keys and values into one batch of
 * insert operations, while getPreference queries one key at a time. A shared static instance is
 * reachable through getInstance and can be swapped or recreated. upgradeIfNeeded compares the
 * stored app version with the installed one and runs three migration steps in a fixed order before
 * recording the new version. bootstrapSettableSettingsFromSettingsResource seeds a fixed list of
 * keys from a raw properties resource.
 */
package com.rentera.client;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.amazon.chime.R;
import com.rentera.client.module.sys.CipherModule;
import com.rentera.client.preferences.migrations.LoggingUpgrade;
import com.rentera.client.preferences.migrations.ProxyCleanup;
import com.rentera.client.preferences.migrations.SessionAuthUpgrade;
import com.rentera.client.providers.RenteraProvider;
import com.rentera.client.providers.schema.Preferences;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

/**
 * Singleton front end for the preference rows kept by RenteraProvider. Values are encrypted with
 * CipherModule on write and decrypted on read, so every read and write of FIELD_VALUE must go
 * through this class.
 */
public class RenteraPreferences {
    public static final String TAG = "RenteraPreferences";

    public static final String PREFERENCE_NONCE = "nonce";
    public static final String PREFERENCE_LAST_LAUNCH_DATE = "last_launch_date";
    public static final String PREFERENCE_USER_EMAIL = "user_email";
    public static final String PREFERENCE_USER_PASSWORD = "user_password";
    public static final String PREFERENCE_REMOTE_CONFIG = "remote_config";
    public static final String PREFERENCE_PROFILE = "profile";
    public static final String PREFERENCE_LOCALLY_CREATED_ACCOUNT = "local_account_creation";

    public static final String PREFERENCE_ANONYMOUS_PROFILE = "anonymous_profile";
    public static final String PREFERENCE_ANONYMOUS_PROFILE_FULL_NAME = "anonymous_profile_full_name";
    public static final String PREFERENCE_ANONYMOUS_EMAIL = "anonymous_email";

    public static final String BIBA_TERMS_URL = "biba_terms_url";

    // remote logging
    public static final String PREFERENCE_LOGGING = "logging";
    public static final String PREFERENCE_AUDIO_CODEC = "server_codec";

    // APK version.  Informs APK upgrades
    public static final String PREFERENCE_CURRENT_VERSION = "current_version_number";
    public static final String PREFERENCE_MIN_SUPPORTED_VERSION = "min_supported_version";
    public static final String PREFERENCE_MIN_RECOMMENDED_VERSION = "min_recommended_version";
    public static final String PREFERENCE_SOFT_UPDATE_PROMPT_TIMESTAMP = "soft_update_prompt_ts";

    public static final String PREFERENCE_REPORTER_ENABLED = "reporter_enabled";
    public static final String PREFERENCE_PROMPT_FEEDBACK = "prompt_feedback";
    public static final String PREFERENCE_THEME_SETTING = "preferred_theme_setting";
    public static final String PREFERENCE_AUDIO_SETTING = "preferred_audio_setting";
    public static final String PREFERENCE_IMAGE_PREVIEW_SETTING = "prefered_image_preview_setting";
    public static final String PREFERENCE_BLUR_STRENGTH = "preferred_blur_strength";
    public static final String PREFERENCE_AIRPLANE_MODE_ALERT = "airplane_mode_alert";
    public static final String PREFERENCE_DEVICE_ID = "android_device_id";

    public static final String PREFERENCE_CVP_ENABLE = "enable_cvp";
    public static final String PREFERENCE_CVP_PREF_ENABLE = "enable_cvp_pref";
    public static final String PREFERENCE_CVP_VOICE_FOCUS_ENABLE = "enable_cvp_voice_focus_pref";

    public static final String PREFERENCE_CALL_ME_NUMBER = "preferred_call_me_number";
    public static final String PREFERENCE_CALL_ME_COUNTRY = "preferred_call_me_country";
    public static final String PREFERENCE_DIAL_IN_NUMBER = "preferred_dial_in_number";
    public static final String PREFERENCE_CALL_DEVICE = "call_device";

    public static final String PREFERENCE_PREFER_JUGGERNAUT = "use_juggernaut";
    public static final String PREFERENCE_PLAY_RINGTONE = "play_ringtone";
    public static final String PREFERENCE_CHIME_FEATURE_FLAG_SET = "chime_feature_flag_set";
    public static final String PREFERENCE_CHIME_APP_MODE = "chime_app_mode";

    // roster layout prefs
    public static final String PREFERENCE_ROSTER_LAYOUT_TYPE = "roster_layout_type";
    public static final String PREFERENCE_ROSTER_SECTION_COLLAPSED_KEY_PREFIX = "roster_section_collapsed";

    public static final String PREFERENCE_SERVER_CCP = "server_ccp";
    public static final String PREFERENCE_SERVER_JUGGERNAUT = "server_juggernaut";
    public static final String PREFERENCE_SERVER_MESSAGING = "server_messaging";
    public static final String PREFERENCE_SERVER_RELAY = "server_relay";
    public static final String PREFERENCE_SERVER_SIGNIN = "server_signin";
    public static final String PREFERENCE_SERVER_EXPRESS_API_GATEWAY = "server_express_api_gateway";
    public static final String PREFERENCE_SERVER_TINCAN = "server_tincan";
    public static final String PREFERENCE_SERVER_TINCAN_PORT = "server_tincan_port";

    public static final String PREFERENCE_AUTH_REALM = "auth_realm";

    public static final String PREFERENCE_TEST_DISABLE_JUGG = "test_disable_jugg";

    public static final String PREFERENCE_APPCENTER_APP_ID = "appcenter_app_id";

    /**
     * Created eagerly at class load; setInstance and reset replace it, so a caller holding an
     * earlier reference keeps using the old object.
     */
    private static RenteraPreferences instance = new RenteraPreferences();

    /**
     * Value column only; getPreference reads it by index 0, so this must stay the first and only
     * column.
     */
    private static String[] PREF_VALUE_PROJECTION = {Preferences.FIELD_VALUE.name};
    /**
     * Name and value columns for the full scan in getCurrentProperties, which looks them up by
     * column name rather than position.
     */
    private static String[] PREF_PROJECTION = {Preferences.FIELD_NAME.name, Preferences.FIELD_VALUE.name};

    /**
     * Text forms of booleans written by setPreference(Context, String, boolean) and matched
     * exactly by preferenceIsTrue.
     */
    public static final String PREFERENCE_VALUE_TRUE = "true";
    public static final String PREFERENCE_VALUE_FALSE = "false";

    /**
     * Key read from the settings resource; only the exact value "true" makes bootstrapping
     * overwrite values that are already stored.
     */
    public static final String FORCE_PREFS_KEY = "force";

    private final int bootstrapResourceId;

    /**
     * The constructor sets this to null, so getBootstrapProperties takes its loading branch and
     * parses the resource again on each call.
     */
    private final Properties bootstrapProperties;

    /**
     * Only these keys are seeded from the settings resource; a key defined in the resource but
     * absent here is never written by bootstrapping. The array order is also the order of the
     * batched inserts.
     */
    private final String[] bootstrappablePrefs = {
            PREFERENCE_SERVER_RELAY,
            PREFERENCE_SERVER_SIGNIN,
            PREFERENCE_SERVER_CCP,
            PREFERENCE_SERVER_EXPRESS_API_GATEWAY,
            PREFERENCE_SERVER_MESSAGING,
            PREFERENCE_SERVER_JUGGERNAUT,
            PREFERENCE_AUDIO_CODEC,
            PREFERENCE_REPORTER_ENABLED,
            PREFERENCE_SERVER_TINCAN,
            PREFERENCE_SERVER_TINCAN_PORT,
            PREFERENCE_LOGGING,
            PREFERENCE_PREFER_JUGGERNAUT,
            PREFERENCE_AUTH_REALM,
            PREFERENCE_AIRPLANE_MODE_ALERT,
            PREFERENCE_APPCENTER_APP_ID,
            PREFERENCE_LOCALLY_CREATED_ACCOUNT,
            "paywall_sales_url",
            BIBA_TERMS_URL,
            PREFERENCE_TEST_DISABLE_JUGG,
            "passcode_dial_speed",
            "gcm_sender",
            "application_scheme",

            // Voice Focus
            PREFERENCE_CVP_ENABLE,
            PREFERENCE_CVP_PREF_ENABLE,
            PREFERENCE_CVP_VOICE_FOCUS_ENABLE,

            // Enable calling
            PREFERENCE_CALL_DEVICE,
            PREFERENCE_PLAY_RINGTONE,

            PREFERENCE_PROMPT_FEEDBACK,

            PREFERENCE_CHIME_APP_MODE,

            // Aws
            "kinesis_api_pool_id",
            "kinesis_cred_region",
            "kinesis_api_region",
            "v2_mvc_endpoint",
    };


    public RenteraPreferences() {
        bootstrapResourceId = R.raw.settings;
        bootstrapProperties = null;
    }

    /**
     * Gets default instance of RenteraPreferences
     * @return RenteraPreferences instance
     */
    public static RenteraPreferences getInstance() {
        return instance;
    }

    public void upgradeIfNeeded(Context context) {
        // Falls back to 1 when the stored version is missing or not a number, since
        // Integer.valueOf throws on null or bad text and the catch keeps this default.
        int previousVersion = 1;
        try {
            previousVersion = Integer.valueOf(getPreference(context, PREFERENCE_CURRENT_VERSION));
        } catch(Exception e) {
            // Not set
        }
        int currentVersion = RenteraContextHelper.getAppVersionNumber(context);
        // Example: stored "5" and installed 7 runs all three migrations with (5, 7) and then
        // stores "7"; a later call on the same install sees 7 > 7 as false and skips.
        if (currentVersion > previousVersion) {
            SessionAuthUpgrade.perform(context, this, previousVersion, currentVersion);
            LoggingUpgrade.perform(context, this, previousVersion, currentVersion);
            ProxyCleanup.perform(context, this, previousVersion, currentVersion);
            // Written only after every migration returns, so if one throws, the old version stays
            // stored and the whole sequence runs again on the next call.
            setPreferences(context, PREFERENCE_CURRENT_VERSION, String.valueOf(currentVersion));
        } else {
            // Also reached when the installed version is lower than the stored one; no migration
            // runs and the stored version is left unchanged.
            XLog.d(TAG, String.format("Skipping preference upgrade.  Preference version [%d] is " +
                            "less than or equal to recorded previous version [%d]",
                            currentVersion, previousVersion));
        }
    }

    /**
     * Set multiple preferences in key/value pairs
     * @param context Current context
     * @param prefs Preferences to be set in key/value pairs
     */
    public void setPreferences(Context context, String... prefs) {
        // Arguments must alternate key, value; an odd count makes setBatchPreferences read past
        // the end of the array.
        setBatchPreferences(context, prefs);
    }

    /**
     * Get the decrypted value of a single preference
     * @param context Current context
     * @param prefs Preference key
     * @return the value, or null if not present
     */
    public String getPreference(Context context, String prefs) {
        Cursor c = null;
        try {
            // The key travels in the URI path, so no selection or selection arguments are passed
            // to the query.
            final Uri url = Preferences.Paths.PREF_VALUE_BY_KEY.forPath(prefs);

            c = context.getContentResolver().query(url, PREF_VALUE_PROJECTION, null, null, null);
            // A null cursor is raised as an error with the query details, unlike an empty cursor,
            // which means the key has no row.
            if (c == null) {
                throw new RuntimeException("Cursor is null, url: " + url
                        + " projection: " + Arrays.toString(PREF_VALUE_PROJECTION)
                        +  " context: " + context + " pref_name: " + prefs);
            }
            // No row for the key is reported as null rather than as an error.
            if (!c.moveToFirst())
                return null;

            String encValue = c.getString(0);

            // The stored column holds ciphertext; callers only ever see the decrypted value.
            return CipherModule.getInstance(context).decrypt(encValue);
        } finally {
            // Runs on every exit path, including the early null return and the null-cursor
            // exception.
            if (c != null) {
                c.close();
            }
        }
    }



    /**
     * Goes through getInstance rather than this, so an instance installed with setInstance handles
     * the write.
     */
    public void setLocallyCreatedAccount(Context context, String userEmail) {
        getInstance().setPreferences(context, PREFERENCE_LOCALLY_CREATED_ACCOUNT, userEmail);
    }

    /**
     * True only when a user email is stored and equals the recorded local email; because the user
     * email is null-checked first, two missing values give false.
     */
    public boolean checkLocallyCreatedAccount(Context context) {
        String localAccountEmail = getInstance().getPreference(context, PREFERENCE_LOCALLY_CREATED_ACCOUNT);
        String userEmail = getInstance().getPreference(context, PREFERENCE_USER_EMAIL);
        return userEmail != null && userEmail.equals(localAccountEmail);
    }

    /**
     * Reads the result before clearing the key, so it reflects the state prior to the reset; the
     * key is then written with a null value.
     */
    public boolean checkAndResetLocallyCreatedAccount(Context context) {
        boolean locallyCreated = checkLocallyCreatedAccount(context);
        getInstance().setPreferences(context, PREFERENCE_LOCALLY_CREATED_ACCOUNT, null);
        return locallyCreated;
    }

    public boolean preferenceIsSet(Context context, String key) {
        // Set means getPreference returned non-null after decryption; a missing row counts as
        // unset.
        String pref = this.getPreference(context, key);
        return pref != null;
    }

    public boolean preferenceIsTrue(Context context, String key) {
        // Matches only the exact lower-case text "true"; "TRUE", "1" or a missing row all give
        // false.
        String pref = this.getPreference(context, key);
        return PREFERENCE_VALUE_TRUE.equals(pref);
    }

    public void setPreference(Context context, String key, boolean value) {
        // Stores the boolean as the text "true" or "false", so preferenceIsTrue can read it back.
        setPreferences(context, key, value ? PREFERENCE_VALUE_TRUE : PREFERENCE_VALUE_FALSE);
    }

    protected void reset(Context context) {
        // Clearing is delegated to the provider; this object holds no cached values of its own to
        // discard.
        RenteraProvider.reset(context);
    }

    /**
     * Returns the replaced instance so a caller can put it back with another setInstance call.
     */
    public static RenteraPreferences setInstance(RenteraPreferences renteraPreferences) {
        RenteraPreferences old = instance;
        instance = renteraPreferences;
        return old;
    }

    public static void reset() {
        // The fresh instance uses the default settings resource.
        instance = new RenteraPreferences();
    }

    private Properties getBootstrapProperties(Context context) {
        Properties bootstrapProperties = this.bootstrapProperties;

        if (bootstrapProperties == null) {
            // A context is required to reach the raw resource, so a null one fails immediately.
            if (context == null) {
                throw new RuntimeException("Context is null, attempting to open raw resource");
            }
            Resources resources = context.getResources();
            // With null Resources, package details are collected only to build the error message;
            // if the package lookup itself fails, that failure becomes the cause instead.
            if (resources == null) {
                PackageInfo packageInfo;
                try {
                    packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException nnfe) {
                    throw new RuntimeException("null Resources, attempting to open raw resource, with undefined package name", nnfe);
                }

                throw new RuntimeException(String.format("null Resources, attempting to open raw resource," +
                        " restricted: %b, resdir: %s, package info (not loaded apk): %s, %s, %s",
                        context.isRestricted(),
                        context.getPackageResourcePath(),
                        packageInfo.packageName,
                        String.valueOf(packageInfo),
                        String.valueOf(packageInfo.applicationInfo)));
            }

            // Properties.load parses key=value lines; the stream is closed in finally, and close
            // failures are only logged so they do not hide the load result.
            InputStream bootStream = resources.openRawResource(bootstrapResourceId);

            bootstrapProperties = new Properties();
            try {
                bootstrapProperties.load(bootStream);
            } catch (IOException e) {
                e.printStackTrace();
                // A read failure is rethrown unchecked, keeping only the message of the original
                // exception.
                throw new RuntimeException("Failed to load settings from resource: " + e.getMessage());
            } finally {
                try {
                    bootStream.close();
                } catch (IOException e) {
                    XLog.d(TAG, "Failed to close settings resource stream: " + e.getMessage());
                }
            }
        }
        return bootstrapProperties;
    }

    private Properties getCurrentProperties(Context context) {
        // Values are kept as stored, still encrypted, because the bootstrap caller only checks
        // them for emptiness.
        Properties currentProperties = new Properties();
        Cursor cursor = null;
        try {
            Uri prefsUri = Preferences.Paths.PREF.uri;
            cursor = context.getContentResolver().query(prefsUri, PREF_PROJECTION, null, null, null);
            // A null cursor yields empty properties, which makes every bootstrappable key look
            // unset and so seeds all of them.
            if (cursor != null) {
                int keyColumn = cursor.getColumnIndex(Preferences.FIELD_NAME.name);
                int valueColumn = cursor.getColumnIndex(Preferences.FIELD_VALUE.name);
                while (cursor.moveToNext()) {
                    String key = cursor.getString(keyColumn);
                    String value = cursor.getString(valueColumn);

                    // Properties is a Hashtable and rejects null values, so rows with a null value
                    // are logged and left out, and bootstrapping then treats them as unset.
                    if (value != null) {
                        currentProperties.put(key, value);
                    } else {
                        XLog.d(TAG, "Current value (before bootstrapping) of [" + key + "] is NULL");
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return currentProperties;
    }

    /**
     * For each bootstrappable pref where there is no existing value (or for all of them when the
     * settings resource sets "force" to "true"), set the preference value to the value in the
     * settings raw resource.
     */
    public void bootstrapSettableSettingsFromSettingsResource(Context context) {
        Properties bootstrap = this.getBootstrapProperties(context);
        Properties current = this.getCurrentProperties(context);

        boolean forcePrefs = false;
        // A missing force key gives null here, which the emptiness check below handles before
        // equals is called.
        String force = (String) bootstrap.get(FORCE_PREFS_KEY);

        // Any value other than the exact "true" keeps existing stored values untouched.
        if (!RenteraHelper.isEmpty(force) && force.equals("true")) {
            forcePrefs = true;
        }

        // Sized for one key and one value per bootstrappable pref, the most that can be added.
        ArrayList<String> arguments = new ArrayList<String>(bootstrappablePrefs.length * 2);

        for (String key : bootstrappablePrefs) {
            String value = bootstrap.getProperty(key);

            /*
             * Not checking if value is null because:
             *
             * 1. if we got here, it should have a key
             * 2. if we don't always put the key/value in, when you have a key with a null
             *    value, then you have an inconsistent state.  For some (that get bootstrapped) you
             *    get the default value in the properties file, and for others you get a blank
             *    value (lazy {put(key,value)} verses lazy {putIfValuePresent(key,value)}).
             */
            if (forcePrefs || RenteraHelper.isEmpty(current.getProperty(key))) {
                // Example: without force, if server_relay already has a stored value and
                // server_signin does not, only server_signin and its resource value are added. The
                // value is null when the resource lacks the key.
                arguments.add(key);
                arguments.add(value);
            }
        }
        String[] prefArray = new String[arguments.size()];
        arguments.toArray(prefArray);
        // Nothing is written when every key already has a value and force is off.
        if (arguments.size() > 0) {
            setBatchPreferences(context, prefArray);
        }
    }

    private void setBatchPreferences(Context context, String... args) {
        Uri prefsUri = Preferences.Paths.PREF.uri;
        // One cipher instance encrypts every value in the batch.
        CipherModule cipher = CipherModule.getInstance(context);
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // Steps by two: args[i] is the key and args[i + 1] its plain value, which is encrypted
        // before it goes into the insert.
        for (int i = 0; i < args.length; i += 2) {
            operations.add(ContentProviderOperation.newInsert(prefsUri)
                            .withValue(Preferences.FIELD_NAME.name, args[i])
                            .withValue(Preferences.FIELD_VALUE.name, cipher.encrypt(args[i + 1]))
                            .build()
            );
        }

        // All inserts go to the provider's authority in a single applyBatch call; an empty
        // argument list makes no provider call.
        if (!operations.isEmpty()) {
            try {
                context.getContentResolver().applyBatch(RenteraProvider.buildAuthority(context), operations);
            } catch (RemoteException e) {
                String message = "RemoteException failed to set batch preferences: " + e.getMessage();
                XLog.e(TAG, message);
                throw new RuntimeException("RemoteException failed to set batch preferences:\n"
                        + Arrays.toString((Object[]) null), e);
            } catch (OperationApplicationException e) {
                String message = "OperationApplication failed to set batch preferences: " + e.getMessage();
                XLog.e(TAG, message);
                throw new RuntimeException("OperationApplicationException failed to set batch preferences:\n"
                        + Arrays.toString((Object[]) null), e);
            }
        }
    }
}
