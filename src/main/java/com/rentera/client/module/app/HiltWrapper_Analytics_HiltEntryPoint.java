/*
 * Marker interface exposing Analytics.HiltEntryPoint under this package's name.
 */
package com.rentera.client.module.app;

public interface HiltWrapper_Analytics_HiltEntryPoint extends Analytics.HiltEntryPoint {
}
