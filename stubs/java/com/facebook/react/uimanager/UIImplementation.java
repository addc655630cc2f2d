// Stand-in for React Native's UIImplementation: view operations on tags; no views exist, so each tag is unknown.
package com.facebook.react.uimanager;

import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.events.EventDispatcher;

import java.util.List;

public class UIImplementation {
    private final NativeViewHierarchyManager mNativeViewHierarchyManager = new NativeViewHierarchyManager();

    public UIImplementation(ReactApplicationContext reactContext, UIManagerModule.ViewManagerResolver viewManagerResolver,
                            EventDispatcher eventDispatcher, int minTimeLeftInFrameForNonBatchedOperationMs) {
    }

    public UIImplementation(ReactApplicationContext reactContext, List<ViewManager> viewManagerList,
                            EventDispatcher eventDispatcher, int minTimeLeftInFrameForNonBatchedOperationMs) {
    }

    public void setViewLocalData(int tag, Object data) {
        mNativeViewHierarchyManager.resolveView(tag);
    }

    public void setChildren(int viewTag, ReadableArray childrenTags) {
        mNativeViewHierarchyManager.resolveView(viewTag);
    }

    /** Runs the block on the UI thread after the work already queued there. */
    public void addUIBlock(UIBlock block) {
        new Handler(Looper.getMainLooper()).post(() -> block.execute(mNativeViewHierarchyManager));
    }
}
