/*
 * Column name paired with the SQL type text, constraints included, that follows it in CREATE
 * TABLE.
 */
package com.rentera.client.providers.schema;

public class ColumnDef {

    public String name;

    public String dataType;

    public ColumnDef(String name, String dataType){
        this.name = name;
        this.dataType = dataType;
    }
}
