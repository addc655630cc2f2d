package com.amazonaws.services.chime.client.meeting.util

import androidx.lifecycle.Observer

/**
 * Observer of [Event]s that hands on only content not handled yet.
 */
class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<out T>?> {
    override fun onChanged(value: Event<out T>?) {
        value?.getContentIfNotHandled()?.let(onEventUnhandledContent)
    }
}
