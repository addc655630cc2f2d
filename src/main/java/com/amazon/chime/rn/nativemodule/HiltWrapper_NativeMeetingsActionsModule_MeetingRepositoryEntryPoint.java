/*
 * Public top-level interface extending NativeMeetingsActionsModule.MeetingRepositoryEntryPoint,
 * adding no members.
 */
package com.amazon.chime.rn.nativemodule;

public interface HiltWrapper_NativeMeetingsActionsModule_MeetingRepositoryEntryPoint extends NativeMeetingsActionsModule.MeetingRepositoryEntryPoint
{
}
