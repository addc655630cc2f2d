// Stand-in for the media SDK's session package: configuration, status codes and DefaultMeetingSession.
package com.amazonaws.services.chime.sdk.meetings.session

import android.content.Context
import com.amazonaws.services.chime.sdk.meetings.audiovideo.AudioVideoFacade
import com.amazonaws.services.chime.sdk.meetings.audiovideo.DefaultAudioVideoFacade
import com.amazonaws.services.chime.sdk.meetings.utils.logger.Logger

data class MediaPlacement(
    val audioFallbackUrl: String,
    val audioHostUrl: String,
    val signalingUrl: String,
    val turnControlUrl: String
)

data class Meeting(
    val externalMeetingId: String?,
    val mediaPlacement: MediaPlacement,
    val mediaRegion: String,
    val meetingId: String
)

data class CreateMeetingResponse(val meeting: Meeting)

data class Attendee(val attendeeId: String, val externalUserId: String, val joinToken: String)

data class CreateAttendeeResponse(val attendee: Attendee)

/** Leaves a URL unchanged. */
fun defaultUrlRewriter(url: String): String = url

data class MeetingSessionConfiguration(
    val createMeetingResponse: CreateMeetingResponse,
    val createAttendeeResponse: CreateAttendeeResponse,
    val urlRewriter: (String) -> String = ::defaultUrlRewriter
) {
    val meetingId: String
        get() = createMeetingResponse.meeting.meetingId
    val signalingUrl: String
        get() = urlRewriter(createMeetingResponse.meeting.mediaPlacement.signalingUrl)
}

enum class MeetingSessionStatusCode {
    OK,
    AudioAuthenticationRejected,
    AudioCallAtCapacity,
    AudioJoinedFromAnotherDevice,
    AudioDisconnected,
    AudioInternalServerError,
    AudioDisconnectAudio,
    VideoAtCapacityViewOnly,
    VideoServiceFailed
}

data class MeetingSessionStatus(val statusCode: MeetingSessionStatusCode?)

interface MeetingSession {
    val configuration: MeetingSessionConfiguration
    val logger: Logger
    val audioVideo: AudioVideoFacade
}

class DefaultMeetingSession(
    override val configuration: MeetingSessionConfiguration,
    override val logger: Logger,
    context: Context
) : MeetingSession {
    override val audioVideo: AudioVideoFacade = DefaultAudioVideoFacade(configuration, logger)
}
