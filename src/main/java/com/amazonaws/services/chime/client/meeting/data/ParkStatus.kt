/*
 * Pairs each park state with its lowercase text in string.
 */
package com.amazonaws.services.chime.client.meeting.data

enum class ParkStatus(val string: String) {
    PARKED("parked"),
    UNPARKED("unparked")
}
