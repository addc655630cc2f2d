/*
 * Adds cache tables for the local text conversation and text message models when the old database
 * version is below 3. It returns true after asking the helper for both tables, and returns false
 * with no changes otherwise.
 */
package com.rentera.client.models.migrations;

import android.database.sqlite.SQLiteDatabase;

import com.rentera.client.models.RenteraLDAO;
import com.rentera.client.models.local.LocalTextConversation;
import com.rentera.client.models.local.LocalTextMessage;

public class AddMessagingClientCaching
{
    public static boolean execute(
        RenteraLDAO.DatabaseHelper databaseHelper,
        SQLiteDatabase database,
        int oldVersion, int newVersion
    )
    {
        if (oldVersion >= 3)   // Only downgrades should have an old version >= 3
        {
            return false;
        }

        databaseHelper.addTable(database, LocalTextConversation.class);
        databaseHelper.addTable(database, LocalTextMessage.class);

        return true;
    }
}
