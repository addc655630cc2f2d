/*
 * Below database version 11, passes the same six peer classes (chat room, mention, chat room
 * message, meeting, text conversation, text message) to ClobberModelStoreClasses. That drops each
 * table, empties its model directory, re-adds the table, and returns true.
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

public class SecureStorage
{
    public static boolean execute(
        Context context,
        RenteraLDAO.DatabaseHelper helper,
        SQLiteDatabase database,
        int oldVersion, int newVersion
    )
    {
        // For example, oldVersion 10 triggers the reset, while 11 or higher returns false without
        // changes.
        if (oldVersion >= 11)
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
                }
        );
    }
}
