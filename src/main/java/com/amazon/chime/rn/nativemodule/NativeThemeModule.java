/*
 * Exposes the app's dark-theme state to React Native and lets the JavaScript side ask for a theme
 * change. getConstants reports whether dark theme is on under a fixed key, read when the module's
 * constants are collected. changeAppTheme resolves its promise false when dark mode is off for the
 * user or the string maps to no ThemeSetting. Otherwise it resolves with the result from
 * ThemeUtils, and rejects if that change throws.
 */
package com.amazon.chime.rn.nativemodule;

import androidx.annotation.NonNull;

import com.amazonaws.services.chime.client.meeting.data.ThemeSetting;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.rentera.client.XLog;
import com.rentera.client.models.Feature;
import com.rentera.util.ThemeUtils;

import java.util.HashMap;
import java.util.Map;

public class NativeThemeModule extends ReactContextBaseJavaModule {
  private static final String MODULE_NAME = "NativeThemeModule";
  private static final String TAG = MODULE_NAME;

  private static final String DARK_THEME_ENABLED_KEY = "dark_theme_enabled_key";

  private final ThemeUtils themeUtils = ThemeUtils.INSTANCE;

  public NativeThemeModule(@NonNull ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public Map<String, Object> getConstants() {
    final Map<String, Object> constants = new HashMap<>();
    constants.put(
        DARK_THEME_ENABLED_KEY,
        themeUtils.getIsDarkThemeEnabled(getReactApplicationContext()));
    return constants;
  }

  @ReactMethod
  public void changeAppTheme(String themeValue, Promise promise) {
    XLog.i(TAG, "Received changeAppTheme call from React Native: " + themeValue);
    boolean isFeatureEnabled = Feature.isDarkModeEnabledForUser(getReactApplicationContext());

    if (!isFeatureEnabled) {
      promise.resolve(false);
      return;
    }

    // fromString returns null for a value it does not recognise, and that is reported as "not
    // changed" rather than as an error.
    ThemeSetting theme = ThemeSetting.Companion.fromString(themeValue);
    if (theme == null) {
      promise.resolve(false);
      return;
    }

    try {
      // isFeatureEnabled is always true at this point, because the false case returned above.
      boolean isThemeChanged = themeUtils.changeAppTheme(theme, getReactApplicationContext(), isFeatureEnabled);
      promise.resolve(isThemeChanged);
    } catch (Exception e) {
      promise.reject("NativeThemeModule.changeAppTheme failed", e);
      XLog.e(TAG, "Failed to change app theme", e);
    }
  }

  @NonNull
  @Override
  public String getName() {
    return MODULE_NAME;
  }
}
