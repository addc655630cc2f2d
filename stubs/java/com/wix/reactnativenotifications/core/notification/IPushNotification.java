// Replacement for the notifications library's IPushNotification.
package com.wix.reactnativenotifications.core.notification;

public interface IPushNotification {
    class InvalidNotificationException extends Exception {
        public InvalidNotificationException(String message) {
            super(message);
        }
    }

    /** A push message arrived. */
    void onReceived() throws InvalidNotificationException;

    /** The user tapped the notification. */
    void onOpened();
}
