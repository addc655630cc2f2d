package com.rentera.client.models;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotated methods will be persisted when this object is saved
 * <p/>
 * ie, if you have a setFoobar method, but want it persisted, just add this
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target( ElementType.METHOD )
public @interface Persist
{
    /**
     * Empty strings, zero and false mean "not set". PersistConstants.NONE is the same empty value.
     */
    String name() default "";

    String type() default "";

    boolean index() default false;

    String addendum() default "";

    /**
     * The default RenteraLDAO.class is the same value as PersistConstants.NULL_CLASS, so that value
     * means no reference type was given.
     */
    Class<? extends RenteraLDAO> refType() default RenteraLDAO.class; // type of referenced object

    int varcharLength() default 0;

    boolean deleteOnCascade() default false;
}
