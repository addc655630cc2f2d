/*
 * Supplies creation extras from the optional producer when given, or else the default extras of
 * the fragment's activity.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityViewModelExtrasProvider14(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    /**
     * Must run while the fragment is attached, or requireActivity throws.
     */
    override operator fun invoke() = extrasProducer?.invoke() ?:
    fragment.requireActivity().defaultViewModelCreationExtras
}
