package com.amazonaws.services.chime.client.meeting.viewModel

import android.net.Uri
import com.amazon.chime.rn.ui.activity.RNActivity
import com.amazonaws.services.chime.client.common.rest.RestApiID
import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.contacts.data.Contact
import com.amazonaws.services.chime.client.meeting.accessibility.MeetingAccessibilityProvider
import com.amazonaws.services.chime.client.meeting.data.ControlCode
import com.amazonaws.services.chime.client.meeting.data.CreateMeetingRequest
import com.amazonaws.services.chime.client.meeting.data.DialIn
import com.amazonaws.services.chime.client.meeting.data.DialInInfo
import com.amazonaws.services.chime.client.meeting.data.DisableAttendeeUnmuteRequest
import com.amazonaws.services.chime.client.meeting.data.DtmfCode
import com.amazonaws.services.chime.client.meeting.data.MeetingResponse
import com.amazonaws.services.chime.client.meeting.data.MeetingSettingsResponse
import com.amazonaws.services.chime.client.meeting.data.meeting.JoinMeetingRequest
import com.amazonaws.services.chime.client.meeting.repository.JoinMeetingRepository
import com.amazonaws.services.chime.client.meeting.repository.MeetingFixture
import com.amazonaws.services.chime.client.meeting.repository.fake
import com.amazonaws.services.chime.client.meeting.service.InMeetingCallService
import com.rentera.client.RenteraPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The meeting host's view model: instant meetings, in-meeting controls, leaving and ending. */
@RunWith(RobolectricTestRunner::class)
class CoreMeetingViewModelTest {
    private val context get() = RuntimeEnvironment.getApplication()
    private lateinit var fixture: MeetingFixture
    private lateinit var viewModel: CoreMeetingViewModel
    private val rest get() = fixture.rest

    @Before
    fun setUp() {
        fixture = MeetingFixture(context)
        val repository = fixture.repository
        viewModel = CoreMeetingViewModel(
            repository, MeetingAccessibilityProvider(repository, context),
            JoinMeetingRepository(rest.service, fixture.waitingRoomRepository, rest.service, fixture.moshi),
            fake(), context
        )
    }

    private fun joined() = fixture.meeting(admin = true).apply {
        rest.answers["createMeeting"] = { _ -> MeetingResponse(this) }
        viewModel.addAttendees(listOf(Contact("bob")))
    }

    private fun state(id: RestApiID) = viewModel.getMeetingFragmentApiStates()[id]?.value?.apiState

    private fun lastArgs(call: String) = rest.calls.last { it.first == call }.second

    @Test
    fun instantMeetingIsCreatedJoinedAndItsCallServiceStarted() {
        val meeting = joined()

        assertEquals(listOf("bob"), (lastArgs("createMeeting")[0] as CreateMeetingRequest).invitees.map { it.profileId })
        assertEquals("m-1", viewModel.meetingId)
        assertEquals(meeting, fixture.repository.activeMeetingFromCache)
        assertEquals(CoreMeetingViewModel.LaunchDestination.InMeeting, viewModel.launchDestination.value?.peekContent())
        assertTrue(viewModel.getActivityApiStates()[RestApiID.CREATE_MEETING]?.value?.apiState is RestResponseWrapper.Success)
        val service = shadowOf(context).nextStartedService
        assertEquals(InMeetingCallService::class.java.name, service.component?.className)
        assertEquals("m-1", lastArgs("fetchDialIns")[0])
    }

    @Test
    fun failedCreateJoinsNothing() {
        viewModel.addAttendees(listOf(Contact("bob")))
        assertNull(fixture.repository.activeMeetingFromCache)
        assertNull(shadowOf(context).nextStartedService)
    }

    @Test
    fun controlsGoToTheActiveMeeting() {
        joined()
        viewModel.startMeetingRecording()
        viewModel.sendDTMFTone("5")
        viewModel.sendModeratorCode("4321")
        rest.answers["toggleAttendeeUnmuteSettings"] = {
            MeetingSettingsResponse(fixture.meeting().meetingSettings.copy(attendeeUnmuteEnabled = false))
        }
        viewModel.disableAttendeeUnmute()

        assertEquals(listOf("m-1"), lastArgs("startRecording"))
        assertEquals(DtmfCode("5"), lastArgs("sendDTMFTone")[1])
        assertEquals(ControlCode("4321#"), lastArgs("sendModeratorCode")[1])
        val unmute = lastArgs("toggleAttendeeUnmuteSettings")[1] as DisableAttendeeUnmuteRequest
        assertEquals(DisableAttendeeUnmuteRequest.fromAttendeeUnmuteStatus("m-1", false), unmute)
        assertEquals(false, viewModel.attendeeUnmuteEnabled.value?.peekContent())
    }

    @Test
    fun controlsWithoutAMeetingFailAtOnce() {
        viewModel.startMeetingRecording()
        viewModel.muteOthers()
        assertEquals(-2, (state(RestApiID.START_RECORDING) as RestResponseWrapper.Error).code)
        assertEquals(-2, (state(RestApiID.MUTE_OTHERS) as RestResponseWrapper.Error).code)
        assertTrue(rest.calls.isEmpty())
    }

    @Test
    fun leavingCleansUpAndReturnsHome() {
        joined()
        shadowOf(context).clearStartedServices()
        viewModel.leaveMeeting()
        viewModel.leaveMeeting()

        assertNull(fixture.repository.activeMeetingFromCache)
        assertEquals(RNActivity::class.java.name, shadowOf(context).nextStartedActivity.component?.className)
        assertNull(shadowOf(context).nextStartedActivity)
        assertEquals(InMeetingCallService::class.java.name, shadowOf(context).nextStoppedService.component?.className)
    }

    @Test
    fun endingAMeetingPromptsForFeedbackOnlyWhenTheServerEndsIt() {
        joined()
        viewModel.endMeeting()
        assertTrue(state(RestApiID.DELETE_MEETING) is RestResponseWrapper.Error)
        assertEquals(false, viewModel.showMeetingFeedbackPrompt.value == true)

        rest.answers["deleteMeetingForId"] = { Unit }
        viewModel.endMeeting()
        assertEquals(true, viewModel.showMeetingFeedbackPrompt.value)
    }

    @Test
    fun admittedCallerJoinsByIdWithItsAccessRequest() {
        val meeting = fixture.meeting()
        rest.answers["getMeetingForId"] = { MeetingResponse(meeting) }
        rest.answers["joinMeeting"] = { MeetingResponse(meeting) }
        viewModel.joinMeetingFromId("m-1", "acc-1")

        assertEquals(JoinMeetingRequest("1234567890", "acc-1"), lastArgs("joinMeeting")[0])
        assertEquals("acc-1", fixture.repository.meetingAccessRequestId)
        assertEquals(meeting, viewModel.meetingLiveData.value)
    }

    @Test
    fun failedFetchIsReportedToTheMeetingScreen() {
        viewModel.joinMeetingFromId("m-1")
        val state = viewModel.getActivityApiStates()[RestApiID.FETCH_MEETING]?.value?.apiState
        assertEquals(404, (state as RestResponseWrapper.Error).code)
    }

    @Test
    fun parkedMeetingWaitsForTheHostWithoutMedia() {
        val meeting = fixture.meeting(park = "parked")
        rest.answers["fetchMeetingForId"] = { MeetingResponse(meeting) }
        viewModel.joinMeetingFromId("m-1")

        assertEquals(CoreMeetingViewModel.LaunchDestination.Parked, viewModel.launchDestination.value?.peekContent())
        assertNull(shadowOf(context).nextStartedService)
    }

    @Test
    fun switchingToDialInLeavesWithTheNumberAndSlowDialledPasscode() {
        rest.answers["fetchDialIns"] = { DialInInfo(listOf(DialIn("Seattle", "US", "+12065550100", "Toll")), "u", "n") }
        joined()
        assertTrue(viewModel.isDialInAvailable())
        RenteraPreferences.getInstance().setPreferences(context, "passcode_dial_speed", "1")

        viewModel.leaveMeeting(CoreMeetingViewModel.PostMeetingUI.SWITCH_TO_DIAL_IN)
        val uri = Uri.parse(shadowOf(context).nextStartedActivity.getStringExtra("DialInUri"))
        assertEquals("tel", uri.scheme)
        assertTrue(uri.schemeSpecificPart, uri.schemeSpecificPart.endsWith(";5,5#"))
    }
}
