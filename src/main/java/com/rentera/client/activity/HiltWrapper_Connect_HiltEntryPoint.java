/*
 * Entry-point interface that inherits Connect.HiltEntryPoint and adds no members.
 */
package com.rentera.client.activity;

public interface HiltWrapper_Connect_HiltEntryPoint extends Connect.HiltEntryPoint {
}
