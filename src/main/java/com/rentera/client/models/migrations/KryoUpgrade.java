package com.rentera.client.models.migrations;

import android.database.sqlite.SQLiteDatabase;

import com.rentera.client.models.RenteraLDAO;
import com.rentera.client.models.local.LocalChatRoom;
import com.rentera.client.models.local.LocalChatRoomMessage;
import com.rentera.client.models.local.LocalTextConversation;
import com.rentera.client.models.local.LocalTextMessage;

/**
 * Purge functional cache data in order to allow for an in-place upgrade to Kryo-based cache
 */
public class KryoUpgrade
{
    /**
     * Runs only when oldVersion is below 6.
     */
    public static boolean execute(
        RenteraLDAO.DatabaseHelper databaseHelper,
        SQLiteDatabase database,
        int oldVersion, int newVersion
    )
    {
        if (oldVersion >= 6)
        {
            return false;
        }

        // Remove all functional data from these functional tables
        Class<? extends RenteraLDAO>[] models = new Class[]{
            LocalTextConversation.class,
            LocalTextMessage.class,
            LocalChatRoom.class,
            LocalChatRoomMessage.class
        };

        for (Class<? extends RenteraLDAO> model : models)
        {
            // Truncating removes the rows but keeps each table, so no addTable call is needed
            // afterwards. These tables start empty and are filled again from fresh data.
            databaseHelper.truncateTable(database, model);
        }

        return true;
    }
}
