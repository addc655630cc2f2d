/*
 * Declares Retrofit suspend calls for meeting lookup, authorization, joining, control codes and
 * waiting-room dial-in codes, each returning the raw Response that
 * BaseRestApiHelper.baseRestApiCall can wrap.
 */
package com.amazonaws.services.chime.client.common.rest.meeting

import com.amazonaws.services.chime.client.meeting.data.DialInInfo
import com.amazonaws.services.chime.client.meeting.data.MeetingResponse
import com.amazonaws.services.chime.client.meeting.data.WaitingRoomDialInCodeResponse
import com.amazonaws.services.chime.client.meeting.data.meeting.AuthorizeJoinMeetingRequest
import com.amazonaws.services.chime.client.meeting.data.meeting.AuthorizeJoinMeetingResponse
import com.amazonaws.services.chime.client.meeting.data.meeting.JoinMeetingRequest
import com.amazonaws.services.chime.client.meeting.data.meeting.JoinableMeetingsResponse
import com.amazonaws.services.chime.client.meeting.data.meeting.SendMeetingControlCodeRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MeetingRestService {

    @GET("meetings/v3/meeting_dialins")
    suspend fun getMeetingDialIns(@Query("passcode") meetingPin: String): Response<DialInInfo>

    /**
     * With the leading slash, Retrofit resolves this path from the host root and drops any path in
     * the base URL. Paths without it, such as meetings/v3/meeting_dialins, are appended to the
     * base URL's path.
     */
    @GET("/meetings/v2/profile/joinable_meetings")
    suspend fun getJoinableMeetings(): Response<JoinableMeetingsResponse>

    /**
     * meetingId fills the {MeetingId} segment and is URL-encoded by Retrofit, so a slash in it
     * does not add path levels.
     */
    @GET("meetings/v3/get_meeting/{MeetingId}")
    suspend fun getMeetingForId(
        @Path("MeetingId") meetingId: String,
        @Query("caller_access_id") accessRequestId: String
    ): Response<MeetingResponse>

    @POST("meetings/v3/meeting_authz")
    suspend fun authorizeJoinMeeting(
        @Body authorizeJoinMeetingRequest: AuthorizeJoinMeetingRequest
    ): Response<AuthorizeJoinMeetingResponse>

    @POST("/meetings/v3/control_code")
    suspend fun sendMeetingControlCode(
        @Body sendMeetingControlCodeRequest: SendMeetingControlCodeRequest
    ): Response<Unit>

    @POST("/meetings/v3/join_meeting")
    suspend fun joinMeeting(
        @Body joinMeetingRequest: JoinMeetingRequest
    ): Response<MeetingResponse>

    /**
     * This POST has no body; the access request id travels only as a query parameter.
     */
    @POST("meetings/v3/wr_dialin_code")
    suspend fun generateWRUserDialInCode(
        @Query("accessRequestId") accessRequestId: String
    ): Response<WaitingRoomDialInCodeResponse>
}
