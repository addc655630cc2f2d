/*
 * Builds intents that open the meeting screen activity and starts them, after checking the cached
 * active meeting, the joinable-meetings list or the join repository's authorization calls.
 * Rejoining the active meeting starts its intent at once, while every other entry point launches a
 * coroutine that awaits a REST result. A Success result becomes an intent with extras, and any
 * other result is only logged, so no screen opens. All coroutines share one SupervisorJob, so one
 * failing launch does not cancel the others, and an optional intentFactory can replace how every
 * launch intent is built.
 */
package com.amazonaws.services.chime.client.meeting.repository

import android.content.Context
import android.content.Intent

import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.common.rest.meeting.BaseRestApiHelper
import com.amazonaws.services.chime.client.common.rest.meeting.MeetingRestService
import com.amazonaws.services.chime.client.common.rest.toError
import com.amazonaws.services.chime.client.meeting.activity.MeetingHostActivity
import com.amazonaws.services.chime.client.meeting.data.Capability
import com.amazonaws.services.chime.client.meeting.data.meeting.JoinableMeetingsResponse
import com.rentera.client.XLog

import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * The factory supplies context and activityKlass for each caller, and the dispatcher, REST service
 * and both repositories are injected.
 */
class MeetingHostLauncherRepository @AssistedInject constructor(
    @Assisted private val context: Context,
    @Assisted private val activityKlass: Class<*> = MeetingHostActivity::class.java,
    private val dispatcher: CoroutineDispatcher,
    private val meetingRestService: MeetingRestService,
    private val joinMeetingRepository: JoinMeetingRepository,
    private val meetingRepository: MeetingRepository,
) {

    private companion object {
        const val TAG = "MeetingAnswerLauncherRepository"
    }

    @AssistedFactory
    interface Factory {
        fun create(context: Context, activityKlass: Class<*>): MeetingHostLauncherRepository
    }

    /**
     * Parent of every coroutine launched here, and the handle cancelJobs uses to stop them.
     */
    private val supervisorJob = SupervisorJob()
    private val coroutineScope = CoroutineScope(dispatcher + supervisorJob)

    /**
     * Read each time an intent is built; when it is set and returns an intent, that intent is used
     * as-is, without the CLEAR_TOP and NEW_TASK flags below.
     */
    var intentFactory: IntentFactory? = null

    /**
     * NEW_TASK is needed whenever context is not an Activity, which is the case for an application
     * or service context, and CLEAR_TOP reuses an existing activityKlass instance by clearing the
     * activities above it.
     */
    private fun createActivityLaunchIntent(): Intent {
        return intentFactory?.create(context = context, activityKlass = activityKlass)
            ?: Intent(context, activityKlass).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }

    fun cancelJobs() {
        // Cancels only the running children, so the scope stays active and later calls can still
        // launch coroutines.
        supervisorJob.cancelChildren()
    }

    fun joinOngoingMeeting(
        meetingId: String,
    ) {
        // A cache read with no network call; a null cache always falls through to the REST path.
        val activeMeeting = meetingRepository.activeMeetingFromCache
        if (activeMeeting != null && meetingId == activeMeeting.joinableMeeting.id) {
            /**
             * The requested meeting is already the active one, so its screen is brought back
             * instead of joining again.
             */
            rejoinActiveMeeting(meetingId = meetingId)
        } else {
            // Path: fetch joinable meetings, find the one with this id, authorize with its
            // capabilities, then start the answer intent; a null at any step means nothing is
            // started.
            coroutineScope.launch {
                handleJoinableMeetingsResponse(
                    meetingId = meetingId,
                    joinableMeetingsResponse =
                        BaseRestApiHelper.baseRestApiCall { meetingRestService.getJoinableMeetings() },
                )?.let { intent: Intent ->
                    context.startActivity(intent)
                }
            }
        }
    }

    private suspend fun handleJoinableMeetingsResponse(
        meetingId: String,
        joinableMeetingsResponse: RestResponseWrapper<JoinableMeetingsResponse>
    ): Intent? {
        // For example, with meetingId "m1" and a Success list holding ids "m0" and "m1", the "m1"
        // entry's id, passcode and capabilities go on to authorization; with no "m1" the method
        // logs and returns null.
        return when (joinableMeetingsResponse) {
            is RestResponseWrapper.Success -> {
                val joinableMeeting =
                    joinableMeetingsResponse.value.joinableMeeting.find { it.id == meetingId }
                if (joinableMeeting != null) {
                    getAnswerIntentFromCapabilities(
                        meetingId = joinableMeeting.id,
                        meetingPin = joinableMeeting.passcode,
                        capabilities = joinableMeeting.capabilities,
                    )
                } else {
                    XLog.e(TAG, "Failed to find a joinable meeting!")
                    null
                }
            }
            else -> {
                XLog.e(TAG, "Failed to fetch JoinableMeetings : ${joinableMeetingsResponse.toError()}")
                null
            }
        }
    }

    private suspend fun getAnswerIntentFromCapabilities(
        meetingId: String,
        meetingPin: String,
        capabilities: List<Capability>?
    ): Intent? {
        // Null capabilities are sent as an empty list.
        val authorizationResponse = joinMeetingRepository.getAuthorizationBasedOnCapabilities(
            meetingPin = meetingPin,
            capabilities = capabilities ?: emptyList(),
        )
        // The Success value becomes accessRequestId, and whether it is null decides which start
        // flag getAnswerActivityIntent sets.
        return when (authorizationResponse) {
            is RestResponseWrapper.Success -> getAnswerActivityIntent(
                meetingId = meetingId,
                accessRequestId = authorizationResponse.value,
                meetingPin = meetingPin
            )
            else -> {
                XLog.e(TAG, "Failed to get Authorization : ${authorizationResponse.toError()}")
                null
            }
        }
    }


    fun launchMeeting(
        meetingPin: String?,
        meetingId: String?,
        booleanExtra: String?,
        action: String? = null
    ) {
        // Returns before launching anything, so no request is made for a missing pin or id.
        if (meetingPin == null || meetingId == null) {
            XLog.e(TAG, "Failed to launch meeting due to null parameters")
            return
        }
        coroutineScope.launch {
            when (val authResponse =
                joinMeetingRepository.getAccessRequestForMeeting(meetingPin = meetingPin)) {
                is RestResponseWrapper.Success -> {
                    createActivityLaunchIntent().apply {
                        // booleanExtra is the name of an extra to set to true, not a value; null
                        // adds no such extra.
                        booleanExtra?.let { putExtra(it, true)  }
                        putExtra("meeting_pin", meetingPin)
                        putExtra("meeting", meetingId)
                        // Added only when non-null, unlike getAnswerActivityIntent, which always
                        // writes this key.
                        authResponse.value?.let { putExtra("access_request_id", it) }
                        // When given, replaces the intent's action, including one set by
                        // intentFactory.
                        action?.let { this.action = it }
                        context.startActivity(this)
                    }
                }
                else -> {
                    XLog.e(TAG, "Failed to check Authorization for Meeting ${authResponse.toError()}")
                }
            }
        }
    }

    /**
     * Uses the same access-request call as launchMeeting, but builds the intent through
     * getAnswerActivityIntent, so the start flag follows the returned id, and then adds the two
     * ring-state booleans.
     */
    fun launchAnswerFromMeetingRing(
        meetingPin: String,
        meetingId: String,
        wasUserOnMeetingScreen: Boolean,
        autoCallRing: Boolean
    ) {
        coroutineScope.launch {
            when (val authResponse =
                joinMeetingRepository.getAccessRequestForMeeting(meetingPin = meetingPin)) {
                is RestResponseWrapper.Success -> {
                    getAnswerActivityIntent(
                        meetingId = meetingId,
                        accessRequestId = authResponse.value,
                        meetingPin = meetingPin
                    ).also {
                        it.putExtra("was_in_meeting_screen", wasUserOnMeetingScreen)
                        it.putExtra("auto_call_ring", autoCallRing)
                    }.run {
                        context.startActivity(this)
                    }
                }
                else -> {
                    XLog.e(
                        TAG,
                        "Failed to launch Meeting Ring: ${authResponse.toError()}"
                    )
                }
            }
        }
    }


    fun joinMeetingByPIN(
        meetingPin: String,
        isJoinEarly: Boolean
    ) {
        coroutineScope.launch {
            // isJoinEarly only reaches the intent on the AnswerMeeting branch; the WaitingRoom
            // branch keeps the default false.
            val intent = handleJoinMeetingResponse(joinMeetingRepository.joinMeetingFromPasscode(meetingPin), isJoinEarly)
            if (intent != null) {
                context.startActivity(intent)
            }
        }
    }

    /**
     * Runs synchronously on the caller's thread and sends no pin or access request, only the id
     * and a flag telling the activity to return to the active meeting.
     */
    private fun rejoinActiveMeeting(
        meetingId: String
    ) {
        createActivityLaunchIntent().also {
            it.putExtra("meeting", meetingId)
            it.putExtra("answer_back_to_active_meeting", true)
        }.run {
            context.startActivity(this)
        }
    }

    /**
     * Get [Intent] to launch [MeetingHostActivity].
     */
    private fun getAnswerActivityIntent(
        meetingId: String? = null,
        accessRequestId: String? = null,
        meetingPin: String,
        isJoinEarly: Boolean = false
    ): Intent {
        // With accessRequestId "r1" the intent gets start_waiting_room_answer=true and
        // access_request_id "r1"; with null it gets start_answer_screen=true and access_request_id
        // stored as a null String.
        return createActivityLaunchIntent().also {
            it.putExtra(
                if (accessRequestId != null) "start_waiting_room_answer" else "start_answer_screen",
                true
            )
            // A null meetingId omits the "meeting" extra rather than storing null.
            meetingId?.let { id -> it.putExtra("meeting", id) }
            it.putExtra("meeting_pin", meetingPin)
            it.putExtra("join_early", isJoinEarly)
            it.putExtra("access_request_id", accessRequestId)
        }
    }

    /**
     * Convert [JoinMeetingResponse] into [Intent].
     */
    private fun handleJoinMeetingResponse(
        joinMeetingResponse: RestResponseWrapper<JoinMeetingResponse>,
        isJoinEarly: Boolean = false
    ): Intent? {
        return when (joinMeetingResponse) {
            is RestResponseWrapper.Success -> {
                // AnswerMeeting passes its meeting id and join-early flag, while WaitingRoom
                // passes no meeting id, so its intent has no "meeting" extra.
                when (val meetingResponse = joinMeetingResponse.value) {
                    is JoinMeetingResponse.AnswerMeeting -> getAnswerActivityIntent(
                        meetingId = meetingResponse.meetingId,
                        accessRequestId = meetingResponse.accessRequestId,
                        meetingPin = meetingResponse.meetingPin,
                        isJoinEarly = isJoinEarly
                    )
                    is JoinMeetingResponse.WaitingRoom -> getAnswerActivityIntent(
                        meetingId = null,
                        meetingPin = meetingResponse.meetingPin,
                        accessRequestId = meetingResponse.accessRequestId,
                    )
                }
            }
            else -> {
                // Any non-Success result yields null, so joinMeetingByPIN starts nothing.
                XLog.e(TAG, "Failed to JoinMeeting : ${joinMeetingResponse.toError()}")
                null
            }
        }
    }

}
