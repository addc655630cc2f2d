/*
 * Below database version 9, resets only the text message and chat room message peer classes
 * through ClobberModelStoreClasses and returns its result. From version 9 up it returns false and
 * leaves the schema untouched.
 */
package com.rentera.client.models.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.rentera.client.models.ChatRoomMessage;
import com.rentera.client.models.TextMessage;
import com.rentera.client.models.RenteraLDAO;

public class MessagingService
{
    public static boolean execute(
        Context context,
        RenteraLDAO.DatabaseHelper helper,
        SQLiteDatabase database,
        int oldVersion, int newVersion
    )
    {
        if (oldVersion >= 9)
        {
            return false;
        }

        return ClobberModelStoreClasses.execute(
            context,
            helper,
            database,
            new Class[]{TextMessage.Peer.class, ChatRoomMessage.Peer.class}
        );
    }
}
