/*
 * Lets the attendee menu in a meeting screen mute, unmute, remove and promote or demote other
 * attendees, and track which attendee's video is pinned. Each REST action first reads the cached
 * active meeting, then posts Loading and then the repository's result to that action's own
 * LiveData, so the UI can observe progress and outcome per action. Meeting, audio/video, mute and
 * pinned-video state are all read from or written into the shared MeetingRepository rather than
 * kept here, so other holders of that repository see the same values. Methods that set LiveData
 * values directly must be called on the main thread.
 */
package com.amazonaws.services.chime.client.meeting.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.amazonaws.services.chime.client.common.rest.RestApiID
import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.meeting.adapter.MeetingViewPagerAdapter
import com.amazonaws.services.chime.client.meeting.data.AddRemoveSpeakersRequest
import com.amazonaws.services.chime.client.meeting.data.Meeting
import com.amazonaws.services.chime.client.meeting.data.MeetingSettings
import com.amazonaws.services.chime.client.meeting.data.RosterAttendee
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository
import com.amazonaws.services.chime.client.meeting.util.ApiStateEvent
import com.amazonaws.services.chime.sdk.meetings.audiovideo.AudioVideoFacade
import com.rentera.client.XLog

import javax.inject.Inject

import kotlinx.coroutines.launch

/**
 * The repository is supplied through constructor injection. All meeting state lives there, so this
 * ViewModel keeps only the UI-facing menu fields and the per-action LiveData.
 */
class AttendeeMenuViewModel @Inject constructor(private val meetingRepository: MeetingRepository) :
    ViewModel() {

    companion object {
        const val TAG = "AttendeeMenuViewModel"
    }

    /**
     * Keys of the featured-video map: PIN_VIDEO holds the pinned attendee and UNPIN_VIDEO the
     * attendee most recently displaced or unpinned.
     */
    enum class PinOperation {
        PIN_VIDEO, UNPIN_VIDEO
    }

    /**
     * These profile sheet fields are plain mutable holders set by callers. Nothing in this class
     * reads them, and they are lost if the ViewModel is cleared.
     */
    var profileSheetAttendee: RosterAttendee? = null
    var profileSheetMenuOptions: List<Int>? = null
    var profileSheetMenuType: MeetingViewPagerAdapter.MenuType? = null
    /**
     * These are the repository's own LiveData objects, not copies. Writing
     * featuredVideoAttendeeMap here updates every observer of the repository.
     */
    val isMuted = meetingRepository.isMuted
    val muteIcon = meetingRepository.muteIcon
    val featuredVideoAttendeeMap = meetingRepository.featuredVideoAttendeeMap

    /**
     * There is one LiveData per supported REST action. Every action method below only looks up its
     * own fixed key, so the safe-call lookups find an entry. Any RestApiID outside these five
     * would return null.
     */
    private val apiStates: Map<RestApiID, MutableLiveData<ApiStateEvent?>> = mapOf(
        RestApiID.REMOVE_ATTENDEE to MutableLiveData(),
        RestApiID.MUTE_ATTENDEE to MutableLiveData(),
        RestApiID.UNMUTE_ATTENDEE to MutableLiveData(),
        RestApiID.ADD_TO_PRESENTERS to MutableLiveData(),
        RestApiID.REMOVE_FROM_PRESENTERS to MutableLiveData(),
    )

    /**
     * Returns the same map, typed as read-only LiveData, so observers cannot post states
     * themselves.
     */
    fun getApiStates(): Map<RestApiID, LiveData<ApiStateEvent?>> {
        return apiStates
    }

    /**
     * These getters read the repository on every access, so they reflect its latest state rather
     * than a value captured when the ViewModel was built.
     */
    val audioVideoFacade: AudioVideoFacade?
        get() = meetingRepository.audioVideoFacade

    val currentAttendee: RosterAttendee?
        get() = meetingRepository.currentAttendee

    val meetingSettings: MeetingSettings?
        get() = meetingRepository.meetingSettings

    fun getMeeting(): Meeting? {
        return meetingRepository.activeMeetingFromCache
    }

    val isP2P: Boolean
        get() = meetingRepository.isP2P

    fun muteAttendee(attendeeId: String) {
        // Without a cached meeting, the Error is set synchronously and no coroutine starts.
        // Observers still get a final state, but never see Loading.
        val meeting = getMeeting() ?: run {
            apiStates[RestApiID.MUTE_ATTENDEE]?.value = ApiStateEvent(
                RestResponseWrapper.Error(-2))
            return
        }
        // viewModelScope cancels the request if the ViewModel is cleared, and in that case the
        // final state is never posted.
        viewModelScope.launch {
            // Loading is posted before the suspend call, so observers can show progress until the
            // response replaces it.
            apiStates[RestApiID.MUTE_ATTENDEE]?.value =
                ApiStateEvent(RestResponseWrapper.Loading())
            val muteResponse = meetingRepository.muteAttendee(
                id = meeting.joinableMeeting.id,
                attendeeId = attendeeId
            )
            // The branch only logs. The response, error or not, is posted unchanged below, so the
            // UI decides how to present failures.
            when (muteResponse) {
                is RestResponseWrapper.Error ->
                    XLog.e(
                        TAG,
                        "Failed to mute remote attendee with ${muteResponse.errorType}: " +
                                "${muteResponse.error}"
                    )
                else ->
                    XLog.i(TAG, "Muted remote attendee")
            }
            apiStates[RestApiID.MUTE_ATTENDEE]?.value =
                ApiStateEvent(muteResponse)
        }
    }

    /**
     * Follows the same no-meeting, Loading, call, log, post sequence as muteAttendee, but on the
     * UNMUTE_ATTENDEE entry.
     */
    fun unmuteAttendee(attendeeId: String) {
        val meeting = getMeeting() ?: run {
            apiStates[RestApiID.UNMUTE_ATTENDEE]?.value = ApiStateEvent(
                RestResponseWrapper.Error(-2))
            return
        }
        viewModelScope.launch {
            apiStates[RestApiID.UNMUTE_ATTENDEE]?.value =
                ApiStateEvent(RestResponseWrapper.Loading())
            val muteResponse = meetingRepository.unmuteAttendee(
                id = meeting.joinableMeeting.id,
                attendeeId = attendeeId
            )
            when (muteResponse) {
                is RestResponseWrapper.Error ->
                    XLog.e(
                        TAG,
                        "Failed to unmute remote attendee with ${muteResponse.errorType}: " +
                                "${muteResponse.error}"
                    )
                else ->
                    XLog.i(TAG, "Unmuted remote attendee")
            }
            apiStates[RestApiID.UNMUTE_ATTENDEE]?.value =
                ApiStateEvent(muteResponse)
        }
    }

    fun removeAttendee(attendeeId: String) {
        val meeting = getMeeting() ?: run {
            apiStates[RestApiID.REMOVE_ATTENDEE]?.value = ApiStateEvent(
                RestResponseWrapper.Error(-2))
            return
        }
        viewModelScope.launch {
            apiStates[RestApiID.REMOVE_ATTENDEE]?.value =
                ApiStateEvent(RestResponseWrapper.Loading())
            val removeResponse = meetingRepository.removeAttendeeFromMeeting(
                id = meeting.joinableMeeting.id,
                attendeeId = attendeeId
            )
            when (removeResponse) {
                is RestResponseWrapper.Error ->
                    XLog.e(
                        TAG,
                        "Failed to remove attendee with ${removeResponse.errorType}: " +
                                "${removeResponse.error}"
                    )
                else -> {
                    XLog.i(TAG, "Removed remote attendee")
                    // The attendee is recorded in the repository only after the removal succeeds.
                    // A failed removal leaves that tracking untouched.
                    meetingRepository.trackRemovedAttendee(attendeeId)
                }
            }
            apiStates[RestApiID.REMOVE_ATTENDEE]?.value =
                ApiStateEvent(removeResponse)
        }
    }

    fun addToPresenters(attendeeId: String) {
        val meeting = getMeeting() ?: run {
            apiStates[RestApiID.ADD_TO_PRESENTERS]?.value = ApiStateEvent(
                RestResponseWrapper.Error(-2))
            return
        }
        viewModelScope.launch {
            apiStates[RestApiID.ADD_TO_PRESENTERS]?.value =
                ApiStateEvent(RestResponseWrapper.Loading())
            // Sends a single-element profile list. The attendee id is passed as the profile id.
            val addToPresentersResponse = meetingRepository.addPresenter(
                id = meeting.joinableMeeting.id, addRemoveSpeakersRequest =
                AddRemoveSpeakersRequest(
                    profileIds = listOf(attendeeId)
                )
            )
            when (addToPresentersResponse) {
                is RestResponseWrapper.Error ->
                    XLog.e(
                        TAG,
                        "Failed to add presenter with ${addToPresentersResponse.errorType}: " +
                                "${addToPresentersResponse.error}"
                    )
                else -> {
                    XLog.i(TAG, "Added attendee to presenters")
                }
            }
            apiStates[RestApiID.ADD_TO_PRESENTERS]?.value =
                ApiStateEvent(addToPresentersResponse)
        }
    }

    fun removeFromPresenters(attendeeId: String) {
        val meeting = getMeeting() ?: run {
            apiStates[RestApiID.REMOVE_FROM_PRESENTERS]?.value = ApiStateEvent(
                RestResponseWrapper.Error(-2))
            return
        }
        viewModelScope.launch {
            apiStates[RestApiID.REMOVE_FROM_PRESENTERS]?.value =
                ApiStateEvent(RestResponseWrapper.Loading())
            // Uses the same one-element request shape as addToPresenters, but calls the
            // repository's removePresenter.
            val addToPresentersResponse = meetingRepository.removePresenter(
                id = meeting.joinableMeeting.id, addRemoveSpeakersRequest =
                AddRemoveSpeakersRequest(
                    profileIds = listOf(attendeeId)
                )
            )
            when (addToPresentersResponse) {
                is RestResponseWrapper.Error ->
                    XLog.e(
                        TAG,
                        "Failed to remove presenter with ${addToPresentersResponse.errorType}: " +
                                "${addToPresentersResponse.error}"
                    )
                else -> {
                    XLog.i(TAG, "Removed presenter")
                }
            }
            apiStates[RestApiID.REMOVE_FROM_PRESENTERS]?.value =
                ApiStateEvent(addToPresentersResponse)
        }
    }

    /**
     * Prefers the pinned attendee and falls back to the displaced or unpinned one. The result is
     * null when the map has no value or neither key is set.
     */
    val featuredVideoAttendeeId: String?
        get() = meetingRepository.featuredVideoAttendeeMap.value?.get(PinOperation.PIN_VIDEO)
            ?: meetingRepository.featuredVideoAttendeeMap.value?.get(PinOperation.UNPIN_VIDEO)

    /**
     * Builds a fresh map each call, so any entry not set below is dropped. For example, with {PIN:
     * "a", UNPIN: "c"}, pinning "b" gives {PIN: "b", UNPIN: "a"}. Unpinning "b" then gives {UNPIN:
     * "b"}.
     */
    fun updateFeaturedVideoMap(attendeeId: String, isPin: Boolean) {
        val currentMap = featuredVideoAttendeeMap.value
        val featuredAttendeeMap = mutableMapOf<PinOperation, String>()
        if (isPin) {
            // Re-pinning the already pinned attendee returns early, so observers are not notified
            // with an identical map.
            if (currentMap?.get(PinOperation.PIN_VIDEO) == attendeeId) {
                return
            }
            featuredAttendeeMap[PinOperation.PIN_VIDEO] = attendeeId
            // The previously pinned attendee moves to UNPIN_VIDEO. The non-null check makes the
            // `!!` below hold.
            if (currentMap?.get(PinOperation.PIN_VIDEO) != null) {
                featuredAttendeeMap[PinOperation.UNPIN_VIDEO] =
                    currentMap[PinOperation.PIN_VIDEO]!!
            } else {
                featuredAttendeeMap.remove(PinOperation.UNPIN_VIDEO)
            }
        } else {
            // Unpinning the attendee already stored under UNPIN_VIDEO is a no-op. Unpinning anyone
            // else clears the pin entirely.
            if (currentMap?.get(PinOperation.UNPIN_VIDEO) == attendeeId) {
                return
            }
            featuredAttendeeMap[PinOperation.UNPIN_VIDEO] = attendeeId
            featuredAttendeeMap.remove(PinOperation.PIN_VIDEO)
        }
        // Replacing the whole value notifies the repository's observers once with the complete new
        // map.
        featuredVideoAttendeeMap.value = featuredAttendeeMap
    }

    /**
     * Reports false until the repository's camera LiveData holds a value.
     */
    val isBackCamera: Boolean
        get() = meetingRepository.isBackCamera().value ?: false
}
