/*
 * Returns, on every call, the fragment it was built with.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import androidx.fragment.app.Fragment

class ViewModelFragmentOwner1(
    private val thisViewModels: Fragment
) : () -> Fragment {
    override fun invoke() = thisViewModels
}
