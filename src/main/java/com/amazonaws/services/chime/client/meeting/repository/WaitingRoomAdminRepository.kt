/*
 * Declares the admin-side waiting-room contract: the current room, read directly or observed as a
 * StateFlow, plus suspend calls that change the room status, answer one or all access requests,
 * and send a control code together with a meeting PIN.
 */
package com.amazonaws.services.chime.client.meeting.repository

import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.meeting.data.ControlCode
import com.amazonaws.services.chime.client.meeting.data.waitingroom.UpdateWaitingRoomAccessRequestsResponse
import com.amazonaws.services.chime.client.meeting.data.waitingroom.WaitingRoom
import com.amazonaws.services.chime.client.meeting.data.waitingroom.WaitingRoomAccessRequestAction
import com.amazonaws.services.chime.client.meeting.data.waitingroom.WaitingRoomAction

import kotlinx.coroutines.flow.StateFlow

interface WaitingRoomAdminRepository {
    val waitingRoom: WaitingRoom?
    val waitingRoomStateFlow: StateFlow<WaitingRoom?>
    /**
     * The nullable result allows a third answer besides enabled and disabled, so callers must
     * handle null separately from false.
     */
    fun isWaitingRoomEnabled(): Boolean?

    fun setWaitingRoom(waitingRoom: WaitingRoom, accessRequestId: String, conferenceChannel: String)
    suspend fun updateWaitingRoomStatus(waitingRoomAction: WaitingRoomAction): RestResponseWrapper<Unit>
    suspend fun updateWaitingRoomAccessRequest(
        accessRequestId: String,
        action: WaitingRoomAccessRequestAction
    ): RestResponseWrapper<UpdateWaitingRoomAccessRequestsResponse>

    /**
     * Unlike the single-request call, this returns no response wrapper, so callers get no
     * per-request result.
     */
    suspend fun updateAllWaitingRoomAccessRequests(action: WaitingRoomAccessRequestAction)
    suspend fun sendMeetingControlCode(controlCode: ControlCode, accessRequestId: String, meetingPin: String): RestResponseWrapper<Unit>
}
