/*
 * Gives JavaScript access to feature flags. One bridge method asks Feature whether a named flag is
 * on and resolves a promise with that boolean. The other stores a whole flag-set string under the
 * chime_feature_flag_set preference key. Both use the React application context captured in the
 * constructor.
 */
package com.amazon.chime.rn.nativemodule;

import android.content.Context;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.rentera.client.XLog;
import com.rentera.client.RenteraPreferences;
import com.rentera.client.models.Feature;

public class NativeFeatureModule extends ReactContextBaseJavaModule {

    private static final String MODULE_NAME = "NativeFeatureModule";
    private static final String TAG   = "NativeFeatureModule";
    private Context context;
    private RenteraPreferences renteraPreferences;

    public NativeFeatureModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
        renteraPreferences = RenteraPreferences.getInstance();
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void isFeatureFlagEnabled(String featureFlag, Promise promise) {
        XLog.i(TAG, "getFeatureFlagSettings from React Native");
        // There is no reject path, so the promise always gets the boolean that Feature returns for
        // the name.
        boolean featureFlagEnabled = Feature.isFeatureFlagEnabled(context, featureFlag);
        promise.resolve(featureFlagEnabled);
    }

    @ReactMethod
    public void setFeatureFlag(String featureFlagSets) {
        XLog.i(TAG, "setFeatureFlag from React Native");
        // The string is stored as passed, with no parsing or checking here.
        renteraPreferences.setPreferences(context, "chime_feature_flag_set", featureFlagSets);
    }
}
