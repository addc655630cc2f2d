/*
 * Declares waiting-room calls on relative v3 paths: changing a room's status, fetching a room with
 * optional filter and paging parameters, acting on access requests in bulk, and deleting a single
 * access request.
 */
package com.amazonaws.services.chime.client.common.rest.meeting

import com.amazonaws.services.chime.client.meeting.data.waitingroom.GetWaitingRoomResponse
import com.amazonaws.services.chime.client.meeting.data.waitingroom.UpdateWaitingRoomAccessRequestsRequest
import com.amazonaws.services.chime.client.meeting.data.waitingroom.UpdateWaitingRoomAccessRequestsResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface WaitingRoomRestService {

    /**
     * The action query string is sent as given; no values are checked here.
     */
    @PUT("meetings/v3/waiting_room/{waitingRoomId}")
    suspend fun updateWaitingRoomStatus(
        @Path("waitingRoomId") waitingRoomId: String,
        @Query("action") action: String
    ): Response<Unit>

    @DELETE("meetings/v3/waiting_room/access_request/{accessRequestId}")
    suspend fun deleteWaitingRoomAccessRequest(
        @Path("accessRequestId") accessRequestId: String
    ): Response<Unit>

    /**
     * Retrofit leaves out query parameters whose value is null, so with the defaults only
     * caller_access_id is sent, and each of the others appears only when a value is given.
     */
    @GET("meetings/v3/waiting_room/{waitingRoomId}")
    suspend fun getWaitingRoom(
        @Path("waitingRoomId") waitingRoomId: String,
        @Query("caller_access_id") callerAccessId: String,
        @Query("access_level_filter") accessLevelFilter: String? = null,
        @Query("next_token") nextToken: String? = null,
        @Query("limit") limit: Int? = null
    ): Response<GetWaitingRoomResponse>

    /**
     * The action goes in a query parameter and the rest of the update goes in a Moshi-converted
     * body.
     */
    @POST("meetings/v3/waiting_room/{waitingRoomId}/access_requests")
    suspend fun updateWaitingRoomAccessRequests(
        @Path("waitingRoomId") waitingRoomId: String,
        @Query("action") action: String,
        @Body updateWaitingRoomAccessRequestsRequest: UpdateWaitingRoomAccessRequestsRequest
    ): Response<UpdateWaitingRoomAccessRequestsResponse>
}
