/*
 * Resolves the view-model store of the fragment's activity at call time; requireActivity throws
 * when detached.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider13(private val fragment: Fragment) : () -> ViewModelStore {
    override operator fun invoke() = fragment.requireActivity().viewModelStore
}
