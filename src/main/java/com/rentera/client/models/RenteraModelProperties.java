/*
 * Runtime-visible class annotation that describes a model: its peer classes, remote and response
 * types, dynamic-class lookup, persistence flags, resource path, and the local table name with its
 * Persist columns. Because it is @Inherited, a subclass without its own annotation reports its
 * superclass's values. The string elements default to the shared NONE constant, so a reader can
 * compare against it.
 */
package com.rentera.client.models;

import com.rentera.client.module.app.ModelStore;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
public @interface RenteraModelProperties {
    public static final String NONE = "";

    public Class<? extends RenteraModel> modelPeer() default RenteraModel.class;
    public Class<? extends ModelStore.Peer> modelStorePeer() default ModelStore.Peer.class;
    public String responseType() default NONE;
    public String remoteType() default NONE;
    public String dynamicClassBasePackage() default "com.rentera.client.models";
    public String dynamicClassKey() default "klass";
    public boolean isDynamic() default false;
    public eBoolean isPersistable() default eBoolean.NONE;
    public eBoolean supportsEphemeral() default eBoolean.NONE;
    public boolean isLocallyPersistent() default false;
    public eBoolean periodicallyCleanup() default eBoolean.NONE;
    public String resourcePath() default NONE;
    public Persist persist() [] default {};
    public String tableName() default NONE;
    public String tableAddendum() default NONE;
    public boolean isRestful() default false;
    /**
     * Three-valued flag, so that NONE (not set) can be told apart from an explicit TRUE or FALSE.
     */
    public static enum eBoolean {
        NONE,
        TRUE,
        FALSE
    }

}
