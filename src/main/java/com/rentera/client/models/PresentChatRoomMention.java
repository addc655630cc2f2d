/*
 * A chat-room mention whose profile is one shared placeholder with the id present, built from a
 * localized name and marked as mock data. init must run before getProfile, which returns null
 * until then.
 */
package com.rentera.client.models;

import android.content.Context;

import com.amazon.chime.R;
import com.rentera.idiom.XDict;

public class PresentChatRoomMention extends ChatRoomMention
{
    static public final String MENTION_PRESENT_PROFILE_ID = "present";

    public static Profile PROFILE = null; /// null until init is called

    public static void init(Context context)
    {
        ///make sure we only run this once
        if (PresentChatRoomMention.PROFILE == null)
        {
            // Only the first call builds the profile, so later calls with another context keep the
            // name from the first one.
            PresentChatRoomMention.PROFILE = (Profile) XBaseModel.initWithMap(new XDict("id", PresentChatRoomMention.MENTION_PRESENT_PROFILE_ID, Profile.FULL_NAME,
                                                     context.getString(R.string.room_mention_present)), Profile.class);
            PresentChatRoomMention.PROFILE.setLocalAttr("MOCK_DATA", true);
        }
    }

    @Override
    public Profile getProfile()
    {
        return PROFILE;
    }
}
