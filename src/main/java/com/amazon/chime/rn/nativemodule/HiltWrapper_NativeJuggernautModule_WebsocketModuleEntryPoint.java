/*
 * Public top-level interface extending NativeJuggernautModule.WebsocketModuleEntryPoint, adding no
 * members.
 */
package com.amazon.chime.rn.nativemodule;

public interface HiltWrapper_NativeJuggernautModule_WebsocketModuleEntryPoint extends NativeJuggernautModule.WebsocketModuleEntryPoint
{
}
