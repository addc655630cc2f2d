/*
 * Adds a remote_persist_at column to four local cache tables and backfills it from each row's
 * _created_ value, but only when the old database version is below 7. From version 7 up it returns
 * false and makes no changes.
 */
package com.rentera.client.models.migrations;

import android.database.sqlite.SQLiteDatabase;

import com.rentera.client.models.RenteraLDAO;
import com.rentera.client.models.RenteraModelProperties;
import com.rentera.client.models.local.LocalChatRoom;
import com.rentera.client.models.local.LocalChatRoomMessage;
import com.rentera.client.models.local.LocalTextConversation;
import com.rentera.client.models.local.LocalTextMessage;

public class AddRemotePersistDateToCaching
{
    public static boolean execute(
        RenteraLDAO.DatabaseHelper databaseHelper,
        SQLiteDatabase database,
        int oldVersion, int newVersion
    )
    {
        if (oldVersion >= 7)
        {
            return false;
        }
        // The loop reads each class's RenteraModelProperties annotation and its remote_persist_at
        // entry in modelClassToFieldPersistInfo, so every class listed here needs both.
        Class<? extends RenteraLDAO>[] models = new Class[]{
            LocalTextConversation.class,
            LocalTextMessage.class,
            LocalChatRoom.class,
            LocalChatRoomMessage.class
        };

        for (int i = 0; i < models.length; ++i)
        {
            // The column is added before the UPDATE runs, so the SET has a column to write to. For
            // example, a row whose _created_ is 1000 ends with remote_persist_at 1000.
            Class<? extends RenteraLDAO> model = models[i];

            // Add the remote_persist_at column to the table
            databaseHelper.alterTableAdd(database, model,
                    databaseHelper.modelClassToFieldPersistInfo.get(model).get("remote_persist_at"));

            // Set all previously persisted records to the value of _created_
            database.execSQL(
                "UPDATE " + model.getAnnotation(RenteraModelProperties.class).tableName()
                        + " SET remote_persist_at = "
                        + "_created_"
            );
        }

        return true;
    }
}
