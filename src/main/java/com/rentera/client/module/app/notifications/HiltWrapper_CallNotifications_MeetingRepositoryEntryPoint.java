/*
 * Declares an interface that adds no members, only inheriting
 * CallNotifications.MeetingRepositoryEntryPoint's contract.
 */
package com.rentera.client.module.app.notifications;

public interface HiltWrapper_CallNotifications_MeetingRepositoryEntryPoint
        extends CallNotifications.MeetingRepositoryEntryPoint {
}
