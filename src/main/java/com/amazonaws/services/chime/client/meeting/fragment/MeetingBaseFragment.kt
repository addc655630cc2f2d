package com.amazonaws.services.chime.client.meeting.fragment

import com.amazonaws.services.chime.client.meeting.data.MeetingPageType

/**
 * Subclasses that do not override pageType report null.
 */
abstract class MeetingBaseFragment : ChimeBaseFragment() {
    /**
     * The current page type. Override this in child class.
     */
    open fun getPageType(): MeetingPageType? = null
}
