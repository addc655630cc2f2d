/*
 * Maps stored theme strings to constants; fromString matches case-sensitively and returns null
 * otherwise, so "Dark" gives null.
 */
package com.amazonaws.services.chime.client.meeting.data

enum class ThemeSetting(val setting: String) {
    LIGHT("light"),
    DARK("dark");

    companion object {
        fun fromString(setting: String): ThemeSetting? = values().find { it.setting == setting }
    }
}
