package com.amazonaws.services.chime.client.meeting.fragment

import androidx.lifecycle.ViewModelProvider
import com.amazon.chime.R
import com.amazonaws.services.chime.client.meeting.activity.MeetingHost
import com.amazonaws.services.chime.client.meeting.activity.StubServerApplication
import com.amazonaws.services.chime.client.meeting.viewModel.RosterViewModel
import com.rentera.client.RenteraPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Roster entries get their people's profile details from the server (the phonetool feature on). */
@RunWith(RobolectricTestRunner::class)
@Config(application = StubServerApplication::class)
class RosterProfilesTest {
    private val host = MeetingHost()

    @After
    fun tearDown() = host.stop()

    @Test
    fun attendeeWhoJoinsGetsHisProfileDetails() {
        RenteraPreferences.getInstance().setPreferences(host.app, "chime_feature_flag_set", "[\"PhoneToolPhase1Android\"]")
        val screen = host.awaitScreen<InMeetingFragment>(host.launch("meeting" to host.meetingFromBob()).get(), R.id.inMeetingFragment)
        MeetingHost.await("roster page") { screen.childFragmentManager.fragments.any { it is RosterFragment && it.view != null } }
        val roster = ViewModelProvider(screen.childFragmentManager.fragments.first { it is RosterFragment })[RosterViewModel::class.java]

        host.call("carol@example.com", "POST", "/meetings/v2/join_meeting", """{"Passcode":"${host.pin}"}""")
        MeetingHost.await("carol's profile") {
            roster.attendeeList.value?.content.orEmpty().any { it.email == "carol@example.com" && it.phonetoolProfile != null }
        }
        val carol = roster.attendeeList.value!!.content.first { it.email == "carol@example.com" }
        assertEquals(listOf(carol.attendeeId, "UTC"), listOf(carol.phonetoolProfile!!.profileId, carol.phonetoolProfile!!.timezone))
    }
}
