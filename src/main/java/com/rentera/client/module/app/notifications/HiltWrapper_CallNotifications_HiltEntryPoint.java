/*
 * An empty interface that inherits CallNotifications.HiltEntryPoint and declares no members of its
 * own.
 */
package com.rentera.client.module.app.notifications;

public interface HiltWrapper_CallNotifications_HiltEntryPoint extends CallNotifications.HiltEntryPoint {
}
