package com.amazonaws.services.chime.client.meeting.repository

import com.amazon.chime.R
import com.amazonaws.services.chime.client.meeting.accessibility.MeetingAccessibilityProvider
import com.amazonaws.services.chime.client.meeting.data.BackgroundBlurStrength
import com.amazonaws.services.chime.client.meeting.viewModel.InMeetingViewModel
import com.amazonaws.services.chime.sdk.meetings.audiovideo.AudioVideoFacade
import com.amazonaws.services.chime.sdk.meetings.audiovideo.VolumeLevel
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionStatusCode
import com.rentera.client.models.Profile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The media session that the repository creates for a joined meeting, as the in-meeting screen drives it. */
@RunWith(RobolectricTestRunner::class)
class MeetingSessionTest {
    private lateinit var fixture: MeetingFixture
    private lateinit var viewModel: InMeetingViewModel
    private val repository get() = fixture.repository

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        fixture = MeetingFixture(context)
        viewModel = InMeetingViewModel(repository, MeetingAccessibilityProvider(repository, context))
    }

    private fun startSession(): AudioVideoFacade {
        repository.isAudioConnected().watched()
        repository.getArrangedAttendeeIdsOfVideos().watched()
        val meeting = fixture.meeting()
        repository.updateActiveMeetingInCache(meeting, null)
        val profile = Profile().apply { id = "me"; fullName = "Me Myself" }
        val session = repository.createMeetingSession(meeting, "_aws_wt_session=tok", profile, RuntimeEnvironment.getApplication())
        assertNotNull(session)
        repository.setRealTimeUpdateObservers(meeting)
        return repository.audioVideoFacade!!
    }

    @Test
    fun sessionStartsMutesUnmutesAndStops() {
        startSession()
        assertEquals(true, repository.isAudioConnected().value)
        assertFalse(repository.currentAvailableAudioDevices.isEmpty())

        assertTrue(viewModel.toggleMute())
        assertEquals(true, viewModel.isMuted.value)
        assertEquals(R.drawable.meeting_button_mute_on, viewModel.muteIcon.value)
        assertEquals(VolumeLevel.Muted, repository.getAttendeeVolumeUpdates().value?.get("me"))

        assertTrue(viewModel.toggleMute())
        assertEquals(false, viewModel.isMuted.value)
        assertEquals(R.drawable.meeting_button_mute_off, viewModel.muteIcon.value)

        repository.cleanUp()
        assertNull(repository.audioVideoFacade)
        assertEquals(MeetingSessionStatusCode.OK, repository.audioSessionStoppedStatus.value)
        assertEquals(false, repository.isAudioConnected().value)
    }

    @Test
    fun controlsWithoutASessionChangeNothing() {
        assertFalse(viewModel.toggleBackgroundBlur(BackgroundBlurStrength.HIGH))
        assertFalse(viewModel.muteSelf())
        assertEquals(false, viewModel.isMuted.value)
    }

    @Test
    fun joiningWithoutAudioCannotMute() {
        repository.setIsAudioEnabled(false)
        startSession()
        assertFalse(viewModel.toggleMute())
        assertEquals(false, viewModel.isMuted.value)
    }

    @Test
    fun cameraAddsAndRemovesTheSelfTile() {
        startSession()
        viewModel.toggleCamera()
        assertEquals(true, viewModel.isCameraOn.value)
        assertEquals(listOf("me"), repository.getArrangedAttendeeIdsOfVideos().value)

        assertTrue(viewModel.toggleBackgroundBlur(BackgroundBlurStrength.HIGH))
        assertEquals(25f, viewModel.backgroundBlurStrengthPreference)
        assertEquals(listOf("me"), repository.getArrangedAttendeeIdsOfVideos().value)

        viewModel.toggleCamera()
        assertEquals(false, viewModel.isCameraOn.value)
        assertEquals(emptyList<String>(), repository.getArrangedAttendeeIdsOfVideos().value)
    }

    @Test
    fun choosingAnAudioDeviceIsKept() {
        startSession()
        val device = repository.currentAvailableAudioDevices.last()
        viewModel.switchToAudioDevice(device)
        assertEquals(device, viewModel.currentAudioSelectionResult)
        assertEquals(device, repository.audioVideoFacade!!.getActiveAudioDevice())
    }
}
