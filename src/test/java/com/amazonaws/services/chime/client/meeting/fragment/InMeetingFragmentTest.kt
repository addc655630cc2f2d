package com.amazonaws.services.chime.client.meeting.fragment

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amazon.chime.R
import com.amazonaws.services.chime.client.meeting.activity.MeetingHost
import com.amazonaws.services.chime.client.meeting.activity.MeetingHostActivity
import com.amazonaws.services.chime.client.meeting.activity.StubServerApplication
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.rentera.stubs.ServedApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The in-meeting screen's controls and chat count, in a meeting that bob organized and alice joined from the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StubServerApplication::class)
class InMeetingFragmentTest {
    private lateinit var host: MeetingHost
    private lateinit var activity: MeetingHostActivity
    private lateinit var screen: InMeetingFragment

    @Before
    fun setUp() {
        host = MeetingHost()
        activity = host.launch("meeting" to host.meetingFromBob()).get()
        screen = host.awaitScreen(activity, R.id.inMeetingFragment)
    }

    @After
    fun tearDown() = host.stop()

    private fun click(id: Int) = assertTrue(screen.requireView().findViewById<View>(id)!!.performClick())

    private fun latestSheet() = ShadowDialog.getLatestDialog() as BottomSheetDialog

    @Test
    fun muteButtonMutesAndUnmutesSelf() {
        MeetingHost.await("audio") { screen.coreMeetingViewModel.audioConnected.value == true }
        click(R.id.mute_button)
        assertEquals(true, screen.inMeetingViewModel.isMuted.value)

        click(R.id.mute_button)
        assertEquals(false, screen.inMeetingViewModel.isMuted.value)
    }

    @Test
    fun cameraButtonTurnsTheLocalTileOnAndOff() {
        MeetingHost.await("audio") { screen.coreMeetingViewModel.audioConnected.value == true }
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA)
        val tiles = screen.coreMeetingViewModel.meetingRepository.getAttendeeIdTileInfoMapping().apply { observeForever { } }
        val localTile = { tiles.value.orEmpty().values.any { it.videoTileState.isLocalTile } }
        click(R.id.my_video_button)
        MeetingHost.await("local tile") { localTile() }

        click(R.id.my_video_button)
        MeetingHost.await("local tile removed") { !localTile() }
    }

    @Test
    fun leavingAsksForFeedbackAndSendsIt() {
        click(R.id.leave)
        val menu = latestSheet()
        val leave = menu.findViewById<TextView>(R.id.option1)!!
        assertEquals(activity.getString(R.string.leave_meeting), leave.text)
        leave.performClick()

        MeetingHost.await("feedback prompt") { latestSheet() !== menu && latestSheet().isShowing }
        latestSheet().findViewById<View>(R.id.positive)!!.performClick()

        MeetingHost.await("meeting screen closed") { activity.isFinishing }
    }

    @Test
    fun rosterShowsWhoJoins() {
        MeetingHost.await("roster page") { screen.childFragmentManager.fragments.any { it is RosterFragment && it.view != null } }
        val roster = screen.childFragmentManager.fragments.first { it is RosterFragment }
        val list = roster.requireView().findViewById<RecyclerView>(R.id.recycler_view)!!
        host.call("carol@example.com", "POST", "/meetings/v2/join_meeting", """{"Passcode":"${host.pin}"}""")
        MeetingHost.await("carol listed as present") { texts(list).containsAll(listOf("Present", "Carol")) }
    }

    @Test
    fun chatFromOthersCountsOnTheChatButton() {
        val room = Regex("\"ChatRoomId\":\"([^\"]+)\"").find(host.call("bob@example.com", "GET", "/meetings/v2/meetings/${screen.coreMeetingViewModel.meetingId}"))!!.groupValues[1]
        MeetingHost.await("meeting chat subscribed") { ServedApplication.listening(host.server, room) }
        host.call("bob@example.com", "POST", "/msg/rooms/$room/messages", """{"Content":"Can you hear me?"}""")
        MeetingHost.await("unread count") { screen.coreMeetingViewModel.unreadMessageCount.value == 1 }
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
