/*
 * Models joining by PIN: getCreateParams builds a request body holding only the pin, and
 * getMeeting maps the object stored under the meeting key to a Meeting.
 */
package com.rentera.client.models;

import com.rentera.client.xbridge.XBridge;
import com.rentera.idiom.XDict;

/**
 * A PIN Conference Access
 */
@RenteraModelProperties( resourcePath="/pin_joins")
public class PINJoin extends RenteraModel
{
    private static final String PIN = "pin";
    private static final String MEETING = "meeting";

    public PINJoin()
    {
        super(XBridge.Module.CONFERENCE_MODULE);
    }

    public static XDict getCreateParams(String pin)
    {
        return new XDict(PIN, pin);
    }

    public Meeting getMeeting()
    {
        return (Meeting)mapObjectReference(MEETING, Meeting.class);
    }
}
