/*
 * Contract for a Boolean flow saying whether the waiting-room prompt shows, plus a dismissal hook.
 */
package com.amazonaws.services.chime.client.meeting.repository

import kotlinx.coroutines.flow.Flow

interface WaitingRoomPromptRepository {
    companion object {
        const val PROMPT_DURATION_MILLIS = 10_000L
    }
    fun onPromptDismissed()
    val showWaitingRoomPromptFlow: Flow<Boolean>
}
