/*
 * Below database version 10, resets the tables and model-store files of six peer classes by
 * handing them to ClobberModelStoreClasses. These are chat room, mention, chat room message,
 * meeting, text conversation and text message. It returns that call's result, which is always
 * true, and returns false without changes from version 10 up.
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

public class HiddenFlagAndSingleId
{
    public static boolean execute(
        Context context,
        RenteraLDAO.DatabaseHelper databaseHelper,
        SQLiteDatabase database,
        int oldVersion, int newVersion
    )
    {
        // For example, oldVersion 9 resets all six classes, while oldVersion 10 returns false at
        // once.
        if (oldVersion >= 10)
        {
            return false;
        }

        return ClobberModelStoreClasses.execute(
            context,
            databaseHelper,
            database,
            new Class[]{
                ChatRoom.Peer.class,
                ChatRoomMention.Peer.class,
                ChatRoomMessage.Peer.class,
                Meeting.Peer.class,
                TextConversation.Peer.class,
                TextMessage.Peer.class,
                }
        );
    }
}
