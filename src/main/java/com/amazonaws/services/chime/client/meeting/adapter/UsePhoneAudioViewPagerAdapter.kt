/*
 * Supplies the pages of the phone-audio pager. Dial-in is always page 0, and a call-me page exists
 * as page 1 only while callMeAvailable is true.
 */
package com.amazonaws.services.chime.client.meeting.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.amazonaws.services.chime.client.meeting.fragment.CallMeFragment
import com.amazonaws.services.chime.client.meeting.fragment.DialInFragment

/**
 * ViewPager adapter for the use phone audio view page
 */
class UsePhoneAudioViewPagerAdapter(fragment: Fragment, var callMeAvailable: Boolean) : FragmentStateAdapter(fragment) {
    override fun getItemCount(): Int {
        return if (callMeAvailable) 2 else 1
    }

    override fun createFragment(position: Int): Fragment {
        // Any position other than 0 yields the call-me page.
        return if (position == 0) DialInFragment() else CallMeFragment()
    }
}
