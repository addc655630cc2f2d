/*
 * Backs the JavaScript settings screen with native preference storage. Most settings come as a
 * pair: a getter that resolves a promise and a setter that writes a preference, both through the
 * current activity cast to RNActivity. Getters reject with E_NO_ACTIVITY when no activity is
 * attached, while setters then return silently and the value is lost. A few methods act instead of
 * storing, such as opening the audio setup or account deletion screens. The exported constants
 * carry whether account deletion is supported, read from a Hilt-provided repository.
 */
package com.amazon.chime.rn.nativemodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.amazon.chime.rn.ui.activity.RNActivity;
import com.amazonaws.services.chime.client.meeting.repository.SessionManagerRepository;
import com.amazonaws.services.chime.client.web.deleteaccount.DeleteAccountActivity;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.rentera.client.XLog;
import com.rentera.client.RenteraPreferences;
import com.rentera.client.activity.ConfigureAudio;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

import java.util.HashMap;
import java.util.Map;

public class NativeSettingsControlModule extends ReactContextBaseJavaModule {
    /**
     * A Hilt entry point that reaches the singleton SessionManagerRepository, since this module
     * receives no injected fields.
     */
    @EntryPoint
    @InstallIn(SingletonComponent.class)
    interface HiltEntryPoint {
        SessionManagerRepository sessionManagerRepository();
    }

    private static final String MODULE_NAME = "NativeSettingsControlModule";
    private static final String TAG = "NativeSettingsControlModule";

    /**
     * The preferences singleton, taken once in the constructor and used by most settings below.
     */
    private RenteraPreferences renteraPreferences;

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        SessionManagerRepository sessionManagerRepository = getSessionManagerRepository(getReactApplicationContext());
        Boolean isAccountDeletionSupported = sessionManagerRepository.isAccountDeletionSupported();
        XLog.i(TAG, "isAccountDeletionSupported : " + isAccountDeletionSupported );
        constants.put("isAccountDeletionSupported", isAccountDeletionSupported);
        return constants;
    }

    public NativeSettingsControlModule(ReactApplicationContext reactContext) {
        super(reactContext);

        renteraPreferences = RenteraPreferences.getInstance();
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void getCallDeviceSetting(Promise promise) {
        XLog.i(TAG, "Received getCallDeviceSetting call from React Native");
        RNActivity activity = (RNActivity) getCurrentActivity();
        if (activity == null) {
            promise.reject("E_NO_ACTIVITY", "No current activity");
            // Each getter returns right after rejecting, so the promise is settled only once.
            return;
        }

        String callDevice = renteraPreferences.getPreference(activity, "call_device");
        // Unset means on: null gives true and "true" gives true, but anything else, including
        // "TRUE" or "false", gives false because equals is case-sensitive. The ringtone and
        // feedback getters use the same rule.
        boolean callDeviceSetting = callDevice == null || "true".equals(callDevice);
        promise.resolve(callDeviceSetting);
    }

    @ReactMethod
    public void setCallDeviceSetting(Boolean value) {
        XLog.i(TAG, String.format("Received setCallDeviceSetting call from React Native with value of %s", value));
        RNActivity activity = (RNActivity) getCurrentActivity();
        if (activity == null) {
            return;
        }

        // The getter above reads this key back as text and treats only "true" or an unset key as
        // on.
        renteraPreferences.setPreference(activity, "call_device", value);
    }

    @ReactMethod
    public void getPlayRingtoneSetting(Promise promise) {
        XLog.i(TAG, "Received getPlayRingtoneSetting call from React Native");
        RNActivity activity = (RNActivity) getCurrentActivity();
        if (activity == null) {
            promise.reject("E_NO_ACTIVITY", "No current activity");
            return;
        }
        String playRingtone = renteraPreferences.getPreference(activity, "play_ringtone");
        boolean playRingtoneSetting = playRingtone == null || "true".equals(playRingtone);
        promise.resolve(playRingtoneSetting);
    }

    @ReactMethod
    public void setPlayRingtoneSetting(Boolean value) {
        XLog.i(TAG, String.format("Received setPlayRingtoneSetting call from React Native with value of %s", value));
        RNActivity activity = (RNActivity) getCurrentActivity();
        if (activity == null) {
            return;
        }

        renteraPreferences.setPreference(activity, "play_ringtone", value);
    }

    @ReactMethod
    public void getMeetingFeedbackSetting(Promise promise) {
        XLog.i(TAG, "Received getMeetingFeedbackSetting call from React Native");
        RNActivity activity = (RNActivity) getCurrentActivity();
        if (activity == null) {
            promise.reject("E_NO_ACTIVITY", "No current activity");
            return;
        }
        String promptFeedback = renteraPreferences.getPreference(activity, "prompt_feedback");
        boolean meetingFeedbackSetting = promptFeedback == null || "true".equals(promptFeedback);
        promise.resolve(meetingFeedbackSetting);
    }

    @ReactMethod
    public void setMeetingFeedbackSetting(Boolean value) {
        XLog.i(TAG, String.format("Received setMeetingFeedbackSetting call from React Native with value of %s", value));
        RNActivity activity = (RNActivity) getCurrentActivity();
        if (activity == null) {
            return;
        }

        renteraPreferences.setPreference(activity, "prompt_feedback", value);
    }


    @ReactMethod
    public void getEchoCancellationSetting(Promise promise) {
        XLog.i(TAG, "Received getEchoCancellationSetting call from React Native");
        // Resolves false without reading any preference, and needs no activity.
        promise.resolve(false);
    }

    @ReactMethod
    public void setEchoCancellationSetting(Boolean value) {
        XLog.i(TAG, String.format("Received setEchoCancellationSetting call from React Native with value of %s", false));
        RNActivity activity = (RNActivity) getCurrentActivity();
        if (activity == null) {
            return;
        }

        renteraPreferences.setPreference(activity, "enable_cvp", false);
    }

    @ReactMethod
    public void getPushServiceSetting(Promise promise) {
        XLog.i(TAG, "Received getPushServiceSetting call from React Native");
        RNActivity activity = (RNActivity) getCurrentActivity();
        if (activity == null) {
            promise.reject("E_NO_ACTIVITY", "No current activity");
            return;
        }
        // Unlike the three toggles above, this reads through preferenceIsTrue instead of the
        // null-means-true rule, so the result for an unset key comes from that method.
        boolean juggernautSetting = renteraPreferences.preferenceIsTrue(activity, "use_juggernaut");
        promise.resolve(juggernautSetting);
    }

    @ReactMethod
    public void setPushServiceSetting(Boolean value) {
        XLog.i(TAG, String.format("Received setPushServiceSetting call from React Native with value of %s", value));
        RNActivity activity = (RNActivity) getCurrentActivity();
        if (activity == null) {
            return;
        }

        // Written as the Boolean, and read back by getPushServiceSetting through preferenceIsTrue.
        renteraPreferences.setPreference(activity, "use_juggernaut", value);
    }

    @ReactMethod
    public void getSpeakerphoneSetting(Promise promise) {
        XLog.i(TAG, "Received getSpeakerphoneSetting call from React Native");
        RNActivity activity = (RNActivity) getCurrentActivity();
        if (activity == null) {
            promise.reject("E_NO_ACTIVITY", "No current activity");
            return;
        }

        // Only the stored value 1 means on; 2, or any other value the preference holds, resolves
        // false.
        boolean speakerphoneSetting = ConfigureAudio.getOpenSLMicForSpeakerphonePref(activity) == 1;
        promise.resolve(speakerphoneSetting);
    }

    @ReactMethod
    public void setSpeakerphoneSetting(Boolean value) {
        XLog.i(TAG, String.format("Received setSpeakerphoneSetting call from React Native with value of %s", value));
        RNActivity activity = (RNActivity) getCurrentActivity();
        if (activity == null) {
            return;
        }

        // 1 when speakerphone is enabled, otherwise 2
        ConfigureAudio.setOpenSLMicForSpeakerphonePref(activity, value
                ? 1
                : 2);
    }

    @ReactMethod
    public void autoDetectSpeakerphoneSetting() {
        XLog.i(TAG, "Received autoDetectSpeakerphoneSetting call from React Native");
        final RNActivity activity = (RNActivity) getCurrentActivity();
        // Skipped when there is no activity or it is finishing. The launch is posted to the UI
        // thread because bridge methods run on the native modules thread.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.startAudioConfigureActivity();
                }
            });
        }
    }

    @ReactMethod
    public void getEnableCVPPrefSetting(Promise promise) {
        XLog.i(TAG, "Received getEnableCVPPrefSetting call from React Native");
        RNActivity activity = (RNActivity) getCurrentActivity();
        if (activity == null) {
            promise.reject("E_NO_ACTIVITY", "No current activity");
            return;
        }

        // The key holds the opposite of what JavaScript sees: for example, a stored true resolves
        // false. The setter below inverts back, so a round trip returns what JavaScript set.
        promise.resolve(!renteraPreferences.preferenceIsTrue(activity, "enable_cvp_pref"));
    }

    @ReactMethod
    public void setEnableCVPPrefSetting(Boolean value) {
        XLog.i(TAG, String.format("Received setEnableCVPPrefSetting call from React Native with value of %s", value));
        RNActivity activity = (RNActivity) getCurrentActivity();
        if (activity == null) {
            return;
        }

        // The negation unboxes value, so a null from JavaScript throws NullPointerException here
        // instead of storing anything.
        renteraPreferences.setPreference(activity, "enable_cvp_pref", !value);
    }
    @ReactMethod
    public void crashAppForTesting() {
        XLog.i(TAG, String.format("Received crashAppForTesting call from React Native"));
        // Throws on every call, after logging, so the exception leaves the bridge method uncaught.
        throw new RuntimeException("Crash app for testing");
    }

    @ReactMethod
    public void getBlurStrengthPreference(Promise promise) {
        XLog.i(TAG, String.format("Read background blur preference"));
        RNActivity mActivity = (RNActivity) getCurrentActivity();
        if (mActivity == null) {
            promise.reject("E_NO_ACTIVITY", "No current activity");
            return;
        }

        try {
            // The strength stays a string end to end: an unset key resolves "0.0", and any
            // exception from the store rejects the promise with the message as its code.
            String strengthString = renteraPreferences.preferenceIsSet(mActivity, "preferred_blur_strength") ?
                    renteraPreferences.getPreference(mActivity, "preferred_blur_strength") : "0.0";
            promise.resolve(strengthString);
        } catch (Exception error) {
            promise.reject("Failed to get current background blur strength preference", error);
            XLog.e(TAG, "Failed to get current background blur strength preference", error);
        }
    }

    @ReactMethod
    public void setBlurStrengthPreference(String preferredBlurValue) {
        XLog.i(TAG, String.format("Store background blur preference"));
        RNActivity mActivity = (RNActivity) getCurrentActivity();
        if (mActivity == null) {
            return;
        }

        try {
            // Stored as given with no parsing, so the getter returns exactly this text; store
            // failures are only logged.
            renteraPreferences.setPreferences(mActivity, "preferred_blur_strength", preferredBlurValue);
        } catch (Exception error) {
            XLog.e(TAG, "Failed to set current background blur strength preference", error);
        }
    }

    @ReactMethod
    public void deleteAmazonAccount() {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            // With no activity the request is only logged as an error, and nothing reaches
            // JavaScript.
            XLog.e(TAG, "Failed to Start Account Deletion Activity due to null activity");
            return;
        }

        // Started directly from the calling thread, with only a null check on the activity.
        Intent intent = new Intent(activity, DeleteAccountActivity.class);
        activity.startActivity(intent);
    }

    @ReactMethod
    public void getImagePreviewSetting(Promise promise) {
        XLog.i(TAG, String.format("Read image preview setting preference"));
        RNActivity mActivity = (RNActivity) getCurrentActivity();
        if (mActivity == null) {
            promise.reject("E_NO_ACTIVITY", "No current activity");
            return;
        }

        try {
            // Stored as text: Boolean.parseBoolean accepts "true" in any case and yields false for
            // anything else, and an unset key also resolves false.
            Boolean isImagePreviewEnabled = renteraPreferences.preferenceIsSet(mActivity, "prefered_image_preview_setting") ?
                Boolean.parseBoolean(renteraPreferences.getPreference(mActivity, "prefered_image_preview_setting")) : false;
            promise.resolve(isImagePreviewEnabled);
        } catch (Exception error) {
            promise.reject("Failed to get image preview setting preference", error);
            XLog.e(TAG, "Failed to get image preview setting preference", error);
        }
    }

    @ReactMethod
    public void setImagePreviewSetting(Boolean settingString) {
        XLog.i(TAG, String.format("Store image preview setting preference"));
        RNActivity mActivity = (RNActivity) getCurrentActivity();
        if (mActivity == null) {
            return;
        }

        try {
            // A null value from JavaScript makes toString throw inside the try, so the error is
            // logged and nothing is stored.
            renteraPreferences.setPreferences(mActivity, "prefered_image_preview_setting", settingString.toString());
        } catch (Exception error) {
            XLog.e(TAG, "Failed to set image preview setting preference", error);
        }
    }

    private static SessionManagerRepository getSessionManagerRepository(Context context) {
        // Looks up the entry point on the application component on each call; getConstants is its
        // only caller here.
        return EntryPointAccessors.fromApplication(
                context, NativeSettingsControlModule.HiltEntryPoint.class)
                .sessionManagerRepository();
    }

}
