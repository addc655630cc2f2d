/*
 * Plugs ChimeReactNativeUIImplementation into React Native by overriding both
 * UIImplementationProvider factory methods. One takes a view manager resolver and the other a
 * fixed view manager list, so either construction path the UI manager takes yields the tolerant
 * implementation.
 */
package com.amazon.chime.rn.control;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.UIImplementation;
import com.facebook.react.uimanager.UIImplementationProvider;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.EventDispatcher;

import java.util.List;

public class ChimeReactNativeUIImplementationProvider extends UIImplementationProvider {
    /**
     * All arguments pass through unchanged, including the frame-time budget, which keeps its
     * superclass meaning.
     */
    @Override
    public UIImplementation createUIImplementation(ReactApplicationContext reactContext, UIManagerModule.ViewManagerResolver viewManagerResolver, EventDispatcher eventDispatcher, int minTimeLeftInFrameForNonBatchedOperationMs) {
        return new ChimeReactNativeUIImplementation(reactContext, viewManagerResolver, eventDispatcher, minTimeLeftInFrameForNonBatchedOperationMs);
    }

    @Override
    public UIImplementation createUIImplementation(ReactApplicationContext reactContext, List<ViewManager> viewManagerList, EventDispatcher eventDispatcher, int minTimeLeftInFrameForNonBatchedOperationMs) {
        return new ChimeReactNativeUIImplementation(reactContext, viewManagerList, eventDispatcher, minTimeLeftInFrameForNonBatchedOperationMs);
    }
}
