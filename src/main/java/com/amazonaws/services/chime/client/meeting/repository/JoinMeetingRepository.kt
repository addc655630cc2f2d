/*
 * Resolves a meeting passcode, meeting id or fetched meeting into either a joined meeting or a
 * waiting-room result, wrapping every REST outcome in RestResponseWrapper. Most flows first look
 * at the meeting's capabilities: without "V3MeetingExperience" a plain pin join is used, with it
 * the user must first be authorized and gets an access request id. Any non-success response stops
 * the chain and is passed on through toError(). A successful authorization response is also stored
 * in WaitingRoomRepository before the caller branches on it.
 */
package com.amazonaws.services.chime.client.meeting.repository

import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.common.rest.toError
import com.amazonaws.services.chime.client.common.rest.meeting.BaseRestApiHelper
import com.amazonaws.services.chime.client.common.rest.meeting.MeetingRestService
import com.amazonaws.services.chime.client.common.rest.meeting.RestService
import com.amazonaws.services.chime.client.meeting.data.Capability
import com.amazonaws.services.chime.client.meeting.data.Meeting
import com.amazonaws.services.chime.client.meeting.data.MeetingResponse
import com.amazonaws.services.chime.client.meeting.data.PinJoinRequest
import com.amazonaws.services.chime.client.meeting.data.VerifyJoinMeetingRequest
import com.amazonaws.services.chime.client.meeting.data.VerifyJoinMeetingResponse
import com.amazonaws.services.chime.client.meeting.data.isCapabilityEnabled
import com.amazonaws.services.chime.client.meeting.data.meeting.AuthorizeJoinMeetingRequest
import com.amazonaws.services.chime.client.meeting.data.meeting.AuthorizeJoinMeetingResponse
import com.amazonaws.services.chime.client.meeting.data.meeting.JoinMeetingRequest
import com.squareup.moshi.Moshi

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class JoinMeetingRepository @Inject constructor(
    private val restService: RestService,
    private val waitingRoomRepository: WaitingRoomRepository,
    internal val meetingRestService: MeetingRestService,
    private val moshi: Moshi
) {

    /**
     * Takes two round trips: verify the passcode to learn the capabilities, then join by the path
     * those capabilities select.
     */
    suspend fun joinMeetingFromPasscode(passcode: String): RestResponseWrapper<JoinMeetingResponse> {
        return when (val response = verifyJoinMeeting(passcode)) {
            is RestResponseWrapper.Success -> {
                val capabilities = response.value.capabilities
                joinMeetingBasedOnCapability(capabilities, passcode)
            }
            else -> response.toError()
        }
    }

    companion object {
        private const val TAG = "JoinMeetingRepository"
    }

    /**
     * Without an access request id a single fetch is done; with one, the meeting is fetched first
     * so its own passcode can be sent with the id in the join request.
     */
    suspend fun joinMeetingById(meetingId: String, accessRequestId: String? = null): RestResponseWrapper<MeetingResponse> {
        return if (accessRequestId == null) {
            BaseRestApiHelper.baseRestApiCall {
                restService.fetchMeetingForId(meetingId)
            }
        } else {
            val meetingResponse = BaseRestApiHelper.baseRestApiCall {
                meetingRestService.getMeetingForId(meetingId, accessRequestId)
            }
            when (meetingResponse) {
                is RestResponseWrapper.Success -> {
                    BaseRestApiHelper.baseRestApiCall {
                        meetingRestService.joinMeeting(
                            JoinMeetingRequest(
                                passcode = meetingResponse.value.meeting.joinableMeeting.passcode,
                                accessRequestId = accessRequestId
                            )
                        )
                    }
                }
                else -> meetingResponse.toError()
            }
        }
    }

    /**
     * When the waiting-room capability is off, the answer is built from the given meeting with no
     * network call and no access request id; otherwise the stored passcode goes through the same
     * capability-based join as a typed passcode.
     */
    suspend fun joinMeeting(meeting: Meeting): RestResponseWrapper<JoinMeetingResponse> {
        return if (!isWaitingRoomEnabled(meeting.joinableMeeting.capabilities)) {
            RestResponseWrapper.Success(
                JoinMeetingResponse.AnswerMeeting(
                    meeting.joinableMeeting.id,
                    meeting.joinableMeeting.passcode,
                    meeting
                )
            )
        } else {
            joinMeetingBasedOnCapability(meeting.joinableMeeting.capabilities, meeting.joinableMeeting.passcode)
        }
    }

    /**
     * Capabilities come from the caller, so this method makes no verify call of its own.
     */
    private suspend fun joinMeetingBasedOnCapability(capabilities: List<Capability>?, passcode: String): RestResponseWrapper<JoinMeetingResponse> {
        return if (!isWaitingRoomEnabled(capabilities)) {
            when (val joinMeetingRsp = pinJoinMeeting(passcode)) {
                is RestResponseWrapper.Success -> {
                    // The answer carries the passcode the caller gave, not one read back from the
                    // server, and a null access request id since no authorization took place.
                    val answer = JoinMeetingResponse.AnswerMeeting(
                        joinMeetingRsp.value.meeting.joinableMeeting.id,
                        passcode,
                        joinMeetingRsp.value.meeting,
                        null
                    )
                    // The HTTP code of the pin join is kept here, unlike the authorized path,
                    // which builds its Success without it.
                    RestResponseWrapper.Success(
                        answer,
                        joinMeetingRsp.code
                    )
                }
                else -> joinMeetingRsp.toError()
            }
        } else {
            when(val rsp = this.requestAuthorizationToJoinMeeting(passcode)) {
                is RestResponseWrapper.Success -> {
                    // Either branch returns a successful wrapper; being unauthorized is a normal
                    // result, not an error.
                    if (rsp.value.isUserAuthorized()) {
                        handleAuthorizedUser(rsp.value.meetingPin, rsp.value.accessRequestId)
                    } else {
                        handleUnauthorizedUser(rsp.value.meetingPin, rsp.value.accessRequestId)
                    }
                }
                else -> rsp.toError()
            }
        }
    }

    private suspend fun handleAuthorizedUser(meetingPin: String, accessRequestId: String): RestResponseWrapper<JoinMeetingResponse> {
        // Resolves to the String overload, so it sends the server-issued pin with the access
        // request id rather than the user's passcode.
        return when (val joinMeetingRsp = this.joinMeeting(meetingPin, accessRequestId)) {
            is RestResponseWrapper.Success -> {
                val answerMeeting = JoinMeetingResponse.AnswerMeeting(
                    joinMeetingRsp.value.meeting.joinableMeeting.id,
                    joinMeetingRsp.value.meeting.joinableMeeting.passcode,
                    joinMeetingRsp.value.meeting,
                    accessRequestId
                )
                RestResponseWrapper.Success(answerMeeting)
            }
            else -> joinMeetingRsp.toError()
        }
    }

    /**
     * No request is made; the caller gets the access request id and pin it needs to wait and join
     * later.
     */
    private fun handleUnauthorizedUser(meetingPin: String, accessRequestId: String): RestResponseWrapper<JoinMeetingResponse> {
        return RestResponseWrapper.Success(
            JoinMeetingResponse.WaitingRoom(
                accessRequestId,
                meetingPin
            )
        )
    }

    suspend fun verifyJoinMeeting(passcode: String): RestResponseWrapper<VerifyJoinMeetingResponse> {
        return BaseRestApiHelper.baseRestApiCall(moshi) {
            restService.verifyJoinMeeting(VerifyJoinMeetingRequest(passcode))
        }
    }

    /**
     * Stores the waiting-room status only on success, before returning, so anything reading
     * WaitingRoomRepository sees the latest authorization once this returns.
     */
    suspend fun requestAuthorizationToJoinMeeting(passcode: String): RestResponseWrapper<AuthorizeJoinMeetingResponse> {
        val rsp = BaseRestApiHelper.baseRestApiCall(moshi) {
            meetingRestService.authorizeJoinMeeting(AuthorizeJoinMeetingRequest(passcode))
        }
        if (rsp is RestResponseWrapper.Success) {
            waitingRoomRepository.setWaitingRoomStatus(rsp.value)
        }
        return rsp
    }

    /**
     * A null access request id means the meeting has no waiting room, for example an empty
     * capabilities list gives Success(null) without any request.
     */
    suspend fun getAuthorizationBasedOnCapabilities(meetingPin: String, capabilities: List<Capability>): RestResponseWrapper<String?> {
        return if (!isWaitingRoomEnabled(capabilities)) {
            RestResponseWrapper.Success(null)
        } else {
            when (val rsp = this.requestAuthorizationToJoinMeeting(meetingPin)) {
                is RestResponseWrapper.Success -> RestResponseWrapper.Success(rsp.value.accessRequestId)
                else -> rsp.toError()
            }
        }
    }

    /**
     * Same verify-then-branch sequence as joinMeetingFromPasscode, but it stops at authorization
     * and yields only the access request id.
     */
    suspend fun getAccessRequestForMeeting(meetingPin: String): RestResponseWrapper<String?> {
        return when (val rsp = verifyJoinMeeting(meetingPin)) {
            is RestResponseWrapper.Success -> {
                val capabilities = rsp.value.capabilities
                getAuthorizationBasedOnCapabilities(meetingPin, capabilities)
            }
            else -> rsp.toError()
        }
    }

    suspend fun pinJoinMeeting(passcode: String): RestResponseWrapper<MeetingResponse> {
        return BaseRestApiHelper.baseRestApiCall {
            restService.pinJoinMeeting(PinJoinRequest(passcode))
        }
    }

    /**
     * Overloads the Meeting-based joinMeeting; this one always calls the server and expects an
     * access request id from a prior authorization.
     */
    suspend fun joinMeeting(meetingPin: String, accessRequestId: String): RestResponseWrapper<MeetingResponse> {
        return BaseRestApiHelper.baseRestApiCall(moshi) {
            restService.joinMeeting(JoinMeetingRequest(meetingPin, accessRequestId))
        }
    }

    /**
     * Decides between the waiting-room path and the direct pin path everywhere in this class.
     */
    private fun isWaitingRoomEnabled(capabilities: List<Capability>?): Boolean {
        return capabilities.isCapabilityEnabled("V3MeetingExperience")
    }
}
