/*
 * Extends React Native's UIImplementation so that two view operations do not throw when they hit a
 * view tag the UI manager does not know. Instead of throwing IllegalViewOperationException,
 * setting local data or children on such a tag logs a warning through XLog. The two constructors
 * only forward to the matching superclass constructors, and the provider class chooses which one
 * is used.
 */
package com.amazon.chime.rn.control;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.facebook.react.uimanager.UIImplementation;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.rentera.client.XLog;

import java.util.List;
import java.util.Locale;

public class ChimeReactNativeUIImplementation extends UIImplementation {
    /**
     * Log tag for both warnings below.
     */
    private static final String TAG = "ChimeReactNativeUIImplementation";
    public ChimeReactNativeUIImplementation(ReactApplicationContext reactContext, UIManagerModule.ViewManagerResolver viewManagerResolver, EventDispatcher eventDispatcher, int minTimeLeftInFrameForNonBatchedOperationMs) {
        super(reactContext, viewManagerResolver, eventDispatcher, minTimeLeftInFrameForNonBatchedOperationMs);
    }

    public ChimeReactNativeUIImplementation(ReactApplicationContext reactContext, List<ViewManager> viewManagerList, EventDispatcher eventDispatcher, int minTimeLeftInFrameForNonBatchedOperationMs) {
        super(reactContext, viewManagerList, eventDispatcher, minTimeLeftInFrameForNonBatchedOperationMs);
    }

    /**
     * Only IllegalViewOperationException is caught; it is logged with the offending tag and the
     * method returns normally, while any other exception from the superclass still propagates.
     */
    @Override
    public void setViewLocalData(int tag, Object data) {
        try {
            super.setViewLocalData(tag, data);
        } catch (IllegalViewOperationException ex) {
            XLog.w(TAG, String.format(Locale.getDefault(), "Attempt to set local data for view with unknown tag: %d", tag), ex);
        }
    }

    /**
     * Follows the same pattern as setViewLocalData, but the message names only viewTag, even
     * though the unknown tag may be one of the child tags.
     */
    @Override
    public void setChildren(int viewTag, ReadableArray childrenTags) {
        try {
            super.setChildren(viewTag, childrenTags);
        } catch (IllegalViewOperationException ex) {
            XLog.w(TAG, String.format(Locale.getDefault(), "Attempt to set children with unknown tag for view with tag %d", viewTag), ex);
        }
    }
}
