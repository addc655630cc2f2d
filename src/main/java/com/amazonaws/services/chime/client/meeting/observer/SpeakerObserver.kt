package com.amazonaws.services.chime.client.meeting.observer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.amazonaws.services.chime.client.util.MeetingLogger
import com.amazonaws.services.chime.sdk.meetings.audiovideo.AttendeeInfo
import com.amazonaws.services.chime.sdk.meetings.audiovideo.audio.activespeakerdetector.ActiveSpeakerObserver
import com.rentera.client.XLog

import javax.inject.Inject

/**
 * Handle the speaker change events during a meeting session
 *
 */
class SpeakerObserver @Inject constructor() : ActiveSpeakerObserver {

    /**
     * Asks for score callbacks every 1000 ms.
     */
    override val scoreCallbackIntervalMs: Int?
        get() = CALLBACK_INTERVAL

    private val _activeSpeakers = MutableLiveData<List<String>>()
    val activeSpeakers: LiveData<List<String>>
        get() = _activeSpeakers

    private val _highestScoreActiveSpeaker = MutableLiveData<String?>(null)
    val highestScoreActiveSpeaker: LiveData<String?>
        get() = _highestScoreActiveSpeaker

    /**
     * Listen for updated scores for current active speakers
     * Currently unused
     * @param scores map of the current [AttendeeInfo]s and their respective scores
     */
    override fun onActiveSpeakerScoreChanged(scores: Map<AttendeeInfo, Double>) {}

    /**
     * Listen for changes to active speakers
     *
     * @param attendeeInfo list of [AttendeeInfo]s that were most recently active speakers
     */
    override fun onActiveSpeakerDetected(attendeeInfo: Array<AttendeeInfo>) {
        MeetingLogger.verboseLog(TAG, "Active speaker detected")
        // postValue is used, so this can run off the main thread. An empty array clears the
        // highest-score speaker, and otherwise the first entry is taken as the highest.
        if (attendeeInfo.isEmpty()) {
            _highestScoreActiveSpeaker.postValue(null)
        } else {
            _highestScoreActiveSpeaker.postValue(attendeeInfo[0].attendeeId)
        }

        val attendeeSpeakingIds = arrayListOf<String>()
        // print out the active speakers
        for (attendee in attendeeInfo) {
            XLog.i(TAG, "attendee ${attendee.attendeeId} is actively speaking")
            attendeeSpeakingIds.add(attendee.attendeeId)
        }
        // If several posts land before the main thread runs them, only the last list is delivered.
        _activeSpeakers.postValue(attendeeSpeakingIds)
    }

    /**
     * Cleanup state before unbinding and leaving the meeting
     */
    fun cleanUp() {
        // setValue requires the main thread. The same values are also posted so that a postValue
        // still pending from detection is replaced by them.
        _activeSpeakers.value = arrayListOf()
        _highestScoreActiveSpeaker.value = null
        _activeSpeakers.postValue(arrayListOf())
        _highestScoreActiveSpeaker.postValue(null)
    }

    companion object {
        const val TAG = "SpeakerObserver"
        const val CALLBACK_INTERVAL = 1000
    }
}
