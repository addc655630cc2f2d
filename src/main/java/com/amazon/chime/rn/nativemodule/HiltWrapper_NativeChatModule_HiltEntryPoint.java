/*
 * Public top-level interface extending NativeChatModule.HiltEntryPoint, adding no members.
 */
package com.amazon.chime.rn.nativemodule;

public interface HiltWrapper_NativeChatModule_HiltEntryPoint extends NativeChatModule.HiltEntryPoint
{
}
