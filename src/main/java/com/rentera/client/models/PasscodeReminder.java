/*
 * Describes a request that sends a passcode reminder for a meeting: getCreateParams packs the
 * meeting id and profile id into one dict, and the constructor binds the model to the conference
 * module.
 */
package com.rentera.client.models;

import com.rentera.client.xbridge.XBridge;
import com.rentera.idiom.XDict;

/**
 * Sends the passcode reminder
 */
@RenteraModelProperties(resourcePath="/meetings/:meeting_id/passcode_reminder")
public class PasscodeReminder extends RenteraModel
{
    public static final String MEETING_ID = "meeting_id";

    public static final String PROFILE_ID = "profile_id";

    public PasscodeReminder()
    {
        super(XBridge.Module.CONFERENCE_MODULE);
    }

    public static XDict getCreateParams(String meetingId, String profileId)
    {
        return new XDict(MEETING_ID, meetingId, PROFILE_ID, profileId);
    }
}
