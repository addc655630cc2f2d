/*
 * Keeps one observable waiting-room state per access request id and keeps it current from
 * websocket pushes. Callers create or replace an entry through setWaitingRoomStatus, then observe
 * it through the returned StateFlow. At construction, a coroutine collects waiting-room records
 * from the socket. Each record is parsed into action and event codes and routed to a handler that
 * copies the existing state with a new access status or meeting state. deleteWaitingRoomRequest
 * leaves the room through REST only while the request is pending, and drops the entry once that
 * succeeds.
 */
package com.amazonaws.services.chime.client.meeting.repository

import com.amazonaws.services.chime.client.common.moshi.WebsocketData
import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.common.rest.meeting.BaseRestApiHelper
import com.amazonaws.services.chime.client.common.rest.meeting.WaitingRoomRestService
import com.amazonaws.services.chime.client.meeting.data.meeting.AuthorizeJoinMeetingResponse
import com.amazonaws.services.chime.client.meeting.data.meeting.MeetingState
import com.amazonaws.services.chime.client.meeting.data.meeting.MeetingType
import com.amazonaws.services.chime.client.meeting.data.meeting.WaitingRoomAccessStatus
import com.amazonaws.services.chime.client.meeting.data.waitingroom.ActionCode
import com.amazonaws.services.chime.client.meeting.data.waitingroom.EventType
import com.amazonaws.services.chime.client.meeting.data.waitingroom.WaitingRoomUserRequest
import com.amazonaws.services.chime.client.meeting.metrics.WaitingRoomMetrics
import com.amazonaws.services.chime.client.meeting.metrics.WaitingRoomMetrics.WaitingRoomExitReason
import com.rentera.client.XLog
import java.util.HashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

@Singleton
class WaitingRoomRepository
@Inject
constructor(
    private val juggernautRepository: JuggernautRepository,
    private val waitingRoomRestService: WaitingRoomRestService,
    val dispatcher: CoroutineDispatcher,
    private val waitingRoomMetrics: WaitingRoomMetrics,
) {
    // Scope on the injected dispatcher that runs the socket collector started in init.
    private val coroutineScope = CoroutineScope(dispatcher)

    // One flow per access request id. Setting a new state writes into the existing flow rather
    // than replacing it, so current observers keep receiving values.
    private val waitingRoomRequestStatusMap: HashMap<String, MutableStateFlow<WaitingRoomState>> =
        hashMapOf()

    init {
        // Starts at construction. Only payloads that are waiting-room request wrappers with a
        // record go through; null responses and other socket message types are filtered out.
        coroutineScope.launch {
            juggernautRepository.webSocketResponseFlow
                .map { response ->
                    (response?.data as? WebsocketData.WaitingRoomUserRequestWrapper)?.record
                }
                .filterNotNull()
                .collect { userRequest ->
                    updateWaitingRoomRequestStatusFromSocket(userRequest)
                }
        }
    }

    // Both codes must parse, otherwise the record is logged and dropped. The update metric is
    // tracked before dispatch, even when no entry exists for the request id.
    internal fun updateWaitingRoomRequestStatusFromSocket(
        userRequestUpdate: WaitingRoomUserRequest
    ) {
        val actionCode = ActionCode.fromString(userRequestUpdate.actionCode)
        val eventType = EventType.fromString(userRequestUpdate.eventType)

        if (actionCode == null) {
            XLog.e(TAG, "Failed to update WaitingRoom from Unknown ActionCode: ${userRequestUpdate.actionCode}")
            return
        }

        if (eventType == null) {
            XLog.e(TAG, "Failed to update WaitingRoom from Unknown EventType: ${userRequestUpdate.eventType}")
            return
        }

        waitingRoomMetrics.trackWaitingRoomUpdate(actionCode, userRequestUpdate.accessRequestId)

        // Event types not matched here are ignored.
        return when (eventType) {
            EventType.APPROVAL_DECISION -> handleApprovalDecisionUpdate(userRequestUpdate, actionCode)
            EventType.MEETING_STATE_CHANGE -> handleMeetingStateChange(userRequestUpdate, actionCode)
            EventType.DEVICE_CHANGE -> handleDeviceChange(userRequestUpdate)
            else -> Unit // no-op
        }
    }

    // The start metric fires on every call with a PENDING state, so setting a pending state again
    // records another start.
    fun setWaitingRoomStatus(waitingRoomState: WaitingRoomState) {
        if (waitingRoomState.waitingRoomAccessStatus == WaitingRoomAccessStatus.PENDING) {
            waitingRoomMetrics.trackWaitingRoomStart(waitingRoomState.accessRequestId)
        }

        waitingRoomRequestStatusMap[waitingRoomState.accessRequestId] = waitingRoomRequestStatusMap[waitingRoomState.accessRequestId]?.apply {
            this.value = waitingRoomState
        } ?: MutableStateFlow(waitingRoomState)
    }

    fun setWaitingRoomStatus(authorizeJoinMeetingResponse: AuthorizeJoinMeetingResponse) {
        // Throws NullPointerException when toWaitingRoomState returns null, that is, when the
        // access status or meeting type string does not parse.
        setWaitingRoomStatus(authorizeJoinMeetingResponse.toWaitingRoomState()!!)
    }

    // Null until setWaitingRoomStatus has run for this id, and again after a successful delete.
    fun getWaitingRoomStateObserver(accessRequestId: String): StateFlow<WaitingRoomState>? {
        return waitingRoomRequestStatusMap[accessRequestId]
    }

    fun getWaitingRoomRequestStatus(accessRequestId: String): WaitingRoomState? {
        return waitingRoomRequestStatusMap[accessRequestId]?.value
    }

    suspend fun deleteWaitingRoomRequest(accessRequestId: String, waitingRoomExitReason: WaitingRoomExitReason = WaitingRoomExitReason.LEAVE): RestResponseWrapper<Unit> {
        val waitingRoomState = getWaitingRoomRequestStatus(accessRequestId)
        // An unknown id gives a null state, which counts as not pending. It returns Success with
        // nothing to remove. Known non-pending entries also succeed without a REST call and are
        // removed.
        val response = if (waitingRoomState?.waitingRoomAccessStatus != WaitingRoomAccessStatus.PENDING) {
            // no op if not in WaitingRoom
            RestResponseWrapper.Success(Unit)
        } else {
            waitingRoomMetrics.trackLeaveWaitingRoom(waitingRoomExitReason, accessRequestId, waitingRoomState.meetingPin)
            BaseRestApiHelper.baseRestApiCall {
                waitingRoomRestService.deleteWaitingRoomAccessRequest(
                    accessRequestId
                )
            }
        }
        // On a failed REST call the entry stays, so observers still see the pending state.
        if (response is RestResponseWrapper.Success) {
            waitingRoomRequestStatusMap.remove(accessRequestId)
        }
        return response
    }

    private fun handleApprovalDecisionUpdate(
        userRequest: WaitingRoomUserRequest,
        decisionCode: ActionCode,
    ) {
        // The decision code's string is parsed as an access status, so only codes whose value
        // spells an access status take effect.
        val accessStatus = WaitingRoomAccessStatus.fromString(decisionCode.value)
        if (accessStatus == null) {
            XLog.e(TAG, "Failed to map AccessStatus from DecisionCode: ${decisionCode.value}")
            return
        }

        // Any status not listed here, such as DEVICE_CHANGE, is ignored for approval decisions.
        when (accessStatus) {
            WaitingRoomAccessStatus.AUTHORIZED,
            WaitingRoomAccessStatus.APPROVED,
            WaitingRoomAccessStatus.PENDING,
            WaitingRoomAccessStatus.REJECTED,
            WaitingRoomAccessStatus.EXPIRED,
            -> {
                // update replaces the value atomically with a copy; ids with no entry are skipped
                // silently.
                waitingRoomRequestStatusMap[userRequest.accessRequestId]?.update {
                    it.copy(
                        waitingRoomAccessStatus = accessStatus
                    )
                }
            }
            else -> return // no op
        }
    }

    private fun handleMeetingStateChange(
        userRequest: WaitingRoomUserRequest,
        state: ActionCode
    ) {
        // For this event type the action code's string names the new meeting state.
        val meetingState = MeetingState.fromString(state.value)
        if (meetingState == null) {
            XLog.e(TAG, "Failed to map MeetingState from ActionCode: ${state.value}")
            return
        }
        waitingRoomRequestStatusMap[userRequest.accessRequestId]?.update { it.copy(meetingState = meetingState) }
    }

    private fun handleDeviceChange(
        userRequest: WaitingRoomUserRequest
    ) {
        // Sets DEVICE_CHANGE whatever the previous access status was; the meeting state is kept.
        waitingRoomRequestStatusMap[userRequest.accessRequestId]?.update { it.copy(waitingRoomAccessStatus = WaitingRoomAccessStatus.DEVICE_CHANGE) }
    }

    companion object {
        const val TAG = "WaitingRoomRepository"
    }
}

/**
 * Only the access status and meeting type must parse; an unparseable meeting state is passed on as
 * null. For example, a valid status with an unknown meeting type yields null overall.
 */
fun AuthorizeJoinMeetingResponse.toWaitingRoomState() : WaitingRoomState? {
    val waitingRoomState = WaitingRoomAccessStatus.fromString(this.accessStatus)
    val meetingType = MeetingType.fromString(this.meetingType)
    val meetingState = MeetingState.fromString(this.meetingState)

    return if (waitingRoomState == null || meetingType == null) null else
        WaitingRoomState(
            this.accessRequestId,
            waitingRoomState,
            this.meetingPin,
            meetingType,
            meetingState,
        )
}
