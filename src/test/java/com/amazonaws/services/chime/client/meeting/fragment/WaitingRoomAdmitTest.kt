package com.amazonaws.services.chime.client.meeting.fragment

import androidx.lifecycle.ViewModelProvider
import com.amazon.chime.R
import com.amazonaws.services.chime.client.meeting.activity.MeetingHost
import com.amazonaws.services.chime.client.meeting.activity.StubServerApplication
import com.amazonaws.services.chime.client.meeting.data.waitingroom.WaitingRoomAccessRequestAction
import com.amazonaws.services.chime.client.meeting.viewModel.RosterViewModel
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The host of a meeting with a waiting room admits a newcomer from the roster. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StubServerApplication::class)
class WaitingRoomAdmitTest {
    private val host = MeetingHost()

    @After
    fun tearDown() = host.stop()

    @Test
    fun newcomerPushedByTheServerIsAdmittedFromTheRoster() {
        val body = host.call("alice@example.com", "POST", "/meetings/v2/meetings", """{"Title":"Standup"}""")
        val id = Regex("\"JoinableMeeting\":\\{[^}]*?\"Id\":\"([^\"]+)\"").find(body)!!.groupValues[1]
        val pin = Regex("\"BridgeInfo\":\\{[^}]*?\"Passcode\":\"([^\"]+)\"").find(body)!!.groupValues[1]
        val room = Regex("\"WaitingRoom\":\\{[^}]*?\"Id\":\"([^\"]+)\"").find(body)!!.groupValues[1]
        host.call("alice@example.com", "PUT", "/meetings/v3/waiting_room/$room?action=Enable")

        // As the launcher opens a meeting joined by PIN: with the access request the host's authorization made.
        val own = host.call("alice@example.com", "POST", "/meetings/v3/meeting_authz", """{"Passcode":"$pin"}""")
        val ownRequest = Regex("\"AccessRequestId\":\"([^\"]+)\"").find(own)!!.groupValues[1]
        val screen = host.awaitScreen<InMeetingFragment>(
            host.launch("meeting" to id, "access_request_id" to ownRequest).get(), R.id.inMeetingFragment
        )
        MeetingHost.await("roster page") { screen.childFragmentManager.fragments.any { it is RosterFragment && it.view != null } }
        val roster = ViewModelProvider(screen.childFragmentManager.fragments.first { it is RosterFragment })[RosterViewModel::class.java]

        val authz = host.call("bob@example.com", "POST", "/meetings/v3/meeting_authz", """{"Passcode":"$pin"}""")
        val request = Regex("\"AccessRequestId\":\"([^\"]+)\"").find(authz)!!.groupValues[1]
        MeetingHost.await("bob waiting") { roster.getWaitingRoomAccessRequests().any { it.accessRequestId == request } }

        roster.updateWaitingRoomAccessRequest(request, WaitingRoomAccessRequestAction.APPROVE)
        MeetingHost.await("bob admitted") { roster.getWaitingRoomAccessRequests().isEmpty() }
        val joined = host.call("bob@example.com", "POST", "/meetings/v3/join_meeting", """{"Passcode":"$pin","AccessRequestId":"$request"}""")
        assertTrue(joined.contains(id))
    }
}
