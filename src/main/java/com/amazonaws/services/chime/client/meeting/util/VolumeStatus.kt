/*
 * Defines seven volume states, from NO_SIGNAL up to HIGH.
 */
package com.amazonaws.services.chime.client.meeting.util

enum class VolumeStatus {
    NO_SIGNAL,
    NO_SIGNAL_MUTE_ON,
    MUTE_ON,
    NOT_SPEAKING,
    LOW,
    MEDIUM,
    HIGH
}
