/*
 * Marker interface exposing APIAuthenticationManager.HiltEntryPoint under this package's name.
 */
package com.rentera.client.module.app;

public interface HiltWrapper_APIAuthenticationManager_HiltEntryPoint extends APIAuthenticationManager.HiltEntryPoint {
}
