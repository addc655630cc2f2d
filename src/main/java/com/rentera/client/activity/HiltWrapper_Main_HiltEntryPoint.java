/*
 * Entry-point interface that inherits Main.HiltEntryPoint and adds no members.
 */
package com.rentera.client.activity;

public interface HiltWrapper_Main_HiltEntryPoint extends Main.HiltEntryPoint {
}
