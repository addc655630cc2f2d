/*
 * Handles an audio device option gaining focus. If that device differs from the facade's active
 * one, it logs an analytics event, switches to the device and records the choice and icon in the
 * view model.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.view.View
import com.amazonaws.services.chime.client.util.MeetingLogger
import com.amazonaws.services.chime.sdk.meetings.device.MediaDevice
import com.rentera.client.module.app.Analytics

internal class AudioDeviceSelectedListener(
    private val audioDevice: MediaDevice,
    private val fragment: InMeetingFragment
) : (
    View,
    Boolean
) -> Unit {
    override fun invoke(
        view: View,
        hasFocus: Boolean
    ) {
        // This also runs when focus is lost, and only gaining focus counts as a selection.
        if (!hasFocus) {
            return
        }

        // Focusing the already active device does nothing. With no facade the active device is
        // null, so this branch still runs: the switch is skipped but the choice and icon are still
        // stored.
        if (audioDevice != fragment.inMeetingViewModel.audioVideoFacade?.getActiveAudioDevice()) {
            val eventAttributes = LinkedHashMap<Any, Any>()
            // A null active device is logged as the placeholder text.
            eventAttributes["from"] =
                fragment.inMeetingViewModel.audioVideoFacade?.getActiveAudioDevice()?.type
                    ?: "<Empty Audio Device>"
            eventAttributes["to"] =
                audioDevice.type
            Analytics.getInstance(fragment.requireContext())
                .logEvent(
                    "UI_APP_MEETING_SELECT_AUDIO_DEVICE_ACTION", eventAttributes as HashMap<Any?, Any?>?
                )
            MeetingLogger.uiLog("InMeetingFragment", "Audio device selected: $audioDevice")
            MeetingLogger.sdkLog("InMeetingFragment", "Choose audio device: $audioDevice")
            fragment.inMeetingViewModel.audioVideoFacade?.chooseAudioDevice(audioDevice)
            fragment.inMeetingViewModel.currentAudioSelectionResult = audioDevice
            fragment.inMeetingViewModel.setAudioDeviceIcon(audioDevice)
        }
    }
}
