/*
 * Adds cache tables for the local chat room and chat room message models when upgrading from a
 * database version below 4, and returns true once both tables are requested.
 */
package com.rentera.client.models.migrations;

import android.database.sqlite.SQLiteDatabase;

import com.rentera.client.models.RenteraLDAO;
import com.rentera.client.models.local.LocalChatRoom;
import com.rentera.client.models.local.LocalChatRoomMessage;

public class AddChatRoomsCaching
{
    public static boolean execute(
        RenteraLDAO.DatabaseHelper databaseHelper,
        SQLiteDatabase database,
        int oldVersion, int newVersion
    )
    {
        // For example, oldVersion 3 goes on to add both tables, while 4 or higher returns false
        // and leaves the schema as it is.
        if (oldVersion >= 4)   // Only downgrades should have an old version >= 4
        {
            return false;
        }

        databaseHelper.addTable(database, LocalChatRoom.class);
        databaseHelper.addTable(database, LocalChatRoomMessage.class);

        return true;
    }
}
