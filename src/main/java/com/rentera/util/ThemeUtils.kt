/*
 * Keeps the app's light or dark theme in step with a stored preference string and a per-user
 * dark-mode feature flag. changeAppTheme applies a ThemeSetting to the UI mode, notifies React
 * Native, saves the setting's string and logs an analytics event only when the flag is on. The
 * other public methods read that same stored string back. updateAppThemeOnStartup covers three
 * cases: with nothing saved it stores and applies light, with the flag off it resets to light, and
 * otherwise it reapplies the saved mode on devices before Android 12.
 */
package com.rentera.util

import android.app.UiModeManager
import android.content.Context
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import com.amazon.chime.rn.ReactNativeEventEmitter
import com.amazonaws.services.chime.client.meeting.data.ThemeSetting
import com.rentera.client.XLog
import com.rentera.client.RenteraPreferences
import com.rentera.client.models.Feature
import com.rentera.client.module.app.Analytics
import com.rentera.client.module.app.event.ReactNativeEventPayload

object ThemeUtils {
    private const val TAG = "ThemeUtils"
    /**
     * Every preference read and write in this object goes through the preferred_theme_setting key
     * on this instance.
     */
    private val renteraPreferences = RenteraPreferences.getInstance()

    /**
     * Returns true only when the flag is on and the stored string equals DARK's setting; a missing
     * preference, any other value or an exception while reading all give false.
     */
    fun getIsDarkThemeEnabled(context: Context): Boolean {
        return if (isDarkModeFeatureEnabled(context)) {
            try {
                val themeSettingPreference = renteraPreferences.getPreference(
                    context,
                    "preferred_theme_setting"
                )
                XLog.i(TAG, "Current theme preference setting is: $themeSettingPreference")
                if (themeSettingPreference == ThemeSetting.DARK.setting) {
                    XLog.i(TAG, "Theme preference setting is dark, returning true")
                    true
                } else {
                    XLog.i(TAG, "Theme preference setting is light, returning false")
                    false
                }
            } catch (exception: Exception) {
                XLog.e(TAG, "Failed to get whether dark theme is enabled or not, returning false", exception)
                false
            }
        } else {
            XLog.i(TAG, "Feature flag is disabled, returning false")
            false
        }
    }

    /**
     * Returns false when the flag is off and the request is not LIGHT, or when applying or
     * broadcasting throws. The preference is saved only after both succeed, so a failure leaves
     * the stored value unchanged, though the UI mode may already have switched if only the event
     * send failed.
     */
    fun changeAppTheme(
        themePreference: ThemeSetting,
        context: Context,
        isFeatureEnabled: Boolean
    ): Boolean {
        // LIGHT passes with the flag off so resetAppThemeToDefaultIfNeeded can force light mode:
        // (DARK, false) returns false here, while (LIGHT, false) continues.
        if (!isFeatureEnabled && ThemeSetting.LIGHT != themePreference) return false

        try {
            applyAppTheme(themePreference, context)
            sendRNThemeChangedEvent(themePreference)
        } catch (exception: Exception) {
            XLog.e(TAG, "Failed to change app theme", exception)
            return false
        }
        renteraPreferences.setPreferences(
            context,
            "preferred_theme_setting",
            themePreference.setting
        )
        // The reset path passes false, so a forced return to light emits no theme-change event.
        if (isFeatureEnabled) {
            emitAppThemeChangedMetrics(themePreference, context)
        }

        return true
    }

    /**
     * Android 12 (S) and later set the mode through UiModeManager; older versions use
     * AppCompatDelegate's process-wide default. A ThemeSetting other than LIGHT or DARK only logs
     * and changes nothing.
     */
    private fun applyAppTheme(themeSetting: ThemeSetting, context: Context) {
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        if (ThemeSetting.LIGHT == themeSetting) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                uiModeManager.setApplicationNightMode(UiModeManager.MODE_NIGHT_NO)
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
            XLog.i(TAG, "Setting app theme to light")
        } else if (ThemeSetting.DARK == themeSetting) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                uiModeManager.setApplicationNightMode(UiModeManager.MODE_NIGHT_YES)
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            }
            XLog.i(TAG, "Setting app theme to dark")
        } else {
            XLog.i(TAG, "Could not set app theme to either dark or light")
        }
    }

    private fun sendRNThemeChangedEvent(themeSetting: ThemeSetting) {
        // The payload has a single key, updatedTheme, holding the setting string, and the event is
        // named after the enum constant.
        val themeChangedEventPayload = mapOf(Pair("updatedTheme", themeSetting.setting))
        ReactNativeEventEmitter.sendEvent(
            ReactNativeEventPayload.EventType.ThemeChangedEvent.name,
            themeChangedEventPayload
        )
        XLog.i(TAG, "Sending RN theme changed event for ${themeSetting.setting} theme")
    }

    private fun emitAppThemeChangedMetrics(themeSetting: ThemeSetting, context: Context) {
        val eventAttributes = mutableMapOf<String, String>()
        eventAttributes["app_theme"] = themeSetting.setting
        val analytics = Analytics.getInstance(context)
        // The cast works because mutableMapOf returns a LinkedHashMap, which is a HashMap, and
        // generic types are erased at runtime.
        analytics.logEvent("UI_APP_THEME_SETTING_CHANGED", eventAttributes as HashMap<Any, Any>)
        XLog.i(TAG, "Recorded UI_APP_THEME_SETTING_CHANGED event with $eventAttributes")
    }

    fun updateAppThemeOnStartup(context: Context) {
        XLog.i(TAG, "Updating app theme on start up")
        val themeSetting = renteraPreferences.getPreference(
            context,
            "preferred_theme_setting"
        )
        val isDarkModeFeatureEnabled = isDarkModeFeatureEnabled(context)
        if (themeSetting == null) {
            // first time the app was opened, set it to default
            setAppThemeToDefault(context)
        } else if (!isDarkModeFeatureEnabled) {
            // A value is stored but the flag is off, so fall back to light unless light is already
            // stored.
            resetAppThemeToDefaultIfNeeded(context)
        } else {
            // Only pre-S devices reapply, because AppCompatDelegate's default lives in process
            // memory, while the S branch of applyAppTheme handed the mode to the system.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                if (ThemeSetting.DARK.setting == themeSetting) {
                    XLog.i(TAG, "Setting app theme to dark on start up for Android 11 and below")
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                } else {
                    XLog.i(TAG, "Setting app theme to light on start up for Android 11 and below")
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                }
            }
            // Android 12 and higher need no change here
        }
    }

    // if app is in dark mode and feature flag is disabled, then that means earlier the feature was enabled
    // so, set the theme to default
    private fun resetAppThemeToDefaultIfNeeded(context: Context) {
        val themeSetting =
            renteraPreferences.getPreference(context, "preferred_theme_setting")
        // Any stored value other than LIGHT's, such as DARK's, triggers changeAppTheme with the
        // flag false, which applies and saves LIGHT.
        if (themeSetting != null && ThemeSetting.LIGHT.setting != themeSetting) {
            XLog.i(TAG, "Resetting app theme to default since app is in dark mode and feature flag is disabled")
            changeAppTheme(ThemeSetting.LIGHT, context, false)
        }
    }

    /**
     * Builds a one-entry map in the same HashMap<Any, Any> shape used for logEvent, defaulting to
     * LIGHT's setting when nothing is stored; unlike getIsDarkThemeEnabled it ignores the feature
     * flag.
     */
    fun getAppThemeAttribute(context: Context): HashMap<Any, Any> {
        var appTheme = renteraPreferences.getPreference(
            context, "preferred_theme_setting"
        )
        if (appTheme == null) {
            appTheme = ThemeSetting.LIGHT.setting
        }
        XLog.i(TAG, "App theme is $appTheme")
        return hashMapOf<Any, Any>(Pair("app_theme", appTheme))
    }

    private fun setAppThemeToDefault(context: Context) {
        XLog.i(TAG, "Setting app theme to default")
        // Unlike changeAppTheme, this sends no React Native event and logs no metric.
        applyAppTheme(ThemeSetting.LIGHT, context)
        renteraPreferences.setPreferences(
            context,
            "preferred_theme_setting",
            ThemeSetting.LIGHT.setting
        )
    }

    fun isDarkModeFeatureEnabled(context: Context): Boolean {
        // getIsDarkThemeEnabled and updateAppThemeOnStartup call this on every run, so they always
        // read the flag's current value.
        return Feature.isDarkModeEnabledForUser(context)
    }
}
