/*
 * Describes this device's own record and builds the parameters sent to update it. getUpdateParams
 * gathers a push token, a device UUID and a capabilities dictionary that can include the app's
 * version name. The getters read the same keys back from a fetched record, and getId falls back to
 * the DeviceId field when the base id is empty.
 */
package com.rentera.client.models;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.rentera.client.XLog;
import com.rentera.client.module.sys.CloudPushManager;
import com.rentera.idiom.XDict;
import com.rentera.util.AndroidDeviceUUIDFactory;

@RenteraModelProperties(resourcePath="/devices/self")
public class LwaDevice extends AndroidDevice {

	private static final String MSGING_PAYLOAD_LOG_REDACTION_CAPABILITY = "AndroidLogRedaction";
	private static final String MSGING_PAYLOAD_IS_REACT_NATIVE_CLIENT = "ReactNativeClient";
	private static final String TAG = "LwaDevice";

	public static final String CHANNEL = "Channel";
	public static final String DEVICE_TOKEN = "DeviceToken";
	public static final String UA_CHANNEL_TOKEN = "UaChannelToken";
	public static final String DEVICE_ID = "DeviceId";
	public static final String IS_ENABLED = "IsEnabled";
	public static final String PLATFORM = "Platform";
	public static final String CAPABILITIES = "CapabilitiesV2";
	public static final String PLATFORM_DEVICE_ID = "PlatformDeviceId";
	public static final String CLIENT_VERSION = "ClientVersionNumber";
	
	public static XDict getUpdateParams(Context context) {
		String gcmToken = CloudPushManager.getInstance(context).getGCMRegistrationId();
		String platformDeviceId = AndroidDeviceUUIDFactory.getInstance(context).getDeviceUUID().toString();
		String deviceToken;
		// With no push registration yet, the platform UUID is sent as DeviceToken, so both fields
		// carry the same value until a token exists.
		if (TextUtils.isEmpty(gcmToken)) {
			XLog.e(TAG, "Device Token not yet ready. Substituting with PlatformDeviceId.");
			deviceToken = platformDeviceId;
		}else
			deviceToken = gcmToken;


		XDict deviceInfo = new XDict();

		// Add capability of redacting log
		deviceInfo.put(MSGING_PAYLOAD_LOG_REDACTION_CAPABILITY, "true");
		// Both capability flags are sent as the string true, not as booleans.
		deviceInfo.put(MSGING_PAYLOAD_IS_REACT_NATIVE_CLIENT, "true");
		try {
				PackageManager manager = null;
				PackageInfo info = null;
				String clientVersionNumber = "";

				  manager = context.getPackageManager();
				  // Flag 0 requests no extra package details; only versionName is used.
				  info = manager.getPackageInfo(context.getPackageName(), 0);
                clientVersionNumber = info.versionName;
				deviceInfo.put(CLIENT_VERSION, clientVersionNumber);
			} catch (PackageManager.NameNotFoundException e) {
				// On failure the error is logged and ClientVersionNumber is left out of the
				// capabilities, while the rest of the parameters are still returned.
				XLog.e(TAG, "Unable to get version name as package name is not found.", e);
			}
		// UaChannelToken is always sent as an empty string, and the capabilities are nested as a
		// dictionary under CapabilitiesV2.
		XDict deviceParams = new XDict(UA_CHANNEL_TOKEN, "",
				PLATFORM_DEVICE_ID, platformDeviceId,
				DEVICE_TOKEN, deviceToken,
				CAPABILITIES, deviceInfo);

		return deviceParams;
	}

	/**
	 * When the base id is null or empty, the record identifies itself by its DeviceId field
	 * instead.
	 */
	public String getId() {
		String id = super.getId();
		if (!TextUtils.isEmpty(id))
			return id;

		// Fall back to the device id when no id is set.
		return getDeviceId();
	}


	/**
	 * Returns the capabilities dictionary in its string form, not as a dictionary.
	 */
	public String getCapabilities() {
		return data.getXDict(CAPABILITIES).toString();
	}
	
	public String getChannel() {
		return data.getString(CHANNEL);
	}
	
	public String getDeviceId() {
		return data.getString(DEVICE_ID);
	}
	
	public String getDeviceToken() {
		return data.getString(DEVICE_TOKEN);
	}
	
	public String getUAChannelToken() {
		return data.getString(UA_CHANNEL_TOKEN);
	}

	public boolean getIsEnabled() {
		return data.getBoolean(IS_ENABLED);
	}
	
	public String getPlatform() {
		return data.getString(PLATFORM);
	}
	
	public String getPlatformDeviceID() {
		return data.getString(PLATFORM_DEVICE_ID);
	}

}
