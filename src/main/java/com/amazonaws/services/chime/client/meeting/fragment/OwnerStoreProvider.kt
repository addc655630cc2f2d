/*
 * Returns the store of a lazily resolved owner, resolving the delegate on first invocation and
 * reusing it afterwards.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

internal class OwnerStoreProvider(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke() = ownerDelegate.value.viewModelStore
}
