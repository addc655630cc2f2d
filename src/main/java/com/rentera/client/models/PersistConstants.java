/*
 * Collects string constants naming persisted column types, and the class value that stands for no
 * reference type.
 */
package com.rentera.client.models;

public class PersistConstants
{
    public static final String NONE = "";
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_REAL = "real";
    public static final String TYPE_INT = "integer";
    public static final String TYPE_VARCHAR = "varchar";

    public static final String TYPE_BOOLEAN = "boolean";
    public static final String TYPE_DATE = "date";
    public static final String TYPE_LONG = "long";
    public static final String TYPE_REF = "ref";

    /**
     * This is the same class as the default of Persist.refType, so comparing against it tells
     * whether a reference type was given.
     */
    public static final Class<? extends RenteraLDAO> NULL_CLASS = RenteraLDAO.class;
}
