/*
 * Pairs each moderation state with its lowercase text in string.
 */
package com.amazonaws.services.chime.client.meeting.data

enum class ModeratorStatus(val string: String) {
    MODERATED("moderated"),
    UNMODERATED("unmoderated")
}
