// Replacement for the notifications library's AppLifecycleFacade (the library is not part of the project; two files of it are).
package com.wix.reactnativenotifications.core;

import com.facebook.react.bridge.ReactContext;

/** Whether React runs and whether its activity is in front. */
public interface AppLifecycleFacade {
    interface AppVisibilityListener {
        void onAppVisible();

        void onAppNotVisible();
    }

    boolean isReactInitialized();

    ReactContext getRunningReactContext();

    boolean isAppVisible();

    void addVisibilityListener(AppVisibilityListener listener);

    void removeVisibilityListener(AppVisibilityListener listener);
}
