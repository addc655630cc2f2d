package com.amazonaws.services.chime.client.meeting.fragment

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.amazon.chime.R
import com.amazonaws.services.chime.client.meeting.activity.MeetingHost
import com.amazonaws.services.chime.client.meeting.activity.MeetingHostActivity
import com.amazonaws.services.chime.client.meeting.activity.StubServerApplication
import com.amazonaws.services.chime.client.meeting.data.waitingroom.WaitingRoomAccessRequestAction
import com.amazonaws.services.chime.client.meeting.repository.MeetingHostLauncherRepository
import com.amazonaws.services.chime.client.meeting.viewModel.RosterViewModel
import com.google.android.material.textfield.TextInputLayout
import com.rentera.client.module.app.PermissionsModule
import com.rentera.stubs.ServedApplication
import dagger.hilt.internal.GeneratedComponentManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A meeting with a waiting room: its host admits newcomers, and a guest may bring the moderator code. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StubServerApplication::class)
class WaitingRoomAdmitTest {
    private val host = MeetingHost()
    private lateinit var id: String
    private lateinit var pin: String

    @After
    fun tearDown() = host.stop()

    /** A meeting of [organizer]'s with its waiting room on. */
    private fun meetingWithWaitingRoom(organizer: String) {
        val body = host.call(organizer, "POST", "/meetings/v2/meetings", """{"Title":"Standup"}""")
        id = Regex("\"JoinableMeeting\":\\{[^}]*?\"Id\":\"([^\"]+)\"").find(body)!!.groupValues[1]
        pin = Regex("\"BridgeInfo\":\\{[^}]*?\"Passcode\":\"([^\"]+)\"").find(body)!!.groupValues[1]
        val room = Regex("\"WaitingRoom\":\\{[^}]*?\"Id\":\"([^\"]+)\"").find(body)!!.groupValues[1]
        host.call(organizer, "PUT", "/meetings/v3/waiting_room/$room?action=Enable")
    }

    /** The access request made for [email] to join by PIN. */
    private fun knock(email: String): String =
        Regex("\"AccessRequestId\":\"([^\"]+)\"").find(host.call(email, "POST", "/meetings/v3/meeting_authz", """{"Passcode":"$pin"}"""))!!.groupValues[1]

    /** Alice hosts her meeting from the meeting screen, and listens for knocks. */
    private fun hostIt(): InMeetingFragment {
        meetingWithWaitingRoom("alice@example.com")
        // As the launcher opens a meeting joined by PIN: with the access request the host's authorization made.
        val screen = host.awaitScreen<InMeetingFragment>(host.launch("meeting" to id, "access_request_id" to knock("alice@example.com")).get(), R.id.inMeetingFragment)
        // knocks are pushed on the meeting's channel: knock once the host's socket listens on it
        MeetingHost.await("the host listening") { ServedApplication.listening(host.server, "conference!$id") }
        return screen
    }

    /** The server's record of the meeting. */
    private fun meeting() = (MeetingHost.field(host.server, "server", "meetings", "meetings") as Map<*, *>)[id]

    private fun status(accessRequestId: String) = MeetingHost.field((MeetingHost.field(meeting(), "requests") as Map<*, *>)[accessRequestId], "status")

    @Test
    fun newcomerPushedByTheServerIsAdmittedFromTheRoster() {
        val screen = hostIt()
        MeetingHost.await("roster page") { screen.childFragmentManager.fragments.any { it is RosterFragment && it.view != null } }
        val roster = ViewModelProvider(screen.childFragmentManager.fragments.first { it is RosterFragment })[RosterViewModel::class.java]

        val request = knock("bob@example.com")
        MeetingHost.await("bob waiting") { roster.getWaitingRoomAccessRequests().any { it.accessRequestId == request } }

        roster.updateWaitingRoomAccessRequest(request, WaitingRoomAccessRequestAction.APPROVE)
        MeetingHost.await("bob admitted") { roster.getWaitingRoomAccessRequests().isEmpty() }
        val joined = host.call("bob@example.com", "POST", "/meetings/v3/join_meeting", """{"Passcode":"$pin","AccessRequestId":"$request"}""")
        assertTrue(joined.contains(id))
    }

    @Test
    fun hostAdmitsOneGuestAndDeniesAnotherInTheWaitingRoomList() {
        val screen = hostIt()
        val bob = knock("bob@example.com")
        val carol = knock("carol@example.com")
        // as the roster's waiting-room section opens it
        screen.findNavController().navigate(R.id.action_meetingFragment_to_waitingRoomAccessRequestsFragment)
        val requests = host.awaitScreen<WaitingRoomAccessRequestsFragment>(screen.requireActivity() as MeetingHostActivity, R.id.waitingRoomAccessRequestsFragment)
        val list = requests.requireView().findViewById<RecyclerView>(R.id.waitingRoomRequestsRecyclerView)!!
        fun row(name: String) = (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.attendee_name)?.text?.startsWith(name) == true }
        MeetingHost.await("both listed") { row("Bob") != null && row("Carol") != null }

        row("Bob")!!.findViewById<View>(R.id.admit_button)!!.performClick()
        row("Carol")!!.findViewById<View>(R.id.deny_button)!!.performClick()
        MeetingHost.await("bob admitted, carol denied") { status(bob) == "Approved" && status(carol) == "Rejected" }
    }

    @Test
    fun guestTypesTheModeratorCodeWrongThenRight() {
        meetingWithWaitingRoom("bob@example.com")
        shadowOf(host.app).grantPermissions(*PermissionsModule.getMeetingsPerm())
        // alice joins by PIN as the launcher does: the app asks for access, and opens the waiting room's answer screen
        val launchers = (host.app as GeneratedComponentManager<*>).generatedComponent()
            .let { it.javaClass.getMethod("meetingHostLauncherFactory").apply { isAccessible = true }.invoke(it) } as MeetingHostLauncherRepository.Factory
        launchers.create(host.app, MeetingHostActivity::class.java).joinMeetingByPIN(pin, false)
        MeetingHost.await("answer screen started") { shadowOf(host.app).peekNextStartedActivity() != null }
        val extras = shadowOf(host.app).nextStartedActivity.extras!!
        val alice = extras.getString("access_request_id")!!
        val activity = host.launch(*extras.keySet().mapNotNull { k -> extras.get(k)?.let { k to it } }.toTypedArray()).get()
        val answer = host.awaitScreen<WaitingRoomAnswerFragment>(activity, R.id.waitingRoomAnswerFragment)
        answer.requireView().findViewById<View>(R.id.answer_button)!!.performClick()
        val waiting = host.awaitScreen<WaitingRoomFragment>(activity, R.id.waitingRoomFragment)
        val enterCode = waiting.requireView().findViewById<TextView>(R.id.buttonPrimary)!!
        MeetingHost.await("the host is not there yet") { enterCode.text == activity.getString(R.string.enter_moderator_passcode) }
        enterCode.performClick()

        val screen = host.awaitScreen<WaitingRoomEnterModeratorCodeFragment>(activity, R.id.enterModeratorCodeFragment)
        val code = screen.requireView().findViewById<TextInputLayout>(R.id.moderator_code_edit_text)!!.editText!!
        code.setText("000000")
        screen.requireView().findViewById<View>(R.id.join_meeting_button)!!.performClick()
        assertEquals(View.VISIBLE, screen.getProgressIndicator()!!.visibility)
        MeetingHost.await("wrong code answered") { screen.getProgressIndicator()!!.visibility == View.GONE }
        assertEquals("Pending", status(alice))

        code.setText(MeetingHost.field(meeting(), "controlCode") as String)
        screen.requireView().findViewById<View>(R.id.join_meeting_button)!!.performClick()
        host.awaitScreen<InMeetingFragment>(activity, R.id.inMeetingFragment)
    }
}
