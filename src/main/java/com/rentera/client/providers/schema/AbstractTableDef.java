/*
 * Base for table definitions: holds a table name and its ordered columns, renders the CREATE TABLE
 * and DROP TABLE IF EXISTS statements from them, and offers shared id, created and modified
 * columns to subclasses.
 */
package com.rentera.client.providers.schema;

public abstract class AbstractTableDef {

    public static final String CREATE_TABLE_STMT = "CREATE TABLE %s (%s);";

    public static final String DROP_TABLE_STMT = "DROP TABLE IF EXISTS %s;";

    public static final ColumnDef FIELD_ID = new ColumnDef("_id","INTEGER PRIMARY KEY");

    public static final ColumnDef FIELD_CREATED = new ColumnDef("created","INTEGER");

    public static final ColumnDef FIELD_MODIFIED = new ColumnDef("modified","INTEGER");

    public String name;

    public ColumnDef[] columns;

    public AbstractTableDef(String name, ColumnDef... columns){
        this.name = name;
        this.columns = columns;
    }

    /**
     * For Preferences this gives CREATE TABLE preferences (_id INTEGER PRIMARY KEY, created
     * INTEGER, modified INTEGER, name VARCHAR(64) UNIQUE NOT NULL, value TEXT);
     */
    public String createStatement(){
        StringBuilder sb = new StringBuilder();
        for(ColumnDef cd: columns) {
            if (sb.length() != 0) {
                sb.append(", ");
            }
            sb.append(cd.name);
            sb.append(' ');
            sb.append(cd.dataType);
        }
        return String.format(CREATE_TABLE_STMT, name, sb);
    }

    public String dropStatement() {
        return String.format(DROP_TABLE_STMT, name);
    }
}
