/*
 * Returns the host activity's view-model store, letting the fragment share activity-scoped view
 * models; needs attachment.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider1(private val fragment: Fragment) : () -> ViewModelStore {
    override operator fun invoke() = fragment.requireActivity().viewModelStore
}
