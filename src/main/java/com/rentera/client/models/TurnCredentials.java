/*
 * Model for requesting TURN credentials from the v2 turn_sessions resource through the dynamic URL
 * module. The constants name the meeting id request key and the result fields: username, password,
 * ttl and uris.
 */
package com.rentera.client.models;

import com.rentera.client.xbridge.XBridge;

@RenteraModelProperties(resourcePath="/v2/turn_sessions",
        isDynamic=true
)
public class TurnCredentials extends RenteraModel {
    public static final String TURN_CREDENTIALS_MEETING_ID = "meetingId";
    public static final String TURN_CREDENTIALS_RESULT_PASSWORD = "password";
    public static final String TURN_CREDENTIALS_RESULT_TTL = "ttl";
    public static final String TURN_CREDENTIALS_RESULT_URIS = "uris";
    public static final String TURN_CREDENTIALS_RESULT_USERNAME = "username";
    public static final String TURN_CREDENTIALS_VERSION = "/v2";

    public TurnCredentials() {
        super(XBridge.Module.DYNAMIC_URL_MODULE);
    }
}
