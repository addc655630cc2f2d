/*
 * Represents a mention of everyone in a chat room with one shared profile, whose id is "all" and
 * whose name is localized, marked as mock data. init must run before getProfile, which otherwise
 * returns null, and repeated init calls keep the first profile.
 */
package com.rentera.client.models;

import android.content.Context;

import com.amazon.chime.R;
import com.rentera.idiom.XDict;

public class AllChatRoomMention extends ChatRoomMention {

    public static final String MENTION_ALL_PROFILE_ID = "all";

    public static Profile PROFILE;

    public static void init(Context context) {
        if (PROFILE == null) {
            PROFILE = XBaseModel.initWithMap(new XDict("id", MENTION_ALL_PROFILE_ID,
                    "full_name", context.getString(R.string.room_mention_all)), Profile.class);
            PROFILE.setLocalAttr("MOCK_DATA", true);
        }
    }

    public AllChatRoomMention() {
    }

    @Override
    public Profile getProfile() {
        return PROFILE;
    }

}
