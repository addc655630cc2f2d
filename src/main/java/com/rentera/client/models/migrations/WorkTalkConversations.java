/*
 * Below database version 14, resets ten peer classes through ClobberModelStoreClasses and returns
 * its result. These are the six chat room, mention, message, meeting and text classes, plus the
 * WorkTalk conversation, conversation message, room and room message classes. From version 14 up
 * it returns false.
 */
package com.rentera.client.models.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.rentera.client.models.ChatRoom;
import com.rentera.client.models.ChatRoomMention;
import com.rentera.client.models.ChatRoomMessage;
import com.rentera.client.models.Meeting;
import com.rentera.client.models.TextConversation;
import com.rentera.client.models.TextMessage;
import com.rentera.client.models.RenteraLDAO;
import com.rentera.client.models.worktalkmessaging.WTConversation;
import com.rentera.client.models.worktalkmessaging.WTConversationMessage;
import com.rentera.client.models.worktalkmessaging.WTRoom;
import com.rentera.client.models.worktalkmessaging.WTRoomMessage;

public class WorkTalkConversations
{
    public static boolean execute(
        final Context context,
        RenteraLDAO.DatabaseHelper helper,
        SQLiteDatabase database,
        int oldVersion, int newVersion
    )
    {
        // For example, oldVersion 13 drops, empties and re-adds all ten classes, while oldVersion
        // 14 or higher skips them.
        if (oldVersion >= 14)
        {
            return false;
        }

        return ClobberModelStoreClasses.execute(
            context,
            helper,
            database,
            new Class[]{
                ChatRoom.Peer.class,
                ChatRoomMention.Peer.class,
                ChatRoomMessage.Peer.class,
                Meeting.Peer.class,
                TextConversation.Peer.class,
                TextMessage.Peer.class,
                WTConversation.Peer.class,
                WTConversationMessage.Peer.class,
                WTRoom.Peer.class,
                WTRoomMessage.Peer.class,
                }
        );
    }
}
