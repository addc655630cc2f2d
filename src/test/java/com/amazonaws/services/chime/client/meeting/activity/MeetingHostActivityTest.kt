package com.amazonaws.services.chime.client.meeting.activity

import androidx.lifecycle.ViewModelProvider
import com.amazon.chime.R
import com.amazonaws.services.chime.client.meeting.fragment.InMeetingFragment
import com.amazonaws.services.chime.client.meeting.fragment.RosterFragment
import com.amazonaws.services.chime.client.meeting.service.InMeetingCallService
import com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel
import com.rentera.client.RenteraApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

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
}
