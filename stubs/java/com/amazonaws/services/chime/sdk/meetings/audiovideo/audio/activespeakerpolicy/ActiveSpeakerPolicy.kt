// Stand-in for the media SDK's active-speaker policy (ActiveSpeakerPolicy, DefaultActiveSpeakerPolicy).
package com.amazonaws.services.chime.sdk.meetings.audiovideo.audio.activespeakerpolicy

import com.amazonaws.services.chime.sdk.meetings.audiovideo.AttendeeInfo
import com.amazonaws.services.chime.sdk.meetings.audiovideo.VolumeLevel

interface ActiveSpeakerPolicy {
    fun calculateScore(attendeeInfo: AttendeeInfo, volume: VolumeLevel): Double
}

/** Scores an attendee by the loudness of the last volume update: 0 when muted or silent, up to 1. */
class DefaultActiveSpeakerPolicy : ActiveSpeakerPolicy {
    override fun calculateScore(attendeeInfo: AttendeeInfo, volume: VolumeLevel): Double =
        when (volume) {
            VolumeLevel.Muted, VolumeLevel.NotSpeaking -> 0.0
            VolumeLevel.Low -> 1.0 / 3
            VolumeLevel.Medium -> 2.0 / 3
            VolumeLevel.High -> 1.0
        }
}
