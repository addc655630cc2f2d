/*
 * Names two meeting modes, one-on-one or group, and no others.
 */
package com.amazonaws.services.chime.client.meeting.data

enum class MeetingModeType {
    ONE_ON_ONE_MODE, GROUP_MODE
}
