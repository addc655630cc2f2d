package com.amazonaws.services.chime.client.meeting.viewModel

import com.amazonaws.services.chime.client.common.rest.RestApiID
import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.meeting.data.CallMeRegionsResponse
import com.amazonaws.services.chime.client.meeting.data.DialIn
import com.amazonaws.services.chime.client.meeting.data.DialInInfo
import com.amazonaws.services.chime.client.meeting.data.MeetingResponse
import com.amazonaws.services.chime.client.meeting.data.VerifyJoinMeetingResponse
import com.amazonaws.services.chime.client.meeting.data.WaitingRoomDialInCodeResponse
import com.amazonaws.services.chime.client.meeting.data.meeting.WaitingRoomAccessStatus
import com.amazonaws.services.chime.client.meeting.repository.MeetingFixture
import com.amazonaws.services.chime.client.meeting.repository.WaitingRoomState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AnswerViewModelTest {
    private lateinit var fixture: MeetingFixture
    private lateinit var viewModel: AnswerViewModel

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        fixture = MeetingFixture(context)
        viewModel = AnswerViewModel(fixture.repository, fixture.juggernautRepository, fixture.waitingRoomRepository, context)
    }

    private fun loadMeeting(capabilities: String) {
        val meeting = fixture.meeting(capabilities = capabilities)
        fixture.rest.answers["fetchMeetingForId"] = { MeetingResponse(meeting) }
        fixture.rest.answers["verifyJoinMeeting"] = { VerifyJoinMeetingResponse(meeting.joinableMeeting.capabilities!!) }
        fixture.rest.answers["getCallMeRegions"] = { CallMeRegionsResponse(listOf("US", "GB")) }
        viewModel.fetchMeetingForId("m-1", null)
        viewModel.verifyJoinMeeting()
    }

    @Test
    fun callMeIsOfferedWhenTheMeetingAllowsDialOut() {
        loadMeeting("""[{"Enabled":true,"Name":"DialOut"}]""")

        assertEquals("m-1", viewModel.meetingLiveData.value?.joinableMeeting?.id)
        assertTrue(viewModel.callMeAvailable)
        assertEquals(listOf("US", "GB"), viewModel.callMeRegionsLiveData.value)
    }

    @Test
    fun callMeIsNotOfferedOtherwise() {
        loadMeeting("""[{"Enabled":false,"Name":"DialOut"}]""")

        assertFalse(viewModel.callMeAvailable)
        assertNull(viewModel.callMeRegionsLiveData.value)
        assertTrue(fixture.rest.calls.none { it.first == "getCallMeRegions" })
    }

    @Test
    fun failedMeetingFetchIsReportedAndLeavesNoMeeting() {
        viewModel.fetchMeetingForId("m-1", "acc-1")

        assertNull(viewModel.meetingLiveData.value)
        val state = viewModel.answerApiStates[RestApiID.FETCH_MEETING]?.value?.apiState
        assertTrue(state is RestResponseWrapper.Error)
        assertEquals("getMeetingForId", fixture.rest.calls.single().first)
    }

    @Test
    fun waitingRoomCallersGetDialInsByPinAndTheirDialInCode() {
        fixture.rest.answers["getMeetingDialIns"] = {
            DialInInfo(listOf(DialIn("Seattle", "US", "+12065550100", "Toll")), "u", "n")
        }
        fixture.rest.answers["generateWRUserDialInCode"] = { WaitingRoomDialInCodeResponse("4242") }
        viewModel.fetchDialIns("1234567890", "acc-1")

        assertTrue(viewModel.isDialInAvailable)
        assertEquals("4242", viewModel.waitingRoomDialInCode.value)
        assertEquals(listOf("1234567890"), fixture.rest.calls.first().second)
    }

    @Test
    fun noDialInWhenTheNumbersCannotBeFetched() {
        viewModel.fetchDialIns("m-1")
        assertFalse(viewModel.isDialInAvailable)
    }

    @Test
    fun onlyPendingAccessRequestsCountAsWaiting() {
        fixture.waitingRoomRepository.setWaitingRoomStatus(
            WaitingRoomState("acc-1", WaitingRoomAccessStatus.PENDING, "1234567890", null, null)
        )
        assertTrue(viewModel.isUserInWaitingRoom("acc-1"))
        assertFalse(viewModel.isUserInWaitingRoom(null))

        fixture.waitingRoomRepository.setWaitingRoomStatus(
            WaitingRoomState("acc-1", WaitingRoomAccessStatus.APPROVED, "1234567890", null, null)
        )
        assertFalse(viewModel.isUserInWaitingRoom("acc-1"))
    }
}
