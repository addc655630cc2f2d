/*
 * Backs a confirmation step for leaving the waiting room: it reports whether the session is
 * anonymous and deletes the access request on the injected dispatcher, so any suspending caller
 * can invoke it.
 */
package com.amazonaws.services.chime.client.meeting.viewModel

import androidx.lifecycle.ViewModel

import com.amazonaws.services.chime.client.meeting.repository.SessionManagerRepository
import com.amazonaws.services.chime.client.meeting.repository.WaitingRoomRepository

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class WaitingRoomLeaveConfirmationViewModel @Inject constructor(
    private val waitingRoomRepository: WaitingRoomRepository,
    private val sessionManagerRepository: SessionManagerRepository,
    private val coroutineDispatcher: CoroutineDispatcher
) : ViewModel() {

    fun isUserAnonymous(): Boolean = sessionManagerRepository.isAnonymous()

    suspend fun leaveWaitingRoom(accessRequestId: String) =
        withContext(coroutineDispatcher) {
            // The repository call's result is what leaveWaitingRoom returns.
            waitingRoomRepository.deleteWaitingRoomRequest(accessRequestId)
        }
}
