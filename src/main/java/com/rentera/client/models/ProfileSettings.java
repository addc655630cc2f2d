/*
 * Models a profile's settings resource in the conference module, and keeps most flags in the
 * nested "settings" dictionary of the model data. Getters read that dictionary and treat a missing
 * or unreadable flag as false. Setters change the local copy first and then send the change
 * through update. The static applySettings path instead merges values into the stored Session
 * under "Session.Profile". UpdateBuilder and the push subclass both feed that path.
 */
package com.rentera.client.models;

import android.content.Context;
import android.content.Intent;

import com.rentera.client.activity.XAsyncUICallback;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.xbridge.XBridge;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XDict;
import com.rentera.util.AndroidDeviceUUIDFactory;

import java.util.Iterator;
import java.util.List;

@RenteraModelProperties(resourcePath = "/profile_settings", remoteType ="settings")
public class ProfileSettings extends RenteraModel
{
  public static final String VANITY_NAME = "vanity_name";
  public static final String VANITY_URL = "vanity_url";
  public static final String DISPLAY_VANITY_URL = "display_vanity_url";
  public static final String DISPLAY_VANITY_URL_PREFIX = "display_vanity_url_prefix";
  public static final String SETTING_PREFERRED_DIALIN_ISO = "preferred_dialin_iso";
  public static final String SETTING_PREFERRED_DIALIN_CITY_CODE = "preferred_dialin_city_code";
  public static final String SETTING_PREFERRED_DIALIN_TOLL_FREE = "preferred_dialin_toll_free";
  public static final String SETTING_USE_PERSONALIZED_PINS = "use_personalized_pin_setting";
  /**
   * Read from the top level of the model data by getDeviceId, not from the nested settings
   * dictionary.
   */
  public static final String SETTING_DEVICE_ID = "client_whitelist_token";
  public static final String SETTING_INVITE_UNREGISTERED_ATTENDEES = "invite_unregistered_attendees_setting";
  public static final String PROFILE_ID = "profile_id";

  public static final String SETTINGS = "settings";
  public static final String ATTENDEE_LIMIT = "attendee_limit";
  public static final String PARTICIPANT_LIMIT = "participant_limit";
  public static final String PAYWALL_SETTINGS = "paywall_settings";
  public static final String MEETING_SETTINGS = "meeting_settings";
  public static final String MESSAGING_SETTINGS = "text_conversation_settings";
  public static final String MANUAL_AVAILABILITY = "manual_availability";

  public ProfileSettings()
  {
    super(XBridge.Module.CONFERENCE_MODULE);
  }

  /**
   * Loads this record by its own id, passing the device UUID as client_static_id and
   * "AndroidDevice" as client_type.
   */
  public void loadWithClientId(Context context, XAsyncCallback<ProfileSettings> callback)
  {
    AndroidDeviceUUIDFactory uuidFactory = AndroidDeviceUUIDFactory.getInstance(context);

    String clientId = uuidFactory.getDeviceUUID().toString();

    XDict params = new XDict("client_static_id", clientId, "client_type", "AndroidDevice");

    loadById(context, getId(), params, callback);
  }

  public boolean isInviteUnregisteredAttendeesEnabled()
  {
    return isEnabled(SETTING_INVITE_UNREGISTERED_ATTENDEES);
  }

  /**
   * Writes the three preferred dial-in keys in one update; the toll-free key is true only when the
   * charge is toll_free, so any other charge is stored as false.
   */
  public void setInternationalDialinPrefer(Context context, XAsyncUICallback<ProfileSettings> callback,
                                           InternationalDialin.Number dialin)
  {
    setKeys(context, callback, SETTING_PREFERRED_DIALIN_ISO, dialin.iso,
            SETTING_PREFERRED_DIALIN_CITY_CODE, dialin.cityCode,
            SETTING_PREFERRED_DIALIN_TOLL_FREE, dialin.charge == InternationalDialin.Charge.toll_free);
  }

  /**
   * Returns null when there is no settings dictionary; otherwise ISO and city code may be null if
   * unset, and the charge comes from the toll-free flag.
   */
  public InternationalDialin.Number getPreferredDialinNumber()
  {
    XDict settings = data.getXDict(SETTINGS);
    if (settings == null)
    {
      return null;
    }

    String iso = settings.getString(SETTING_PREFERRED_DIALIN_ISO);
    String city = settings.getString(SETTING_PREFERRED_DIALIN_CITY_CODE);

    return new InternationalDialin.Number(iso, city, getInternationalDialinPreferredCharge());
  }

  /**
   * Returns the first number equal to the stored preference; otherwise returns the last number
   * seen that equals Number.DEFAULT, or null if neither is found. With no settings,
   * preferredNumber is null, so only the DEFAULT branch can match.
   */
  public InternationalDialin.Number findPreferedInternationalDialin(List<InternationalDialin> dialinList)
  {
    InternationalDialin.Number preferredNumber = getPreferredDialinNumber();
    InternationalDialin.Number defaultNumber = null;

    // search thru all dialins and their numbers for a match
    for (InternationalDialin dialin : dialinList)
    {
      List<InternationalDialin.Number> numbers = java.util.Arrays.asList(dialin.getNumbers());

      for (InternationalDialin.Number number : numbers)
      {
        if (number.equals(preferredNumber))
        {
          return number;
        }
        else if (number.equals(InternationalDialin.Number.DEFAULT))
        {
          defaultNumber = number;
        }
      }
    }

    return defaultNumber;
  }

  public InternationalDialin.Charge getInternationalDialinPreferredCharge()
  {
    return isEnabled(SETTING_PREFERRED_DIALIN_TOLL_FREE) ? InternationalDialin.Charge.toll_free : InternationalDialin.Charge.toll;
  }

  public void setInviteUnregisteredAttendeesEnabled(boolean newEnabled, Context context,
                                                    XAsyncUICallback<ProfileSettings> callback)
  {
    setEnabled(SETTING_INVITE_UNREGISTERED_ATTENDEES, newEnabled, context, callback);
  }

  public boolean isPersonalPinsEnabled()
  {
    return isEnabled(SETTING_USE_PERSONALIZED_PINS);
  }

  @SuppressWarnings("UnusedDeclaration")
  public void setPersonalPinsEnabled(boolean newEnabled, Context context,
                                     XAsyncUICallback<ProfileSettings> callback)
  {
    setEnabled(SETTING_USE_PERSONALIZED_PINS, newEnabled, context, callback);
  }

  /**
   * True only when the key exists and holds true; any exception, including the one from an absent
   * settings dictionary, turns into false, so callers never see an error here.
   */
  private boolean isEnabled(String setting)
  {
    XDict settings = data.getXDict(SETTINGS);

    boolean personalPinsEnabled = true;

    try
    {
      personalPinsEnabled = settings.containsKey(setting) && settings.getBoolean(setting);

    }
    catch (Exception e)
    {
      try
      {
        personalPinsEnabled = settings.containsKey(setting) && settings.getBoolean(setting);
      }
      catch (Exception ignored)
      {
        personalPinsEnabled = false;
      }
    }

    return personalPinsEnabled;
  }

  /**
   * Does nothing, and never calls the callback, when there is no settings dictionary; otherwise
   * the whole dictionary with the new flag goes to update.
   */
  private void setEnabled(String key, boolean newEnabled, Context context,
                          XAsyncUICallback<ProfileSettings> callback)
  {
    XDict settings = data.getXDict(SETTINGS);
    if (settings == null)
    {
      return;
    }
    settings.put(key, newEnabled);
    update(context, settings, callback);
  }

  /**
   * Arguments alternate key and value, e.g. ("a", x, "b", y) puts a→x and b→y locally; unlike
   * setEnabled, only these pairs are sent to update.
   */
  private void setKeys(Context context, XAsyncUICallback<ProfileSettings> callback,
                       Object... keysAndValues)
  {
    XDict settings = data.getXDict(SETTINGS);
    for (int i = 0; i < keysAndValues.length; i += 2)
    {
      settings.put(keysAndValues[i], keysAndValues[i + 1]);
    }
    update(context, new XDict(keysAndValues), callback);
  }

  public String getDeviceId()
  {
    return data.getString(SETTING_DEVICE_ID);
  }

  /**
   * Merges the values into the stored session under "Session.Profile" and returns that same
   * session.
   */
  public static Session applySettings(Context context, XDict settings)
  {
    SessionManager sessionManager = SessionManager.getInstance(context);
    Session session = sessionManager.getStoredSession();

    session.updateModel(context, new XDict("Session.Profile", settings));
    return session;
  }

  /**
   * Always returns false; none of the three paywall checks reads the Paywall key paths.
   */
  public boolean isScheduleMeetingPaywalled()
  {
    return false;
  }

  public boolean isVanityURLPaywalled()
  {
    return false;
  }

  public boolean isInstallPluginPaywalled()
  {
    return false;
  }

  public static class Paywall
  {
    public static final String SCHEDULE_MEETING = PAYWALL_SETTINGS + ".disable_schedule_meeting";
    public static final String VANITY_URL = PAYWALL_SETTINGS + ".disable_vanity_url";
    public static final String INSTALL_PLUGIN = PAYWALL_SETTINGS + ".disable_install_plugin";
  }

  public static class UpdateBuilder
  {
    private XDict values = new XDict();

    /**
     * Copies the extra only when present, always as a string, so absent keys leave earlier values
     * alone; returns this for chaining.
     */
    public UpdateBuilder addValueFromIntent(String key, Intent data)
    {
      if (data.hasExtra(key))
      {
        values.put(key, data.getStringExtra(key));
      }
      return this;
    }

    /**
     * Skips the session update when nothing was collected, and clears afterwards so a second apply
     * does not resend the values.
     */
    public void apply(Context context)
    {
      if (!values.isEmpty())
      {
        ProfileSettings.applySettings(context, values);
        values.clear();
      }
    }
  }
}
