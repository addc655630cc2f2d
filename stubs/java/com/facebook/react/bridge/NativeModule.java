// Stand-in for React Native's NativeModule.
package com.facebook.react.bridge;

/** A Java module that JS reaches by its name. */
public interface NativeModule {
    String getName();
}
