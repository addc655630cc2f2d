/*
 * Converts real-time attendee callbacks into two LiveData maps keyed by attendee id, one for
 * volume levels and one for signal strengths. Each callback replaces its map with just that batch,
 * so observers receive per-batch updates rather than a full roster. Mute events write
 * VolumeLevel.Muted into the same volume map, so they share one stream with volume changes. Join,
 * leave, drop and unmute callbacks are ignored, and cleanUp empties both maps.
 */
package com.amazonaws.services.chime.client.meeting.observer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.amazonaws.services.chime.client.util.MeetingLogger
import com.amazonaws.services.chime.sdk.meetings.audiovideo.AttendeeInfo
import com.amazonaws.services.chime.sdk.meetings.audiovideo.SignalUpdate
import com.amazonaws.services.chime.sdk.meetings.audiovideo.VolumeLevel
import com.amazonaws.services.chime.sdk.meetings.audiovideo.VolumeUpdate
import com.amazonaws.services.chime.sdk.meetings.realtime.RealtimeObserver

import javax.inject.Inject

/**
 * Observe attendee changes such as volume, signal strength
 *
 */
class RosterRealTimeObserver @Inject constructor() : RealtimeObserver {
    /**
     * Values are VolumeLevel entries coming from either volume or mute callbacks, exposed as Any.
     */
    private val _attendeeVolumeUpdates = MutableLiveData<Map<String, Any>>()
    val attendeeVolumeUpdates: LiveData<Map<String, Any>>
        get() = _attendeeVolumeUpdates

    /**
     * Values are the signal strengths from each SignalUpdate, keyed by attendee id.
     */
    private val _attendeeSignalUpdates = MutableLiveData<Map<String, Any>>()
    val attendeeSignalUpdates: LiveData<Map<String, Any>>
        get() = _attendeeSignalUpdates

    override fun onVolumeChanged(volumeUpdates: Array<VolumeUpdate>) {
        MeetingLogger.verboseLog(TAG, "Volume changed")
        // If an attendee id repeats in one batch, associate keeps the last entry; an empty array
        // still emits an empty map.
        val updates = volumeUpdates.associate { volumeUpdate ->
            val (attendeeInfo, volumeLevel) = volumeUpdate
            attendeeInfo.attendeeId to volumeLevel
        }
        _attendeeVolumeUpdates.value = updates
    }

    override fun onAttendeesJoined(attendeeInfo: Array<AttendeeInfo>) {}

    override fun onAttendeesLeft(attendeeInfo: Array<AttendeeInfo>) {}

    override fun onAttendeesDropped(attendeeInfo: Array<AttendeeInfo>) {}

    override fun onAttendeesMuted(attendeeInfo: Array<AttendeeInfo>) {
        MeetingLogger.sdkLog(TAG, "Attendees muted")
        // Example: muting attendees a and b emits {a: Muted, b: Muted}, replacing whatever volume
        // batch was last emitted.
        val updates = attendeeInfo.associate { it.attendeeId to VolumeLevel.Muted }
        _attendeeVolumeUpdates.value = updates
    }

    override fun onAttendeesUnmuted(attendeeInfo: Array<AttendeeInfo>) {}

    override fun onSignalStrengthChanged(signalUpdates: Array<SignalUpdate>) {
        MeetingLogger.verboseLog(TAG, "Signal strength changed")
        // Same pattern as volume: one batch becomes one map, and a repeated id keeps its last
        // strength.
        val updates = signalUpdates.associate { signalUpdate ->
            val (attendeeInfo, signalStrength) = signalUpdate
            attendeeInfo.attendeeId to signalStrength
        }
        _attendeeSignalUpdates.value = updates
    }

    override fun onAttendeesJoinedWithoutAudio(attendeeInfo: Array<AttendeeInfo>) {}

    /**
     * Cleanup state before unbinding and leaving the meeting
     */
    fun cleanUp() {
        // Empty maps are emitted so observers clear any per-attendee indicators they still show.
        _attendeeVolumeUpdates.value = mutableMapOf()
        _attendeeSignalUpdates.value = mutableMapOf()
    }

    companion object {
        const val TAG = "RosterRealTimeObserver"
    }
}
