/*
 * Screen-share states, each carrying a lowercase string form.
 */
package com.amazonaws.services.chime.client.meeting.data

enum class AttendeeScreenShareStatus(val status: String) {
    PRESENTING("presenting"),
    NONE("none"),
    VIEWING("viewing");
}
