/*
 * Adds no members; it only re-exposes AndroidDevice.WebsocketModuleEntryPoint as a top-level
 * interface.
 */
package com.rentera.client.models;

public interface HiltWrapper_AndroidDevice_WebsocketModuleEntryPoint
        extends AndroidDevice.WebsocketModuleEntryPoint {
}
