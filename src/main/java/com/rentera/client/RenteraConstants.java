package com.rentera.client;

/**
 * Constants shared by the models, services and screens that implement it.
 */
public interface RenteraConstants {
}
