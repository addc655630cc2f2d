package com.amazonaws.services.chime.client.meeting.activity

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.amazon.chime.R
import com.amazonaws.services.chime.client.meeting.fragment.AddAttendeesFragment
import com.amazonaws.services.chime.client.meeting.fragment.ChooseMeetingIdFragment
import com.amazonaws.services.chime.client.meeting.fragment.InMeetingFragment
import com.amazonaws.services.chime.client.meeting.fragment.MeetingParkedFragment
import com.amazonaws.services.chime.client.meeting.fragment.RosterFragment
import com.amazonaws.services.chime.client.meeting.service.InMeetingCallService
import com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel
import com.rentera.client.RenteraApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = StubServerApplication::class)
class MeetingHostActivityTest {
    private lateinit var host: MeetingHost

    @Before
    fun setUp() {
        host = MeetingHost()
    }

    @After
    fun tearDown() = host.stop()

    @Test
    fun meetingFromTheServerOpensInTheMeetingScreen() {
        val id = host.meetingFromBob()
        val activity = host.launch("meeting" to id).get()

        host.awaitScreen<InMeetingFragment>(activity, R.id.inMeetingFragment)

        val core = ViewModelProvider(activity)[CoreMeetingViewModel::class.java]
        assertEquals("Standup", core.meetingLiveData.value?.joinableMeeting?.title)
    }

    @Test
    fun aWrongModeratorCodeForAParkedMeetingIsRefusedAndTheRightOneUnparksIt() {
        val activity = host.launch("meeting" to host.meetingFromBob(parked = true)).get()
        val parked = host.awaitScreen<MeetingParkedFragment>(activity, R.id.meetingParkedFragment)
        fun enter(code: String) {
            parked.showEnterModeratorCodeSheet(parked.requireView()) // the "enter passcode" button's handler
            val sheet = ShadowDialog.getLatestDialog()
            sheet.findViewById<EditText>(R.id.edit_text)!!.setText(code)
            sheet.findViewById<View>(R.id.action_btn)!!.performClick()
        }
        enter("1")
        val refused = activity.getString(R.string.authorize_error_body)
        MeetingHost.await("refusal shown") { texts(activity.window.decorView).contains(refused) }

        // the guest who enters the right code is the meeting's admin himself
        enter(host.pin.takeLast(6))
        host.awaitScreen<InMeetingFragment>(activity, R.id.inMeetingFragment)
    }

    @Test
    fun aOneToOneCallAfterAnUnansweredOneRingsToo() {
        val bob = Regex("\"id\":\"([^\"]+)\"").find(host.call("bob@example.com", "POST", "/sessions", """{"Token":"bob@example.com"}"""))!!.groupValues[1]
        fun callBob(): MeetingHostActivity {
            val body = host.call("alice@example.com", "POST", "/meetings/v2/meetings", """{"PersonToPerson":true,"Invitees":[{"ProfileId":"$bob"}]}""")
            val activity = host.launch("meeting" to Regex("\"JoinableMeeting\":\\{[^}]*?\"Id\":\"([^\"]+)\"").find(body)!!.groupValues[1]).get()
            host.awaitScreen<InMeetingFragment>(activity, R.id.inMeetingFragment)
            return activity
        }
        val first = callBob()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        (noAnswer() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        MeetingHost.await("first call closed") { first.isFinishing }

        val second = callBob()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(null, noAnswer())
        assertFalse(second.isFinishing)
    }

    private fun noAnswer() = ShadowDialog.getShownDialogs().firstOrNull {
        it.isShowing && it.findViewById<TextView>(R.id.alertTitle)?.text == host.app.getString(R.string.no_answer)
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun hiltInjectsTheApplicationActivityFragmentsAndService() {
        val activity = host.launch("meeting" to host.meetingFromBob()).get()
        val meeting = host.awaitScreen<InMeetingFragment>(activity, R.id.inMeetingFragment)
        MeetingHost.await("roster page") { meeting.childFragmentManager.fragments.any { it is RosterFragment } }
        val roster = meeting.childFragmentManager.fragments.filterIsInstance<RosterFragment>().first()
        val service = Robolectric.buildService(InMeetingCallService::class.java).create().get()

        assertNotNull(RenteraApplication::class.java.getDeclaredField("applicationRepository").apply { isAccessible = true }.get(host.app))
        assertNotNull(meeting.accessibilityProvider)
        val repository = ViewModelProvider(activity)[CoreMeetingViewModel::class.java].meetingRepository
        assertSame(repository, roster.meetingRepository)
        assertSame(repository, service.meetingRepository)
    }

    @Test
    fun aParkedGuestWaitsUntilTheOrganizerJoins() {
        val id = host.meetingFromBob(parked = true)
        val activity = host.launch("meeting" to id).get()
        val parked = host.awaitScreen<MeetingParkedFragment>(activity, R.id.meetingParkedFragment)
        val roster = ViewModelProvider(activity)[CoreMeetingViewModel::class.java].meetingRepository.getAttendeeListLiveData()
        // carol joins, before or after the meeting channel (subscribed in the background) opens: its roster as it stands brings her; no admin yet
        host.joins("carol@example.com", id)
        MeetingHost.await("carol in the roster") { roster.value?.content.orEmpty().any { it.email == "carol@example.com" } }
        assertEquals(R.id.meetingParkedFragment, parked.findNavController().currentDestination?.id)

        host.joins("bob@example.com", id)
        host.awaitScreen<InMeetingFragment>(activity, R.id.inMeetingFragment)
    }

    @Test
    fun aParkedGuestCanLeave() {
        val activity = host.launch("meeting" to host.meetingFromBob(parked = true)).get()
        host.awaitScreen<MeetingParkedFragment>(activity, R.id.meetingParkedFragment)
        activity.onBackPressedDispatcher.onBackPressed()
        MeetingHost.await("meeting screen closed") { activity.isFinishing }
    }

    @Test
    fun instantMeetingGoesThroughChooseIdAndInvitesTwoContacts() {
        val invitees = listOf("bob@example.com", "carol@example.com")
        invitees.forEach { host.call("alice@example.com", "POST", "/contacts", """{"email":"$it"}""") }
        val activity = host.launch(MeetingHostActivity.START_INSTANT_MEETING to true).get()

        val choose = host.awaitScreen<ChooseMeetingIdFragment>(activity, R.id.chooseMeetingIdFragment)
        assertTrue(choose.requireView().findViewById<View>(R.id.generate_anew_id_container)!!.performClick())
        MeetingHost.done(choose)
        val invite = host.awaitScreen<AddAttendeesFragment>(activity, R.id.addAttendeesFragment)
        val contacts = invite.requireView().findViewById<RecyclerView>(R.id.suggestions_holder)!!
        MeetingHost.await("contacts listed") { contacts.childCount == 2 }
        (0..1).forEach { contacts.getChildAt(it).performClick() }
        MeetingHost.done(invite)

        host.awaitScreen<InMeetingFragment>(activity, R.id.inMeetingFragment)
        val core = ViewModelProvider(activity)[CoreMeetingViewModel::class.java]
        MeetingHost.await("both invited") {
            core.meetingId?.let { id -> invitees.all { host.call(it, "GET", "/joinable_meetings").contains(id) } } == true
        }
    }
}
