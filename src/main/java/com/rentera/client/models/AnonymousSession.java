/*
 * Builds the request for an anonymous session that joins a meeting by passcode. It also reads back
 * the meeting and session objects nested in the response under "meeting" and "Session".
 */
package com.rentera.client.models;

import android.text.TextUtils;

import com.rentera.client.xbridge.XBridge;
import com.rentera.idiom.XDict;

import java.util.UUID;

/**
 * Simple model object representing an Anonymous Session, ie Creating an anonymous session and
 * joining a meeting.
 */
@RenteraModelProperties(remoteType = "anonymous_session",
        resourcePath = "/anonymous_sessions")
public class AnonymousSession extends RenteraModel {

    // Root object.
    private static final String SESSION = "Session";
    private static final String MEETING = "meeting";

    // Session attributes.
    private static final String NAME = "full_name";
    private static final String PASSCODE = "passcode";
    private static final String DEVICE_PLATFORM = "device_platform";
    private static final String DEVICE_ID = "device_id";

    public AnonymousSession() {
        super(XBridge.Module.CONFERENCE_MODULE);
    }

    /**
     * deviceId must be non-null, because it is sent in its string form. The platform is always
     * "android".
     */
    public static XDict getCreateParams(String passcode, String name, UUID deviceId) {
        XDict map = new XDict(
                PASSCODE, passcode,
                DEVICE_PLATFORM, "android",
                DEVICE_ID, deviceId.toString());
        // A null or empty name is left out of the request rather than sent as full_name.
        if (!TextUtils.isEmpty(name)) {
            map.put(NAME, name);
        }

        return map;
    }

    /* accessor methods */

    public Meeting getMeeting() {
        return mapObjectReference(MEETING, Meeting.class);
    }

    public SSOSession getSession() {
        return mapObjectReference(SESSION, SSOSession.class);
    }
}
