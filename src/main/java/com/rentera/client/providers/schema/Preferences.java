/*
 * Defines the preferences table and handles every provider request for it. registerUris gives the
 * three Paths patterns consecutive match codes starting at the shared list's current size and
 * records that start in pathOffset, so subtracting it from a match code yields the Paths ordinal.
 * Query, update and delete narrow the caller's selection by the id or name taken from the URI's
 * last segment, while insert only accepts the collection URI and replaces any row with the same
 * name.
 */
package com.rentera.client.providers.schema;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class Preferences extends AbstractTableDef implements OperationInterface {

    public static final String TABLE_NAME = "preferences";
    private static final String PREF_PATH = "preferences";
    private static final String PREF_CONTENT_TYPE = "vnd.android.cursor.item/com.rentera.client.provider.preference";
    private static final String PREF_LIST_CONTENT_TYPE = "vnd.android.cursor.dir/com.rentera.client.provider.preference";
    /**
     * The UNIQUE constraint is what lets insert's replace swap out an existing row with the same
     * name instead of adding a second one.
     */
    public static final ColumnDef FIELD_NAME = new ColumnDef("name","VARCHAR(64) UNIQUE NOT NULL");
    public static final ColumnDef FIELD_VALUE = new ColumnDef("value","TEXT");

    /**
     * Set by registerUris, which must run before any other operation on this handler.
     */
    private UriMatcher matcher;
    private int pathOffset;

    public Preferences(){
        super(TABLE_NAME, FIELD_ID, FIELD_CREATED, FIELD_MODIFIED, FIELD_NAME, FIELD_VALUE);
    }

    /**
     * Declaration order matters: each constant's ordinal must equal its match code minus
     * pathOffset.
     */
    public enum Paths {
        PREF(PREF_PATH, null, PREF_LIST_CONTENT_TYPE),
        PREF_BY_ID(PREF_PATH, "#", PREF_CONTENT_TYPE),
        PREF_VALUE_BY_KEY(PREF_PATH, "*", PREF_CONTENT_TYPE);

        public Uri uri;
        private String path;
        private String contentType;
        private String lastSegment;

        public Uri forPath(String param){
            return uri.buildUpon().appendPath(param).build();
        }

        Paths(String path, String lastSegment, String contentType){
            this.path = path;
            this.contentType = contentType;
            this.lastSegment = lastSegment;
        }

        private void updateUri(String authority) {
            this.uri = new Uri.Builder()
                    .scheme(ContentResolver.SCHEME_CONTENT)
                    .authority(authority)
                    .path(this.path).build();
            // The URI above is built before the suffix is added, so only the matcher pattern, such
            // as preferences/#, carries the wildcard.
            if(this.lastSegment != null) {
                this.path = this.path + "/" + this.lastSegment;
            }
        }

    }

    private Paths getPathFromUri(Uri uri){
        // Example: registered on an empty list, pathOffset is 0 and preferences/5 matches code 1,
        // giving PREF_BY_ID; because the # pattern is added before *, an all-digit last segment
        // resolves by id, not by key.
        int matchedPath = matcher.match(uri) - pathOffset;
        return Paths.values()[matchedPath];
    }

    @Override
    public void registerUris(String authority, UriMatcher matcher, List<OperationInterface> operations) {
        // Each addURI below uses the list size before the add, so codes run pathOffset,
        // pathOffset+1 and pathOffset+2.
        pathOffset = operations.size();
        this.matcher = matcher;
        Paths[] paths = Paths.values();
        for(Paths path:paths){
            path.updateUri(authority);
            matcher.addURI(authority, path.path, operations.size());
            operations.add(this);
        }
    }

    @Override
    public String getType(Uri uri) {
        // The collection URI reports the dir content type; id and key URIs report the item type.
        return getPathFromUri(uri).contentType;
    }

    /**
     * Paired with appendToWhere, whose added ? comes last: args ["a"] and value "5" give ["a",
     * "5"], and null args give ["5"].
     */
    private String[] appendToArgs(String[] args, String value){
        String[] newArgs;
        if(args != null){
            newArgs = new String[args.length + 1];
            System.arraycopy(args, 0, newArgs, 0, args.length);
            newArgs[args.length] = value;
        }
        else {
            newArgs = new String[]{value};
        }
        return newArgs;
    }

    /**
     * The value goes first, to fill the leading "?" that SQLiteQueryBuilder.appendWhere puts ahead
     * of the caller's selection.
     */
    private String[] prependToArgs(String[] args, String value){
        String[] newArgs = new String[(args != null ? args.length : 0) + 1];
        newArgs[0] = value;
        if(args != null) {
            System.arraycopy(args, 0, newArgs, 1, args.length);
        }
        return newArgs;
    }

    /**
     * The caller's clause is parenthesised so an OR inside it cannot escape the added condition:
     * "a=? OR b=?" with "_id = ?" becomes "(a=? OR b=?) AND _id = ?".
     */
    private String appendToWhere(String appendingWhereClause, String fieldName){
        String newWhereClause;
        if (appendingWhereClause != null) {
            newWhereClause = "(" + appendingWhereClause + ") AND " + fieldName;
        }
        else {
            newWhereClause = fieldName;
        }
        return newWhereClause;
    }

    @Override
    public Cursor query(SQLiteDatabase db, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(TABLE_NAME);
        switch(getPathFromUri(uri)) {
            // The collection path applies only the caller's selection; a null selection returns
            // every row.
            case PREF: {
                break;
            }
            case PREF_BY_ID: {
                builder.appendWhere(FIELD_ID.name + " = ?");
                // The id is taken from the URI's last segment and bound as a string argument.
                selectionArgs = prependToArgs(selectionArgs, uri.getLastPathSegment());
                break;
            }
            case PREF_VALUE_BY_KEY: {
                builder.appendWhere(FIELD_NAME.name + " = ?");
                selectionArgs = prependToArgs(selectionArgs, uri.getLastPathSegment());
                break;
            }
            default: {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
        }
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(SQLiteDatabase db, Uri uri, ContentValues values) {
        Uri newUri;
        // Only the collection URI accepts inserts, and only with a non-empty name value; anything
        // else falls through to the exception below.
        if(getPathFromUri(uri) == Paths.PREF && values != null && !TextUtils.isEmpty(values.getAsString(FIELD_NAME.name))) {
            // One timestamp sets both created and modified.
            Long now = Long.valueOf(System.currentTimeMillis());
            values.put(FIELD_CREATED.name, now);
            values.put(FIELD_MODIFIED.name, now);
            // REPLACE deletes a row that already has this name and inserts a new one, so that row
            // gets a new _id and a fresh created time.
            long id = db.replaceOrThrow(TABLE_NAME, FIELD_NAME.name, values);
            if (id != -1) {
                newUri = ContentUris.withAppendedId(uri, id);
            }
            else {
                throw new SQLException("Failed to insert row into " + uri + ":"+id+":"+TABLE_NAME+":"+values.toString());
            }
        }
        else {
            // The message names the URI when the path is not the collection, and the missing name
            // field otherwise.
            throw new IllegalArgumentException((getPathFromUri(uri) != Paths.PREF)?"Unknown URI " + uri:"["+FIELD_NAME.name+"] is required in the input values");
        }
        return newUri;
    }

    @Override
    public int update(SQLiteDatabase db, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count;
        switch(getPathFromUri(uri)) {
            case PREF: {
                // A null selection updates every row.
                count = db.update(TABLE_NAME, values, selection, selectionArgs);

                break;
            }
            case PREF_BY_ID: {
                // Example: preferences/5 with a null selection and no args updates where _id = ?
                // with args ["5"].
                count = db.update(TABLE_NAME,
                        values,
                        appendToWhere(selection, FIELD_ID.name + " = ?"),
                        appendToArgs(selectionArgs, uri.getLastPathSegment()));
                break;
            }
            case PREF_VALUE_BY_KEY: {
                // A key URI such as preferences/logging updates where name = ? with "logging" as
                // the last argument.
                count = db.update(TABLE_NAME,
                        values,
                        appendToWhere(selection, FIELD_NAME.name + " = ?"),
                        appendToArgs(selectionArgs, uri.getLastPathSegment()));
                break;
            }
            default: {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
        }

        return count;
    }

    @Override
    public int delete(SQLiteDatabase db, Uri uri, String selection, String[] selectionArgs) {
        int count;
        switch(getPathFromUri(uri)) {
            case PREF: {
                // A null selection deletes every row.
                count = db.delete(TABLE_NAME, selection, selectionArgs);
                break;
            }
            case PREF_BY_ID: {
                count = db.delete(TABLE_NAME,
                        appendToWhere(selection, FIELD_ID.name + " = ?"),
                        appendToArgs(selectionArgs, uri.getLastPathSegment()));

                break;
            }
            case PREF_VALUE_BY_KEY: {
                count = db.delete(TABLE_NAME,
                        appendToWhere(selection, FIELD_NAME.name + " = ?"),
                        appendToArgs(selectionArgs, uri.getLastPathSegment()));

                break;
            }
            default: {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
        }
        return count;
    }
}
