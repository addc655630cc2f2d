// Replacement for the notifications library's RNNotificationsPackage: the React package the host registers so the library sees each React context.
package com.wix.reactnativenotifications;

import com.wix.reactnativenotifications.core.AppLifecycleFacadeHolder;
import com.wix.reactnativenotifications.core.ReactAppLifecycleFacade;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/** Hooks the lifecycle facade to each new React context; no JS calls the library here, so it has no modules. */
public class RNNotificationsPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        ((ReactAppLifecycleFacade) AppLifecycleFacadeHolder.get()).init(reactContext);
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
