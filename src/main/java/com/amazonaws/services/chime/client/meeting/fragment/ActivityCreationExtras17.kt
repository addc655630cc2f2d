package com.amazonaws.services.chime.client.meeting.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * A detached fragment can throw only when the fallback is reached, not when the producer supplies
 * extras.
 */
class ActivityCreationExtras17(
    private val extrasProducer: Function0<CreationExtras>?,
    private val thisActivityViewModels: Fragment
) : () -> CreationExtras {
    // Falls back to the activity's default extras when no producer is given or it yields null.
    override fun invoke() = extrasProducer?.invoke() ?: thisActivityViewModels.requireActivity().defaultViewModelCreationExtras
}
