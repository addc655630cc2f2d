/*
 * Content provider over one SQLite database file that routes each request by URI to an
 * OperationInterface handler. init fills a static UriMatcher whose match codes double as indexes
 * into MATCHED_OPERATIONS, so the handler is found by looking up the code; it must run before any
 * request, which onCreate ensures. The nested helper builds the schema from TABLES, takes the app
 * version number as the database version and runs the value encryption migration on upgrade.
 * Static helpers copy the database file to external storage, rebuild all tables, or delete the
 * file, reusing the live provider once onCreate has run.
 */
package com.rentera.client.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;

import com.rentera.client.XLog;
import com.rentera.client.RenteraContextHelper;
import com.rentera.client.module.app.FileStore;
import com.rentera.client.providers.migrations.SecureStorage;
import com.rentera.client.providers.schema.AbstractTableDef;
import com.rentera.client.providers.schema.OperationInterface;
import com.rentera.client.providers.schema.Preferences;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RenteraProvider extends ContentProvider {

    private static final String TAG = "RenteraProvider";

    public static final String DATABASE_NAME = "rentera.db";

    /**
     * Resolved against the system data directory, filled with the package name and then the
     * database file name.
     */
    private static final String DATABASE_PATH = "/data/%s/databases/%s";
    private static final String DEBUG_DATABASE_PATH = "%s/%s/%s";

    private static int versionNumber;

    /**
     * Set by onCreate; reset and destroyPermanently use it to reach the running provider's helper
     * instead of building a second provider.
     */
    private static RenteraProvider instance;

    private DatabaseHelper helper;

    /**
     * Null until init runs; getOperation dereferences it, so URI routing needs init to have run
     * first.
     */
    private static UriMatcher MATCHER;

    /**
     * Indexed by match code: each handler appends itself once per URI pattern it registers, so
     * with Preferences' three patterns entries 0 to 2 all refer to PREFERENCES.
     */
    private static List<OperationInterface> MATCHED_OPERATIONS = new ArrayList<OperationInterface>();

    public static final Preferences PREFERENCES = new Preferences();

    /**
     * Each table here is created by the helper's onCreate and dropped by onReset, in array order.
     */
    private static AbstractTableDef[] TABLES = new AbstractTableDef[] {
        PREFERENCES
    };

    private static OperationInterface[] OPERATIONS = new OperationInterface[] {
      PREFERENCES
    };

    public static void init(Context context){
        // The null check makes repeated calls harmless; registering again would append duplicate
        // handler entries and shift the offsets handlers record.
        if (MATCHER == null) {
            MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
            String authority = buildAuthority(context);
            for(OperationInterface operation : OPERATIONS){
                operation.registerUris(authority, MATCHER, MATCHED_OPERATIONS);
            }
        }
    }

    /**
     * Example: "<external files dir>/<package>/rentera.db".
     */
    public static final String getDumpDataPath(Context context){
        return String.format(DEBUG_DATABASE_PATH, context.getExternalFilesDir(null), context.getPackageName(), DATABASE_NAME);
    }

    public static final void dumpData(Context context){
        try {
            String packageName = context.getPackageName();
            File dataPath = Environment.getDataDirectory();
            // getDataDirectory() is normally "/data", which gives
            // "/data/data/<package>/databases/rentera.db".
            File db = new File(dataPath, String.format(DATABASE_PATH, packageName, DATABASE_NAME));

            // When the database file does not exist yet, nothing is copied and nothing is logged.
            if(db.exists()) {
                File backupDir = new File(context.getExternalFilesDir(null), packageName);

                // mkdir creates only the package-named folder, not missing parents; a failure
                // becomes an IOException that the catch below logs.
                if(!backupDir.isDirectory()){
                    if (!backupDir.mkdir())
                        throw new IOException("Cannot create directory["+ backupDir.getAbsolutePath() +"] to dump database file.");
                }

                File backup = new File(getDumpDataPath(context));
                FileStore.getInstance(context).copy(db, backup);
            }
        } catch (Exception e) {
            // Each failure is logged and swallowed, so callers cannot tell whether the copy
            // happened.
            XLog.e(TAG, "Could not copy database to external storage: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public static void reset(Context context){
        // Without a live provider a detached one is built; attachInfo calls onCreate, which
        // creates the helper and also records that provider as instance.
        RenteraProvider renteraProvider = instance != null ? instance : new RenteraProvider();
        if(instance == null) {
            renteraProvider.attachInfo(context, null);
        }
        // Opening the writable database lets the helper create or upgrade the schema before
        // onReset drops the tables.
        SQLiteDatabase db = renteraProvider.helper.getWritableDatabase();
        renteraProvider.helper.onReset(db);
        db.close();
    }

    public static void destroyPermanently(Context context){
        RenteraProvider renteraProvider = instance != null ? instance : new RenteraProvider();
        if(instance == null) {
            renteraProvider.attachInfo(context, null);
        }
        SQLiteDatabase db = renteraProvider.helper.getWritableDatabase();
        // The connection is closed before the file is removed; deleteDatabase also removes the
        // database's journal files.
        db.close();
        context.deleteDatabase(RenteraProvider.DATABASE_NAME);
    }

    public static final String buildAuthority(Context context) {
        return context.getPackageName() + ".provider";
    }

    /**
     * Convenience method to convert a URI to a implementation.
     *
     * @param uri URI to convert
     * @return Implementation for the URI. If no implementation can be found,
     *         runtime exception is thrown
     */
    private static final OperationInterface getOperation(Uri uri) {
        int match = MATCHER.match(uri);
        if(match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Example: with only Preferences registered, a URI ending in preferences/5 matches code 1
        // and gets entry 1, the Preferences handler.
        return MATCHED_OPERATIONS.get(match);
    }

    @Override
    public boolean onCreate() {
        // init must precede any request so getOperation can resolve URIs; creating the helper does
        // not open the database, which happens on the first getReadableDatabase or
        // getWritableDatabase call.
        init(getContext());
        instance = this;
        helper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return getOperation(uri).getType(uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // The returned cursor stays open and is closed by the caller.
        SQLiteDatabase db = helper.getReadableDatabase();
        return getOperation(uri).query(db, uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return getOperation(uri).insert(db, uri, values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return getOperation(uri).delete(db, uri, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return getOperation(uri).update(db, uri, values, selection, selectionArgs);
    }

    /**
     *
     * Helper class for database management
     *
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        private final Context mContext;

        public DatabaseHelper(Context context) {
            // The app version number serves as database version, so every app version increase
            // triggers onUpgrade with the old and new app version numbers.
            super(context, DATABASE_NAME, null, RenteraContextHelper.getAppVersionNumber(context));
            this.mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for(AbstractTableDef table : TABLES) {
                db.execSQL(table.createStatement());
            }
            DatabaseLoggingUtil.INSTANCE.onDatabaseCreate(mContext);

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            DatabaseLoggingUtil.INSTANCE.onDatabaseUpgrade(mContext,oldVersion);
            XLog.i(TAG, "Upgrading database: " + oldVersion + " => " + newVersion);

            // The schema is left as it is on upgrade; the only step is the value encryption
            // migration, which acts only when the old version is below 57.
            SecureStorage.execute(mContext, db, oldVersion, newVersion);

        }

        // Drops and recreates all tables
        private void onReset(SQLiteDatabase db) {
            // Tables are dropped with IF EXISTS, then onCreate rebuilds them and reports a
            // database creation again.
            for(AbstractTableDef table : TABLES) {
                db.execSQL(table.dropStatement());
            }
            onCreate(db);
        }
    }
}
