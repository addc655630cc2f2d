/*
 * Passes screen analytics events from the meeting UI to AnalyticsRepository, with one method per
 * event that forwards its arguments unchanged and adds no state or logic of its own.
 */
package com.amazonaws.services.chime.client.meeting.viewModel

import androidx.lifecycle.ViewModel

import com.amazonaws.services.chime.client.meeting.data.MeetingPageType
import com.amazonaws.services.chime.client.meeting.repository.AnalyticsRepository

import javax.inject.Inject

class AnalyticsViewModel @Inject constructor(
    private val analyticsRepository: AnalyticsRepository
) : ViewModel() {

    fun onPageHidden(pageType: MeetingPageType) {
        analyticsRepository.onPageHidden(pageType)
    }

    fun onPageShown(pageType: MeetingPageType) {
        analyticsRepository.onPageShown(pageType)
    }

    /**
     * Calling with no argument passes true. Passing false is forwarded as is, and the repository
     * decides what it means.
     */
    fun updateSwipeCount(increment: Boolean = true) {
        analyticsRepository.updateSwipeCount(increment)
    }

    fun incrementMeetingChatOpenedCount() {
        analyticsRepository.incrementMeetingChatOpenedCount()
    }

    fun updateMaxPageIndexVisited(maxPageIndex: Int) {
        analyticsRepository.updateMaxPageIndexVisited(maxPageIndex)
    }

    fun updateMaxNumOfPages(pageCount: Int) {
        analyticsRepository.updateMaxNumOfPages(pageCount)
    }

    fun switchedToDialIn() {
        analyticsRepository.switchedToDialIn()
    }
}
