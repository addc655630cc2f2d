/*
 * Keeps one process-wide record of whether the app runs in React Native or native mode, and hands
 * out the matching ChimeModeModule. The mode changes only in setAppMode. It ignores a repeat of
 * the current value, logs an analytics event, replaces the module, then notifies each registered
 * listener in turn. Until setAppMode is first called with a non-null value, isReactNativeMode
 * returns false and getAppModeModule returns null, so callers must set a mode before asking for
 * the module.
 */
package com.amazon.chime.module.app;

import android.content.Context;

import com.rentera.client.XLog;
import com.rentera.client.module.app.Analytics;
import com.rentera.idiom.XDict;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChimeModeManager {

    private static final String TAG = "ChimeModeManager";

    private final static String REACT_NATIVE_MODE = "react_native_mode";
    private final static String NATIVE_MODE = "native_mode";

    /**
     * Volatile, so the double-checked read in getInstance sees a fully built instance when another
     * thread created it.
     */
    private static volatile ChimeModeManager _instance;
    private AppMode mAppMode = null;
    private Context mContext;

    /**
     * Copy-on-write, so setAppMode can iterate while listeners are added or removed, even from
     * inside a callback, without a ConcurrentModificationException.
     */
    private List<ModeChangeListener> mAppModeListenerList = new CopyOnWriteArrayList<>();

    private ChimeModeModule mAppModeModule;

    /**
     * Obtains the singleton instance of the {@link ChimeModeManager} facade.
     *
     * @param context           Application context.
     * @return {@link ChimeModeManager} singleton instance.
     */
    public static ChimeModeManager getInstance(Context context) {
        // Only the first call's context is used; later calls return the existing instance and
        // ignore their argument.
        if (_instance == null) {
            synchronized (ChimeModeManager.class) {
                if (_instance == null) {
                    _instance = new ChimeModeManager(context);
                }
            }
        }

        return _instance;
    }

    private ChimeModeManager(Context context) {
        // Keeps the application context rather than the caller's, so the static instance does not
        // hold on to an activity.
        mContext = context.getApplicationContext();
    }

    public void setAppMode(AppMode value) {
        XLog.i(TAG, "Switching app mode with value = " + value);

        // Identity comparison of enum values; while mAppMode is still null, a null argument also
        // returns here.
        if (value == mAppMode) {
            XLog.i(TAG, "The new app mode is same as old one so doing nothing");
            return;
        }

        // Logs enabled 1 for MODE_REACT_NATIVE and 0 for any other value, before the new mode is
        // stored.
        Analytics.getInstance(mContext).logEvent(
                "ReactNativeModuleSwitched",
                new XDict("enabled", value == AppMode.MODE_REACT_NATIVE ? 1 : 0));

        mAppMode = value;

        // Every effective switch builds a fresh module; any value other than MODE_REACT_NATIVE,
        // null included, yields ChimeNativeMode.
        if (mAppMode == AppMode.MODE_REACT_NATIVE) {
            mAppModeModule = new ChimeRNMode();
        } else {
            mAppModeModule = new ChimeNativeMode();
        }

        // Listeners run on the calling thread after both fields are updated, so they can read the
        // new mode and module.
        for (ModeChangeListener listener : mAppModeListenerList) {
            if (listener != null) {
                listener.onAppModeChanged();
            }
        }
    }

    public boolean isReactNativeMode() {
        return mAppMode == AppMode.MODE_REACT_NATIVE;
    }

    public interface ModeChangeListener {
        void onAppModeChanged();
    }

    public enum AppMode {
        MODE_REACT_NATIVE(REACT_NATIVE_MODE),
        MODE_NATIVE(NATIVE_MODE);

        private final String name;

        AppMode(String s) {
            name = s;
        }

        private static AppMode fromName(String name) {
            for (AppMode mode : AppMode.values()) {
                if (mode.name.equals(name)) {
                    return mode;
                }
            }

            return null;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }

    /*
     * Callback listener
     */

    /**
     * Registers a {@link ModeChangeListener} with the
     * {@link ChimeModeManager} facade.
     *
     * @param listener Interface that gets notified during app mode change.
     */
    public void registerAppModeChangeListener(ModeChangeListener listener) {
        // The lock makes the contains check and the add one step, so two concurrent registrations
        // of the same listener add it once; null is rejected.
        synchronized (this) {
            if (listener != null && !mAppModeListenerList.contains(listener)) {
                mAppModeListenerList.add(listener);
            }
        }
    }

    /**
     * Unregisters a {@link ModeChangeListener} from the
     * {@link ChimeModeManager} facade.
     *
     * @param listener Interface that gets notified during app mode change.
     */
    public void unregisterAppModeChangeListener(ModeChangeListener listener) {
        synchronized (this) {
            if (mAppModeListenerList.contains(listener)) {
                mAppModeListenerList.remove(listener);
            }
        }
    }

    public ChimeModeModule getAppModeModule() {
        return mAppModeModule;
    }
}
