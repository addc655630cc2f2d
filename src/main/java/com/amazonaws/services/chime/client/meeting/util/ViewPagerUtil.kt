package com.amazonaws.services.chime.client.meeting.util

import com.amazonaws.services.chime.client.meeting.adapter.MeetingViewPagerAdapter
import com.amazonaws.services.chime.client.meeting.data.MeetingModeType
import com.amazonaws.services.chime.client.meeting.listener.PageUpdateListener
import com.rentera.client.XLog
import kotlin.math.ceil

/**
 * Keeps fragmentList in step with the meeting mode and media state. Every insert, remove or
 * in-place change is reported to the listener with the index it had in the list at that moment, so
 * adapter notifications match the list.
 */
object ViewPagerUtil {

    const val TAG = "ViewPagerUtil"

    /**
     * Updates the pages of in the fragmentList according to the current meeting and media state
     *
     * @param meetingModeType : The current meeting type `ONE_ON_ONE` or `GROUP`
     * @param videoCount : The number of videos currently available
     * @param isScreenShareHappening : Whether screenShare is ongoing or not
     * @param fragmentList : The list where the pages need to be modified according to the `meetingModeType`
     * @param videosPerPage : The number of videos to be shown on each page of the adapter, in 'GROUP' mode
     * */
    fun updatePages(
        meetingModeType: MeetingModeType,
        videoCount: Int,
        isScreenShareHappening: Boolean,
        fragmentList: MutableList<MeetingViewPagerAdapter.FragmentName>,
        videosPerPage: Int
    ) {
        // With a null listener the list is still updated, but no change is reported.
        updatePages(meetingModeType, videoCount, isScreenShareHappening, fragmentList, videosPerPage, null)
    }

    fun updatePages(
        meetingModeType: MeetingModeType,
        videoCount: Int,
        isScreenShareHappening: Boolean,
        fragmentList: MutableList<MeetingViewPagerAdapter.FragmentName>,
        videosPerPage: Int,
        pageUpdateListener: PageUpdateListener?
    ) {
        // A mode other than these two leaves the list unchanged.
        if (meetingModeType == MeetingModeType.ONE_ON_ONE_MODE) {
            updatePagesForOneOnOneMeeting(videoCount, isScreenShareHappening, fragmentList, pageUpdateListener)
        } else if (meetingModeType == MeetingModeType.GROUP_MODE) {
            updatePagesForGroupMeeting(
                videoCount,
                isScreenShareHappening,
                fragmentList,
                videosPerPage,
                pageUpdateListener
            )
        }
    }

    /**
     * For 1 : 1 Meeting updates the fragmentList as follows :
     * ==========================================================================================
     * |  isFragmentEmpty  |    shouldShown    |     Action    |
     * ==========================================================================================
     * |       True        |         0         |  Do Nothing   |
     * ------------------------------------------------------------------------------------------
     * |       True        |        >0         |  Add Page     |
     * ------------------------------------------------------------------------------------------
     * |       False       |         0         |  Remove Page  |
     * ------------------------------------------------------------------------------------------
     * |       False       |        >0         |  Do Nothing   |
     * ------------------------------------------------------------------------------------------
     * */
    private fun updatePagesForOneOnOneMeeting(
        videoCount: Int,
        isScreenShareHappening: Boolean,
        fragmentList: MutableList<MeetingViewPagerAdapter.FragmentName>,
        pageUpdateListener: PageUpdateListener?
    ) {
        // Remove all 'VIDEO_GRID' fragment if present
        while (fragmentList.contains(MeetingViewPagerAdapter.FragmentName.VIDEO_GRID)) {
            // Each index is looked up again after the previous removal, so every reported index is
            // valid for the list as it was just before that removal.
            val lastIndex = fragmentList.lastIndexOf(MeetingViewPagerAdapter.FragmentName.VIDEO_GRID)
            fragmentList.removeAt(lastIndex)
            pageUpdateListener?.onItemRemoved(lastIndex)
        }

        // In 1:1 mode the featured page is kept even while a screen share is shown, unlike group
        // mode.
        var shouldShowFeaturedPage = false
        if (videoCount > 0) {
            shouldShowFeaturedPage = true
        }

        /**
         * Append 'SCREEN_SHARE' item at index=1 when a screen share is happening AND
         * the fragmentList is not already having the FragmentName
         * */
        if (isScreenShareHappening && !fragmentList.contains(MeetingViewPagerAdapter.FragmentName.SCREEN_SHARE)) {
            // Add 'Screen Share` tab as second tab
            fragmentList.add(1, MeetingViewPagerAdapter.FragmentName.SCREEN_SHARE)
            XLog.i(TAG, "Added SCREEN_SHARE Fragment at index=1 in ONE_ON_ONE_MODE")
            pageUpdateListener?.onItemInserted(1)
        }

        /**
         * Append 'FEATURED/1' item at the last index when shouldShowFeaturedPage is true AND
         * the fragmentList is not already having the FragmentName
         * */
        if (shouldShowFeaturedPage && !fragmentList.contains(MeetingViewPagerAdapter.FragmentName.FEATURED)) {
            // Add 'FEATURED' Fragment as last tab
            fragmentList.add(MeetingViewPagerAdapter.FragmentName.FEATURED)
            // After an append, the new item sits at size - 1, e.g. size 3 after the add means
            // index 2.
            val lastIndex = fragmentList.size - 1
            XLog.i(TAG, "Added FEATURED Fragment at index=$lastIndex in ONE_ON_ONE_MODE")
            pageUpdateListener?.onItemInserted(lastIndex)
        }

        // Remove 'FEATURED' Fragment as last tab when shouldShowFeaturedPage is false AND
        // the fragmentList contains the FragmentName
        if (!shouldShowFeaturedPage && fragmentList.contains(MeetingViewPagerAdapter.FragmentName.FEATURED)) {
            // The index is looked up after the inserts above, so it accounts for a SCREEN_SHARE
            // page added at index 1.
            val lastIndex = fragmentList.indexOf(MeetingViewPagerAdapter.FragmentName.FEATURED)
            XLog.i(TAG, "Removed FEATURED Fragment from index=$lastIndex in ONE_ON_ONE_MODE")
            fragmentList.removeAt(lastIndex)
            pageUpdateListener?.onItemRemoved(lastIndex)
        }

        // Remove 'SCREEN_SHARE' Fragment when screen share is not happening AND
        // the fragmentList contains the FragmentName
        if (!isScreenShareHappening && fragmentList.contains(MeetingViewPagerAdapter.FragmentName.SCREEN_SHARE)) {
            // Remove 'Screen Share` tab
            val index = fragmentList.indexOf(MeetingViewPagerAdapter.FragmentName.SCREEN_SHARE)
            // This runs after FEATURED may have been removed, so the index is taken from the
            // current list rather than reused.
            fragmentList.removeAt(index)
            XLog.i(TAG, "Removed SCREEN_SHARE Fragment from index=$index in ONE_ON_ONE_MODE")
            pageUpdateListener?.onItemRemoved(index)
        }
    }

    /**
     * For Group Meeting updates the fragmentList as follows :
     * ==========================================================================================
     * |  isFragmentEmpty  |    shouldShown    |     Action              |
     * ==========================================================================================
     * |       True        |         0         |  Do Nothing             |
     * ------------------------------------------------------------------------------------------
     * |       True        |        >0         |  Add Page @1 & Grid Page|
     * ------------------------------------------------------------------------------------------
     * |       False       |         0         |  Remove Page & Grid Page|
     * ------------------------------------------------------------------------------------------
     * |       False       |        >0         |  Append/Remove grid pages|
     * ------------------------------------------------------------------------------------------
     * */
    private fun updatePagesForGroupMeeting(
        videoCount: Int,
        isScreenShareHappening: Boolean,
        fragmentList: MutableList<MeetingViewPagerAdapter.FragmentName>,
        videosPerPage: Int,
        pageUpdateListener: PageUpdateListener?
    ) {
        // Show the 'FEATURED' page only when videos exist and no screen share is happening
        var shouldShowFeaturedPage = false
        // During a screen share, the screen share page takes the slot FEATURED would use, so
        // FEATURED is hidden.
        if (videoCount > 0 && !isScreenShareHappening) {
            shouldShowFeaturedPage = true
        }

        // Calculate the number of pages needed
        val numberOfVideoGridPages = ceil(videoCount / videosPerPage.toFloat()).toInt()

        // Count the number of fragment of type `VIDEO_GRID`
        val videoGridFragmentList: MutableList<MeetingViewPagerAdapter.FragmentName> =
            ArrayList()
        for (item in fragmentList) {
            if (item === MeetingViewPagerAdapter.FragmentName.VIDEO_GRID) {
                videoGridFragmentList.add(item)
            }
        }
        // Only the count is used. It is updated as grid pages are added or removed below.
        var existingVideoGridFragmentCount = videoGridFragmentList.size

        /**
         * Replace/Append 'SCREEN_SHARE' item at index=1 when a screen share is happening AND
         * the fragmentList is not already having the FragmentName
         * */
        if (isScreenShareHappening && !fragmentList.contains(MeetingViewPagerAdapter.FragmentName.SCREEN_SHARE)) {
            // Replace 'FEATURED' with 'Screen Share` tab as second tab
            if (fragmentList.contains(MeetingViewPagerAdapter.FragmentName.FEATURED)) {
                // Swapping in place keeps the page at the same position and is reported as a
                // change rather than a remove plus an insert.
                val index = fragmentList.indexOf(MeetingViewPagerAdapter.FragmentName.FEATURED)
                fragmentList[index] = MeetingViewPagerAdapter.FragmentName.SCREEN_SHARE
                XLog.i(TAG, "Replaced FEATURED with SCREEN_SHARE Fragment at index=$index in GROUP_MODE")
                pageUpdateListener?.onItemChanged(index)
            } else {
                // add(1, ...) needs at least one item already in the list. On an empty list it
                // throws IndexOutOfBoundsException.
                fragmentList.add(1, MeetingViewPagerAdapter.FragmentName.SCREEN_SHARE)
                XLog.i(TAG, "Added SCREEN_SHARE Fragment at index=1 in GROUP_MODE")
                pageUpdateListener?.onItemInserted(1)
            }
        }

        /**
         * Replace/Append 'FEATURED' item at index=1 when shouldShowFeaturedPage is true AND
         * the fragmentList is not already having the FragmentName
         * */
        if (shouldShowFeaturedPage && !fragmentList.contains(MeetingViewPagerAdapter.FragmentName.FEATURED)) {
            // Replace 'SCREEN_SHARE' with 'FEATURED` tab as second tab
            if (fragmentList.contains(MeetingViewPagerAdapter.FragmentName.SCREEN_SHARE)) {
                // This is the reverse swap for when a screen share ends and videos remain. The
                // second-tab slot keeps its position.
                val index = fragmentList.indexOf(MeetingViewPagerAdapter.FragmentName.SCREEN_SHARE)
                fragmentList[index] = MeetingViewPagerAdapter.FragmentName.FEATURED
                XLog.i(TAG, "Replaced SCREEN_SHARE with FEATURED Fragment at index=$index in GROUP_MODE")
                pageUpdateListener?.onItemChanged(index)
            } else {
                // Like the SCREEN_SHARE insert, this needs a non-empty list.
                fragmentList.add(1, MeetingViewPagerAdapter.FragmentName.FEATURED)
                XLog.i(TAG, "Added FEATURED Fragment at index=1 in GROUP_MODE")
                pageUpdateListener?.onItemInserted(1)
            }
        }

        // Add more pages if new pages are required
        while (existingVideoGridFragmentCount < numberOfVideoGridPages) {
            // Grid pages are only ever appended, which keeps them at the end of the list. The
            // removal loop below relies on this.
            fragmentList.add(MeetingViewPagerAdapter.FragmentName.VIDEO_GRID)
            val lastIndex = fragmentList.size - 1
            XLog.i(TAG, "Added VIDEO_GRID Fragment at index=$lastIndex in GROUP_MODE")
            pageUpdateListener?.onItemInserted(lastIndex)
            existingVideoGridFragmentCount++
        }

        // Remove pages if required pages are less that current
        while (existingVideoGridFragmentCount > numberOfVideoGridPages) {
            // Removes from the tail, assuming the trailing items are the grid pages. After removal
            // the new size equals the removed item's index, e.g. size 5 becomes 4, so index 4 is
            // reported.
            fragmentList.removeLast()
            val lastIndex = fragmentList.size
            XLog.i(TAG, "Removed VIDEO_GRID Fragment from index=$lastIndex in GROUP_MODE")
            pageUpdateListener?.onItemRemoved(lastIndex)
            existingVideoGridFragmentCount--
        }


        /**
         * Remove 'FEATURED' when shouldShowFeaturedPage is false AND
         * the fragmentList contains the FragmentName
         * */
        if (!shouldShowFeaturedPage && fragmentList.contains(MeetingViewPagerAdapter.FragmentName.FEATURED)) {
            // Remove 'FEATURED' tab if no video present or screen share is happening
            val index = fragmentList.indexOf(MeetingViewPagerAdapter.FragmentName.FEATURED)
            // This runs after the grid adjustment, so the index reflects the list after those
            // appends and removals.
            fragmentList.removeAt(index)
            XLog.i(TAG, "Removed FEATURED Fragment from index=$index in GROUP_MODE")
            pageUpdateListener?.onItemRemoved(index)
        }

        /**
         * Remove 'SCREEN_SHARE' when screen share is not happening AND
         * the fragmentList contains the FragmentName
         * */
        if (!isScreenShareHappening && fragmentList.contains(MeetingViewPagerAdapter.FragmentName.SCREEN_SHARE)) {
            // If the screen share page was already swapped for FEATURED above, it is no longer in
            // the list, and this does nothing.
            val index = fragmentList.indexOf(MeetingViewPagerAdapter.FragmentName.SCREEN_SHARE)
            fragmentList.removeAt(index)
            XLog.i(TAG, "Removed SCREEN_SHARE Fragment from index=$index in GROUP_MODE")
            pageUpdateListener?.onItemRemoved(index)
        }
    }
}
