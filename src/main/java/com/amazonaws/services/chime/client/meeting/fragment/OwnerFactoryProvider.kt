/*
 * Chooses the view model factory for a lazily resolved store owner.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

internal class OwnerFactoryProvider(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    /**
     * Reading ownerDelegate.value resolves the lazy owner here, so it must be obtainable whenever
     * the factory is requested.
     */
    override fun invoke(): ViewModelProvider.Factory {
        // Falls back to the fragment's factory when the owner provides none
        return ((ownerDelegate.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory)
    }
}
