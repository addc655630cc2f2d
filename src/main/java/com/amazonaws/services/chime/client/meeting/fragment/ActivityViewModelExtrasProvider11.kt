/*
 * Yields view-model creation extras, preferring the supplied producer's result and falling back to
 * the host activity's defaults.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityViewModelExtrasProvider11(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    /**
     * requireActivity throws if the fragment is not attached.
     */
    override operator fun invoke() = extrasProducer?.invoke() ?:
    fragment.requireActivity().defaultViewModelCreationExtras
}
