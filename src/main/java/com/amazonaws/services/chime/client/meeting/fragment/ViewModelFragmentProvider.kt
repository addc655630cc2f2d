/*
 * Wraps a fragment as a function that returns that same fragment on every call.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import androidx.fragment.app.Fragment

internal class ViewModelFragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
