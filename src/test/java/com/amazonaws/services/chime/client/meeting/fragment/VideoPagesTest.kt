package com.amazonaws.services.chime.client.meeting.fragment

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.amazon.chime.R
import com.amazonaws.services.chime.client.meeting.activity.MeetingHost
import com.amazonaws.services.chime.client.meeting.activity.MeetingHostActivity
import com.amazonaws.services.chime.client.meeting.activity.StubServerApplication
import com.amazonaws.services.chime.client.meeting.adapter.MeetingViewPagerAdapter
import com.amazonaws.services.chime.client.meeting.adapter.MeetingViewPagerAdapter.FragmentName
import com.amazonaws.services.chime.client.meeting.data.AttendeeStatus
import com.amazonaws.services.chime.client.meeting.viewModel.SharedVideoViewModel
import com.amazonaws.services.chime.sdk.meetings.audiovideo.DefaultAudioVideoFacade
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.DefaultVideoRenderView
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoPauseState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.Duration

/** Remote video and content share, sent by the media servers, on the in-meeting pages of a meeting that bob organized. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StubServerApplication::class)
class VideoPagesTest {
    private lateinit var host: MeetingHost
    private lateinit var controller: ActivityController<MeetingHostActivity>
    private lateinit var activity: MeetingHostActivity
    private lateinit var screen: InMeetingFragment
    private lateinit var media: DefaultAudioVideoFacade
    private lateinit var bob: String
    private lateinit var meetingId: String

    @Before
    fun setUp() {
        host = MeetingHost()
        meetingId = host.meetingFromBob()
        controller = host.launch("meeting" to meetingId)
        activity = controller.get()
        screen = host.awaitScreen(activity, R.id.inMeetingFragment)
        MeetingHost.await("audio") { screen.coreMeetingViewModel.audioConnected.value == true }
        media = screen.inMeetingViewModel.audioVideoFacade as DefaultAudioVideoFacade
    }

    @After
    fun tearDown() = host.stop()

    /** The given users join at the server; returns bob's roster id once the app lists them all as present. */
    private fun join(vararg emails: String) {
        emails.forEach { host.joins(it, meetingId) }
        val roster = ViewModelProvider(activity)[SharedVideoViewModel::class.java].meetingRepository.getAttendeeListLiveData()
        val present = { roster.value?.content.orEmpty().filter { it.status == AttendeeStatus.PRESENT } }
        try {
            MeetingHost.await("others present") { present().mapNotNull { it.email }.containsAll(emails.toList()) }
        } catch (e: AssertionError) {
            throw AssertionError("roster: ${roster.value?.content?.map { "${it.email} ${it.status}" }}", e)
        }
        bob = present().first { it.email == "bob@example.com" }.attendeeId
        media.remoteAttendeeJoined(bob, bob)
    }

    private fun showPage(name: FragmentName): View {
        screen = host.awaitScreen(activity, R.id.inMeetingFragment)
        val pager = screen.requireView().findViewById<ViewPager2>(R.id.view_pager)!!
        val adapter = pager.adapter as MeetingViewPagerAdapter
        val pages = { (0 until adapter.itemCount).map { adapter.getFragmentName(it) } }
        try {
            MeetingHost.await("page $name") { name in pages() }
        } catch (e: AssertionError) {
            throw AssertionError("pages ${pages()}, mode ${screen.coreMeetingViewModel.meetingModeType.value}", e)
        }
        val position = pages().indexOf(name)
        pager.setCurrentItem(position, false)
        val tag = "f${adapter.getItemId(position)}"
        MeetingHost.await("page $name shown") { screen.childFragmentManager.findFragmentByTag(tag)?.isResumed == true }
        return screen.childFragmentManager.findFragmentByTag(tag)!!.requireView()
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun remoteVideoIsPausedOffScreenAndShownInTheGrid() {
        join("bob@example.com", "carol@example.com", "dave@example.com")
        val tile = media.remoteVideoOn(bob)!!
        MeetingHost.await("tile paused while the roster shows") {
            media.getVideoTileState(tile)?.pauseState == VideoPauseState.PausedByUserRequest
        }

        val grid = showPage(FragmentName.VIDEO_GRID)
        MeetingHost.await("tile bound and resumed") {
            views(grid).any { it is DefaultVideoRenderView && it.boundTileId == tile } &&
                media.getVideoTileState(tile)?.pauseState == VideoPauseState.Unpaused
        }
        MeetingHost.await("bob named on his tile") { views(grid).any { it is TextView && it.isShown && it.text.contains("Bob") } }
    }

    @Test
    @Config(qualifiers = "land")
    fun contentShareShowsFullScreenAndATapBringsTheControlsBack() {
        join("bob@example.com")
        val tile = media.remoteVideoOn("$bob#content")!!

        val page = showPage(FragmentName.SCREEN_SHARE)
        val surface = page.findViewById<DefaultVideoRenderView>(R.id.content_video_surface)!!
        MeetingHost.await("content bound") { surface.boundTileId == tile && surface.visibility == View.VISIBLE }
        assertEquals(true, page.findViewById<TextView>(R.id.content_attendee_name)!!.text.contains("Bob"))
        val toolbar = screen.requireView().findViewById<View>(R.id.toolbar)!!
        MeetingHost.await("full screen") { toolbar.visibility == View.GONE }

        page.performClick()
        MeetingHost.await("controls shown") { toolbar.visibility == View.VISIBLE }
    }

    @Test
    fun contentShareInPortraitKeepsTheBarsOutOfItsPanningRoom() {
        join("bob@example.com")
        media.remoteVideoOn("$bob#content")
        showPage(FragmentName.SCREEN_SHARE)
        val bars = screen.requireView().let { it.findViewById<View>(R.id.toolbar)!!.height + it.findViewById<View>(R.id.bottom_bar)!!.height }
        val page = screen.childFragmentManager.fragments.filterIsInstance<ScreenShareFragment>().single()
        assertNotEquals(0, bars)
        assertEquals(bars.toFloat(), MeetingHost.field(page, "panZoomListener", "topBottomBarHeight"))
    }

    @Test
    @Config(qualifiers = "land")
    fun turningToPortraitRightAfterATapLeavesTheControlsShown() {
        join("bob@example.com")
        media.remoteVideoOn("$bob#content")
        showPage(FragmentName.SCREEN_SHARE).performClick()

        RuntimeEnvironment.setQualifiers("+port")
        controller.configurationChange()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val toolbar = host.awaitScreen<InMeetingFragment>(controller.get(), R.id.inMeetingFragment).requireView()
            .findViewById<View>(R.id.toolbar)!!
        assertEquals(View.VISIBLE, toolbar.visibility)
    }
}
