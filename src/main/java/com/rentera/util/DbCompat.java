package com.rentera.util;

import android.database.Cursor;

/**
 * Cursor calls that differ between platform versions.
 */
public class DbCompat {
    /** The storage type of a column: one of Cursor.FIELD_TYPE_*. */
    public static int getType(Cursor cursor, int columnIndex) {
        return cursor.getType(columnIndex);
    }
}
