/*
 * Names two navigation requests; neither value carries any extra data.
 */
package com.amazonaws.services.chime.client.meeting.data

enum class NavigationRequest {
    TURN_ON_SELF_VIDEO,
    FEATURE_VIDEO
}
