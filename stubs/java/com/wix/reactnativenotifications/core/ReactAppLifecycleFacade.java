// Replacement for the notifications library's ReactAppLifecycleFacade: follows the React context's host lifecycle.
package com.wix.reactnativenotifications.core;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ReactAppLifecycleFacade implements AppLifecycleFacade, LifecycleEventListener {
    private final Set<AppVisibilityListener> mListeners = new CopyOnWriteArraySet<>();
    private volatile ReactContext mReactContext;
    private volatile boolean mVisible;

    /** Follows a new React context (RNNotificationsPackage calls this for each one). */
    public void init(ReactContext reactContext) {
        mReactContext = reactContext;
        reactContext.addLifecycleEventListener(this);
    }

    @Override
    public boolean isReactInitialized() {
        ReactContext context = mReactContext;
        return context != null && context.hasActiveCatalystInstance();
    }

    @Override
    public ReactContext getRunningReactContext() {
        return isReactInitialized() ? mReactContext : null;
    }

    @Override
    public boolean isAppVisible() {
        return mVisible;
    }

    @Override
    public void addVisibilityListener(AppVisibilityListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeVisibilityListener(AppVisibilityListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onHostResume() {
        if (!mVisible) {
            mVisible = true;
            for (AppVisibilityListener listener : mListeners) {
                listener.onAppVisible();
            }
        }
    }

    @Override
    public void onHostPause() {
        if (mVisible) {
            mVisible = false;
            for (AppVisibilityListener listener : mListeners) {
                listener.onAppNotVisible();
            }
        }
    }

    @Override
    public void onHostDestroy() {
        onHostPause();
    }
}
