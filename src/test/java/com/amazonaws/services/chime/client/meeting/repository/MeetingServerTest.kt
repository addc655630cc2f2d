package com.amazonaws.services.chime.client.meeting.repository

import android.app.Application
import com.amazon.chime.rn.ui.activity.RNActivity
import com.amazonaws.services.chime.client.auth.PKCERepository
import com.amazonaws.services.chime.client.common.rest.RestApiID
import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.contacts.data.Contact
import com.amazonaws.services.chime.client.meeting.accessibility.MeetingAccessibilityProvider
import com.amazonaws.services.chime.client.meeting.activity.MeetingHostActivity
import com.amazonaws.services.chime.client.meeting.data.CreateMeetingRequest
import com.amazonaws.services.chime.client.meeting.data.DtmfCode
import com.amazonaws.services.chime.client.meeting.data.Meeting
import com.amazonaws.services.chime.client.meeting.data.MeetingInvitee
import com.amazonaws.services.chime.client.meeting.data.waitingroom.WaitingRoomAccessRequestAction
import com.amazonaws.services.chime.client.meeting.viewModel.AddAttendeesViewModel
import com.amazonaws.services.chime.client.meeting.viewModel.AnswerViewModel
import com.amazonaws.services.chime.client.meeting.viewModel.ChooseMeetingIdViewModel
import com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel
import com.rentera.client.module.app.SessionManager
import com.rentera.util.AndroidDeviceUUIDFactory
import javax.inject.Provider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The meeting repositories, the answer screen and the in-meeting view models over the stub server's REST services. */
@RunWith(RobolectricTestRunner::class)
class MeetingServerTest {
    private val context: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: StubBackend
    private lateinit var fixture: MeetingFixture
    private lateinit var join: JoinMeetingRepository
    private val repository get() = fixture.repository

    @Before
    fun setUp() {
        backend = StubBackend(context)
        fixture = MeetingFixture(context, service = backend.service)
        join = JoinMeetingRepository(backend.service, fixture.waitingRoomRepository, backend.service, fixture.moshi)
    }

    @After
    fun tearDown() = backend.server.stop()

    private fun createMeeting(vararg invitees: String): Meeting = runBlocking {
        val request = CreateMeetingRequest(invitees.map { MeetingInvitee(it, null) }, isGenerateUniquePin = true)
        (repository.createMeeting(request) as RestResponseWrapper.Success).value.meeting
    }

    @Test
    fun joinByPinThenLockingTurnsNewcomersAway() {
        backend.signIn("bob@example.com")
        backend.signIn("alice@example.com")
        val pin = createMeeting().joinableMeeting.passcode

        val joined = runBlocking { join.joinMeetingFromPasscode(pin) }
        val answer = (joined as RestResponseWrapper.Success).value as JoinMeetingResponse.AnswerMeeting
        repository.updateActiveMeetingInCache(answer.meeting, null)
        assertTrue(repository.isUserAdmin())
        runBlocking { repository.lockMeeting(answer.meetingId) }
        assertEquals(true, repository.meetingLocked.value?.peekContent())

        backend.signIn("bob@example.com")
        assertTrue(runBlocking { join.joinMeetingFromPasscode(pin) } is RestResponseWrapper.Error)
    }

    @Test
    fun dialInNumbersAndTonesGoToTheMeeting() {
        backend.signIn("alice@example.com")
        val meeting = createMeeting()
        val dialIns = runBlocking { repository.fetchDialIns(meeting.joinableMeeting.id) }
        assertTrue((dialIns as RestResponseWrapper.Success).value.dialins.isNotEmpty())
        val tone = runBlocking { repository.sendDTMFTone(meeting.joinableMeeting.id, DtmfCode("5")) }
        assertTrue(tone !is RestResponseWrapper.Error)
    }

    @Test
    fun inviteeIsOfferedCallMeAndCanDecline() {
        val bob = backend.signIn("bob@example.com")
        backend.signIn("alice@example.com")
        val id = createMeeting(bob).joinableMeeting.id
        backend.signIn("bob@example.com")
        val viewModel = AnswerViewModel(repository, fixture.juggernautRepository, fixture.waitingRoomRepository, context)
        viewModel.meetingId = id

        viewModel.fetchMeetingForId(id, null)
        awaitMain("meeting") { viewModel.meetingLiveData.value != null }
        viewModel.verifyJoinMeeting()
        awaitMain("call-me regions") { viewModel.callMeRegionsLiveData.value != null }
        assertTrue(viewModel.callMeAvailable)

        viewModel.callMe("12")
        awaitMain("bad number") { viewModel.answerApiStates[RestApiID.CALL_ME]?.value?.apiState is RestResponseWrapper.Error }
        viewModel.callMe("+1 206 555 0199")
        awaitMain("call me") { viewModel.answerApiStates[RestApiID.CALL_ME]?.value?.apiState is RestResponseWrapper.Success }

        viewModel.decline()
        awaitMain("decline") { shadowOf(context).peekNextStartedActivity() != null }
        assertEquals(RNActivity::class.java.name, shadowOf(context).nextStartedActivity.component?.className)
    }

    @Test
    fun waitingRoomHoldsNewcomersUntilTheHostAdmitsThem() {
        backend.signIn("bob@example.com")
        backend.signIn("alice@example.com")
        val meeting = createMeeting()
        val pin = meeting.joinableMeeting.passcode
        assertEquals(204, backend.call("PUT", "/meetings/v3/waiting_room/${meeting.waitingRoom!!.id}?action=Enable"))

        backend.signIn("bob@example.com")
        val waiting = (runBlocking { join.joinMeetingFromPasscode(pin) } as RestResponseWrapper.Success).value
        val bobRequest = (waiting as JoinMeetingResponse.WaitingRoom).accessRequestId
        val answer = AnswerViewModel(repository, fixture.juggernautRepository, fixture.waitingRoomRepository, context)
        assertTrue(answer.isUserInWaitingRoom(bobRequest))

        backend.signIn("alice@example.com")
        val host = (runBlocking { join.joinMeetingFromPasscode(pin) } as RestResponseWrapper.Success).value
        host as JoinMeetingResponse.AnswerMeeting
        repository.updateActiveMeetingInCache(host.meeting, host.accessRequestId)
        awaitMain("waiting list") { repository.waitingRoom?.waitingRoomAccessRequests?.size == 1 }
        runBlocking { repository.updateWaitingRoomAccessRequest(bobRequest, WaitingRoomAccessRequestAction.APPROVE) }
        assertEquals(0, repository.waitingRoom?.waitingRoomAccessRequests?.size)

        backend.signIn("bob@example.com")
        val admitted = runBlocking { join.joinMeeting(pin, bobRequest) }
        assertEquals(meeting.joinableMeeting.id, (admitted as RestResponseWrapper.Success).value.meeting.joinableMeeting.id)
    }

    @Test
    fun instantMeetingWithThePersonalIdUsesThePersonalPin() {
        val bob = backend.signIn("bob@example.com")
        backend.signIn("alice@example.com")
        val choose = ChooseMeetingIdViewModel(fixture.chooseMeetingId, PersonalMeetingBridgeInfoRepositoryImpl(backend.service))
        choose.personalMeetingId.watched()
        choose.refreshPersonalMeetingId()
        awaitMain("personal id") { choose.personalMeetingId.value!!.isNotEmpty() }
        choose.onMeetingIdPreferenceClicked(MeetingIdPreference.PERSONAL)
        awaitMain("preference") { repository.meetingIdPreference.value == MeetingIdPreference.PERSONAL }

        val core = CoreMeetingViewModel(
            repository, MeetingAccessibilityProvider(repository, context), join, fake(), context
        )
        core.addAttendees(listOf(Contact(bob)))
        awaitMain("instant meeting") { repository.activeMeetingFromCache != null }
        val pin = repository.activeMeetingFromCache!!.joinableMeeting.passcode
        assertEquals(choose.personalMeetingId.value!!.filter { it.isDigit() }, pin)
    }

    @Test
    fun contactFoundBySearchIsInvitedToTheOngoingMeeting() {
        val bob = backend.signIn("bob@example.com")
        backend.signIn("alice@example.com")
        val id = createMeeting().joinableMeeting.id
        val search = AddAttendeesViewModel(repository)
        search.searchQuery.value = "bob"
        awaitMain("search") { search.getFilteredContact("bob").isNotEmpty() }
        assertEquals(listOf(bob), search.getFilteredContact("bob").map { it.id })

        val core = CoreMeetingViewModel(repository, MeetingAccessibilityProvider(repository, context), join, fake(), context)
        core.meetingId = id
        core.addAttendees(search.getFilteredContact("bob"))
        awaitMain("invite") { core.getActivityApiStates()[RestApiID.INVITE_ATTENDEES]?.value?.apiState?.let { it !is RestResponseWrapper.Loading } == true }

        backend.signIn("bob@example.com")
        val joinable = runBlocking { backend.service.getJoinableMeetings() }.body()!!
        assertEquals(listOf(id), joinable.joinableMeeting.map { it.id })
    }

    @Test
    fun webSignInTokenGivesTheStoredGuestSession() {
        val sessions = SessionManagerRepository(
            backend.service, Provider { SessionManager.getInstance(context) },
            Provider { AndroidDeviceUUIDFactory.getInstance(context) }, PKCERepository(), context
        )
        assertFalse(sessions.isAnonymous())
        assertTrue(runBlocking { sessions.createSSOSession("carol@example.com") } !is RestResponseWrapper.Error)
        assertTrue(sessions.isAnonymous())
    }

    @Test
    fun launcherOpensTheAnswerScreenForAnInvitation() {
        val bob = backend.signIn("bob@example.com")
        backend.signIn("alice@example.com")
        val meeting = createMeeting(bob)
        backend.signIn("bob@example.com")
        val launcher = MeetingHostLauncherRepository(
            context, MeetingHostActivity::class.java, Dispatchers.Unconfined, backend.service, join, repository
        )
        launcher.joinOngoingMeeting(meeting.joinableMeeting.id)
        awaitMain("launch") { shadowOf(context).peekNextStartedActivity() != null }

        val intent = shadowOf(context).nextStartedActivity
        assertEquals(MeetingHostActivity::class.java.name, intent.component?.className)
        assertTrue(intent.getBooleanExtra("start_answer_screen", false))
        assertEquals(meeting.joinableMeeting.passcode, intent.getStringExtra("meeting_pin"))
    }
}
