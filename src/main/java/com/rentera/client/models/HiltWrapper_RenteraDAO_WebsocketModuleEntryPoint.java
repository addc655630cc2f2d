package com.rentera.client.models;

/**
 * Adds no members. It only re-exposes RenteraDAO.WebsocketModuleEntryPoint as a top-level interface.
 */
public interface HiltWrapper_RenteraDAO_WebsocketModuleEntryPoint extends RenteraDAO.WebsocketModuleEntryPoint {
}
