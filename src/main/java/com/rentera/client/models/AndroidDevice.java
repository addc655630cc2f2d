/*
 * Holds an Android device's registration with the server and the push-connection settings the
 * server reports back. getCreateParams assembles the registration body and adds the relay
 * capabilities the app supports. The getters read the stored map, and the Jugg methods turn the
 * host, port, secure-flag and path fields into URI parts. When a push for this model arrives,
 * handlePush merges the message into the data and reconnects the websocket. The websocket takes
 * its address from the stored session's service config and is reached through a Hilt entry point,
 * and a saved address can also be written to and read back from preferences.
 */
package com.rentera.client.models;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.amazonaws.services.chime.client.common.websocket.WebsocketModule;
import com.rentera.client.XLog;
import com.rentera.client.RenteraPreferences;
import com.rentera.client.module.app.CapabilitiesModule;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.xbridge.XBridge;
import com.rentera.idiom.XDict;
import com.rentera.net.rest.XCookieStore;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

import java.net.CookieHandler;
import java.net.CookieManager;

@RenteraModelProperties(remoteType = "android_device",
                      resourcePath = "/profiles/:profile_id/android_devices")
public class AndroidDevice extends RenteraModel {

    public static final String DEVICE_ID = "device_id";

    public static final String JUGGERNAUT_HOST = "juggernaut_host";
    public static final String JUGGERNAUT_PORT = "juggernaut_port";
    public static final String JUGGERNAUT_SECURE = "juggernaut_secure";
    public static final String JUGGERNAUT_URI = "juggernaut_uri";
    public static final String JUGGERNAUT_SESSION_UUID = "juggernaut_session_uuid";

    public static final String PROFILE_ID = "profile_id";

    /**
     * Used as the path when the server sends no juggernaut_uri or an empty one.
     */
    private static final String DEFAULT_JUG_URI = "socket.io";

    public static final String JUGGERNAUT_URI_UUID_QUERY_PARAM = "session_uuid";

    public static final String CPU = "cpu";
    public static final String OS = "os";
    public static final String OS_VERSION = "os_version";
    public static final String MANUFACTURER = "manufacturer";
    public static final String PHONE_MODEL = "phone_model";
    public static final String NATIVE_SAMPLING_RATE = "native_sample_rate";
    public static final String NATIVE_BUFFER_SIZE_MIC = "native_buffer_size_mic";
    public static final String NATIVE_BUFFER_SIZE_SPK = "native_buffer_size_spk";
    public static final String CPU_INFO = "cpuinfo";
    public static final String SPK_CONFIG = "spk_config";

    public static final String DEVICE_TOKEN = "device_token";
    public static final String APP_VERSION = "app_version";

    private static final String AUTHORITY_FROM_HOST_PORT = "%s:%d";
    private static final String TEST_AUTHORITY_FROM_HOST_PORT = "test-" + AUTHORITY_FROM_HOST_PORT;

    public static final String JUGGERNAUT_HANDSHAKE_PROTOCOL = "http";
    public static final String JUGGERNAUT_HANDSHAKE_PROTOCOL_SECURE = "https";

    public static final String CAPABILITIES = "capabilities";

    public static final String CALL_CONFIG = "call_config";

    public static final String ENABLED = "enabled";

    public AndroidDevice() {
        super(XBridge.Module.PROFILE_MODULE);
    }

    /**
     * The capability value is read from CapabilitiesModule at call time rather than passed in. The
     * profile must be non-null, since its id is read directly.
     */
    public static XDict getCreateParams(Profile profile, String deviceToken, String deviceId, String appVersion,
                                        String cpu, String manufacturer, String os, String osVersion, int nativeSamplingRate,
                                        int nativeBufferSizeMic, int nativeBufferSizeSpk, String phoneModel,
                                        String cpuinfo, String spk_config) {
        int capabilities = CapabilitiesModule.getSupportedRelayCapabilities();
        return new XDict(PROFILE_ID, profile.getId(),
                DEVICE_ID, deviceId,
                DEVICE_TOKEN, deviceToken,
                APP_VERSION, appVersion,
                CPU, cpu,
                MANUFACTURER, manufacturer,
                OS, os,
                OS_VERSION, osVersion,
                NATIVE_SAMPLING_RATE, nativeSamplingRate,
                NATIVE_BUFFER_SIZE_MIC, nativeBufferSizeMic,
                NATIVE_BUFFER_SIZE_SPK, nativeBufferSizeSpk,
                PHONE_MODEL, phoneModel,
                CPU_INFO, cpuinfo,
                SPK_CONFIG, spk_config,
                CAPABILITIES, capabilities);
    }

    public String getDeviceToken() {
        return data.getString(DEVICE_TOKEN);
    }

    public String getProfileId() {
        return data.getString(PROFILE_ID);
    }

    public boolean getEnabled() {
        return data.getBoolean(ENABLED);
    }

    public String getOS() {
        return data.getString(OS);
    }

    public String getOSVersion() {
        return data.getString(OS_VERSION);
    }

    public String getPhoneModel() {
        return data.getString(PHONE_MODEL);
    }

    public String getNativeSamplingRate() {
        return data.getString(NATIVE_SAMPLING_RATE);
    }

    public String getNativeBufferSizeMic() {
        return data.getString(NATIVE_BUFFER_SIZE_MIC);
    }

    public String getNativeBufferSizeSpk() {
        return data.getString(NATIVE_BUFFER_SIZE_SPK);
    }

    /**
     * Builds "host:port" from the stored fields. For example, host "h" and port 443 give "h:443",
     * or "test-h:443" when developerSetting is true. The port is unboxed, so it must be present in
     * the data.
     */
    public String getJuggAuthority(boolean developerSetting) {
        final String authorityFormat = developerSetting ? TEST_AUTHORITY_FROM_HOST_PORT : AUTHORITY_FROM_HOST_PORT;
        String authorityFull = String.format(authorityFormat,
                this.data.getString(JUGGERNAUT_HOST),
                this.data.getInt(JUGGERNAUT_PORT).intValue());
        return authorityFull;
    }

    public String getJuggScheme() {
        String scheme;
        // The secure flag alone decides the scheme: true gives https and false gives http.
        if (this.data.getBoolean(JUGGERNAUT_SECURE)) {
            scheme = JUGGERNAUT_HANDSHAKE_PROTOCOL_SECURE;
        } else {
            scheme = JUGGERNAUT_HANDSHAKE_PROTOCOL;
        }
        return scheme;
    }

    public String getJuggPath() {
        String juggUri = this.data.getString(JUGGERNAUT_URI);
        return TextUtils.isEmpty(juggUri) ? DEFAULT_JUG_URI : juggUri;
    }

    public String getJuggSessionToken() {
        return this.data.getString(JUGGERNAUT_SESSION_UUID);
    }

    /**
     * The message is merged into the model before the websocket is rebuilt. The session and topic
     * arguments are not used.
     */
    @Override
    protected void handlePush(Context context, Object session, String topic, XDict message) {
        updateModel(message);
        refreshJuggernautConnection(context);
    }

    /**
     * Ignores this model's own juggernaut fields and uses the push websocket URL from the stored
     * session's service config. Any exception raised while reading or parsing it is logged, and
     * null is returned.
     */
    public Uri getJuggernautUri(Context context) {
        Uri uri = null;
        try {
            SSOSession session = SessionManager.getInstance(context).getStoredSession();
            String pushUrl = session.getServiceConfig().getPushWebsocketUrl();
            uri = Uri.parse(pushUrl).buildUpon().build();
        } catch (Exception e) {
            XLog.e(getClass().getSimpleName(), "Bad juggernaut URL received", e);
        }
        return uri;
    }

    /**
     * Reads the address that saveJuggernautUriToPreferences stores under the same key. A parse
     * failure is logged and returns null.
     */
    public static Uri getJuggernautUriFromPreferences(Context context) {
        Uri uri = null;
        try {
            uri = Uri.parse(RenteraPreferences.getInstance().getPreference(context, "server_juggernaut"));
        } catch(Exception e) {
            XLog.e("AndroidDevice", "Bad juggernaut URL saved", e);
        }
        return uri;
    }

    /**
     * The Uri must be non-null, since it is converted to a string before it is stored.
     */
    public static void saveJuggernautUriToPreferences(Context context, Uri juggernautUri) {
        RenteraPreferences.getInstance().setPreferences(context, "server_juggernaut", juggernautUri.toString());
    }

    /**
     * Assumes the process-wide default CookieHandler is a CookieManager whose store is an
     * XCookieStore; any other setup fails the casts. The cookie store is reinitialized before the
     * URI is set and connect is called. The URI may be null when getJuggernautUri failed.
     */
    public void refreshJuggernautConnection(Context context) {
        Uri uri = getJuggernautUri(context);
        CookieHandler cookieHandler = CookieHandler.getDefault();
        XCookieStore cookieStore = (XCookieStore) ((CookieManager) cookieHandler).getCookieStore();
        cookieStore.reInit();
        WebsocketModule wsm = getWebsocketModule(context);
        wsm.setConnectUri(uri);
        wsm.connect(null,null);
    }

    /**
     * Hilt entry point through which this plain model class obtains the WebsocketModule from the
     * application-wide singleton component.
     */
    @EntryPoint
    @InstallIn(SingletonComponent.class)
    interface WebsocketModuleEntryPoint {
        WebsocketModule websocketModule();
    }

    /**
     * Looked up on each call through the application of the given Context. That application's Hilt
     * component must install this entry point.
     */
    private WebsocketModule getWebsocketModule(Context context) {
        return EntryPointAccessors.fromApplication(context, WebsocketModuleEntryPoint.class)
                .websocketModule();
    }

}
