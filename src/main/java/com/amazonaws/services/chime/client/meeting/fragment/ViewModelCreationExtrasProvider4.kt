/*
 * Produces creation extras for a ViewModel request. It prefers the supplied producer and otherwise
 * falls back to the lazily resolved owner.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelCreationExtrasProvider4(
    private val extrasProducer: Function0<CreationExtras>?,
    private val ownerLazy: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // Both a missing producer and a producer that returns null lead to the fallback branch.
        val extras = extrasProducer?.invoke()
        if (extras == null) {
            // Use the owner's default extras, or empty ones if the owner provides none.
            val owner = ownerLazy.value
            // An owner without a default factory yields CreationExtras.Empty, so the result is
            // never null.
            return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        } else {
            return extras
        }
    }
}
