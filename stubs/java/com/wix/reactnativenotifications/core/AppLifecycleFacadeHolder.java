// Replacement for the notifications library's AppLifecycleFacadeHolder.
package com.wix.reactnativenotifications.core;

/** The one lifecycle facade of the process. */
public class AppLifecycleFacadeHolder {
    private static final AppLifecycleFacade sFacade = new ReactAppLifecycleFacade();

    public static AppLifecycleFacade get() {
        return sFacade;
    }
}
