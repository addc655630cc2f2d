/*
 * Public top-level interface extending NativeSettingsControlModule.HiltEntryPoint, adding no
 * members.
 */
package com.amazon.chime.rn.nativemodule;

public interface HiltWrapper_NativeSettingsControlModule_HiltEntryPoint extends NativeSettingsControlModule.HiltEntryPoint
{
}
