/*
 * Keeps one "primary active speaker" built from the repository's live meeting data and keeps it
 * current for the UI and accessibility. The init block registers four observers and onCleared
 * removes them. The active-speaker list picks the first speaker and looks up its name and icon in
 * the roster. Roster events later fill in a missing name, or clear the speaker once it is gone or
 * not PRESENT. Volume and signal maps change that same ActiveSpeaker object in place and then
 * reassign it, so observers of primaryActiveSpeaker are notified.
 */
package com.amazonaws.services.chime.client.meeting.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.amazonaws.services.chime.client.meeting.accessibility.MeetingAccessibilityProvider
import com.amazonaws.services.chime.client.meeting.data.ActiveSpeaker
import com.amazonaws.services.chime.client.meeting.data.AttendeeIcon
import com.amazonaws.services.chime.client.meeting.data.AttendeeStatus
import com.amazonaws.services.chime.client.meeting.data.RosterAttendee
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository
import com.amazonaws.services.chime.client.meeting.util.RosterEventObserver
import com.amazonaws.services.chime.sdk.meetings.audiovideo.SignalStrength
import com.amazonaws.services.chime.sdk.meetings.audiovideo.VolumeLevel
import javax.inject.Inject

internal class SharedAttendeesViewModel @Inject constructor(
    val meetingRepository: MeetingRepository,
    val accessibilityProvider: MeetingAccessibilityProvider
) : ViewModel() {
    companion object {
        const val TAG = "SharedAttendeesViewModel"
    }

    // forward repository attendees data
    val attendeeVolumeUpdates = meetingRepository.getAttendeeVolumeUpdates()
    val attendeeSignalUpdates = meetingRepository.getAttendeeSignalUpdates()
    val activeSpeakers = meetingRepository.getActiveSpeakers()
    val rosterAttendees = meetingRepository.getAttendeeListLiveData()

    /**
     * Null when nobody is speaking. The observers below change the held object's fields and then
     * assign it back, because changing a field alone notifies no one.
     */
    val primaryActiveSpeaker = MutableLiveData<ActiveSpeaker>()

    // We only care about the active speaker (first speaker), no need to track the full set.
    private val activeSpeakersObserver = Observer<List<String>> { activeSpeakers ->
        if (activeSpeakers.isEmpty()) {
            // Checking for null first avoids posting null again, which would wake observers with
            // no real change. The accessibility provider is still told there is no speaker.
            if (primaryActiveSpeaker.value != null) {
                primaryActiveSpeaker.value = null
            }
            accessibilityProvider.updateActiveSpeaker(null)
            return@Observer
        }
        // only keep track for the first speaker in the array, others can be ignored.
        val newSpeaker = activeSpeakers[0]
        // If the first speaker is the same as before, nothing is rebuilt, so the volume and signal
        // already gathered are kept. For example, ["a","b"] followed by ["a"] leaves the speaker
        // unchanged.
        if (primaryActiveSpeaker.value?.attendeeId == newSpeaker) {
            return@Observer
        }

        // The roster may not contain this attendee yet, so the name falls back to an empty string
        // and the icon to NONE. The roster observer fills in the name later.
        val speaker = rosterAttendees.value?.content?.firstOrNull {
            it.attendeeId == newSpeaker
        }
        val name = speaker?.fullName ?: ""
        val icon = speaker?.icon ?: AttendeeIcon.NONE

        val speakerObj = ActiveSpeaker(newSpeaker, name, icon = icon)
        primaryActiveSpeaker.value = speakerObj

        // The accessibility provider is updated only here and in the empty-list branch. When the
        // roster observer clears the speaker, the provider is not told.
        accessibilityProvider.updateActiveSpeaker(primaryActiveSpeaker.value?.getInformalDisplayName())
    }

    /**
     * Only the first lambda argument, the attendee list, is used. When no speaker is set, roster
     * events are ignored.
     */
    private val rosterAttendeesObserver: RosterEventObserver<List<RosterAttendee>> =
        RosterEventObserver { attendees, _, _ ->
            val speaker = primaryActiveSpeaker.value ?: return@RosterEventObserver
            val attendee = attendees.firstOrNull {
                it.attendeeId == speaker.attendeeId
            }

            // The speaker is dropped if it is missing from the roster or its status is anything
            // other than PRESENT.
            if (attendee == null || attendee.status != AttendeeStatus.PRESENT) {
                primaryActiveSpeaker.value = null
                return@RosterEventObserver
            }

            // Add the attendee name to the active speaker data once fetched
            if (speaker.displayName.isEmpty()) {
                speaker.displayName = attendee.fullName
                primaryActiveSpeaker.value = speaker
            }
        }

    private val attendeeVolumeObserver = Observer<Map<String, Any>> { volumeUpdates ->
        val speaker = primaryActiveSpeaker.value ?: return@Observer

        // The map values are typed Any. A missing entry, or one that is not a VolumeLevel, leaves
        // the speaker untouched.
        val attendeeVolume = volumeUpdates[speaker.attendeeId] as? VolumeLevel ?: return@Observer

        // An unchanged level returns early, so repeated identical updates do not notify observers.
        if (speaker.volumeLevel == attendeeVolume) {
            return@Observer
        }
        speaker.volumeLevel = attendeeVolume
        primaryActiveSpeaker.value = speaker
    }

    private val attendeeSignalObserver =
        Observer<Map<String, Any>> { signalUpdates ->
            val speaker = primaryActiveSpeaker.value ?: return@Observer

            // Works the same way as the volume observer: a missing entry, a value that is not a
            // SignalStrength, or an unchanged strength leaves the speaker untouched.
            val signalStrength =
                signalUpdates[speaker.attendeeId] as? SignalStrength ?: return@Observer
            if (speaker.signalStrength == signalStrength) {
                return@Observer
            }

            speaker.signalStrength = signalStrength
            primaryActiveSpeaker.value = speaker
        }

    /**
     * observeForever has no lifecycle owner, so these observers stay attached until onCleared
     * removes them.
     */
    init {
        activeSpeakers.observeForever(activeSpeakersObserver)
        rosterAttendees.observeForever(rosterAttendeesObserver)
        attendeeVolumeUpdates.observeForever(attendeeVolumeObserver)
        attendeeSignalUpdates.observeForever(attendeeSignalObserver)
    }

    override fun onCleared() {
        activeSpeakers.removeObserver(activeSpeakersObserver)
        rosterAttendees.removeObserver(rosterAttendeesObserver)
        attendeeVolumeUpdates.removeObserver(attendeeVolumeObserver)
        attendeeSignalUpdates.removeObserver(attendeeSignalObserver)
        super.onCleared()
    }
}
