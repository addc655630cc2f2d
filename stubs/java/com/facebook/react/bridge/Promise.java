// Stand-in for React Native's Promise.
package com.facebook.react.bridge;

/** The answer of an asynchronous module method to its JS caller. */
public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(String code, Throwable throwable);
}
