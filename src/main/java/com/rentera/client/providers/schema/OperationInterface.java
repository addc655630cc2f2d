package com.rentera.client.providers.schema;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/**
 * All implementations share one UriMatcher. The code passed to addURI must equal the index at
 * which the implementation is appended to `operations`, because the provider resolves a match by
 * operations.get(code). Example: if two entries already exist, the next URI gets code 2 and its
 * implementation is added at index 2. Each URI needs its own entry, even when one implementation
 * serves several URIs.
 */
public interface OperationInterface {

    /**
     * This method lets the implementation register its uri's against the matcher. The provider
     * maintains a list of registered operations where each implementation provides its content types.
     *
     * @param matcher UriMatcher to check client's URI against
     * @param operations List of registered operations that served as a look up straight mapping to the matched
     *                   index for operation API to call the matched request.
     *
     */
    void registerUris(String authority, UriMatcher matcher, List<OperationInterface> operations);

    /**
     * Query MIME type
     *
     * @param uri context provider request uri
     * @return mime type
     */
    String getType(Uri uri);

    /**
     * This is a query operation. See documentation for {@link ContentProvider#query(Uri, String[], String, String[], String) ContentProvider.query(Uri, String[], String, String[], String)}
     * @return the records.
     */
    Cursor query(SQLiteDatabase db, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    /**
     * This is an insert operation. See documentation for {@link ContentProvider#insert(Uri, ContentValues) ContentProvider.insert(Uri, ContentValues)}
     * @return The URI corresponding to the inserted data
     */
    Uri insert(SQLiteDatabase db, Uri uri, ContentValues values);

    /**
     * This is an update operation. See documentation for {@link ContentProvider#update(Uri, ContentValues, String, String[]) ContentProvider.update(Uri, ContentValues, String, String[])}
     * @return The Number of rows that have been updated
     */
    int update(SQLiteDatabase db, Uri uri, ContentValues values, String where, String[] whereArgs);

    /**
     * This is a delete operation. See documentation for {@link ContentProvider#delete(Uri, String, String[]) ContentProvider.delete(Uri, String, String[])}
     * @return The Number of rows that have been deleted
     */
    int delete(SQLiteDatabase db, Uri uri, String where, String[] whereArgs);

}
