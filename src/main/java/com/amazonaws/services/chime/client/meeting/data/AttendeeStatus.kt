package com.amazonaws.services.chime.client.meeting.data

import android.content.res.Resources
import com.amazon.chime.R

/**
 * Enum class representing all the possible attendee states
 */
enum class AttendeeStatus(
    val attendeeStatus: String
) {
    PRESENT("present"),
    CHECKEDIN("checked_in"),
    RUNNINGLATE("running_late"),
    DROPPED("dropped"),
    HUNGUP("hung_up"),
    DECLINED("declined"),
    INVITED("invited"),
    SOFT_DECLINED("soft_declined"),
    UNKNOWN("");

    companion object {
        /**
         * associateBy keeps the last entry for a repeated key, so each attendeeStatus string must
         * stay unique.
         */
        private val mapping = AttendeeStatus.values().associateBy { it.attendeeStatus }
        /**
         * Any string with no matching entry returns UNKNOWN instead of null.
         */
        fun get(status: String) = mapping[status] ?: UNKNOWN

        /**
         * Returns the localized (string resource) version of an attendee status enum value
         * @param r - instance of Resources
         * @param attendeeStatus - AttendeeStatus enum value we need to convert
         */
        fun getStatusAsLocalizedString(r: Resources, attendeeStatus: AttendeeStatus): String {
            // SOFT_DECLINED has no branch of its own, so it shares unknown_status with UNKNOWN.
            val idx = when (attendeeStatus) {
                PRESENT ->R.string.present
                CHECKEDIN -> R.string.checked_in
                RUNNINGLATE-> R.string.running_late
                DROPPED-> R.string.dropped
                HUNGUP-> R.string.hung_up
                DECLINED-> R.string.declined
                INVITED-> R.string.invited
                else ->
                    R.string.unknown_status
            }
            return r.getString(idx)
        }
    }
}
