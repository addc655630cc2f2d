/*
 * Collects waiting-room events without end; Nothing means it stops only by cancellation or
 * exception.
 */
package com.amazonaws.services.chime.client.meeting.fragment

internal suspend fun WaitingRoomFragment.observeWaitingRoomEvents(): Nothing =
    waitingRoomViewModel.waitingRoomEvents.collect(WaitingRoomEventCollector(this))
