// Stand-in for React Native's LifecycleEventListener.
package com.facebook.react.bridge;

/** Told when the activity hosting React resumes, pauses or is destroyed. */
public interface LifecycleEventListener {
    void onHostResume();

    void onHostPause();

    void onHostDestroy();
}
