/*
 * Declares two feedback types, None and ThumbsUpDownWithComments, carrying no data.
 */
package com.amazonaws.services.chime.client.meeting.data

enum class FeedBackType {
    None,
    ThumbsUpDownWithComments,
}
