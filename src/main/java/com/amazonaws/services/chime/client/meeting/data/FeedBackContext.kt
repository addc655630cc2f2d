/*
 * Declares a single feedback context value, EndOfCall, with no other members.
 */
package com.amazonaws.services.chime.client.meeting.data

enum class FeedBackContext {
    EndOfCall,
}
