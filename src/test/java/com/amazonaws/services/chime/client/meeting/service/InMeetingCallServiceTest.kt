package com.amazonaws.services.chime.client.meeting.service

import android.app.Activity
import android.content.Intent
import android.os.PowerManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.amazon.chime.R
import com.amazonaws.services.chime.client.meeting.accessibility.MeetingAccessibilityProvider
import com.amazonaws.services.chime.client.meeting.data.Meeting
import com.amazonaws.services.chime.client.meeting.repository.MeetingFixture
import com.amazonaws.services.chime.client.meeting.repository.StubBackend
import com.amazonaws.services.chime.client.meeting.repository.awaitMain
import com.amazonaws.services.chime.client.meeting.repository.watched
import com.amazonaws.services.chime.client.meeting.viewModel.InMeetingViewModel
import com.amazonaws.services.chime.sdk.meetings.device.MediaDeviceType
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionStatusCode
import com.rentera.client.activity.Connect
import com.rentera.client.models.SSOSession
import com.rentera.client.module.app.SessionManager
import com.rentera.idiom.XAsyncCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowPowerManager

/** The call service starts the media session of a joined meeting through the app's own (Hilt) meeting repository. */
@RunWith(RobolectricTestRunner::class)
class InMeetingCallServiceTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: StubBackend

    @Before
    fun setUp() {
        meeting = MeetingFixture(app).meeting()
        backend = StubBackend(app)
        var session: Any? = null
        SessionManager.getInstance(app).getSession("Token=alice@example.com", object : XAsyncCallback<SSOSession>() {
            override fun ok(result: SSOSession?) { session = result }
            override fun error(category: Int, message: String?) { session = message }
        })
        awaitMain("sign-in") { session != null }
        assertTrue("$session", session is SSOSession)
    }

    @After
    fun tearDown() = backend.server.stop()

    private lateinit var meeting: Meeting

    private fun start(): ServiceController<InMeetingCallService> {
        val intent = Intent(app, InMeetingCallService::class.java).putExtra(InMeetingCallService.PARAM_MEETING_OBJECT, meeting)
        return Robolectric.buildService(InMeetingCallService::class.java, intent).create().startCommand(0, 1)
    }

    @Test
    fun meetingSessionStartsMutesUnmutesAndStops() {
        val controller = start()
        val repository = controller.get().meetingRepository
        assertTrue(InMeetingCallService.isStarted)
        repository.isAudioConnected().watched()
        assertEquals(true, repository.isAudioConnected().value)
        assertNotNull(shadowOf(controller.get()).lastForegroundNotification)

        repository.updateActiveMeetingInCache(meeting, null)
        val viewModel = InMeetingViewModel(repository, MeetingAccessibilityProvider(repository, app))
        assertTrue(viewModel.toggleMute())
        assertEquals(R.drawable.meeting_button_mute_on, viewModel.muteIcon.value)
        assertTrue(viewModel.toggleMute())
        assertEquals(false, viewModel.isMuted.value)

        controller.destroy()
        assertFalse(InMeetingCallService.isStarted)
        assertNull(repository.audioVideoFacade)
        assertEquals(MeetingSessionStatusCode.OK, repository.audioSessionStoppedStatus.value)
    }

    @Test
    fun signingOutLeavesTheMeeting() {
        val repository = start().get().meetingRepository
        repository.updateActiveMeetingInCache(meeting, null)
        SessionManager.getInstance(app).stopLocalSession(Robolectric.buildActivity(Activity::class.java).get(), true, Connect::class.java, null)

        assertNull(repository.activeMeetingFromCache)
        assertNull(repository.audioVideoFacade)
        assertEquals(InMeetingCallService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
    }

    @Test
    fun unansweredOneToOneCallLeavesTheForeground() {
        val controller = start()
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(
            Intent(InMeetingCallService.BROADCAST_ONE_TO_ONE_SHOW_NO_ANSWER)
                .putExtra(InMeetingCallService.PARAM_MEETING, meeting.joinableMeeting.id)
        )
        assertTrue(shadowOf(controller.get()).isForegroundStopped)
    }

    @Test
    fun handsetAudioHoldsTheProximityWakeLock() {
        shadowOf(app.getSystemService(PowerManager::class.java))
            .setIsWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, true)
        val repository = start().get().meetingRepository
        val viewModel = InMeetingViewModel(repository, MeetingAccessibilityProvider(repository, app))
        val devices = repository.currentAvailableAudioDevices.associateBy { it.type }

        viewModel.switchToAudioDevice(devices.getValue(MediaDeviceType.AUDIO_HANDSET))
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld)
        viewModel.switchToAudioDevice(devices.getValue(MediaDeviceType.AUDIO_BUILTIN_SPEAKER))
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
    }
}
