package com.amazonaws.services.chime.client.meeting.repository

import com.amazonaws.services.chime.sdk.meetings.device.MediaDevice
import com.amazonaws.services.chime.sdk.meetings.device.MediaDeviceType

/**
 * Comparator to sort the audio devices in their priority.
 * The audio devices follow this priority order:
 * - Bluetooth
 * - Wired Headphone
 * - Builtin Speaker (or Builtin Handset if the last event was an audio device disconnection)
 * - Builtin Handset (or Builtin Speaker if the last event was an audio device disconnection)
 * - Other
 * @param isLastEventAudioDeviceDisconnected Indicates whether the event is associated with audio device disconnections or not
 */
class AudioDevicePriorityComparator<T>(
    private val isLastEventAudioDeviceDisconnected: Boolean
) : Comparator<T> {
    /**
     * Lower numbers sort first: bluetooth 0, wired 1, speaker and handset 2 or 3, anything else 4.
     * After a disconnection, [speaker, handset] sorts to [handset, speaker].
     */
    override fun compare(o1: T, o2: T): Int {
        // T is unchecked; a non-MediaDevice element throws ClassCastException here.
        val o1Type = (o1 as MediaDevice).type
        val o2Type = (o2 as MediaDevice).type
        val sortPriority1 = when (o1Type) {
            MediaDeviceType.AUDIO_BLUETOOTH -> 0
            MediaDeviceType.AUDIO_WIRED_HEADSET -> 1
            // After an audio device disconnection, the handset ranks above the builtin speaker
            MediaDeviceType.AUDIO_BUILTIN_SPEAKER -> {
                if (isLastEventAudioDeviceDisconnected) {
                    3
                } else {
                    2
                }
            }
            MediaDeviceType.AUDIO_HANDSET -> {
                if (isLastEventAudioDeviceDisconnected) {
                    2
                } else {
                    3
                }
            }
            else -> 4
        }

        // Must match the table above exactly, or the comparison stops being consistent.
        val sortPriority2 = when (o2Type) {
            MediaDeviceType.AUDIO_BLUETOOTH -> 0
            MediaDeviceType.AUDIO_WIRED_HEADSET -> 1
            MediaDeviceType.AUDIO_BUILTIN_SPEAKER -> {
                if (isLastEventAudioDeviceDisconnected) {
                    3
                } else {
                    2
                }
            }
            MediaDeviceType.AUDIO_HANDSET -> {
                if (isLastEventAudioDeviceDisconnected) {
                    2
                } else {
                    3
                }
            }
            else -> 4
        }
        // Same-priority devices compare as 0, so a stable sort keeps their input order.
        return compareValues(sortPriority1, sortPriority2)
    }
}
