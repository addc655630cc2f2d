/*
 * Pager adapter for the in-meeting screen that keeps an ordered list of page kinds, starting with
 * the roster, and builds the matching fragment for each page. Page changes come through
 * updatePages, which hands the list to ViewPagerUtil with this adapter as its listener, and the
 * notify callbacks pass those edits on to the pager. Stable ids derived from the page kind and
 * grid index let the state adapter keep or discard fragments as pages move. A LiveData flag
 * reports when more than one page exists.
 */
package com.amazonaws.services.chime.client.meeting.adapter

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.amazonaws.services.chime.client.meeting.data.MeetingModeType
import com.amazonaws.services.chime.client.meeting.data.RosterAttendee
import com.amazonaws.services.chime.client.meeting.fragment.FeaturedFragment
import com.amazonaws.services.chime.client.meeting.fragment.RosterFragment
import com.amazonaws.services.chime.client.meeting.fragment.ScreenShareFragment
import com.amazonaws.services.chime.client.meeting.fragment.VideoGridFragment
import com.amazonaws.services.chime.client.meeting.listener.PageUpdateListener
import com.amazonaws.services.chime.client.meeting.util.ViewPagerUtil
import com.rentera.client.XLog

class MeetingViewPagerAdapter(
    inMeetingFragment: Fragment,
    private val videosPerPage: Int,
    private val attendeeClickListener: AttendeeClickListener,
    private val topBottomControlsHeight: () -> Float
) :
    FragmentStateAdapter(inMeetingFragment), PageUpdateListener {
    enum class FragmentName {
        ROSTER, // Default page
        FEATURED, // Page fragment for Featured Video View
        SCREEN_SHARE, // Page Fragment for current screen share
        VIDEO_GRID // Video grid pages
    }

    interface AttendeeClickListener {
        fun onClicked(attendee: RosterAttendee, menuType: MenuType)
    }

    /**
     * Enum values of Menu items.
     */
    enum class MenuType(val identifier: String) {
        ROSTER("avatar"),
        VIDEO_GRID("video_grid"),
        /**
         * Both featured tiles share one identifier, so only the enum value tells them apart.
         */
        FEATURED_VIDEO_BIG_TILE("spotlight"),
        FEATURED_VIDEO_SMALL_TILE("spotlight")
    }

    /**
     * Holds the last screen-share fragment created; it is returned only while the page at the
     * requested position is SCREEN_SHARE.
     */
    private var screenShareFragment: ScreenShareFragment? = null
    private val fragmentList = mutableListOf(FragmentName.ROSTER)
    private val _moreThanOnePageShown: MutableLiveData<Boolean> = MutableLiveData(false)
    val moreThanOnePageShown: LiveData<Boolean>
        get() = _moreThanOnePageShown

    override fun getItemCount(): Int = fragmentList.size

    override fun getItemId(position: Int): Long {
        // Each grid page gets the grid ordinal plus its offset from the first grid page, so
        // ROSTER, FEATURED, VIDEO_GRID, VIDEO_GRID yields ids 0, 1, 3, 4; other pages use their
        // ordinal.
        val id = if (fragmentList[position] == FragmentName.VIDEO_GRID) {
            val videoGridPosition = fragmentList.indexOfFirst { it == FragmentName.VIDEO_GRID }
            val videoGridOrdinal = position - videoGridPosition
            fragmentList[position].ordinal + videoGridOrdinal
        } else {
            fragmentList[position].ordinal
        }
        return id.toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        // Reverses getItemId: id 4 in that list maps to grid offset 1 and position 3, which is a
        // grid page. With no grid page the first index is -1, so id 3 gives position -1 and id 4
        // gives the roster at 0, and both return false.
        return if (itemId >= FragmentName.VIDEO_GRID.ordinal) {
            val videoGridOrdinal = itemId - FragmentName.VIDEO_GRID.ordinal
            val videoGridPosition = fragmentList.indexOfFirst { it == FragmentName.VIDEO_GRID }
            val position = videoGridOrdinal + videoGridPosition
            if (position in 0 until fragmentList.size) {
                fragmentList[position.toInt()] == FragmentName.VIDEO_GRID
            } else {
                false
            }
        } else {
            // Ids below the grid ordinal name a single page kind, which is either present in the
            // list or not.
            fragmentList.contains(FragmentName.values()[itemId.toInt()])
        }
    }

    override fun createFragment(position: Int): Fragment {
        XLog.i(TAG, "Create Fragment for position=$position")
        val fragment: Fragment
        when (fragmentList[position]) {
            FragmentName.ROSTER -> {
                XLog.i(TAG, "Creating ROSTER Fragment")
                val rosterFragment = RosterFragment()
                rosterFragment.setAttendeeOnClickListener(attendeeClickListener)
                fragment = rosterFragment
            }
            FragmentName.FEATURED -> {
                XLog.i(TAG, "Creating FEATURED Fragment")
                fragment = FeaturedFragment.getInstance(attendeeClickListener)
            }
            FragmentName.SCREEN_SHARE -> {
                XLog.i(TAG, "Creating SCREEN_SHARE Fragment")
                // The controls height is read when the fragment is created, not later.
                fragment = ScreenShareFragment.getInstance(topBottomControlsHeight())
                screenShareFragment = fragment as ScreenShareFragment
            }
            FragmentName.VIDEO_GRID -> {
                XLog.i(TAG, "Creating VIDEO_GRID Fragment")
                // The grid fragment receives the absolute pager position, not its index among grid
                // pages.
                fragment = VideoGridFragment.getInstance(position, attendeeClickListener)
            }
        }
        return fragment
    }

    fun updatePages(
        meetingModeType: MeetingModeType,
        videoCount: Int,
        isScreenShareHappening: Boolean
    ) {
        XLog.i(TAG, "Update ViewPager Pages for videoCount=$videoCount isScreenShareAvailable=$isScreenShareHappening")
        ViewPagerUtil.updatePages(
            meetingModeType,
            videoCount,
            isScreenShareHappening,
            fragmentList,
            videosPerPage,
            this@MeetingViewPagerAdapter
        )
        // Runs after the list edits so the flag reflects the new page count.
        updateMoreThanOnePageShown()
    }

    private fun updateMoreThanOnePageShown() {
        // Writes only on a change, since setting a LiveData value notifies observers even when the
        // value is the same.
        if (fragmentList.size > 1 && _moreThanOnePageShown.value == false) {
            _moreThanOnePageShown.value = true
        } else if (fragmentList.size <= 1 && _moreThanOnePageShown.value == true) {
            _moreThanOnePageShown.value = false
        }
    }

    /**
     * These callbacks pass page edits straight to the pager's notify methods.
     */
    override fun onItemInserted(position: Int) {
        notifyItemInserted(position)
    }

    override fun onItemRemoved(position: Int) {
        notifyItemRemoved(position)
    }

    override fun onItemChanged(position: Int) {
        notifyItemChanged(position)
    }

    fun getScreenShareFragment(position: Int): ScreenShareFragment? {
        // Positions past the end return null instead of throwing.
        if (position >= fragmentList.size) {
            return null
        }
        return if (fragmentList[position] == FragmentName.SCREEN_SHARE) {
            screenShareFragment
        } else null
    }

    fun getFragmentName(position: Int): FragmentName? {
        if (position >= fragmentList.size) {
            return null
        }
        return fragmentList[position]
    }

    companion object {
        const val TAG = "MeetingViewPagerAdapter"
    }
}
