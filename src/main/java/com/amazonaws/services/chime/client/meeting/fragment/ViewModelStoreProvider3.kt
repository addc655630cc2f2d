/*
 * Returns the owner's ViewModelStore, forcing the owner Lazy on the first call.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider3(
    private val ownerLazy: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke() = ownerLazy.value.viewModelStore
}
