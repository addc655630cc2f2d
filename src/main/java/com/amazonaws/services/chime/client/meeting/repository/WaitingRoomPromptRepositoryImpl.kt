package com.amazonaws.services.chime.client.meeting.repository

import com.amazonaws.services.chime.client.meeting.data.waitingroom.WaitingRoom

import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest

/**
 * Implementation of [WaitingRoomPromptRepository] which handles showing/hiding the
 * waiting room request prompt.
 */
@Singleton
class WaitingRoomPromptRepositoryImpl @Inject constructor(
    private val waitingRoomAdminRepository: WaitingRoomAdminRepository,
    private val isUserAuthorizedUseCase: IsUserAuthorizedUseCase,
    private val waitingRoomNotificationRepository: WaitingRoomNotificationRepository,
    private val applicationRepository: ApplicationRepository,
    private val meetingRepository: Provider<MeetingRepository>,
    coroutineDispatcher: CoroutineDispatcher
) : WaitingRoomPromptRepository {
    /**
     * SupervisorJob keeps a failure in one launched coroutine from cancelling the others.
     */
    private val supervisorJob = SupervisorJob()
    private val coroutineScope = CoroutineScope(supervisorJob + coroutineDispatcher)

    /**
     * Replay of 1 gives a new collector the latest shown or hidden state immediately.
     */
    override val showWaitingRoomPromptFlow: MutableSharedFlow<Boolean> = MutableSharedFlow(replay = 1)

    private var repromptDelayJob: Job? = null

    private var lastWaitingRoom: WaitingRoom? = null
    var lastSubscriptionCount = showWaitingRoomPromptFlow.subscriptionCount.value

    init {
        // When a new collector subscribes to the prompt flow and there are active waiting room
        // requests, restart the prompt cycle.
        coroutineScope.launch {
            showWaitingRoomPromptFlow.subscriptionCount.collect {
                if (it > 0) {
                    // Only a rise in subscriber count restarts the cycle, so a newly attached
                    // screen is prompted after the delay; a drop is just recorded.
                    if (lastSubscriptionCount < it) {
                        if (shouldShowWaitingRoomPrompt(waitingRoomAdminRepository.waitingRoom)) {
                            restartPromptDelayJob()
                        }
                    }
                }
                lastSubscriptionCount = it
            }
        }

        coroutineScope.launch {
            waitingRoomAdminRepository.waitingRoomStateFlow.collectLatest { waitingRoom ->
                val isSameWaitingRoom = !lastWaitingRoom?.waitingRoomAccessRequests.isNullOrEmpty() && lastWaitingRoom?.id == waitingRoom?.id
                // A prompt is shown at once only for a different room, or when the last one had no
                // requests; a new request in a room that already had requests keeps the running
                // cycle instead.
                if (!isSameWaitingRoom && shouldShowWaitingRoomPrompt(waitingRoom)) {
                    showWaitingRoomPrompt()
                    restartPromptDelayJob()
                } else if (shouldShowWaitingRoomPrompt(waitingRoom)) {
                    // Continue cycle
                } else {
                    hideWaitingRoomPrompt()
                    // Stops further reprompts once there is nothing to accept.
                    repromptDelayJob?.cancel()
                }
                lastWaitingRoom = waitingRoom
            }
        }
    }

    private fun shouldShowWaitingRoomPrompt(waitingRoom: WaitingRoom?): Boolean {
        // Do not show the prompt if the user is not authorized to accept access requests
        if (!isUserAuthorizedUseCase.isUserAuthorized()) {
            return false
        }

        return waitingRoom?.waitingRoomAccessRequests?.isNotEmpty() == true
    }

    /**
     * Run an infinite repetition of showing the waiting room prompt while pending waiting room
     * requests exist, starting after the given delay. See [onPromptDismissed].
     */
    private fun restartPromptDelayJob(delay: Long = DEFAULT_DELAY) {
        // Cancelling first keeps at most one prompt cycle running.
        repromptDelayJob?.cancel()
        repromptDelayJob = coroutineScope.launch {
            // The first prompt waits the given delay: 25 s by default, 15 s after a dismissal.
            delay(delay)
            while (true) {
                // Rechecked on every pass because authorization and requests can change; the loop
                // keeps running even when nothing is shown.
                if (shouldShowWaitingRoomPrompt(waitingRoomAdminRepository.waitingRoom)) {
                    showWaitingRoomPrompt()
                }
                if (!isActive) {
                    break
                }
                delay(DEFAULT_DELAY)
            }
        }
    }

    private suspend fun showWaitingRoomPrompt() {
        showWaitingRoomPromptFlow.emit(true)
        // The notification is sent only while the app is in the background and a cached meeting
        // exists.
        if (!applicationRepository.isAppInForeground()) {
            meetingRepository.get().activeMeetingFromCache?.let {
                waitingRoomNotificationRepository.sendNotificationPrompt(it)
            }
        }
    }

    private suspend fun hideWaitingRoomPrompt() {
        waitingRoomNotificationRepository.clearWaitingRoomNotification()
        showWaitingRoomPromptFlow.emit(false)
    }

    /**
     * Signals to the repository that the user dismissed the waiting room prompt.
     */
    override fun onPromptDismissed() {
        coroutineScope.launch {
            hideWaitingRoomPrompt()

            // Reprompt for waiting room requests again after a shorter delay.
            restartPromptDelayJob(REPROMPT_DELAY_MILLIS)
        }
    }

    companion object {
        const val TAG = "WaitingRoomPromptRepository"

        /**
         * Repeat prompt to accept requests in 25 seconds.
         */
        const val DEFAULT_DELAY = 25_000L

        /**
         * Repeat prompt to accept requests again in 15 seconds after a dismissal.
         */
        const val REPROMPT_DELAY_MILLIS = 15_000L
    }
}
