/*
 * Model for a profile's vanity name in the conference module, addressed by profile id rather than
 * by model id. Static helpers build create, read and delete parameters. Getters read the display
 * and join URLs, the passcode and the nested meeting. delete clears the model id before the remote
 * delete.
 */
package com.rentera.client.models;

import android.content.Context;

import com.rentera.client.xbridge.XBridge;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XDict;

@RenteraModelProperties(
        resourcePath="/vanity_names/:profile_id",
        remoteType="vanity_name"
)
public class VanityName extends RenteraModel {
    public static final String DISPLAY_VANITY_URL = "display_vanity_url";
    public static final String DISPLAY_VANITY_URL_PREFIX = "display_vanity_url_prefix";
    public static final String MEETING = "meeting";
    public static final String MEETING_JOIN_URL = "meeting_join_url";
    public static final String NAME = "name";
    public static final String PASSCODE = "passcode";
    public static final String PROFILE_ID = "profile_id";
    public static final String VANITY_NAME = "vanity_name";
    public static final String VANITY_URL = "vanity_url";

    public VanityName() {
        super(XBridge.Module.CONFERENCE_MODULE);
    }

    public static XDict getCreateParams(String nameOfVanityUrl) {
        // The profile id goes out as an empty string at creation, with only the chosen name filled
        // in.
        XDict result = new XDict(VanityName.NAME, nameOfVanityUrl, VanityName.PROFILE_ID, "");
        return result;
    }

    public static XDict getReadParams(Profile profile) {
        XDict result = new XDict(VanityName.PROFILE_ID, profile.getId());
        return result;
    }

    public static XDict getDeleteParams(Profile profile) {
        XDict result = new XDict(VanityName.PROFILE_ID, profile.getId());
        return result;
    }

    public String getDisplayVanityUrl() {
        return data.getString(DISPLAY_VANITY_URL);
    }

    public String getDisplayVanityUrlPrefix() {
        return data.getString(DISPLAY_VANITY_URL_PREFIX);
    }

    public String getVanityName() {
        return data.getString(VANITY_NAME);
    }

    public String getVanityUrl() {
        return data.getString(VANITY_URL);
    }

    public Meeting getMeeting() {
        return mapObjectReference(MEETING, Meeting.class);
    }

    public String getPasscode() {
        return data.getString(PASSCODE);
    }

    public String getMeetingJoinUrl() {
        return data.getString(MEETING_JOIN_URL);
    }

    /**
     * Changes this instance's own data by emptying the id and setting the profile id, then passes
     * that data as the delete parameters. The instance keeps the empty id afterwards.
     */
    public <T extends RenteraDAO> Object delete(Context context, Profile profile, XAsyncCallback<T> callback) {
        // delete by profile id rather than by model id
        data.put("id", "");
        data.put(PROFILE_ID, profile.getId());
        return super.delete(context, data, callback);
    }
}
