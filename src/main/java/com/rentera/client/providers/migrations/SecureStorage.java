/*
 * Database upgrade step that encrypts stored preference values in place: for databases older than
 * version 57 it reads the id and value of each preferences row, encrypts each non-null value with
 * CipherModule and writes it back through one compiled UPDATE keyed by id. It returns false when
 * skipped and true after running; any exception propagates once the cursor and statement have been
 * closed.
 */
package com.rentera.client.providers.migrations;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.rentera.client.module.sys.CipherModule;
import com.rentera.client.providers.schema.Preferences;

/**
 * Encrypts all existing preference values stored in the database.
 */
public class SecureStorage {

    /**
     * Built once; with the shown column names it reads UPDATE `preferences` SET `value`=? WHERE
     * `_id`=?.
     */
    private static final String UPDATE_VALUE_STATEMENT =
            String.format("UPDATE `%s` SET `%s`=? WHERE `%s`=?",
                    Preferences.TABLE_NAME,
                    Preferences.FIELD_VALUE.name,
                    Preferences.FIELD_ID.name);


    public static boolean execute(Context ctx, SQLiteDatabase db, int from, int to){
        if(from >= 57){
            return false;
        }
        Cursor cursor = null;
        SQLiteStatement statement = null;
        try {
            cursor = db.query(Preferences.TABLE_NAME,
                    new String[] {Preferences.FIELD_ID.name, Preferences.FIELD_VALUE.name},
                    null,null, null, null, null);

            int idIndex = cursor.getColumnIndex(Preferences.FIELD_ID.name);
            int valueIndex = cursor.getColumnIndex(Preferences.FIELD_VALUE.name);

            CipherModule cipherModule = CipherModule.getInstance(ctx);
            statement = db.compileStatement(UPDATE_VALUE_STATEMENT);

            while (cursor.moveToNext()){
                int id = cursor.getInt(idIndex);
                String originalValue = cursor.getString(valueIndex);
                // Null values are skipped, so they stay NULL rather than being encrypted.
                if(originalValue != null) {
                    statement.bindString(1, cipherModule.encrypt(originalValue));
                    // Both parameters are rebound on every row, so one compiled statement serves
                    // the whole loop.
                    statement.bindLong(2, id);
                    statement.executeUpdateDelete();
                }
            }
        } finally {
            if(cursor != null){
                cursor.close();
            }
            if(statement != null){
                statement.close();
            }
        }
        return true;
    }
}
