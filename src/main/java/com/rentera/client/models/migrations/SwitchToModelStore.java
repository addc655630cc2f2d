/*
 * Below database version 8, drops the table of every class in RenteraLDAO.PERSISTABLE_CLASSES and
 * then adds a table for each class in newModels. From version 8 up it returns false.
 */
package com.rentera.client.models.migrations;

import android.database.sqlite.SQLiteDatabase;

import com.rentera.client.models.RenteraLDAO;

public class SwitchToModelStore
{
    /** A list of all classes being switched to use the new ModelStore caching system */
    public static Class<? extends RenteraLDAO>[] newModels;

    public static boolean execute(
        RenteraLDAO.DatabaseHelper databaseHelper,
        SQLiteDatabase database,
        int oldVersion, int newVersion
    )
    {
        if (oldVersion >= 8)
        {
            return false;
        }

        for (Class<? extends RenteraLDAO> clazz : RenteraLDAO.PERSISTABLE_CLASSES)
            databaseHelper.alterSchemaDropTable(database, clazz);

        // When newModels is null, only the drops happen. Because the drops run first, a class in
        // both lists ends up with a new empty table.
        if (newModels != null)
            for (Class<? extends RenteraLDAO> clazz : newModels)
                databaseHelper.addTable(database, clazz);

        return true;
    }
}
