/*
 * Casts the producer's result to ViewModelStoreOwner, and throws if the result is null or of any
 * other type.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerProvider2(
    private val ownerProducer: Function0<Any?>
) : () -> ViewModelStoreOwner {
    override fun invoke() = ownerProducer.invoke() as ViewModelStoreOwner
}
