/*
 * Registers this app's native modules with React Native. createNativeModules builds a fresh list
 * of seventeen module instances, each bound to the given application context. createViewManagers
 * contributes no view managers. The modules' getName values are how scripts reach them.
 */
package com.amazon.chime.rn.nativemodule;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// provides the various native modules and view managers those have been defined in our Chime RN Android app codebase
public class ChimeRNPackage implements ReactPackage {

  @NonNull
  @Override
  public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
    // Instances are created here on every call, and modules such as NativeChatModule resolve their
    // dependencies in their constructors, so that work happens at this point.
    List<NativeModule> modules = new ArrayList<>();
    modules.add(new NativePinpointModule(reactContext));
    modules.add(new NativeStorageModule(reactContext));
    modules.add(new NativeRNTokenRefreshModule(reactContext));
    modules.add(new NativeLoggerModule(reactContext));
    modules.add(new NativeBuildEnvironmentModule(reactContext));
    modules.add(new NativeJuggernautModule(reactContext));
    modules.add(new NativeSignOutModule(reactContext));
    modules.add(new NativeSystemNotificationSettingModule(reactContext));
    modules.add(new NativeDiagnosticLogsModule(reactContext));
    modules.add(new NativeMeetingsActionsModule(reactContext));
    modules.add(new NativeMetricsHelperModule(reactContext));
    modules.add(new NativeAppUtilsModule(reactContext));
    modules.add(new NativeSettingsControlModule(reactContext));
    modules.add(new NativeFeatureModule(reactContext));
    modules.add(new NativeCallsActionsModule(reactContext));
    modules.add(new NativeChatModule(reactContext));
    modules.add(new NativeThemeModule(reactContext));
    return modules;
  }

  @NonNull
  @Override
  public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
    // Returns an empty immutable list, so no native views are registered.
    return Collections.emptyList();
  }
}
