/*
 * Below database version 15, resets the table and model-store files of the WTRoom peer class alone
 * through ClobberModelStoreClasses. At version 15 or higher it returns false with no changes.
 */
package com.rentera.client.models.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.rentera.client.models.RenteraLDAO;
import com.rentera.client.models.worktalkmessaging.WTRoom;

public class WTRoomOrdinalUpgrade
{
    public static boolean execute(
        final Context context,
        RenteraLDAO.DatabaseHelper helper,
        SQLiteDatabase database,
        int oldVersion, int newVersion
    )
    {
        if (oldVersion >= 15)
        {
            return false;
        }

        return ClobberModelStoreClasses.execute(
            context,
            helper,
            database,
            new Class[]{WTRoom.Peer.class}
        );
    }
}
