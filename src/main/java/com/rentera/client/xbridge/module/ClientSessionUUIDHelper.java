/*
 * Holds one lazily made random UUID string, returned on every call until cleared; both methods
 * lock the class, so concurrent first callers share one value.
 */
package com.rentera.client.xbridge.module;

import java.util.UUID;

public class ClientSessionUUIDHelper {
    /**
     * This is the URI query parameter value
     */
    public static final String QUERY_PARAMETER = "session_uuid";


    private static String sessionUUID = null;


    public static final synchronized String getSessionUUID() {
        if (sessionUUID == null) {
            sessionUUID = UUID.randomUUID().toString();
        }
        return sessionUUID;
    }

    public static final synchronized void clearSessionUUID() {
        sessionUUID = null;
    }

}
