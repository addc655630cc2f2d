// Stand-in for React Native's NativeViewHierarchyManager: the root view shows nothing, so no tag has a view.
package com.facebook.react.uimanager;

import android.view.View;

public class NativeViewHierarchyManager {
    public View resolveView(int tag) {
        throw new IllegalViewOperationException("Trying to resolve view with tag " + tag + " which doesn't exist");
    }
}
