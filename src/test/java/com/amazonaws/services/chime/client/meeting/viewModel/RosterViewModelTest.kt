package com.amazonaws.services.chime.client.meeting.viewModel

import com.amazonaws.services.chime.client.meeting.adapter.RosterListItem
import com.amazonaws.services.chime.client.meeting.repository.FeatureFlagRepository
import com.amazonaws.services.chime.client.meeting.repository.MeetingFixture
import com.amazonaws.services.chime.client.meeting.repository.fake
import com.amazonaws.services.chime.client.meeting.repository.participant
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The roster screen's list: one section per attendance status, collapsible. */
@RunWith(RobolectricTestRunner::class)
class RosterViewModelTest {
    @Test
    fun rosterIsGroupedBySectionAndCollapsedSectionsHideTheirAttendees() {
        val context = RuntimeEnvironment.getApplication()
        val fixture = MeetingFixture(context)
        val saved = mutableListOf<List<Any?>>()
        val viewModel = RosterViewModel(
            fixture.repository, fixture.repository, fake { name, args -> if (name == "setPreference") saved += args; null },
            FeatureFlagRepository(context)
        )
        viewModel.updateAttendeeList(
            listOf(participant("me"), participant("ann", "invited"), participant("bob"), participant("cy", "hung_up")),
            emptyList(), true
        )
        fun layout() = viewModel.getRosterList().value!!.map {
            when (it) {
                is RosterListItem.SectionHeader -> "${it.rosterSection}:${it.attendeesCount}"
                is RosterListItem.Attendee -> it.attendee.attendeeId
                else -> "-"
            }
        }
        assertEquals(listOf("PRESENT:2", "me", "bob", "LEFT:1", "cy", "INVITED:1", "ann"), layout())

        viewModel.updateSectionCollapsedState(RosterSection.PRESENT, true)
        assertEquals(listOf("PRESENT:2", "LEFT:1", "cy", "INVITED:1", "ann"), layout())
        assertEquals(listOf("roster_section_collapsed_present", true), saved.single())
    }
}
