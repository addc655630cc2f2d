// Stand-in for React Native's UIManagerModule: the native module that owns the UIImplementation.
package com.facebook.react.uimanager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.uimanager.events.EventDispatcher;

import java.util.List;

public class UIManagerModule extends ReactContextBaseJavaModule {
    public interface ViewManagerResolver {
        ViewManager getViewManager(String viewManagerName);
    }

    private final UIImplementation mUIImplementation;

    public UIManagerModule(ReactApplicationContext reactContext, List<ViewManager> viewManagers,
                           UIImplementationProvider uiImplementationProvider, int minTimeLeftInFrameForNonBatchedOperationMs) {
        super(reactContext);
        mUIImplementation = uiImplementationProvider.createUIImplementation(
                reactContext, viewManagers, new EventDispatcher(), minTimeLeftInFrameForNonBatchedOperationMs);
    }

    @Override
    public String getName() {
        return "UIManager";
    }

    public UIImplementation getUIImplementation() {
        return mUIImplementation;
    }

    public void addUIBlock(UIBlock block) {
        mUIImplementation.addUIBlock(block);
    }
}
