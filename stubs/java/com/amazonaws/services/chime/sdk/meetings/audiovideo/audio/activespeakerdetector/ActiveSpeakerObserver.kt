// Stand-in for the media SDK's ActiveSpeakerObserver.
package com.amazonaws.services.chime.sdk.meetings.audiovideo.audio.activespeakerdetector

import com.amazonaws.services.chime.sdk.meetings.audiovideo.AttendeeInfo

interface ActiveSpeakerObserver {
    /** Null means no score callbacks. */
    val scoreCallbackIntervalMs: Int?

    fun onActiveSpeakerDetected(attendeeInfo: Array<AttendeeInfo>)

    fun onActiveSpeakerScoreChanged(scores: Map<AttendeeInfo, Double>)
}
