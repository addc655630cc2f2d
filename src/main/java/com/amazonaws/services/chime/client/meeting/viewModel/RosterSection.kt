/*
 * Names the roster's section kinds and maps each one to a localized status label and to a
 * preference key that records whether that section is collapsed.
 */
package com.amazonaws.services.chime.client.meeting.viewModel

import android.content.res.Resources

import com.amazon.chime.R

enum class RosterSection {
    WAITING_ROOM,
    GUEST,
    PRESENT,
    CHECKED_IN,
    RUNNING_LATE,
    DROPPED,
    LEFT,
    DECLINED,
    INVITED,
    SOFT_DECLINED,
    UNKNOWN;

    /**
     * SOFT_DECLINED and UNKNOWN both fall to the else branch and show the unknown-status text;
     * LEFT shows the hung-up text rather than one named after it.
     */
    fun getStatusAsLocalizedString(resources: Resources): String {
        return resources.getString(
            when (this) {
                WAITING_ROOM -> R.string.waiting_room
                GUEST -> R.string.guest
                PRESENT -> R.string.present
                CHECKED_IN -> R.string.checked_in
                RUNNING_LATE -> R.string.running_late
                DROPPED -> R.string.dropped
                LEFT -> R.string.hung_up
                DECLINED -> R.string.declined
                INVITED -> R.string.invited
                else -> R.string.unknown_status
            }
        )
    }

    /**
     * Built from the lowercased constant name, e.g. RUNNING_LATE gives
     * roster_section_collapsed_running_late, so renaming a constant changes its stored key.
     */
    fun getSectionCollapsedPreferenceKey(): String {
        return "roster_section_collapsed_${this.name.lowercase()}"
    }
}
