package com.amazonaws.services.chime.client.meeting.fragment

import android.Manifest
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.amazon.chime.R
import com.amazonaws.services.chime.client.meeting.activity.MeetingHost
import com.amazonaws.services.chime.client.meeting.activity.MeetingHostActivity
import com.amazonaws.services.chime.client.meeting.activity.StubServerApplication
import com.amazonaws.services.chime.client.meeting.data.AttendeeStatus
import com.amazonaws.services.chime.sdk.meetings.audiovideo.DefaultAudioVideoFacade
import com.amazonaws.services.chime.sdk.meetings.audiovideo.VolumeLevel
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.rentera.stubs.ServedApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
    private lateinit var meetingId: String

    @Before
    fun setUp() {
        host = MeetingHost()
        meetingId = host.meetingFromBob()
        activity = host.launch("meeting" to meetingId).get()
        screen = host.awaitScreen(activity, R.id.inMeetingFragment)
    }

    @After
    fun tearDown() = host.stop()

    private fun click(id: Int) = assertTrue(screen.requireView().findViewById<View>(id)!!.performClick())

    private fun latestSheet() = ShadowDialog.getLatestDialog() as BottomSheetDialog

    private fun rosterList() = screen.childFragmentManager.fragments.first { it is RosterFragment }.requireView().findViewById<RecyclerView>(R.id.recycler_view)!!

    /** The roster's shown row with a text, if any. */
    private fun row(list: RecyclerView, text: String) = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { texts(it).contains(text) }

    /** The views of the latest sheet that show a text. */
    private fun sheetOptions(text: Int) = ArrayList<View>().also { latestSheet().window!!.decorView.findViewsWithText(it, activity.getString(text), View.FIND_VIEWS_WITH_TEXT) }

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
        val thumbsUp = latestSheet().findViewById<View>(R.id.positive)!!
        assertTrue(thumbsUp.isShown && latestSheet().findViewById<View>(R.id.negative)!!.isShown)
        thumbsUp.performClick()

        MeetingHost.await("meeting screen closed") { activity.isFinishing }
        val meetings = MeetingHost.field(host.server, "server", "meetings", "meetings") as Map<*, *>
        MeetingHost.await("rating at the server") { (MeetingHost.field(meetings[meetingId], "feedback") as List<*>).isNotEmpty() }
        MeetingHost.await("gone at the server") { host.status(meetingId) == "hung_up" }
    }

    @Test
    fun audioSheetListsOnlyTheDevices() {
        MeetingHost.await("audio") { screen.coreMeetingViewModel.audioConnected.value == true }
        val options = listOf(R.id.option1, R.id.option2, R.id.option3, R.id.option4, R.id.option5, R.id.option6)
        repeat(2) {
            click(R.id.spk_button)
            val sheet = latestSheet()
            val shown = { options.map { sheet.findViewById<TextView>(it)!! }.filter { it.isShown }.map { it.text.toString() } }
            val devices = listOf(activity.getString(R.string.disconnect_audio), "Handset", "Built-in speaker")
            MeetingHost.await("only the devices listed") { shown() == devices }
            sheet.cancel()
            MeetingHost.await("sheet closed") { !sheet.isShowing }
        }
    }

    /** Invites the one contact listed (made alice's contact first) from the toolbar's Invite contacts. */
    private fun inviteFromTheMenu(email: String): AddAttendeesFragment {
        host.call("alice@example.com", "POST", "/contacts", """{"email":"$email"}""")
        screen.requireView().findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.add_attendees_option, 0)
        val invite = host.awaitScreen<AddAttendeesFragment>(activity, R.id.addAttendeesFragment)
        val contacts = invite.requireView().findViewById<RecyclerView>(R.id.suggestions_holder)!!
        MeetingHost.await("contact listed") { contacts.childCount == 1 }
        contacts.getChildAt(0).performClick()
        MeetingHost.done(invite)
        return invite
    }

    @Test
    fun inviteContactsInvitesOneMore() {
        inviteFromTheMenu("carol@example.com")
        host.awaitScreen<InMeetingFragment>(activity, R.id.inMeetingFragment)
        MeetingHost.await("carol invited") { host.call("carol@example.com", "GET", "/joinable_meetings").contains(meetingId) }
    }

    @Test
    fun aBasicUserIsNotLetInvite() {
        val alice = (MeetingHost.field(host.server, "server", "accounts", "users") as Map<*, *>)[host.me.id]!!
        alice.javaClass.getDeclaredField("license").apply { isAccessible = true }.set(alice, "Basic")
        host.signIn()

        val invite = inviteFromTheMenu("carol@example.com")
        val alert = ShadowDialog.getLatestDialog()
        assertTrue(alert.isShowing && texts(alert.window!!.decorView).contains(activity.getString(R.string.feature_not_supported_with_current_license)))
        assertTrue(invite.isResumed)
        assertFalse(host.call("carol@example.com", "GET", "/joinable_meetings").contains(meetingId))
    }

    @Test
    fun rosterShowsWhoJoins() {
        MeetingHost.await("roster page") { screen.childFragmentManager.fragments.any { it is RosterFragment && it.view != null } }
        val list = rosterList()
        host.joins("carol@example.com", meetingId)
        MeetingHost.await("carol listed as present") { texts(list).containsAll(listOf("Present", "Carol")) }
    }

    @Test
    fun rosterIconsTellAPersonFromAPhoneCallerAndANonHostIsNotOfferedToUnmuteAColleague() {
        MeetingHost.await("roster page") { screen.childFragmentManager.fragments.any { it is RosterFragment && it.view != null } }
        val list = rosterList()
        host.joins("carol@example.com", meetingId)
        host.call("bob@example.com", "POST", "/meetings/v2/meetings/$meetingId/attendees", """{"Invitees":[{"PhoneNumber":"+14155550187"}]}""")
        val icon = { name: String -> row(list, name)?.findViewById<ImageView>(R.id.attendee_volume)?.drawable?.let { shadowOf(it).createdFromResId } }
        MeetingHost.await("carol with a microphone, the caller with a telephone") {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            icon("Carol") == R.drawable.ic_volume_not_speaking && icon("+14155550187") == R.drawable.ic_phone_not_speaking
        }

        // bob, the host, mutes carol; the media session reports her muted
        val carol = screen.coreMeetingViewModel.meetingRepository.getAttendeeListLiveData().value!!.content.first { it.email == "carol@example.com" }.attendeeId
        host.call("bob@example.com", "POST", "/meetings/v2/meetings/$meetingId/mute/$carol")
        (screen.coreMeetingViewModel.meetingRepository.audioVideoFacade as DefaultAudioVideoFacade).apply {
            remoteAttendeeJoined(carol, carol)
            remoteVolumeChanged(carol, VolumeLevel.Muted)
        }
        MeetingHost.await("carol shown muted") { icon("Carol") == R.drawable.ic_mute_on }
        row(list, "Carol")!!.performClick()
        MeetingHost.await("carol's sheet") { sheetOptions(R.string.message_directly).isNotEmpty() }
        assertTrue(sheetOptions(R.string.unmute_attendee).isEmpty())
    }

    @Test
    fun anAttendeeWhoIsNotAHostMutesAnotherFromTheRoster() {
        MeetingHost.await("roster page") { screen.childFragmentManager.fragments.any { it is RosterFragment && it.view != null } }
        val list = rosterList()
        host.joins("carol@example.com", meetingId)
        val roster = screen.coreMeetingViewModel.meetingRepository.getAttendeeListLiveData()
        MeetingHost.await("carol listed as present") {
            row(list, "Carol") != null && roster.value?.content.orEmpty().any { it.email == "carol@example.com" && it.status == AttendeeStatus.PRESENT }
        }
        row(list, "Carol")!!.performClick()
        MeetingHost.await("mute offered") { sheetOptions(R.string.mute_attendee).isNotEmpty() }
        sheetOptions(R.string.mute_attendee)[0].performClick()
        val attendees = MeetingHost.field((MeetingHost.field(host.server, "server", "meetings", "meetings") as Map<*, *>)[meetingId], "attendees") as Map<*, *>
        MeetingHost.await("carol muted at the server") {
            attendees.values.any { MeetingHost.field(it, "email") == "carol@example.com" && MeetingHost.field(it, "muted") == true }
        }
    }

    @Test
    fun aHostMutesAndUnmutesAPhoneCallerFromTheRoster() {
        MeetingHost.await("audio") { screen.coreMeetingViewModel.audioConnected.value == true }
        val list = rosterList()
        host.call("alice@example.com", "POST", "/meetings/v2/meetings/$meetingId/control_code", """{"ControlCode":"${host.pin.takeLast(6)}"}""")
        host.call("bob@example.com", "POST", "/meetings/v2/meetings/$meetingId/attendees", """{"Invitees":[{"PhoneNumber":"+14155550187"}]}""")
        val caller = (MeetingHost.field((MeetingHost.field(host.server, "server", "meetings", "meetings") as Map<*, *>)[meetingId], "attendees") as Map<*, *>)["tel:+14155550187"]
        val media = screen.inMeetingViewModel.audioVideoFacade as DefaultAudioVideoFacade
        val people = { screen.coreMeetingViewModel.meetingRepository.getAttendeeListLiveData().value?.content.orEmpty() }
        MeetingHost.await("alice a host, the caller listed") { people().any { it.attendeeId == host.me.id && it.isAdmin } && people().any { it.isPots } }
        media.remoteAttendeeJoined("tel:+14155550187", "tel:+14155550187")
        for ((option, muted) in listOf(R.string.mute_attendee to true, R.string.unmute_attendee to false)) {
            MeetingHost.await("caller's row") { row(list, "+14155550187") != null }
            row(list, "+14155550187")!!.performClick()
            MeetingHost.await("${activity.getString(option)} offered") { sheetOptions(option).isNotEmpty() }
            sheetOptions(option)[0].performClick()
            MeetingHost.await("caller muted $muted at the server") { MeetingHost.field(caller, "muted") == muted }
            media.remoteVolumeChanged("tel:+14155550187", if (muted) VolumeLevel.Muted else VolumeLevel.NotSpeaking) // as the media servers tell
        }
    }

    @Test
    fun chatFromOthersCountsOnTheChatButton() {
        val room = Regex("\"ChatRoomId\":\"([^\"]+)\"").find(host.call("bob@example.com", "GET", "/meetings/v2/meetings/${screen.coreMeetingViewModel.meetingId}"))!!.groupValues[1]
        MeetingHost.await("meeting chat subscribed") { ServedApplication.listening(host.server, room) }
        host.call("bob@example.com", "POST", "/msg/rooms/$room/messages", """{"Content":"Can you hear me?"}""")
        MeetingHost.await("unread count") { screen.coreMeetingViewModel.unreadMessageCount.value == 1 }
    }

    @Test
    fun theSnackbarNamesWhoMutedTheUser() {
        MeetingHost.await("audio") { screen.coreMeetingViewModel.audioConnected.value == true }
        host.call("bob@example.com", "POST", "/meetings/v2/meetings/$meetingId/mute/${host.me.id}")
        val snackbar = { activity.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString() }
        MeetingHost.await("snackbar naming bob") { snackbar() == "Muted by Bob" }
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
