/*
 * Marks where an attendee icon is drawn; AttendeeUtil picks its drawable table by it.
 */
package com.amazonaws.services.chime.client.meeting.util

enum class IconPosition { ROSTER, VIDEO, ACTIVE_SPEAKER, MEETING_CONTROL }
