/*
 * Holds the most recent list of available audio devices reported by the meeting SDK in LiveData
 * for UI observers. Each device-change callback replaces the whole list, and cleanUp empties it
 * before leaving.
 */
package com.amazonaws.services.chime.client.meeting.observer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.amazonaws.services.chime.client.util.MeetingLogger
import com.amazonaws.services.chime.sdk.meetings.device.DeviceChangeObserver
import com.amazonaws.services.chime.sdk.meetings.device.MediaDevice

import javax.inject.Inject

/**
 * Handle the audio device changes during a meeting session
 *
 */
class AudioDeviceObserver @Inject constructor() : DeviceChangeObserver {
    private val _availableAudioDevices = MutableLiveData<List<MediaDevice>>()
    val availableAudioDevices: LiveData<List<MediaDevice>>
        get() = _availableAudioDevices

    override fun onAudioDeviceChanged(availableAudioDevices: List<MediaDevice>) {
        MeetingLogger.sdkLog(TAG, "Audio devices: $availableAudioDevices")
        // The reported list fully replaces the previous one. Setting value rather than posting
        // means this callback has to run on the main thread.
        _availableAudioDevices.value = availableAudioDevices
    }

    /**
     * Cleanup state before leaving the meeting
     */
    fun cleanUp() {
        // Reset the audio devices
        _availableAudioDevices.value = emptyList()
    }

    companion object {
        const val TAG = "AudioDeviceObserver"
    }
}
