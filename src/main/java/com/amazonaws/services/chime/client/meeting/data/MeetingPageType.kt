/*
 * Lists page kinds, from roster and screen share to seven numbered video pages.
 */
package com.amazonaws.services.chime.client.meeting.data

enum class MeetingPageType {
    ROSTER,
    SCREEN_SHARE,
    PICTURE_IN_PICTURE,
    FEATURED_VIDEO,
    ACTIVE_SPEAKER,
    VIDEO1,
    VIDEO2,
    VIDEO3,
    VIDEO4,
    VIDEO5,
    VIDEO6,
    VIDEO7
}
