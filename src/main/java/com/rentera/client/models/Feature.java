/*
 * Answers whether a named feature flag is on for the user. It reads one stored preference,
 * expected to hold a JSON array of flag-name strings, and scans it for an exact match. The string
 * constants are the names matched against that array, and every is...ForUser or is...Disabled
 * helper forwards one of them to isFeatureFlagEnabled. The preference is re-read and re-parsed on
 * every call, so nothing is cached and a changed preference shows up on the next check.
 */
package com.rentera.client.models;

import android.content.Context;
import android.text.TextUtils;

import com.rentera.client.XLog;
import com.rentera.client.RenteraPreferences;

import org.json.JSONArray;
import org.json.JSONException;

public class Feature {
    
	/**
	 * Log tag for the info and error lines written by isFeatureFlagEnabled.
	 */
	private static final String TAG = "Feature";
	
	/* feature dark mode is enabled */
	public static final String FEATURE_DARK_MODE_ANDROID = "DarkModeAndroid";
	
	/* feature inband TURN */
	public static final String FEATURE_INBAND_TURN_CREDS = "InbandTurnCreds";

	/* Feature flag to enable telephony usage */
	private static final String FEATURE_BUSINESS_CALLING = "BusinessCalling";

	/**
	 * Private like the other wrapped names, so outside this class this flag is reachable only
	 * through its helper method.
	 */
	private static final String FEATURE_AUDIO_DEBUG_RECORDING = "AudioDebugRecording";

	/**
	 * Public with no helper here, so it can only be checked by passing it to isFeatureFlagEnabled;
	 * the string value, not the constant name, is what must appear in the stored array.
	 */
	public static final String FEATURE_CHIME_SDK_ENABLE_MONO_48K_AUDIO_ANDROID = "ChimeSDKEnableMono48KAudioAndroid";

	private static final String FEATURE_AUDIO_DISABLE_SPEAKER_ATTENUATION = "AudioDisableSpeakerAttenuation";

	/**
	 * The stored value differs from the constant's name. Only the value is compared, so renaming
	 * the constant is harmless but changing the string changes which flag it reads.
	 */
	public static final String FEATURE_ROSTER_LIST_VIEW_ANDROID = "WaitingRoomListViewAndroid";

	public static final String FEATURE_WAITING_ROOM_GUEST_SECTION_ANDROID = "WaitingRoomGuestSectionAndroid";

    /* feature flag to enables beethoven */
    private static final String FEATURE_BEETHOVEN_NS = "BeethovenNSAndroid";

    /* Support aspect ratio of 16:9 */
    private static final String FEATURE_ASPECT_RATIO_16_9  = "AspectRatioChange";

	/* Enable unified plan support */
	private static final String FEATURE_NATIVE_UNIFIED_PLAN = "NativeUnifiedPlan";

	/* Enable adaptive subscribe using probing video */
	private static final String FEATURE_NATIVE_PROBING_VIDEO_ADAPTIVE_SUBSCRIBE = "NativeProbingVideoAdaptiveSubscribe";

	/* Enable Video Send Side BWE */
	private static final String FEATURE_NATIVE_VIDEO_SEND_SIDE_BWE = "NativeVideoSendSideBWE";

    /* Enable 3 simulcast streams for video */
    public static final String FEATURE_VIDEO_THREE_SIMULCAST_STREAMS = "ThreeSimulcastStreams";

    /* enable 30fps when flag is enabled */
	public static final String FEATURE_VIDEO_30FPS = "Enable30fps";

	/* Enable two simulcast streams */
    public static final String FEATURE_VIDEO_TWO_SIMULCAST_STREAMS = "VideoTwoSimulcastStreamOpt";

    /* Disable simulcast */
    public static final String FEATURE_VIDEO_DISABLE_SIMULCAST = "VideoDisableSimulcast";

	/* Disable simulcast for a P2P call */
	public static final String FEATURE_VIDEO_DISABLE_SIMULCAST_P2P = "VideoDisableSimulcastP2P";

	public static final String FEATURE_NATIVE_BACKGROUND_BLUR = "MobileBackgroundBlur";

	/* Enable Phone Tool Phase 1 */
	public static final String FEATURE_PHONETOOL_PHASE_1_ANDROID = "PhoneToolPhase1Android";

	/* add any new feature down here */
	
	/**
	 * Parses the preference value to return if a feature is
	 * enabled or not
	 */
	public static boolean isFeatureFlagEnabled(Context context, String feature) {

		/* default to returning false */
		boolean featureFlagEnabled = false;
		
		// Read fresh on each call; the key must match the one under which the flag list is saved.
		String jsonFlagValues = RenteraPreferences.getInstance().
				getPreference(context, "chime_feature_flag_set");
		
		// Covers both a missing (null) preference and an empty string, returning false without
		// logging.
		if(TextUtils.isEmpty(jsonFlagValues))
			return featureFlagEnabled;
		
		/* check if chime_feature_flag_set contains our feature */
		try {
			// Throws JSONException if the text is not a JSON array, which the catch turns into
			// false.
			JSONArray set = new JSONArray(jsonFlagValues);
			// Linear, case-sensitive scan. Example: with stored ["Enable30fps","DarkModeAndroid"]
			// and feature "DarkModeAndroid", x=0 fails, x=1 matches, the loop breaks and true is
			// returned. A null feature never matches, since equals(null) is false.
			for(int x=0;x<set.length();x++) {
				/* check if feature string in array matches */
				if(set.getString(x).equals(feature)) {
					featureFlagEnabled = true;
					// Duplicates in the array change nothing, because the first match ends the
					// scan.
					break;
				}
			}
		} catch (JSONException e) {
			// Parse failures are logged and reported as disabled, so a corrupt preference turns
			// every flag off rather than throwing to the caller.
			XLog.e(TAG, "Exception in parsing feature json "+e);
			return false;
		}
		
		// Logged only after a successful parse, including when the flag was not found.
		XLog.i(TAG, "Value of Feature "+feature+" is "+featureFlagEnabled);
		
		return featureFlagEnabled;
	}

	/*  Telephony */
	public static boolean isTelephonyEnabledForUser(Context context){
		// Same JSON lookup as all the helpers below; each differs only in the flag constant it
		// passes.
		return isFeatureFlagEnabled(context,FEATURE_BUSINESS_CALLING);
	}

	public static boolean isAudioDebugRecordingEnabledForUser(Context context){
		return isFeatureFlagEnabled(context, FEATURE_AUDIO_DEBUG_RECORDING);
	}

	public static boolean isAudioDisableSpeakerAttenuationEnabledForUser(Context context) {
		return isFeatureFlagEnabled(context, FEATURE_AUDIO_DISABLE_SPEAKER_ATTENUATION);
	}

	public static boolean isBeethovenNsEnabledForUser(Context context){ return  isFeatureFlagEnabled(context, FEATURE_BEETHOVEN_NS); }

	public static boolean isAspectRatio169EnabledForUser(Context context){ return  isFeatureFlagEnabled(context, FEATURE_ASPECT_RATIO_16_9); }

	public static boolean isUnifiedPlanEnabledForUser(Context context){ return  isFeatureFlagEnabled(context, FEATURE_NATIVE_UNIFIED_PLAN); }

	public static boolean isProbingVideoAdaptiveSubscribeEnabledForUser(Context context) {return isFeatureFlagEnabled(context, FEATURE_NATIVE_PROBING_VIDEO_ADAPTIVE_SUBSCRIBE); }

	public static boolean isVideoSendSideBweEnabledForUser(Context context) {return isFeatureFlagEnabled(context, FEATURE_NATIVE_VIDEO_SEND_SIDE_BWE); }

	public static boolean isThreeSimulcastStreamsEnabledForUser(Context context) {return isFeatureFlagEnabled(context, FEATURE_VIDEO_THREE_SIMULCAST_STREAMS);}

	public static boolean isVideo30FpsEnabledForUser(Context context) {return isFeatureFlagEnabled(context, FEATURE_VIDEO_30FPS); }

	public static boolean isTwoSimulcastSteamsEnabledForUser(Context context) {return isFeatureFlagEnabled(context, FEATURE_VIDEO_TWO_SIMULCAST_STREAMS); }

	public static boolean isSimulcastDisabled(Context context) {
        return isFeatureFlagEnabled(context, FEATURE_VIDEO_DISABLE_SIMULCAST);
    }

	public static boolean isSimulcastDisabledForP2pCall(Context context) {
		return isFeatureFlagEnabled(context, FEATURE_VIDEO_DISABLE_SIMULCAST_P2P);
	}

	public static boolean isNativeBackgroundBlurEnabledForUser(Context context) {return isFeatureFlagEnabled(context, FEATURE_NATIVE_BACKGROUND_BLUR); }

	public static boolean isInbandTurnCredsEnabledForUser(Context context) {return isFeatureFlagEnabled(context, FEATURE_INBAND_TURN_CREDS); }

	public static boolean isPhonetoolPhase1EnabledForUser(Context context) {return isFeatureFlagEnabled(context, FEATURE_PHONETOOL_PHASE_1_ANDROID); }

	public static boolean isDarkModeEnabledForUser(Context context) {return isFeatureFlagEnabled(context, FEATURE_DARK_MODE_ANDROID); }
}
