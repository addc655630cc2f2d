/*
 * Resets model-store classes: for each class it drops the table, deletes the files in that class's
 * model directory, and adds the table again. The model store directory is looked up first through
 * the file store's directory map and kept in a static field. The method always returns true, so
 * each caller's own version check decides whether it runs.
 */
package com.rentera.client.models.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.rentera.client.models.RenteraLDAO;
import com.rentera.client.models.RenteraModelProperties;
import com.rentera.client.module.app.FileStore;

import java.io.File;

public class ClobberModelStoreClasses
{
    /**
     * Holds the directory for the "model_store" entry. Only the metadata callback sets it, and
     * because it is static it keeps its value across calls.
     */
    private static File filePath;

    public static boolean execute(
        final Context context,
        RenteraLDAO.DatabaseHelper databaseHelper,
        SQLiteDatabase database,
        Class<? extends RenteraLDAO>[] clobberedClasses
    )
    {
        FileStore.getInstance(context).loadDirectoryMap("files-path", new FileStore.onMetadataReadCallback()
        {
            @Override
            public void onMetadataRead(String uuid, String label)
            {
                // Only the entry whose uuid is "model_store" sets the path, and its label is
                // resolved under the app's files directory.
                if ("model_store".equals(uuid))
                    filePath = FileStore.getInstance(context).ensureDirectoryPath(context.getFilesDir(), label);
            }
        });

        // The steps run per class in the order drop, delete, add, so each class ends with a fresh
        // table and an emptied directory.
        for (Class<? extends RenteraLDAO> clazz : clobberedClasses)
        {
            // Drop the table from the database
            databaseHelper.alterSchemaDropTable(database, clazz);

            // Remove the old model directory
            RenteraModelProperties properties = clazz.getAnnotation(RenteraModelProperties.class);
            File modelDirectory = new File(filePath, properties.tableName());
            // The directory is skipped when it is absent or not a directory. Only the files
            // directly inside it are deleted, and the directory itself stays.
            if (modelDirectory.exists() && modelDirectory.isDirectory())
            {
                for (File oldFile : modelDirectory.listFiles())
                    oldFile.delete();
            }

            // Add the new table to the database
            databaseHelper.addTable(database, clazz);
        }

        return true;
    }
}
