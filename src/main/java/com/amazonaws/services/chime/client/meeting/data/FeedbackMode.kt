package com.amazonaws.services.chime.client.meeting.data

/**
 * [Enum] class containing the [FeedbackMode]s: APPLICATION, CALL and ANONYMOUS.
 */
enum class FeedbackMode {
    /**
     * Reordering entries changes their ordinals, and renaming them changes name().
     */
    APPLICATION,
    CALL,
    ANONYMOUS
}
