/*
 * Abstract callback that receives a model after it has changed.
 */
package com.rentera.client.models;

public abstract class RenteraModelChangeListener<T extends RenteraModel> {
    public abstract void onChange(T model);
}
