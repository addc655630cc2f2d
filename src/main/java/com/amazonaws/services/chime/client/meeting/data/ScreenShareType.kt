/*
 * Lists the two screen share kinds, which ScreenShareStatus parcels by constant name.
 */
package com.amazonaws.services.chime.client.meeting.data

enum class ScreenShareType {
    CONTENT,
    BIT_HUB
}
