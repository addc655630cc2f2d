// Stand-in for React Native's ReactDatabaseSupplier: the SQLite store behind JS AsyncStorage.
package com.facebook.react.modules.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class ReactDatabaseSupplier extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "RKStorage";
    static final String TABLE_CATALYST = "catalystLocalStorage";

    private static ReactDatabaseSupplier sInstance;
    private final Context mContext;

    private ReactDatabaseSupplier(Context context) {
        super(context, DATABASE_NAME, null, 1);
        mContext = context;
    }

    public static synchronized ReactDatabaseSupplier getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ReactDatabaseSupplier(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CATALYST + " (key TEXT PRIMARY KEY, value TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATALYST);
        onCreate(db);
    }

    /** Empties the store and closes it; a store that cannot be opened is deleted instead. */
    public synchronized void clearAndCloseDatabase() {
        try {
            getWritableDatabase().delete(TABLE_CATALYST, null, null);
            close();
        } catch (SQLiteException e) {
            close();
            mContext.deleteDatabase(DATABASE_NAME);
        }
    }
}
