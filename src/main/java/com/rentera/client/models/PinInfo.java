/*
 * Gives read-only access to PIN dial-in data held in the model's data dict. Each string getter
 * returns the value under one key. The international dial-in entries are mapped to
 * InternationalDialin objects. The class is abstract and has no resource path of its own, so each
 * subclass decides where the data comes from.
 */
package com.rentera.client.models;

import com.rentera.client.xbridge.XBridge;

import java.util.List;

/**
 * PIN dialin data for a profile or conference type.
 * <p/>
 * This is a baseclass and should never be returned or queried directly
 */
public abstract class PinInfo extends RenteraModel
{
    /**
     * Each constant is a key in the data dict, and they are public so callers and subclasses can
     * read or build the same keys.
     */
    public static final String SCHEDULING_ADDRESS = "scheduling_address";
    public static final String DELEGATE_SCHEDULING_EMAIL = "delegate_scheduling_email";
    public static final String VANITY_NAME = "vanity_name";
    public static final String TOLL_DIALIN = "toll_dialin";
    public static final String TOLL_FREE_DIALIN = "toll_free_dialin";
    public static final String VANITY_URL = "vanity_url";
    public static final String DISPLAY_VANITY_URL_PREFIX = "display_vanity_url_prefix";
    public static final String DISPLAY_VANITY_URL = "display_vanity_url";
    public static final String MEETING_JOIN_URL = "meeting_join_url";
    public static final String BRIDGE_PASSCODE = "bridge_passcode";
    public static final String INTERNATIONAL_DIALIN_INFO = "international_dialin_info";
    public static final String INTERNATIONAL_DIALIN_INFO_URL = "international_dialin_info_url";

    /**
     * PinInfo carries no RenteraModelProperties annotation. A subclass such as PersonalPinInfo
     * supplies the resource path.
     */
    public PinInfo()
    {
        // Every subclass goes through this constructor, so all PIN data is bound to the conference
        // module.
        super(XBridge.Module.CONFERENCE_MODULE);
    }

    public String getSchedulingAddress()
    {
        return data.getString(SCHEDULING_ADDRESS);
    }

    public String getDelegateSchedulingEmail()
    {
        return data.getString(DELEGATE_SCHEDULING_EMAIL);
    }

    public String getBridgePasscode()
    {
        return data.getString(BRIDGE_PASSCODE);
    }

    /**
     * Reads the international dial-in URL key; there is no separate plain dial-in URL key.
     */
    public String getDialinInfoUrl()
    {
        return data.getString(INTERNATIONAL_DIALIN_INFO_URL);
    }

    public String getMeetingJoinUrl()
    {
        return data.getString(MEETING_JOIN_URL);
    }

    public String getTollFreeDialin()
    {
        return data.getString(TOLL_FREE_DIALIN);
    }

    public String getTollDialin()
    {
        return data.getString(TOLL_DIALIN);
    }

    public String getDisplayVanityUrl()
    {
        return data.getString(DISPLAY_VANITY_URL);
    }

    public String getDisplayVanityUrlPrefix()
    {
        return data.getString(DISPLAY_VANITY_URL_PREFIX);
    }

    public String getVanityUrl()
    {
        return data.getString(VANITY_URL);
    }

    public String getVanityName()
    {
        return data.getString(VANITY_NAME);
    }

    public List<InternationalDialin> getInternationalDialinInfo()
    {
        // Unlike the other getters, this one returns model objects built from the list under
        // INTERNATIONAL_DIALIN_INFO rather than a raw string.
        return mapListReference(INTERNATIONAL_DIALIN_INFO, InternationalDialin.class, false);
    }
}
