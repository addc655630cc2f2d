// Stand-in for React Native's ViewManager.
package com.facebook.react.uimanager;

/** Makes one kind of native view for JS; the project exports none. */
public abstract class ViewManager {
    public abstract String getName();
}
