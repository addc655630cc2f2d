/*
 * Chooses the grid or list roster adapter for a layout type and forwards the same roster and click
 * listeners to the injected factory for that type. The when covers both RosterLayoutType values,
 * so each type maps to exactly one adapter factory. Callers see only the abstract RosterAdapter.
 */
package com.amazonaws.services.chime.client.meeting.adapter

import com.amazonaws.services.chime.client.meeting.adapter.MeetingViewPagerAdapter.AttendeeClickListener
import com.amazonaws.services.chime.client.meeting.viewModel.RosterLayoutType

import javax.inject.Inject

class RosterAdapterFactory @Inject constructor(
    private val gridAdapterFactory: RosterGridAdapter.Factory,
    private val listAdapterFactory: RosterListAdapter.Factory
) {
    fun create(
        type: RosterLayoutType,
        roster: Collection<RosterListItem>,
        attendeeClickListener: AttendeeClickListener,
        sectionClickListener: RosterAdapter.SectionClickListener
    ): RosterAdapter = when (type) {
            RosterLayoutType.GRID ->
                gridAdapterFactory.create(roster, attendeeClickListener, sectionClickListener)
            RosterLayoutType.LIST ->
                listAdapterFactory.create(roster, attendeeClickListener, sectionClickListener)
        }
}
