// Stand-in for React Native's UIBlock.
package com.facebook.react.uimanager;

/** Work queued to run on the UI thread with access to the native views. */
public interface UIBlock {
    void execute(NativeViewHierarchyManager nativeViewHierarchyManager);
}
