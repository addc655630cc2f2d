/*
 * Wraps a lambda as a LiveData Observer that invokes it on each change. Equality and hash come
 * from the wrapped function, so a new adapter built around the same function matches one
 * registered earlier, as removeObserver needs.
 */
package com.amazonaws.services.chime.client.meeting.repository

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class LiveDataObserverAdapter<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: T) {
        function.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*> || other !is FunctionAdapter) return false
        return getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
