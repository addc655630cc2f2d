package com.amazonaws.services.chime.client.meeting.viewModel

import com.amazon.chime.R
import com.amazonaws.services.chime.client.auth.PKCERepository
import com.amazonaws.services.chime.client.meeting.data.MeetingResponse
import com.amazonaws.services.chime.client.meeting.data.meeting.JoinMeetingRequest
import com.amazonaws.services.chime.client.meeting.data.meeting.MeetingState
import com.amazonaws.services.chime.client.meeting.data.meeting.SendMeetingControlCodeRequest
import com.amazonaws.services.chime.client.meeting.data.meeting.WaitingRoomAccessStatus
import com.amazonaws.services.chime.client.meeting.metrics.WaitingRoomMetrics
import com.amazonaws.services.chime.client.meeting.repository.JoinMeetingRepository
import com.amazonaws.services.chime.client.meeting.repository.MeetingFixture
import com.amazonaws.services.chime.client.meeting.repository.SessionManagerRepository
import com.amazonaws.services.chime.client.meeting.repository.WaitingRoomState
import com.amazonaws.services.chime.client.meeting.repository.fake
import com.amazonaws.services.chime.client.meeting.viewModel.WaitingRoomViewModel.WaitingRoomDisplayState
import com.rentera.client.module.app.SessionManager
import com.rentera.util.AndroidDeviceUUIDFactory
import javax.inject.Provider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** An attendee waiting to be admitted: the waiting screen's states, and the moderator code. */
@RunWith(RobolectricTestRunner::class)
class WaitingRoomViewModelTest {
    private lateinit var fixture: MeetingFixture
    private lateinit var join: JoinMeetingRepository
    private val rest get() = fixture.rest

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        fixture = MeetingFixture(context)
        join = JoinMeetingRepository(rest.service, fixture.waitingRoomRepository, rest.service, fixture.moshi)
    }

    private fun status(status: WaitingRoomAccessStatus, state: MeetingState? = MeetingState.ACTIVE) =
        fixture.waitingRoomRepository.setWaitingRoomStatus(WaitingRoomState("acc-1", status, "1234567890", null, state))

    private fun waitingRoom(): WaitingRoomViewModel {
        val context = RuntimeEnvironment.getApplication()
        val sessions = SessionManagerRepository(
            rest.service, Provider { SessionManager.getInstance(context) },
            Provider { AndroidDeviceUUIDFactory.getInstance(context) }, PKCERepository(), context
        )
        return WaitingRoomViewModel("acc-1", "1234567890", fixture.waitingRoomRepository, join, sessions, WaitingRoomMetrics(fake()))
    }

    @Test
    fun waitingShowsTheStatusAndJoinsOnceApproved() {
        status(WaitingRoomAccessStatus.PENDING)
        val viewModel = waitingRoom()
        assertTrue(viewModel.displayState.value is WaitingRoomDisplayState.Show)

        status(WaitingRoomAccessStatus.REJECTED)
        assertEquals(R.string.waiting_room_status_rejected, (viewModel.displayState.value as WaitingRoomDisplayState.Show).stateTitle)

        rest.answers["joinMeeting"] = { MeetingResponse(fixture.meeting()) }
        status(WaitingRoomAccessStatus.APPROVED)
        val joined = viewModel.displayState.value as WaitingRoomDisplayState.JoinMeeting
        assertEquals("m-1", joined.meeting.joinableMeeting.id)
        assertEquals(JoinMeetingRequest("1234567890", "acc-1"), rest.calls.last { it.first == "joinMeeting" }.second[0])
    }

    @Test
    fun endedMeetingShowsEndedEvenIfApproved() {
        status(WaitingRoomAccessStatus.APPROVED, MeetingState.ENDED)
        val viewModel = waitingRoom()
        assertEquals(R.string.waiting_room_status_meeting_ended, (viewModel.displayState.value as WaitingRoomDisplayState.Show).stateTitle)
        assertTrue(rest.calls.none { it.first == "joinMeeting" })
    }

    @Test
    fun moderatorCodeGoesWithTheAccessRequestAndPin() {
        status(WaitingRoomAccessStatus.PENDING)
        val viewModel = EnterModeratorCodeViewModel("acc-1", "1234567890", fixture.waitingRoomRepository, join, fixture.repository)
        viewModel.enterModeratorCode("")
        assertTrue(rest.calls.isEmpty())
        viewModel.enterModeratorCode("4321")
        assertEquals(
            listOf("sendMeetingControlCode" to listOf(SendMeetingControlCodeRequest("acc-1", "4321#", "1234567890"))),
            rest.calls
        )
        assertEquals(null, viewModel.displayState.value)
    }
}
