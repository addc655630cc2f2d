package com.amazonaws.services.chime.client.meeting.viewModel

import com.amazon.chime.R
import com.amazonaws.services.chime.client.common.rest.RestApiID
import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.meeting.accessibility.MeetingAccessibilityProvider
import com.amazonaws.services.chime.client.meeting.data.AddRemoveSpeakersRequest
import com.amazonaws.services.chime.client.meeting.data.RaiseHandQueueRequest
import com.amazonaws.services.chime.client.meeting.repository.MeetingFixture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Raise hand and the attendee menu (mute, remove, presenters, pin video). */
@RunWith(RobolectricTestRunner::class)
class RaiseHandAndAttendeeMenuTest {
    private lateinit var fixture: MeetingFixture
    private lateinit var inMeeting: InMeetingViewModel
    private lateinit var menu: AttendeeMenuViewModel
    private val rest get() = fixture.rest

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        fixture = MeetingFixture(context)
        inMeeting = InMeetingViewModel(fixture.repository, MeetingAccessibilityProvider(fixture.repository, context))
        menu = AttendeeMenuViewModel(fixture.repository)
    }

    private fun args(call: String) = rest.calls.last { it.first == call }.second

    @Test
    fun raisedHandIsQueuedAndUndoneWhenTheServerRefuses() {
        val meeting = fixture.meeting()
        fixture.repository.updateActiveMeetingInCache(meeting, null)
        rest.answers["toggleRaiseHand"] = { Unit }
        inMeeting.toggleRaisedHand(meeting)
        assertEquals(listOf("m-1", "add", RaiseHandQueueRequest("me", "m-1")), args("toggleRaiseHand"))
        assertEquals(true, inMeeting.isRaisedHand.value)
        assertEquals(R.drawable.meeting_button_raisehand_on, inMeeting.raisedHandIcon.value)

        rest.answers.clear()
        inMeeting.toggleRaisedHand(meeting)
        assertEquals("remove", args("toggleRaiseHand")[1])
        assertEquals(true, inMeeting.isRaisedHand.value)
        assertTrue(inMeeting.apiStates[RestApiID.LOWER_HAND]?.value?.apiState is RestResponseWrapper.Error)
    }

    @Test
    fun attendeeMenuActsOnTheActiveMeeting() {
        menu.muteAttendee("bob")
        assertEquals(-2, (menu.getApiStates()[RestApiID.MUTE_ATTENDEE]?.value?.apiState as RestResponseWrapper.Error).code)

        fixture.repository.updateActiveMeetingInCache(fixture.meeting(admin = true), null)
        menu.muteAttendee("bob")
        menu.removeAttendee("bob")
        menu.addToPresenters("bob")
        assertEquals(listOf("m-1", "bob"), args("muteAttendee"))
        assertEquals(listOf("m-1", "bob"), args("removeAttendeeFromMeeting"))
        assertEquals(listOf("m-1", AddRemoveSpeakersRequest(listOf("bob"))), args("addPresenter"))
    }

    @Test
    fun pinningKeepsOnlyTheLastPinAndTheOneItReplaced() {
        menu.updateFeaturedVideoMap("a", true)
        menu.updateFeaturedVideoMap("b", true)
        assertEquals("b", menu.featuredVideoAttendeeId)
        assertEquals(
            mapOf(AttendeeMenuViewModel.PinOperation.PIN_VIDEO to "b", AttendeeMenuViewModel.PinOperation.UNPIN_VIDEO to "a"),
            fixture.repository.featuredVideoAttendeeMap.value
        )
        menu.updateFeaturedVideoMap("b", false)
        assertEquals(mapOf(AttendeeMenuViewModel.PinOperation.UNPIN_VIDEO to "b"), fixture.repository.featuredVideoAttendeeMap.value)
    }
}
