package com.amazonaws.services.chime.client.meeting.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Producer extras win; otherwise a detached fragment makes requireActivity throw.
 */
class ActivityCreationExtras8(
    private val extrasProducer: Function0<CreationExtras>?,
    private val thisActivityViewModels: Fragment
) : () -> CreationExtras {
    // Falls back to the activity's default extras when no producer is given or it yields null.
    override fun invoke() = extrasProducer?.invoke() ?: thisActivityViewModels.requireActivity().defaultViewModelCreationExtras
}
