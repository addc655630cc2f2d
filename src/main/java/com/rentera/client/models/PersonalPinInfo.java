/*
 * Fetches PIN dial-in data for one profile; getQueryParams supplies the profile id that matches
 * the :profile_id placeholder in the resource path.
 */
package com.rentera.client.models;

import com.rentera.idiom.XDict;

@RenteraModelProperties(resourcePath="/schedule_meeting_support/:profile_id/personal_pin_info")
public class PersonalPinInfo extends PinInfo
{
    public static final String PROFILE_ID = "profile_id";

    public static XDict getQueryParams(Profile profile)
    {
        return new XDict(PROFILE_ID, profile.getId());
    }
}
