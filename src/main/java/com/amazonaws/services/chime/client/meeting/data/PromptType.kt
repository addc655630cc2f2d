package com.amazonaws.services.chime.client.meeting.data

/**
 * Prompt kinds: none, or a thumbs rating with comments.
 */
enum class PromptType {
    None,
    ThumbsUpDownWithComments
}
