/*
 * Returns the fragment it was constructed with, unchanged, on every call.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import androidx.fragment.app.Fragment

class ViewModelOwnerProducer(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
