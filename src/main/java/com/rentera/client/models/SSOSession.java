/*
 * Holds a sign-in session whose data nests session, profile, device and service configuration
 * dictionaries, and builds the parameters for creating one from an access token. Identity getters
 * delegate to the profile mapped as LWAProfile, while getChannel comes from the device dictionary
 * instead. The session token is read through a dotted key and changed through the nested Session
 * dictionary, and getCapabilityPermission decodes that token as a JWT to read its permissions
 * claim.
 */
package com.rentera.client.models;

import android.content.Context;
import android.text.TextUtils;

import com.auth0.android.jwt.DecodeException;
import com.auth0.android.jwt.JWT;
import com.rentera.client.XLog;
import com.rentera.client.module.app.CapabilitiesModule;
import com.rentera.client.module.sys.CloudPushManager;
import com.rentera.client.xbridge.XBridge;
import com.rentera.idiom.XDict;
import com.rentera.util.AndroidDeviceUUIDFactory;

@RenteraModelProperties(
        resourcePath = "/sessions"
)
public class SSOSession extends Session {
    private static final String TAG = SSOSession.class.getSimpleName();

    /**
     * Dotted keys such as this one are passed to mapObjectReference and getString, while
     * putSessionToken and clearTokens use SESSION_TOKEN_NOPATH on the nested Session dictionary
     * itself.
     */
    public static final String LWA_DEVICE = "Session.Device";
    public static final String PARAM_SIGN_OUT = "all";
    public static final String TOKEN = "Token";
    public static final String DEVICE = "Device";
    public static final String UA_CHANNEL_TOKEN = "UaChannelToken";
    public static final String DEVICE_TOKEN = "DeviceToken";
    public static final String PLATFORM = "Platform";
    public static final String PLATFORM_DEVICE_ID = "PlatformDeviceId";
    public static final String SESSION = "Session";
    public static final String SESSION_TOKEN_NOPATH = "SessionToken";
    public static final String CAPABILITIES = "Capabilities";
    public static final String CAPABILITY_PERMISSION_CLAIM_KEY = "permissions";
    public static final String SESSION_TOKEN = "Session.SessionToken";
    public static final String SESSION_ID = "Session.SessionId";
    public static final String PROFILE = "Session.Profile";
    public static final String SERVICE_CONFIG = "Session.ServiceConfig";

    public SSOSession() {
        super(XBridge.Module.SIGNIN_MODULE);
    }

    /**
     * When no push registration id is available yet, the device UUID is sent as DeviceToken as
     * well as PlatformDeviceId; UaChannelToken is always sent as an empty string.
     */
    public static XDict getCreateParams(Context context, String accessToken) {
        CloudPushManager manager = CloudPushManager.getInstance(context);
        String gcmRegistrationId = manager.getGCMRegistrationId();
        AndroidDeviceUUIDFactory factory = AndroidDeviceUUIDFactory.getInstance(context);
        String deviceUUID = factory.getDeviceUUID().toString();
        if (TextUtils.isEmpty(gcmRegistrationId)) {
            XLog.e(TAG, "Device Token not yet ready.Substituting with PlatformDeviceId.");
            gcmRegistrationId = deviceUUID;
        }
        return new XDict(
                TOKEN, accessToken,
                DEVICE, new XDict(
                PLATFORM, "android",
                PLATFORM_DEVICE_ID, deviceUUID,
                UA_CHANNEL_TOKEN, "",
                DEVICE_TOKEN, gcmRegistrationId,
                CAPABILITIES, CapabilitiesModule.getSupportedRelayCapabilities()));
    }

    public Profile getProfile() {
        return (Profile) mapObjectReference(PROFILE, LWAProfile.class);
    }

    public LwaDevice getLwaDevice() {
        return (LwaDevice) mapObjectReference(LWA_DEVICE, LwaDevice.class);
    }

    public ServiceConfig getServiceConfig() {
        return (ServiceConfig) mapObjectReference(SERVICE_CONFIG, ServiceConfig.class);
    }

    public String getSessionId() {
        return data.getString(SESSION_ID);
    }

    public String getSessionToken() {
        return data.getString(SESSION_TOKEN);
    }

    /**
     * Does nothing when the nested Session dictionary is missing, so the token is only set on a
     * session that already has that dictionary.
     */
    public void putSessionToken (String sessionToken) {
        XDict sessionXdict = data.getXDict(SESSION);
        if (sessionXdict != null) {
            sessionXdict.put(SESSION_TOKEN_NOPATH, sessionToken);
        }
    }

    /**
     * Removes DeviceToken from the device dictionary and SessionToken from the nested Session
     * dictionary; both the device reference and the Session entry must be present.
     */
    public void clearTokens() {
        XDict device = getLwaDevice().getData();
        device.remove(DEVICE_TOKEN);

        XDict session = (data.getXDict(SESSION));
        session.remove(SESSION_TOKEN_NOPATH);
    }

    @Override
    public String getDisplayName() {
        return getProfile().getDisplayName();
    }

    @Override
    public String getEmail() {
        return getProfile().getEmail();
    }

    @Override
    public String getFullName() {
        return getProfile().getFullName();
    }

    @Override
    public String getPreferredName(boolean ellipsize) {
        return getProfile().getPreferredName(ellipsize);
    }

    @Override
    public String getChannel() {
        return getLwaDevice().getChannel();
    }

    @Override
    public String getId() {
        return getProfile().getId();
    }

    @Override
    public ProfileSettings getSettings() {
        // Builds ProfileSettings from a clone of the profile's data, so the settings object does
        // not hold the profile's own map.
        return (ProfileSettings) initWithMap((XDict) getProfile().data.clone(), ProfileSettings.class);
    }

    @Override
    public String getProvisionedPhoneNumber() {
        return getProfile().getProvisionedPhoneNumber();
    }

    @Override
    public String getPersonalPhoneNumber() {
        return getProfile().getPersonalPhoneNumber();
    }

    @Override
    public String getWorkTalkAccountId() {
        return getProfile().getWorkTalkAccountId();
    }

    public static class LWAProfile extends Profile {
        public static final String PROFILE_CHANNEL = "profile_channel";

        @Override
        public String getChannel() {
            return data.getString(PROFILE_CHANNEL);
        }
    }

    /**
     * A DecodeException or NullPointerException while constructing the JWT is logged and yields
     * null; otherwise the permissions claim string is prefixed with 0x, so a claim of 1f gives
     * 0x1f.
     */
    public String getCapabilityPermission() {
        JWT jwt = null;
        try {
            jwt = new JWT(getSessionToken());
        } catch (DecodeException e) {
            XLog.e(TAG, "Cannot parse JWT in sessionToken: ", e);
        } catch (NullPointerException e) {
            XLog.e(TAG, "No valid sessionToken found: ", e);
        }
        return jwt != null ?
                String.format("0x%s", jwt.getClaim(CAPABILITY_PERMISSION_CLAIM_KEY).asString())
                : null;
    }
}
