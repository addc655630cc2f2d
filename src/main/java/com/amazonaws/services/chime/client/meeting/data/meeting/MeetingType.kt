/*
 * Maps meeting type strings such as "accesscontrolled" to constants, ignoring case; an unmatched
 * string returns null.
 */
package com.amazonaws.services.chime.client.meeting.data.meeting

enum class MeetingType(val value: String) {
    MODERATED("Moderated"),
    OPEN("Open"),
    ACCESS_CONTROLLED("AccessControlled"),
    LOCKED("Locked");

    companion object {
        fun fromString(value: String): MeetingType? = values().find { value.lowercase() == it.value.lowercase() }
    }
}
