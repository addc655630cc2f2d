/*
 * Forwards to the given owner producer, calling it again on every invocation without caching its
 * result.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelOwnerProvider(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
