/*
 * Defines the three kinds of roster rows: section headers with counts and collapse state, attendee
 * rows tagged with their section, and a single stateless divider.
 */
package com.amazonaws.services.chime.client.meeting.adapter

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.amazon.chime.R
import com.amazonaws.services.chime.client.meeting.data.RosterAttendee
import com.amazonaws.services.chime.client.meeting.viewModel.RosterSection

sealed class RosterListItem {
    data class SectionHeader(
        val rosterSection: RosterSection,
        val attendeesCount: Int,
        @StringRes val sectionDescription: Int? = null,
        val isCollapsed: Boolean = false,
        @ColorRes val badgeBackgroundColor: Int = R.color.badge_background
    ) : RosterListItem()

    data class Attendee(
        val attendee: RosterAttendee,
        val section: RosterSection
    ) : RosterListItem()

    /**
     * An object, so every divider in a roster is the same instance.
     */
    object SectionDivider : RosterListItem()
}
