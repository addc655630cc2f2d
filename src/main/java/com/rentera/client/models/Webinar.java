package com.rentera.client.models;

/**
 * A calendar meeting loaded from /webinars. It differs only in its default speaking privilege.
 */
@RenteraModelProperties(resourcePath="/webinars")
public class Webinar extends CalendarMeeting {
    // webinar participants do not get speaking privilege by default
    @Override
    public boolean getDefaultSpeakingPrivilege() {
        return false;
    }
}
