/*
 * Turns the meeting's attendee list into the roster list items shown on screen, and records the
 * list position of each present attendee so later per-attendee changes can target single rows.
 * updateAttendeeList sorts attendees into per-section lists. generateRosterList then flattens
 * those lists into header, attendee and divider items, publishes them to _rosterList, and replaces
 * the position maps. Partial updates and featured-video pin or unpin calls use those maps to
 * publish row indices through indexPayloadMap and indexToUpdateFeatureVideo. The code also caches
 * section collapse state backed by preferences, relays waiting room access requests as a flow, and
 * stores the roster layout preference.
 */
package com.amazonaws.services.chime.client.meeting.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.amazon.chime.R
import com.amazonaws.services.chime.client.common.preferences.PreferencesRepository
import com.amazonaws.services.chime.client.meeting.adapter.RosterListItem
import com.amazonaws.services.chime.client.meeting.data.AttendeeStatus
import com.amazonaws.services.chime.client.meeting.data.RosterAttendee
import com.amazonaws.services.chime.client.meeting.data.waitingroom.WaitingRoom
import com.amazonaws.services.chime.client.meeting.data.waitingroom.WaitingRoomAccessRequest
import com.amazonaws.services.chime.client.meeting.data.waitingroom.WaitingRoomAccessRequestAction
import com.amazonaws.services.chime.client.meeting.repository.FeatureFlagRepository
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository
import com.amazonaws.services.chime.client.meeting.repository.WaitingRoomAdminRepository
import com.amazonaws.services.chime.client.meeting.util.Payload
import com.amazonaws.services.chime.client.meeting.util.RosterEvent
import com.amazonaws.services.chime.client.meeting.viewModel.AttendeeMenuViewModel.PinOperation
import com.rentera.client.XLog

import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

import javax.inject.Inject

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class RosterViewModel @Inject constructor(
    private val meetingRepository: MeetingRepository,
    private val waitingRoomAdminRepository: WaitingRoomAdminRepository,
    private val preferencesRepository: PreferencesRepository,
    private val featureFlagRepository: FeatureFlagRepository
) : ViewModel() {

    /**
     * Maps attendeeId to its index in the current _rosterList for PRESENT attendees only. Only
     * generateRosterList replaces it, so it matches the last published list. For example, a header
     * at index 0 followed by attendees A and B gives {A: 1, B: 2}.
     */
    private var presentAttendeePositionMap: MutableMap<String, Int> = LinkedHashMap()
    /**
     * Same kind of map, filled only for present guests placed under the GUEST section.
     */
    private var presentGuestAttendeePositionMap: MutableMap<String, Int> = LinkedHashMap()

    /**
     * One attendee list per section, replaced as a whole by updateAttendeeList; generateRosterList
     * reads it in RosterSection.values() order.
     */
    private var sectionAttendeeListMap: MutableMap<RosterSection, MutableList<RosterAttendee>> = LinkedHashMap()

    /**
     * Each section starts with an empty list. A missing entry would pass the null-safe emptiness
     * check in generateRosterList (null != true) and produce a header with a count of 0.
     */
    init {
        RosterSection.values().forEach { section ->
            sectionAttendeeListMap[section] = mutableListOf()
        }
    }

    /**
     * A null waiting room state is emitted as an empty list rather than null.
     */
    val waitingRoomAccessRequestsFlow = waitingRoomAdminRepository.waitingRoomStateFlow.asWaitingRoomAccessRequestsFlow()

    fun getWaitingRoomAccessRequests(): List<WaitingRoomAccessRequest> {
        // Reads the current state once. Use waitingRoomAccessRequestsFlow to follow changes.
        return waitingRoomAdminRepository.waitingRoomStateFlow.value?.waitingRoomAccessRequests ?: emptyList()
    }

    /**
     * The call runs in viewModelScope, so it is cancelled if the ViewModel is cleared before it
     * finishes.
     */
    fun updateWaitingRoomAccessRequest(accessRequestId: String, action: WaitingRoomAccessRequestAction) {
        viewModelScope.launch {
            waitingRoomAdminRepository.updateWaitingRoomAccessRequest(accessRequestId, action)
        }
    }

    val attendeeList: LiveData<RosterEvent<List<RosterAttendee>>> = meetingRepository.getAttendeeListLiveData()
    val activeSpeakers = meetingRepository.getActiveSpeakers()

    private val _rosterList: MutableLiveData<List<RosterListItem>> = MutableLiveData()
    fun getRosterList(): LiveData<List<RosterListItem>> = _rosterList

    /**
     * Collapse state per section, cached after the first preference read or after a user change.
     */
    private val collapsedRosterSections: HashMap<RosterSection, Boolean> = HashMap()

    /**
     * Seeded from preferences when the ViewModel is built, so the waiting room section opens in
     * its saved state.
     */
    private val _waitingRoomCollapseState = MutableStateFlow(
        getSectionCollapsedStatusFromPreferences(RosterSection.WAITING_ROOM)
    )
    val waitingRoomCollapseState = _waitingRoomCollapseState.asStateFlow()
    /**
     * Acts only when the value differs from the cache; an uncached section always counts as
     * changed, because null never equals a Boolean. The waiting room only emits its new state,
     * while any other section rebuilds the whole list so that its header and rows reflect the
     * change.
     */
    fun updateSectionCollapsedState(section: RosterSection, isCollapsed: Boolean) {
        if (collapsedRosterSections[section] != isCollapsed) {
            collapsedRosterSections[section] = isCollapsed
            preferencesRepository.setPreference(section.getSectionCollapsedPreferenceKey(), isCollapsed)
            XLog.i(TAG, "${section.name} section collapsed $isCollapsed")
            if (section == RosterSection.WAITING_ROOM)
                _waitingRoomCollapseState.value = isCollapsed
            else
                generateRosterList()
        }
    }

    /**
     * Builds new maps and a new list locally and swaps them in at the end, so positions are never
     * read from a half-built list.
     */
    private fun generateRosterList() {
        val newRosterList: MutableList<RosterListItem> = ArrayList()
        val tempAttendeePositionMap: MutableMap<String, Int> = LinkedHashMap()
        val tempGuestAttendeePositionMap: MutableMap<String, Int> = LinkedHashMap()

        RosterSection.values().forEach { section ->
            if (sectionAttendeeListMap[section]?.isEmpty() != true) {
                val isCollapsed = isRosterSectionCollapsed(section)
                val sectionAttendeeListSize = sectionAttendeeListMap[section]?.size ?: 0
                val sectionDescription = getSectionDescription(section)
                val sectionBadgeBackgroundColor = getSectionBadgeBackgroundColor(section, sectionAttendeeListMap[section])

                newRosterList.add(
                    RosterListItem.SectionHeader(section, sectionAttendeeListSize, sectionDescription, isCollapsed, sectionBadgeBackgroundColor)
                )
                // A collapsed section keeps its header and, for GUEST, its divider, but its
                // attendee rows and their positions are omitted.
                if (!isCollapsed) {
                    sectionAttendeeListMap[section]?.forEach { attendee ->
                        addAttendee(newRosterList, tempGuestAttendeePositionMap, tempAttendeePositionMap, attendee, section)
                    }
                }
                if (doesSectionRequireDivider(section, sectionAttendeeListMap[section])) {
                    newRosterList.add(RosterListItem.SectionDivider)
                }
            }
        }

        // The maps are replaced before the list is posted, so observers that react to the new list
        // see matching positions.
        presentAttendeePositionMap = tempAttendeePositionMap
        presentGuestAttendeePositionMap = tempGuestAttendeePositionMap
        _rosterList.value = newRosterList
    }

    private fun addAttendee(
        newRosterList: MutableList<RosterListItem>,
        tempGuestAttendeePositionMap: MutableMap<String, Int>,
        tempAttendeePositionMap: MutableMap<String, Int>,
        attendee: RosterAttendee,
        section: RosterSection
    ) {
        // The item is added first, so size - 1 below is its index.
        newRosterList.add(RosterListItem.Attendee(attendee, section))

        // Only present attendees are tracked, at the index of the item just added
        if (attendee.status == AttendeeStatus.PRESENT) {
            if (attendee.isGuest && section == RosterSection.GUEST) {
                tempGuestAttendeePositionMap[attendee.attendeeId] = newRosterList.size - 1
            }

            // A guest in both GUEST and PRESENT is recorded twice here, and the later section in
            // enum order keeps the index. The guest map keeps the GUEST index.
            tempAttendeePositionMap[attendee.attendeeId] = newRosterList.size - 1
        }
    }

    private fun getSectionBadgeBackgroundColor(
        section: RosterSection,
        sectionAttendees: List<RosterAttendee>?
    ): Int {
        // The error badge is used only when the GUEST section holds someone PRESENT or CHECKEDIN.
        // A null list compares as not true and falls back to the default color.
        return if (
            section == RosterSection.GUEST &&
            sectionAttendees?.any { it.status == AttendeeStatus.PRESENT || it.status == AttendeeStatus.CHECKEDIN } == true
        ) R.color.error_badge_background
        else R.color.badge_background
    }

    private fun doesSectionRequireDivider(
        section: RosterSection,
        sectionAttendees: List<RosterAttendee>?
    ): Boolean {
        // Only a non-empty GUEST section is followed by a divider, whether or not it is collapsed.
        return section == RosterSection.GUEST && !sectionAttendees.isNullOrEmpty()
    }

    /**
     * Returns a string resource id, or null for sections without a description.
     */
    private fun getSectionDescription(section: RosterSection): Int? {
        return when (section) {
            RosterSection.GUEST -> R.string.guest_section_header_description
            else -> null
        }
    }

    /**
     * Update the current attendee list and it's position map accordingly
     */
    fun updateAttendeeList(
        rosterAttendees: List<RosterAttendee>,
        payloads: List<Payload>,
        isFullRosterUpdate: Boolean
    ) {
        XLog.i(TAG, "Receiving updated roster data with ${rosterAttendees.size} attendees")

        // Every section gets a list up front, so the ?.add calls below always find one.
        val sectionAttendeeList = mutableMapOf<RosterSection, MutableList<RosterAttendee>>()
        RosterSection.values().forEach { section ->
            sectionAttendeeList[section] = mutableListOf()
        }

        // Guest section should be visible to only host and host's work team members (non-guest attendees)
        val isGuestSectionVisible = isGuestSectionEnabled()
        // Each attendee always goes to the section for its status. When the guest section is
        // visible, a guest who joined or left also goes into GUEST, so a PRESENT guest appears in
        // both GUEST and PRESENT.
        rosterAttendees.forEach {
            if (isGuestSectionVisible) {
                if (it.isGuest && hasAttendeeJoinedOrLeftMeeting(it)) {
                    sectionAttendeeList[RosterSection.GUEST]?.add(it)
                }
            }
            sectionAttendeeList[it.status.toRosterSection()]?.add(it)
        }

        // Replaced before either branch, so generateRosterList reads the new data.
        sectionAttendeeListMap = sectionAttendeeList
        // On a partial update the displayed list is left as it is, and only the rows named by the
        // payloads are reported.
        if (!isFullRosterUpdate) {
            // Build the roster first when no attendee positions are known yet
            if (presentAttendeePositionMap.isEmpty()) {
                generateRosterList()
            }
            // Payloads are matched against positions from the last build, because the list is not
            // rebuilt here.
            getUpdatedAttendeePositionMap(payloads)
            XLog.i(TAG, "Receiving Single Updates")
        } else {
            generateRosterList()
            XLog.i(TAG, "Receiving Roster Updates")
        }
    }

    /**
     * Waiting Room - Roster Guest Section would be visible only for non-guests (host & host's team) on the supported clients and if the waiting room is turned off
     *
     * @return [Boolean] - if [true], show guest section in roster
     */
    private fun isGuestSectionEnabled(): Boolean {
        // The guest section needs the flag, a false or null result from isWaitingRoomEnabled(), and
        // either an admin current attendee or host work-team membership.
        return featureFlagRepository.isFeatureFlagEnabled("WaitingRoomGuestSectionAndroid", false) &&
                waitingRoomAdminRepository.isWaitingRoomEnabled() != true &&
                (
                        meetingRepository.currentAttendee?.isAdmin == true ||
                                // Attendee is in the host's work team
                                meetingRepository.isUserInSameWorkTalkGroupAsHost()
                        )
    }

    /**
     * The when covers every status and is used as a value, so a new AttendeeStatus value will not
     * compile until it is placed here.
     */
    private fun hasAttendeeJoinedOrLeftMeeting(rosterAttendee: RosterAttendee): Boolean {
        return when (rosterAttendee.status) {
            AttendeeStatus.RUNNINGLATE,
            AttendeeStatus.DECLINED,
            AttendeeStatus.SOFT_DECLINED,
            AttendeeStatus.INVITED,
            AttendeeStatus.UNKNOWN -> false

            AttendeeStatus.PRESENT,
            AttendeeStatus.CHECKEDIN,
            AttendeeStatus.DROPPED,
            AttendeeStatus.HUNGUP -> true
        }
    }

    /**
     * Payloads for attendees without a tracked position are dropped. A guest tracked in both maps
     * can yield two index entries for one payload. An empty result is still published.
     */
    private fun getUpdatedAttendeePositionMap(payloads: List<Payload>) {
        val updatedAttendeePositionMap: MutableMap<Int, Payload> = LinkedHashMap()

        payloads.forEach {
            presentAttendeePositionMap[it.attendeeId]?.let { index ->
                updatedAttendeePositionMap[index] = it
            }

            presentGuestAttendeePositionMap[it.attendeeId]?.let { index ->
                updatedAttendeePositionMap[index] = it
            }
        }

        indexPayloadMap.value = updatedAttendeePositionMap
    }

    /**
     * Row indices whose featuredVideo flag changed, for the list to refresh.
     */
    val indexToUpdateFeatureVideo = MutableLiveData<List<Int>>()
    /**
     * Expects the attendeeIds to pin and unpin under PIN_VIDEO and UNPIN_VIDEO. For example, with
     * the pinned attendee at index 3 and the unpinned one at index 5, the published list is [3,
     * 5].
     */
    fun updateFeaturedVideo(map: Map<PinOperation, String>) {
        val positionListToUpdate = mutableListOf<Int>()
        val attendeeList = _rosterList.value
        // Nothing is published until a roster has been built with at least one present attendee.
        if (attendeeList == null || presentAttendeePositionMap.isEmpty()) {
            return
        } else {
            var indexPinVideo: Int? =
                presentAttendeePositionMap[map[PinOperation.PIN_VIDEO]]
            if (indexPinVideo != null) {
                // Pin new video
                XLog.i(
                    TAG,
                    "Pin Video for Attendee ${map[PinOperation.PIN_VIDEO]}"
                )
                // The cast relies on the position map holding only indices of Attendee items in
                // this same list.
                positionListToUpdate.add(indexPinVideo)
                (attendeeList[indexPinVideo] as RosterListItem.Attendee).attendee.featuredVideo = true
            } else {
                // If the pin target has no position, the unpin below is skipped as well and
                // nothing is published.
                return
            }

            // Unpin old video
            var indexUnpinVideo: Int? =
                presentAttendeePositionMap[map[PinOperation.UNPIN_VIDEO]]
            // An unpin target with no position is ignored, and the pin alone is published.
            if (indexUnpinVideo != null) {
                XLog.i(
                    TAG,
                    "Unpin Video for last pinned attendee ${map[PinOperation.UNPIN_VIDEO]}"
                )
                positionListToUpdate.add(indexUnpinVideo)
                (attendeeList[indexUnpinVideo] as RosterListItem.Attendee).attendee.featuredVideo = false
            }
        }

        indexToUpdateFeatureVideo.value = positionListToUpdate
    }

    /**
     * Clears the flag on the unpinned attendee's row, publishes that single index, then empties
     * the repository's featured-video map.
     */
    fun removeFeaturedVideo(map: Map<PinOperation, String>) {
        val attendeeList = _rosterList.value

        if (attendeeList == null || presentAttendeePositionMap.isEmpty()) {
            return
        } else {
            // Nothing to update when the unpinned attendee has no tracked position
            val indexUnpinVideo: Int = presentAttendeePositionMap[map[PinOperation.UNPIN_VIDEO]]
                ?: return
            // This point is reached only when the attendee's position was found, so an untracked
            // attendee leaves the repository map unchanged.
            XLog.i(
                TAG,
                "Unpin Video for Attendee ${map[PinOperation.UNPIN_VIDEO]}"
            )
            (attendeeList[indexUnpinVideo] as RosterListItem.Attendee).attendee.featuredVideo = false
            indexToUpdateFeatureVideo.value = listOf(indexUnpinVideo)
            meetingRepository.featuredVideoAttendeeMap.value = LinkedHashMap()
        }
    }

    /**
     * Preferences are read at most once per section; after that the cache answers.
     */
    private fun isRosterSectionCollapsed(status: RosterSection): Boolean {
        if (collapsedRosterSections[status] == null) {
            collapsedRosterSections[status] = getSectionCollapsedStatusFromPreferences(status)
        }
        return collapsedRosterSections[status] ?: false
    }

    private fun getSectionCollapsedStatusFromPreferences(status: RosterSection): Boolean {
        // Any stored value other than a case-insensitive "true", including a missing one, reads as
        // not collapsed.
        return preferencesRepository.getPreference(status.getSectionCollapsedPreferenceKey()).toBoolean()
    }

    /**
     * PRESENT and CHECKEDIN share the PRESENT section. Every other status has a section of its
     * own.
     */
    private fun AttendeeStatus.toRosterSection(): RosterSection {
        return when (this) {
            AttendeeStatus.RUNNINGLATE -> RosterSection.RUNNING_LATE
            AttendeeStatus.DECLINED -> RosterSection.DECLINED
            AttendeeStatus.SOFT_DECLINED -> RosterSection.SOFT_DECLINED
            AttendeeStatus.INVITED -> RosterSection.INVITED
            AttendeeStatus.UNKNOWN -> RosterSection.UNKNOWN

            AttendeeStatus.PRESENT,
            AttendeeStatus.CHECKEDIN -> RosterSection.PRESENT
            AttendeeStatus.DROPPED -> RosterSection.DROPPED
            AttendeeStatus.HUNGUP -> RosterSection.LEFT
        }
    }

    /**
     * Maps a roster row index to the payload that changed it, set on partial updates.
     */
    val indexPayloadMap = MutableLiveData<Map<Int, Payload>>()

    companion object {
        const val TAG = "RosterViewModel"
    }

    /**
     * The saved layout applies only while the list-view flag is on. A missing or unparsed value
     * falls back to DEFAULT.
     */
    fun getRosterLayoutType(): RosterLayoutType {
        return if (isListViewEnabled()) {
            RosterLayoutType.from(preferencesRepository.getPreference("roster_layout_type")) ?: RosterLayoutType.DEFAULT
        } else {
            RosterLayoutType.DEFAULT
        }
    }

    fun isListViewEnabled() = featureFlagRepository.isFeatureFlagEnabled("WaitingRoomListViewAndroid")

    fun setRosterLayoutType(rosterLayoutType: RosterLayoutType) {
        // Stores the lowercase enum name under the same key that getRosterLayoutType reads.
        preferencesRepository.setPreference("roster_layout_type", rosterLayoutType.name.lowercase())
    }

    /**
     * Wraps the state flow without collecting it; work starts only when a consumer collects.
     */
    private fun Flow<WaitingRoom?>.asWaitingRoomAccessRequestsFlow(): Flow<List<WaitingRoomAccessRequest>> {
        return WaitingRoomAccessRequestsFlow(this)
    }

    // Maps each waiting room state to its access requests, or an empty list when there is none
    private class WaitingRoomAccessRequestsFlow(
        private val flow: Flow<WaitingRoom?>
    ) : Flow<List<WaitingRoomAccessRequest>> {
        /**
         * Each collect of this flow collects the source and passes every value through the mapping
         * collector.
         */
        override suspend fun collect(collector: FlowCollector<List<WaitingRoomAccessRequest>>) {
            flow.collect(WaitingRoomAccessRequestsCollector(collector))
        }
    }

    private class WaitingRoomAccessRequestsCollector(
        private val collector: FlowCollector<List<WaitingRoomAccessRequest>>
    ) : FlowCollector<WaitingRoom?> {
        /**
         * Emits once for each source value, including repeated ones, with null state becoming an
         * empty list.
         */
        override suspend fun emit(value: WaitingRoom?) {
            val accessRequests = value?.waitingRoomAccessRequests ?: emptyList()
            collector.emit(accessRequests)
        }
    }
}
