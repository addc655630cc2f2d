/*
 * Supplies the host activity's view model store, looked up per invocation; the fragment must be
 * attached.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ActivityStoreProvider1(
    private val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke() = fragment.requireActivity().viewModelStore
}
