/*
 * Callbacks for token events: new token, manual refresh, app ready.
 */
package com.wix.reactnativenotifications.gcm;

public interface IGcmToken {
    void onNewTokenReady(String token);
    void onManualRefresh();
    void onAppReady();
}
