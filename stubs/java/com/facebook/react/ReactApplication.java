// Stand-in for React Native's ReactApplication (the engine is not part of the project).
package com.facebook.react;

/** An application that owns the React Native host. */
public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
