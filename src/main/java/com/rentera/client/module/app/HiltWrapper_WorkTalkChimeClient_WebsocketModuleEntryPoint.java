/*
 * Marker interface exposing WorkTalkChimeClient.WebsocketModuleEntryPoint under this package's
 * name.
 */
package com.rentera.client.module.app;

public interface HiltWrapper_WorkTalkChimeClient_WebsocketModuleEntryPoint extends WorkTalkChimeClient.WebsocketModuleEntryPoint {
}
