/*
 * Wraps a value so getContentIfNotHandled returns it only once, while peekContent reads it any
 * number of times.
 */
package com.amazonaws.services.chime.client.meeting.util

open class Event<T>(
    private val content: T,
    protected var hasBeenHandled: Boolean = false
) {

    open fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }

    fun peekContent(): T = content

    fun hasContentBeenConsumed(): Boolean {
        // Stays false for null content even after handling.
        return hasBeenHandled && content != null
    }
}
