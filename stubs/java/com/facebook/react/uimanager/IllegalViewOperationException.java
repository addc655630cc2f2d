// Stand-in for React Native's IllegalViewOperationException.
package com.facebook.react.uimanager;

/** An operation named a view tag that the UI manager does not know. */
public class IllegalViewOperationException extends RuntimeException {
    public IllegalViewOperationException(String message) {
        super(message);
    }
}
