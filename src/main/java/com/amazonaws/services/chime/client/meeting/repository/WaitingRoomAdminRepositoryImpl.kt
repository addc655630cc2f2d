/*
 * Keeps an administrator's local copy of a waiting room and keeps it in step with the server.
 * setWaitingRoom seeds waitingRoomStateFlow and stores the caller's access request id, then
 * launches a paged roster refresh and a websocket observer that refreshes again whenever a refresh
 * record arrives for the conference channel. Access request updates go through the REST service:
 * on success the handled requests are removed from the local state, and on a 422 error a full
 * refresh runs instead. cleanUp cancels the running coroutines and clears both the state and the
 * id.
 */
package com.amazonaws.services.chime.client.meeting.repository

import com.amazonaws.services.chime.client.common.moshi.WebsocketData
import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.common.rest.toError
import com.amazonaws.services.chime.client.common.rest.meeting.BaseRestApiHelper.baseRestApiCall
import com.amazonaws.services.chime.client.common.rest.meeting.MeetingRestService
import com.amazonaws.services.chime.client.common.rest.meeting.WaitingRoomRestService
import com.amazonaws.services.chime.client.meeting.data.ControlCode
import com.amazonaws.services.chime.client.meeting.data.meeting.SendMeetingControlCodeRequest
import com.amazonaws.services.chime.client.meeting.data.meeting.WaitingRoomAccessStatus
import com.amazonaws.services.chime.client.meeting.data.waitingroom.AccessRequestId
import com.amazonaws.services.chime.client.meeting.data.waitingroom.UpdateWaitingRoomAccessRequestsRequest
import com.amazonaws.services.chime.client.meeting.data.waitingroom.UpdateWaitingRoomAccessRequestsResponse
import com.amazonaws.services.chime.client.meeting.data.waitingroom.WaitingRoom
import com.amazonaws.services.chime.client.meeting.data.waitingroom.WaitingRoomAccessRequest
import com.amazonaws.services.chime.client.meeting.data.waitingroom.WaitingRoomAccessRequestAction
import com.amazonaws.services.chime.client.meeting.data.waitingroom.WaitingRoomAction
import com.amazonaws.services.chime.client.meeting.metrics.WaitingRoomAdminMetrics
import com.rentera.client.XLog

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/**
 * Implementation of [WaitingRoomAdminRepository] that handles retrieving data from the network.
 */
@Singleton
class WaitingRoomAdminRepositoryImpl @Inject constructor(
    private val waitingRoomRestService: WaitingRoomRestService,
    private val juggernautRepository: JuggernautRepository,
    private val meetingRestService: MeetingRestService,
    private val isUserAuthorizedUseCase: IsUserAuthorizedUseCase,
    private val dispatcher: CoroutineDispatcher,
    private val waitingRoomAdminMetrics: WaitingRoomAdminMetrics
) : WaitingRoomAdminRepository {
    /**
     * The caller's own access request id, sent as callerAccessId on every roster fetch; refreshes
     * are skipped while it is null, which is the case before setWaitingRoom and after cleanUp.
     */
    private var accessRequestId: String? = null
    /**
     * With a SupervisorJob, a failing child does not cancel its siblings, and cancelChildren stops
     * the refresh and observer coroutines while leaving the scope usable for the next
     * setWaitingRoom.
     */
    private val supervisorJob = SupervisorJob()
    private val coroutineScope = CoroutineScope(dispatcher + supervisorJob)
    /**
     * Null means no waiting room is set; waitingRoom below reads its current value.
     */
    override val waitingRoomStateFlow = MutableStateFlow<WaitingRoom?>(null)
    override val waitingRoom: WaitingRoom? get() = waitingRoomStateFlow.value

    /**
     * Determine whether we should refresh a waiting room
     */
    private fun shouldRefreshWaitingRoom(waitingRoomId: String, revision: Int? = null) =
        (revision == null || revision > (waitingRoom?.revision ?: 0)) &&
            isUserAuthorizedUseCase.isUserAuthorized() && waitingRoomId == waitingRoomStateFlow.value?.id

    /**
     * Refresh an existing waiting room
     */
    private suspend fun refreshWaitingRoom() {
        // Reads both values into locals once, so the null check and the call use the same
        // snapshot.
        val waitingRoomId = waitingRoom?.id
        val accessRequestId = accessRequestId
        if (waitingRoomId != null && accessRequestId != null) {
            refreshWaitingRoom(waitingRoomId, accessRequestId)
        }
    }

    /**
     * Refresh an existing waiting room
     */
    internal suspend fun refreshWaitingRoom(
        waitingRoomId: String,
        accessRequestId: String,
        revision: Int? = null
    ) {
        // A refresh passes only if the revision is null or newer than the stored one (a missing
        // room counts as 0), the user is authorized, and the id matches the current room. For
        // example, with stored revision 5, a push of 5 is dropped and 6 proceeds.
        if (!shouldRefreshWaitingRoom(waitingRoomId, revision)) {
            XLog.e(TAG, "Dropping waiting room refresh request")
            return
        }

        // Collects pending requests across all pages.
        val requests = mutableListOf<WaitingRoomAccessRequest>()

        // A null token asks for the first page.
        var nextToken: String? = null
        // The loop exits only through a return, either on the last page or on an error.
        while (true) {
            when (val response = baseRestApiCall {
                waitingRoomRestService.getWaitingRoom(
                    waitingRoomId = waitingRoomId,
                    callerAccessId = accessRequestId,
                    accessLevelFilter = WaitingRoomAccessStatus.PENDING.value,
                    nextToken = nextToken
                )
            }) {
                is RestResponseWrapper.Success -> {
                    // A page with a null request list adds nothing instead of failing.
                    requests.addAll(response.value.waitingRoom.waitingRoomAccessRequests.orEmpty())
                    nextToken = response.value.nextToken

                    // If we have no nextToken we are done.
                    if (nextToken == null) {
                        // The state is written only once all pages are in, so readers never see a
                        // partial roster. The room's other fields come from the last page.
                        waitingRoomStateFlow.value = response.value.waitingRoom.copy(
                            waitingRoomAccessRequests = requests
                        )
                        return
                    }
                }
                else -> {
                    // Any failed page ends the refresh, discards the pages already fetched and
                    // leaves the previous state unchanged.
                    XLog.e(TAG, "Failed to refresh waiting room roster! ${response.toError()}")
                    return
                }
            }
        }
    }

    override suspend fun updateWaitingRoomAccessRequest(
        accessRequestId: String,
        action: WaitingRoomAccessRequestAction
    ): RestResponseWrapper<UpdateWaitingRoomAccessRequestsResponse> {
        val waitingRoomId = waitingRoom?.id
        // The room id is read before the call so that the request and the metric use the same
        // value. The metric is tracked whatever the result, with an empty string when no room is
        // set.
        val response = updateWaitingRoomAccessRequests(listOf(accessRequestId), action, waitingRoomId)

        // Track the metric
        waitingRoomAdminMetrics.trackWaitingRoomUpdateAccessRequest(action, accessRequestId, waitingRoomId ?: "")
        return response
    }

    /**
     * Update the status of multiple attendees waiting at the waiting room.
     */
    suspend fun updateWaitingRoomAccessRequests(
        accessRequestIds: List<String>,
        action: WaitingRoomAccessRequestAction,
        waitingRoomId: String?
    ) = baseRestApiCall {
        // waitingRoomId must be non-null here, because the !! throws otherwise.
        waitingRoomRestService.updateWaitingRoomAccessRequests(
            waitingRoomId = waitingRoomId!!,
            action = action.value,
            updateWaitingRoomAccessRequestsRequest = UpdateWaitingRoomAccessRequestsRequest(accessRequestIds.map { AccessRequestId(it) })
        )
    }.also {
        // Result types other than Success and Error leave the local state as it is.
        when (it) {
            is RestResponseWrapper.Success -> {
                // A set gives constant-time membership checks while filtering.
                val accessRequestIdsSet = accessRequestIds.toSet()

                // We successfully updated the state on the server so match the local state by removing the updated
                // requests from the waiting room set.
                waitingRoomStateFlow.update {
                    // A null room stays null, and a null request list stays null.
                    it?.copy(
                        waitingRoomAccessRequests = it.waitingRoomAccessRequests?.filterNot { waitingRoomRequest ->
                            waitingRoomRequest.accessRequestId in accessRequestIdsSet
                        }
                    )
                }
            }

            is RestResponseWrapper.Error -> {
                // Force a refresh so that the local state matches the server's.
                if (it.code == HTTP_CODE_UNPROCESSABLE_ENTITY) refreshWaitingRoom()
            }
            else -> {}
        }
    }

    /**
     * With no request list, no network call is made, but the metric is still recorded with a count
     * of 0.
     */
    override suspend fun updateAllWaitingRoomAccessRequests(action: WaitingRoomAccessRequestAction) {
        val waitingRoomAttendees = waitingRoom?.waitingRoomAccessRequests
        // The ids come from the current local snapshot, so requests that arrive after this read
        // are not included.
        waitingRoomAttendees?.let { updateWaitingRoomAccessRequests(it.map { it.accessRequestId }, action, waitingRoom?.id) }

        // Track the metric
        waitingRoomAdminMetrics.trackWaitingRoomUpdateAllAccessRequests(
            action,
            waitingRoomAttendees?.size ?: 0,
            waitingRoom?.id ?: ""
        )
    }

    /**
     * Start observing roster updates
     */
    private fun startWaitingRoomObserver(conferenceChannel: String) {
        // This is launched in the shared scope so that setWaitingRoom and cleanUp can cancel it.
        coroutineScope.launch {
            // Keeps only messages for this channel; data that is not a refresh wrapper maps to
            // null and is then dropped.
            juggernautRepository.webSocketResponseFlow
                .filter { conferenceChannel == it?.channel }
                .map { (it?.data as? WebsocketData.RefreshWaitingRoomWrapper)?.record }
                .filterNotNull()
                .collectLatest {
                    // collectLatest cancels a refresh still in progress when a newer record
                    // arrives. The id is read for each record, so records arriving after cleanUp
                    // are ignored.
                    val localAccessRequestId = accessRequestId
                    if (localAccessRequestId != null) {
                        refreshWaitingRoom(it.waitingRoomId, localAccessRequestId, it.revision)
                    }
                }
        }
    }

    override fun setWaitingRoom(
        waitingRoom: WaitingRoom,
        accessRequestId: String,
        conferenceChannel: String
    ) {
        // The state is set before the refresh so that its id check matches the new room.
        waitingRoomStateFlow.value = waitingRoom
        this.accessRequestId = accessRequestId
        // The old coroutines are cancelled before the new ones start; done after the launches,
        // this would cancel the new refresh and observer as well.
        supervisorJob.cancelChildren()
        coroutineScope.launch {
            refreshWaitingRoom(waitingRoom.id, accessRequestId)
        }
        startWaitingRoomObserver(conferenceChannel)
    }

    /**
     * Returns null when no waiting room is set.
     */
    override fun isWaitingRoomEnabled(): Boolean? {
        return waitingRoom?.enabled
    }

    override suspend fun updateWaitingRoomStatus(waitingRoomAction: WaitingRoomAction) =
        baseRestApiCall {
            // This requires a waiting room to be set, because the !! throws otherwise.
            waitingRoomRestService.updateWaitingRoomStatus(
                waitingRoomId = waitingRoom!!.id,
                action = waitingRoomAction.value
            )
        }.also {
            // Track the metric
            waitingRoomAdminMetrics.trackWaitingRoomAction(waitingRoomAction, waitingRoom?.id ?: "")
        }

    /**
     * Only the children are cancelled, so the repository can be set up again later with
     * setWaitingRoom.
     */
    fun cleanUp() {
        supervisorJob.cancelChildren()
        waitingRoomStateFlow.value = null
        accessRequestId = null
    }

    override suspend fun sendMeetingControlCode(
        controlCode: ControlCode,
        accessRequestId: String,
        meetingPin: String
    ) = baseRestApiCall {
        // This does not read or change the local waiting room state.
        meetingRestService.sendMeetingControlCode(
            SendMeetingControlCodeRequest(
                accessRequestId = accessRequestId,
                controlCode = controlCode.controlCode,
                meetingPin = meetingPin
            )
        )
    }

    companion object {
        /**
         * This error code makes updateWaitingRoomAccessRequests resync the roster from the server.
         */
        private const val HTTP_CODE_UNPROCESSABLE_ENTITY = 422
        const val TAG = "WaitingRoomAdminRepositoryImpl"
    }
}
