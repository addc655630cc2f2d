/*
 * Models a command received from another profile: the command text, the profile it came from, and
 * create params that target a profile by its numeric id.
 */
package com.rentera.client.models;

import com.rentera.idiom.XDict;

public class ClientCommand extends RenteraModel {

    public static final String COMMAND = "command";
    public static final String PROFILE = "profile";
    
    protected static XDict getCreateParams(long profileId) {
        return new XDict(new Object[] {"target_profile_id", profileId});
    }
    
    public String getCommand() {
        return data.getString(COMMAND);
    }
    
    public Profile getOriginatingProfile() {
        return (Profile) mapObjectReference(PROFILE, Profile.class);
    }
}
