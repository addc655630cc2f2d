/*
 * Returns the hosting activity's ViewModelStore on each call, and throws if the fragment is
 * detached.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStore4(
    private val thisActivityViewModels: Fragment
) : () -> ViewModelStore {
    override fun invoke() = thisActivityViewModels.requireActivity().viewModelStore
}
