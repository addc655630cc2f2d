/*
 * Builds and keeps current the spoken descriptions for the meeting screen's controls, each held in
 * its own MutableLiveData. Every field starts with a default text at construction. The init block
 * then subscribes to repository LiveData so that mute, video, audio output and hang-up texts
 * follow repository state without any caller's help. The active speaker, unread chat count and
 * raised hand texts change only when the public update methods are called. Audio output and
 * hang-up texts each have one private builder, so every path that changes them produces the same
 * wording.
 */
package com.amazonaws.services.chime.client.meeting.accessibility

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.amazon.chime.R
import com.amazonaws.services.chime.client.meeting.data.Meeting
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository

class MeetingAccessibilityProvider(
    private val meetingRepository: MeetingRepository,
    private val context: Context
) : AccessibilityProvider(context) {
    /**
     * Starts as the active speaker template filled with the "no one" text, the same result
     * updateActiveSpeaker gives for a null name.
     */
    val activeSpeakerDescription = MutableLiveData(
        context.getString(
            R.string.active_speaker_description,
            context.getString(R.string.no_one)
        )
    )

    val hangUpDescription = MutableLiveData(
        context.getString(R.string.leave_meeting_description)
    )

    /**
     * A quantity of 0 picks the plural form for zero and also fills 0 into the placeholder,
     * matching updateMeetingChatUnreadCount(0).
     */
    val meetingChatIconDescription = MutableLiveData(
        context.resources.getQuantityString(
            R.plurals.meeting_chat_with_unread_messages_description,
            0,
            0
        )
    )

    val raiseHandDescription = MutableLiveData(
        context.getString(R.string.raise_hand_description)
    )

    val audioOutputDescription = MutableLiveData(
        context.getString(R.string.change_audio_output_description)
    )

    val myVideoDescription = MutableLiveData(
        context.getString(R.string.turn_video_on_description)
    )

    val muteDescription = MutableLiveData(
        context.getString(R.string.mute)
    )

    init {
        // Any value other than true, including null, reads as not muted and offers "mute".
        meetingRepository.isMuted.observeForever { isMuted ->
            this.muteDescription.value = if (isMuted == true) context.getString(R.string.unmute)
                else context.getString(R.string.mute)
        }
        meetingRepository.isCameraOn.observeForever { isCameraOn ->
            myVideoDescription.value =
                if (isCameraOn == true) context.getString(R.string.turn_video_off_description)
                else context.getString(R.string.turn_video_on_description)
        }
        // The output label is read from the repository when this fires, so a null selection falls
        // back to "Unknown" in the builder.
        meetingRepository.isAudioEnabled.observeForever { audioEnabled ->
            updateAudioOutputDescription(
                audioEnabled,
                meetingRepository.currentAudioSelectionResult.value?.label
            )
        }
        // Only a true trigger refreshes the text. Here a null isAudioEnabled counts as enabled,
        // because only an explicit false yields the reconnect text.
        meetingRepository.audioStatusChangedTrigger.observeForever { audioStatusChanged ->
            if (audioStatusChanged) {
                updateAudioOutputDescription(
                    meetingRepository.isAudioEnabled.value != false,
                    meetingRepository.currentAudioSelectionResult.value?.label
                )
            }
        }
        // Lock changes and moderator changes both re-derive the hang-up text, so whichever of the
        // two arrives later decides the final wording.
        meetingRepository.meetingLocked.observeForever {
            updateHangUpDescription()
        }
        meetingRepository.selfModerator.observeForever {
            updateHangUpDescription()
        }
    }

    /**
     * Re-derives the hang-up text from the repository's current state.
     */
    fun updateActiveMeeting(meeting: Meeting?) {
        updateHangUpDescription()
    }

    fun updateActiveSpeaker(activeSpeakerName: String?) {
        activeSpeakerDescription.value = context.getString(
            R.string.active_speaker_description,
            activeSpeakerName ?: context.getString(R.string.no_one)
        )
    }

    /**
     * The count both selects the plural form and fills the number. For example, 3 picks the form
     * for 3 and reads as three unread messages.
     */
    fun updateMeetingChatUnreadCount(unreadCount: Int) {
        meetingChatIconDescription.value = context.resources.getQuantityString(
            R.plurals.meeting_chat_with_unread_messages_description,
            unreadCount,
            unreadCount
        )
    }

    /**
     * While a hand is raised the control offers lowering it. Otherwise it offers raising it.
     */
    fun updateRaiseHandDescription(raisedHand: Boolean) {
        raiseHandDescription.value = if (raisedHand) context.getString(R.string.lower_hand_description) else context.getString(
            R.string.raise_hand_description
        )
    }

    /**
     * When audio is enabled the text names the current output. When it is disabled the text asks
     * the user to reconnect instead.
     */
    private fun updateAudioOutputDescription(enabled: Boolean, currentAudioOutput: String?) {
        audioOutputDescription.value = if (enabled)
            context.getString(
                R.string.change_audio_output_description,
                currentAudioOutput ?: "Unknown"
            )
        else
            context.getString(R.string.reconnect_audio_description)
    }

    private fun updateHangUpDescription() {
        hangUpDescription.value = when {
            // mustEndMeeting is checked first, so it wins even when canEndMeeting is also true.
            // Only when both are false does the plain leave text apply.
            meetingRepository.mustEndMeeting() -> context.getString(R.string.end_meeting_description)
            meetingRepository.canEndMeeting() -> context.getString(R.string.leave_or_end_meeting_description)
            else -> context.getString(R.string.leave_meeting_description)
        }
    }
}
