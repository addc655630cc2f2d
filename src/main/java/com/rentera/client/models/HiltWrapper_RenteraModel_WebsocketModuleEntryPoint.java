package com.rentera.client.models;

/**
 * Adds no members. It only re-exposes RenteraModel.WebsocketModuleEntryPoint as a top-level
 * interface.
 */
public interface HiltWrapper_RenteraModel_WebsocketModuleEntryPoint
        extends RenteraModel.WebsocketModuleEntryPoint {
}
