/*
 * Feeds non-null display states from the view model into the collector, suspending while
 * collection runs.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import kotlinx.coroutines.flow.filterNotNull

internal suspend fun WaitingRoomFragment.observeDisplayState() = waitingRoomViewModel.displayState
    .filterNotNull()
    .collect(WaitingRoomDisplayStateCollector(this))
