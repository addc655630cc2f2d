/*
 * Merges the contacts, meeting, waiting-room, auth and remote-config interfaces with its own
 * meeting, chat, recording, telephony and feedback endpoints into one Retrofit interface, so the
 * single proxy built by create serves every call. Each method is a suspend call returning the raw
 * Response, which BaseRestApiHelper.baseRestApiCall can turn into a RestResponseWrapper. The
 * converters set in create decide how bodies are encoded and decoded: strings and primitives go
 * through the scalars converter, and everything else goes through the shared Moshi instance.
 */
package com.amazonaws.services.chime.client.common.rest.meeting

import com.amazonaws.services.chime.client.common.rest.auth.AuthRestService
import com.amazonaws.services.chime.client.contacts.rest.ContactsRestService
import com.amazonaws.services.chime.client.meeting.data.AddRemoveSpeakersRequest
import com.amazonaws.services.chime.client.meeting.data.BridgeInfoResponse
import com.amazonaws.services.chime.client.meeting.data.CallMeRegionsResponse
import com.amazonaws.services.chime.client.meeting.data.CallMeRequest
import com.amazonaws.services.chime.client.meeting.data.CallMeResponse
import com.amazonaws.services.chime.client.meeting.data.ChatRoomMessagesResponse
import com.amazonaws.services.chime.client.meeting.data.ChatRoomResponse
import com.amazonaws.services.chime.client.meeting.data.ControlCode
import com.amazonaws.services.chime.client.meeting.data.CreateMeetingRequest
import com.amazonaws.services.chime.client.meeting.data.DialInInfo
import com.amazonaws.services.chime.client.meeting.data.DisableAttendeeUnmuteRequest
import com.amazonaws.services.chime.client.meeting.data.DtmfCode
import com.amazonaws.services.chime.client.meeting.data.InviteAttendeesRequest
import com.amazonaws.services.chime.client.meeting.data.MeetingResponse
import com.amazonaws.services.chime.client.meeting.data.MeetingSettingsResponse
import com.amazonaws.services.chime.client.meeting.data.PinJoinRequest
import com.amazonaws.services.chime.client.meeting.data.PostFeedbackAttachmentRequest
import com.amazonaws.services.chime.client.meeting.data.PostFeedbackRequest
import com.amazonaws.services.chime.client.meeting.data.RaiseHandQueueRequest
import com.amazonaws.services.chime.client.meeting.data.RunningLateRequest
import com.amazonaws.services.chime.client.meeting.data.VerifyJoinMeetingRequest
import com.amazonaws.services.chime.client.meeting.data.VerifyJoinMeetingResponse
import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit builds one proxy for the whole hierarchy, so the inherited methods use the same base
 * URL, OkHttpClient and converters as the ones declared here.
 */
interface RestService :
    ContactsRestService,
    MeetingRestService,
    WaitingRoomRestService,
    AuthRestService,
    RemoteConfigService {

    /**
     * Paths that start with a slash ignore any path part of the base URL, unlike the relative v3
     * paths in the inherited meeting and waiting-room interfaces.
     */
    @GET("/meetings/v2/meetings/{meetingId}")
    suspend fun fetchMeetingForId(
        @Path("meetingId") meetingId: String
    ): Response<MeetingResponse>

    @GET("/meetings/v2/profile/bridge_info")
    suspend fun getProfileBridgeInfo(): Response<BridgeInfoResponse>

    @GET("/meetings/v2/meetings/{meetingId}/dialins")
    suspend fun fetchDialIns(@Path("meetingId") meetingId: String): Response<DialInInfo>

    /**
     * Lock and unlock are separate PUTs with no body, and both decode a MeetingSettingsResponse.
     */
    @PUT("/meetings/v2/meetings/{meetingId}/lock")
    suspend fun lockMeeting(@Path("meetingId") meetingId: String): Response<MeetingSettingsResponse>

    @PUT("/meetings/v2/meetings/{meetingId}/unlock")
    suspend fun unlockMeeting(@Path("meetingId") meetingId: String): Response<MeetingSettingsResponse>

    /**
     * Unlike lock and unlock, this is a POST whose Moshi-converted body carries the
     * attendee-unmute setting.
     */
    @POST("/meetings/v2/meetings/{meetingId}/settings")
    suspend fun toggleAttendeeUnmuteSettings(
        @Path("meetingId") meetingId: String,
        @Body disableAttendeeUnmuteRequest: DisableAttendeeUnmuteRequest
    ): Response<MeetingSettingsResponse>

    @PUT("/meetings/v2/meetings/{meetingId}/event_mode/enable")
    suspend fun startEventMode(@Path("meetingId") meetingId: String): Response<MeetingSettingsResponse>

    @PUT("/meetings/v2/meetings/{meetingId}/event_mode/disable")
    suspend fun stopEventMode(@Path("meetingId") meetingId: String): Response<MeetingSettingsResponse>

    /**
     * The chat endpoints live under /msg, outside the meetings tree, on the same host.
     */
    @GET("/msg/rooms/{roomId}")
    suspend fun getChatRoomDetails(
        @Path("roomId") roomId: String
    ): Response<ChatRoomResponse>

    @GET("/msg/rooms/{roomId}/messages")
    suspend fun getChatRoomMessages(
        @Path("roomId") roomId: String
    ): Response<ChatRoomMessagesResponse>

    @POST("/meetings/v2/meetings")
    suspend fun createMeeting(
        @Body createMeetingRequest: CreateMeetingRequest
    ): Response<MeetingResponse>

    /**
     * As with the other Response<Unit> calls, only the status matters here; the DtmfCode body goes
     * through Moshi.
     */
    @POST("/meetings/v2/meetings/{meetingId}/dtmf")
    suspend fun sendDTMFTone(
        @Path("meetingId") meetingId: String,
        @Body dtmfCode: DtmfCode
    ): Response<Unit>

    @POST("/meetings/v2/meetings/{meetingId}/mute_others")
    suspend fun muteOthers(
        @Path("meetingId") meetingId: String
    ): Response<Unit>

    /**
     * Both ids fill path segments, so the target attendee is named in the URL rather than in a
     * body.
     */
    @POST("/meetings/v2/meetings/{meetingId}/mute/{profileId}")
    suspend fun muteAttendee(
        @Path("meetingId") meetingId: String,
        @Path("profileId") profileId: String
    ): Response<Unit>

    @POST("/meetings/v2/meetings/{meetingId}/unmute/{profileId}")
    suspend fun unmuteAttendee(
        @Path("meetingId") meetingId: String,
        @Path("profileId") profileId: String
    ): Response<Unit>

    @POST("/meetings/v2/meetings/{meetingId}/remove/{profileId}")
    suspend fun removeAttendeeFromMeeting(
        @Path("meetingId") meetingId: String,
        @Path("profileId") profileId: String
    ): Response<Unit>

    @PUT("/meetings/v2/meetings/{meetingId}/recording/start")
    suspend fun startRecording(@Path("meetingId") meetingId: String): Response<Unit>

    @PUT("/meetings/v2/meetings/{meetingId}/recording/stop")
    suspend fun stopRecording(@Path("meetingId") meetingId: String): Response<Unit>

    /**
     * Response<String> is decoded by the scalars converter, which is registered before Moshi, so
     * the raw text comes back unparsed. The host is a path segment under /psh and the session id
     * is a query parameter.
     */
    @GET("/psh/{juggernautUrlHost}/socket.io/1")
    suspend fun fetchWebSocketURL(
        @Path("juggernautUrlHost") juggernautUrlHost: String,
        @Query("session_uuid") sessionUUID: String
    ): Response<String>

    /**
     * A single endpoint handles the queue, and the operation query value, passed through as given,
     * selects the action.
     */
    @POST("/meetings/v2/meetings/{meetingId}/queue")
    suspend fun toggleRaiseHand(
        @Path("meetingId") meetingId: String,
        @Query("operation") operation: String,
        @Body raiseHandQueueRequest: RaiseHandQueueRequest
    ): Response<Unit>

    /**
     * Adding and removing presenters share AddRemoveSpeakersRequest; removal uses the
     * /speakers/remove sub-path instead of an HTTP DELETE.
     */
    @POST("/meetings/v2/meetings/{meetingId}/speakers")
    suspend fun addPresenter(
        @Path("meetingId") meetingId: String,
        @Body addSpeakersRequest: AddRemoveSpeakersRequest
    ): Response<Unit>

    @POST("/meetings/v2/meetings/{meetingId}/speakers/remove")
    suspend fun removePresenter(
        @Path("meetingId") meetingId: String,
        @Body removeSpeakersRequest: AddRemoveSpeakersRequest
    ): Response<Unit>

    @POST("/meetings/v2/meetings/{meetingId}/decline")
    suspend fun decline(@Path("meetingId") meetingId: String): Response<Unit>

    /**
     * This DELETE targets the meeting resource itself and shares its path with fetchMeetingForId.
     */
    @DELETE("/meetings/v2/meetings/{meetingId}")
    suspend fun deleteMeetingForId(@Path("meetingId") meetingId: String): Response<Unit>

    /**
     * Call-me requests go to /tel, separate from the meetings paths.
     */
    @POST("/tel/callme/callme-sessions")
    suspend fun callMe(@Body callMeRequest: CallMeRequest): Response<CallMeResponse>

    @GET("/tel/callme/callme-regions/{meetingId}")
    suspend fun getCallMeRegions(@Path("meetingId") meetingId: String): Response<CallMeRegionsResponse>

    @POST("/meetings/v2/meetings/{meetingId}/feedback")
    suspend fun postFeedback(
        @Path("meetingId") meetingId: String,
        @Body postFeedbackRequest: PostFeedbackRequest
    ): Response<Unit>

    /**
     * Attachments go to a sub-path of postFeedback's path and have their own request type.
     */
    @POST("/meetings/v2/meetings/{meetingId}/feedback/attachments")
    suspend fun postFeedbackLogs(
        @Path("meetingId") meetingId: String,
        @Body feedbackAttachmentRequest: PostFeedbackAttachmentRequest
    ): Response<Unit>

    /**
     * The invitees are sent in the body, not the path.
     */
    @POST("/meetings/v2/meetings/{meetingId}/attendees")
    suspend fun inviteAttendeesToMeeting(
        @Path("meetingId") meetingId: String,
        @Body inviteAttendeesRequest: InviteAttendeesRequest
    ): Response<Unit>

    @POST("/meetings/v2/meetings/{meetingId}/running_late")
    suspend fun runningLate(
        @Path("meetingId") meetingId: String,
        @Body runningLateRequest: RunningLateRequest
    ): Response<Unit>

    @POST("/meetings/v2/meetings/{meetingId}/control_code")
    suspend fun sendModeratorCode(
        @Path("meetingId") meetingId: String,
        @Body controlCode: ControlCode
    ): Response<Unit>

    /**
     * These v2 join calls sit beside the v3 joinMeeting inherited from MeetingRestService, and
     * both are reachable through the same proxy.
     */
    @POST("/meetings/v2/join_meeting")
    suspend fun pinJoinMeeting(@Body pinJoinRequest: PinJoinRequest): Response<MeetingResponse>

    @POST("/meetings/v2/verify_join_meeting")
    suspend fun verifyJoinMeeting(
        @Body verifyJoinMeetingRequest: VerifyJoinMeetingRequest
    ): Response<VerifyJoinMeetingResponse>

    companion object {
        // Converter order matters because Retrofit tries factories in the order they were added:
        // scalars claims String and primitive types first, and Moshi handles the rest. Retrofit
        // requires baseUrl to end with a slash, and relative paths resolve against it.
        fun create(client: OkHttpClient, moshi: Moshi, baseUrl: String): RestService {
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .build()
                .create(RestService::class.java)
        }
    }
}
