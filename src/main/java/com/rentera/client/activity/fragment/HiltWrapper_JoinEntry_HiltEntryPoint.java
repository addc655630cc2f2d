/*
 * Declares no members; it only inherits JoinEntry.HiltEntryPoint under this wrapper type.
 */
package com.rentera.client.activity.fragment;

public interface HiltWrapper_JoinEntry_HiltEntryPoint extends JoinEntry.HiltEntryPoint {
}
