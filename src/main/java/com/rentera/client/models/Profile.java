/*
 * Models a user profile, mostly as getters over the data dict. It also chooses a name with
 * fallbacks, parses free and busy dates from ISO 8601 strings and links the profile to its
 * one-to-one conversation. Pushes on a profile go to ProfileSettings rather than into this model.
 * getConversation caches the conversation id as a local attribute after the first lookup, then
 * serves later calls from ModelStore or WorkTalkMessaging. Equality is by id and also accepts call
 * participations and chat room memberships.
 */
package com.rentera.client.models;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.rentera.client.RenteraHelper;
import com.rentera.client.models.worktalkmessaging.WTConversation;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.WorkTalkMessaging;
import com.rentera.client.xbridge.XBridge;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XDict;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The Profile Class represents a profile model object
 * Creates Profile objects.  Returns Profile objects
 */
@RenteraModelProperties( resourcePath="/profiles")
public class Profile extends RenteraModel
{
    public static final String FULL_NAME = "full_name";
    public static final String EMAIL = "email";
    public static final String REGISTERED = "registered?";
    public static final String JID = "jid";
    public static final String DISPLAY_NAME = "display_name";
    public static final String PERSONAL_PHONE_NUMBER = "personal_phone_number";
    public static final String PROVISIONED_PHONE_NUMBER = "provisioned_phone_number";
    public static final String BULK = "bulk";
    public static final String FREE_AT = "free_at";
    public static final String BUSY_AT = "busy_at";
    public static final String PRESENCE_CHANNEL = "presence_channel";
    public static final String CONVERSATION_ID = "conversation_id";

    public static final String BRIDGE_PASSCODE = "bridge_passcode";
    public static final String FREE_BUSY_WINDOW = "free_busy_window";
    public static final String LICENSE = "license";
    public static final String SCHEDULED_MEETINGS_ENABLED = "scheduled_meetings_enabled";

    public static final String REMOTE_ACTION_ENABLE_SCHEDULED_MEETINGS = "enable_scheduled_meetings";
    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";



    public static final String WORK_TALK_ACCOUNT_ID = "work_talk_account_id";

    public Profile()
    {
        // The default module is contacts; the other constructor lets a subclass such as
        // PasswordHelp pick another module.
        super(XBridge.Module.CONTACTS_MODULE);
    }

    public Profile(XBridge.Module module)
    {
        super(module);
    }

    public boolean isRegistered()
    {
        return true;
    }
    public boolean isPresent()
    {
        return false;
    }

    public XDict toPostData()
    {
        // The request body carries only the email and the full name.
        return new XDict(EMAIL, getEmail(), FULL_NAME, getFullName());
    }

    public String getDisplayName()
    {
        // if display_name has been set, use it.
        // else use full name
        if (data.containsKey(DISPLAY_NAME))
        {
            return data.getString(DISPLAY_NAME);
        }
        else
        {
            return data.getString(FULL_NAME);
        }
    }

    public String getEmail()
    {
        return data.getString(EMAIL);
    }

    public String getFirstName()
    {
        return data.getString(FIRST_NAME);
    }

    public String getLastName()
    {
        return data.getString(LAST_NAME);
    }

    public String getProvisionedPhoneNumber()
    {
        return data.getString(PROVISIONED_PHONE_NUMBER);
    }

    public String getPersonalPhoneNumber()
    {
        return data.getString(PERSONAL_PHONE_NUMBER);
    }

    public String getFullName()
    {
        return data.getString(FULL_NAME);
    }


    public String getWorkTalkAccountId() {
        return data.getString(WORK_TALK_ACCOUNT_ID);
    }

    public String getLicense()
    {
        return data.getString(LICENSE);
    }

    public void setFullName(String fullName)
    {
        data.put(FULL_NAME, fullName);
    }

    public String getPreferredName(boolean fullNamePreferred)
    {
        String res;
        // Tries the preferred name, then the other name, then the email. Empty values are skipped,
        // unlike in getDisplayName, so an empty full name with display name "Sam" and true gives
        // "Sam".
        if (fullNamePreferred)
        {
            res = data.getString(FULL_NAME);
        }
        else
        {
            res = data.getString(DISPLAY_NAME);
        }

        if (!TextUtils.isEmpty(res))
        {
            return res;
        }

        if (fullNamePreferred)
        {
            res = data.getString(DISPLAY_NAME);
        }
        else
        {
            res = data.getString(FULL_NAME);
        }

        if (!TextUtils.isEmpty(res))
        {
            return res;
        }

        return data.getString(EMAIL);
    }

    public boolean areScheduledMeetingsEnabled()
    {
        return true;
    }

    public String getJid()
    {
        return data.getString(JID);
    }

    public Date getFreeAt()
    {
        String value = data.getString(FREE_AT);
        // A missing or empty value gives null instead of being parsed.
        if (TextUtils.isEmpty(value))
        {
            return null;
        }
        return RenteraHelper.dateFromISO8601dateString(value);
    }

    public Date getBusyAt()
    {
        String value = data.getString(BUSY_AT);
        if (TextUtils.isEmpty(value))
        {
            return null;
        }
        return RenteraHelper.dateFromISO8601dateString(value);
    }

    public String getFreeBusyWindow()
    {
        return "";
    }

    public String getFreeBusyEndMessage(Context context)
    {
       return "";
    }

    public String getBridgePasscode()
    {
        return data.getString(BRIDGE_PASSCODE);
    }

    public String getDisplayVanityUrl()
    {
        return data.getString("display_vanity_url");
    }

    public String getDisplayVanityUrlPrefix()
    {
        return data.getString("display_vanity_url_prefix");
    }

    public String getVanityUrl()
    {
        return data.getString("vanity_url");
    }

    public String getVanityName()
    {
        return data.getString("vanity_name");
    }

    public void removeVanityUrl()
    {
        // Removes the three vanity keys; the display prefix key is kept.
        data.remove("display_vanity_url");
        data.remove("vanity_name");
        data.remove("vanity_url");
    }

    @Override
    public boolean equals(Object obj)
    {
        // A CallParticipation is compared through its profile, so a profile equals a participation
        // for the same id.
        if (obj instanceof CallParticipation)
        {
            obj = ((CallParticipation) obj).getProfile();
        }
        if (obj instanceof Profile)
        {
            return getId().equals(((Profile) obj).getId());
        }
        else if (obj instanceof ChatRoomMembership)
        {
            // A ChatRoomMembership is compared by its own id.
            return getId().equals(((ChatRoomMembership) obj).getId());
        }
        else
        {
            return false;
        }
    }

    @Override
    protected void handlePush(Context context, Object senderContext, String channel, XDict data)
    {
        // Pushed data goes only to ProfileSettings.applySettings; this model's data is not
        // updated.
        ProfileSettings.applySettings(context, data);
    }

    public String getPresenceChannel()
    {
        return data.getString(PRESENCE_CHANNEL);
    }

    /**
     * Synchronized so the check and use of the cached conversation id are not interleaved across
     * threads.
     */
    public synchronized void getConversation(Context context, final XAsyncCallback<WTConversation> asyncCallback)
    {
        String id = getLocalStringAttr(CONVERSATION_ID);
        // With no cached id, finds or creates a conversation with just this profile, then caches
        // its id.
        if (TextUtils.isEmpty(id))
        {
            List<Profile> profiles = new ArrayList<Profile>();
            profiles.add(this);

            WTConversation.findOrCreate(context, profiles, new XAsyncCallback<WTConversation>(asyncCallback) {
                @Override
                public void ok(WTConversation result)
                {
                    // The callback can run after this method has returned, so it takes the
                    // profile's lock again before writing the id.
                    synchronized (Profile.this)
                    {
                        Profile.this.setLocalAttr(CONVERSATION_ID, result.getId());
                    }
                    // The id is cached before super.ok runs, so anything reacting to the result
                    // already sees it.
                    super.ok(result);
                }
            });
        }
        else
        {
            // With a cached id, uses the stored conversation if ModelStore holds it, and otherwise
            // fetches it by id.
            final WTConversation conversation = ModelStore.getInstance(context).retrieve(WTConversation.class, id);
            if (conversation == null)
            {
                WorkTalkMessaging.getInstance(context).getConversation(id, asyncCallback);
            }
            else if (asyncCallback != null)
            {
                // Posting through a new Handler delivers the result on a later turn of this
                // thread's Looper rather than inside this call; the calling thread must have a
                // Looper.
                new Handler().post(new Runnable() {
                    @Override
                    public void run()
                    {
                        asyncCallback.ok(conversation);
                    }
                });
            }
        }

    }
}
