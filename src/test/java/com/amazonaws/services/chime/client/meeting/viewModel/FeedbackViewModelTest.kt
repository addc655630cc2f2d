package com.amazonaws.services.chime.client.meeting.viewModel

import com.amazonaws.services.chime.client.meeting.data.PostFeedbackRequest
import com.amazonaws.services.chime.client.meeting.repository.MeetingFixture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Post-meeting feedback: a thumb posts at once, unless the comment prompt is open. */
@RunWith(RobolectricTestRunner::class)
class FeedbackViewModelTest {
    @Test
    fun thumbPostsTheRatingUnlessThePromptIsOpen() {
        val fixture = MeetingFixture(RuntimeEnvironment.getApplication())
        val viewModel = FeedbackViewModel(fixture.repository, RuntimeEnvironment.getApplication())
        assertTrue(viewModel.togglePositive())
        assertTrue(fixture.rest.calls.isEmpty())

        viewModel.setupForMeeting("m-1", "me")
        fixture.rest.answers["postFeedback"] = { Unit }
        assertTrue(viewModel.togglePositive())
        val (meetingId, request) = fixture.rest.calls.single { it.first == "postFeedback" }.second
        assertEquals("m-1", meetingId)
        assertEquals(1, (request as PostFeedbackRequest).thumbsUpDownRating)

        viewModel.showFeedbackTextPrompt()
        assertFalse(viewModel.toggleNegative())
        assertEquals(true, viewModel.isNegativeSelected.value)
        assertFalse(viewModel.toggleNegative())
        assertEquals(false, viewModel.isNegativeSelected.value)
        assertEquals(1, fixture.rest.calls.count { it.first == "postFeedback" })
    }
}
