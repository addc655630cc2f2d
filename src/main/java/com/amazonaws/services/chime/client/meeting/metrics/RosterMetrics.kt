/*
 * Collects roster activity during a meeting and reports it as analytics events when sendMetrics is
 * called. trackAttendeeRemoved and trackAttendeesJoined add attendee ids to sets, so an attendee
 * removed or joined more than once counts once. sendMetrics then logs the optional initials-error
 * event, the stored layout preference, the removed and joined counts, and one event per roster
 * section. The sets are never cleared in this class, so calling sendMetrics again reports running
 * totals.
 */
package com.amazonaws.services.chime.client.meeting.metrics

import android.content.Context
import com.amazonaws.services.chime.client.common.preferences.PreferencesRepository
import com.amazonaws.services.chime.client.meeting.data.RosterAttendee
import com.amazonaws.services.chime.client.meeting.viewModel.RosterLayoutType
import com.amazonaws.services.chime.client.meeting.viewModel.RosterSection
import com.rentera.client.XLog
import com.rentera.client.module.app.Analytics

// Report metrics related to the Roster
class RosterMetrics(
    private val context: Context,
    private val preferencesRepository: PreferencesRepository,
) {
    companion object {
        private const val TAG = "RosterMetrics"
    }

    /**
     * Fetched again from Analytics.getInstance on every access instead of being stored.
     */
    private val analytics: Analytics.Interface
        get() = Analytics.getInstance(context)
    /**
     * Holds every removed attendee, while the next set holds only the guests among them, so
     * guests_removed can never exceed total_removed.
     */
    private val removedAttendeeIds = mutableSetOf<String>()
    private val removedGuestAttendeeIds = mutableSetOf<String>()
    private val joinedGuestIds = mutableSetOf<String>()
    /**
     * Set by callers and never reset here, so once true every later sendMetrics call logs the
     * initials error again.
     */
    var sendRosterInitialsErrorMetrics = false

    fun sendMetrics() {
        val analytics = Analytics.getInstance(context)

        if (sendRosterInitialsErrorMetrics) {
            XLog.i(TAG, "Sending roster initials error metrics")
            analytics.logEvent("UI_APP_GET_INITIALS_ERROR")
        }

        sendRosterLayoutMetrics()
        sendRemovedAttendeeMetrics()
        sendJoinedAttendeeMetrics()
        sendRosterSectionStateMetrics()
    }

    private fun sendRosterLayoutMetrics() {
        // When no layout preference is stored, the lowercase name of DEFAULT is reported.
        val layoutType =
            preferencesRepository.getPreference("roster_layout_type") ?: RosterLayoutType.DEFAULT.name.lowercase()
        val properties = linkedMapOf<String, Any>("layout_type" to layoutType)

        analytics.logEvent("UI_APP_ROSTER_LAYOUT_PREFERENCE", properties as HashMap<Any, Any>)
    }

    private fun sendRemovedAttendeeMetrics() {
        val properties = linkedMapOf<String, Any>(
            "total_removed" to removedAttendeeIds.size,
            "guests_removed" to removedGuestAttendeeIds.size,
        )

        analytics.logEvent("UI_APP_ATTENDEES_REMOVED", properties as HashMap<Any, Any>)
    }

    private fun sendJoinedAttendeeMetrics() {
        val properties = linkedMapOf<String, Any>(
            "guest_count" to joinedGuestIds.size,
        )

        analytics.logEvent("UI_APP_GUEST_ATTENDEES_COUNT", properties as HashMap<Any, Any>)
    }

    private fun sendRosterSectionStateMetrics() {
        // Logs one event per RosterSection value. A missing preference gives null, and Kotlin's
        // String?.toBoolean() turns null into false, so that section reports as not collapsed.
        RosterSection.values().forEach { section ->
            val properties = linkedMapOf<String, Any>(
                "section_name" to section.name.lowercase(),
                "section_collapsed" to preferencesRepository.getPreference(
                    section.getSectionCollapsedPreferenceKey(),
                ).toBoolean(),
            )

            analytics.logEvent("UI_APP_SECTION_STATE", properties as HashMap<Any, Any>)
        }
    }

    fun trackAttendeeRemoved(attendee: RosterAttendee) {
        // A guest goes into both sets, which keeps the guest count inside the total count.
        if (attendee.isGuest) {
            removedGuestAttendeeIds.add(attendee.attendeeId)
        }
        removedAttendeeIds.add(attendee.attendeeId)
    }

    fun trackAttendeesJoined(joinedAttendees: List<RosterAttendee>) {
        // Non-guest joins are dropped, so only guests reach guest_count.
        val attendeeIds = joinedAttendees.filter { it.isGuest }
            .map { attendee -> attendee.attendeeId }
        joinedGuestIds.addAll(attendeeIds)
    }
}
