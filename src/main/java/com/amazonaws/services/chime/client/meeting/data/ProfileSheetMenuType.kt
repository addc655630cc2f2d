/*
 * Menu entries for the profile sheet, each with a string identifier.
 */
package com.amazonaws.services.chime.client.meeting.data

enum class ProfileSheetMenuType(val identifier: String) {
    CHAT("chat")
}
