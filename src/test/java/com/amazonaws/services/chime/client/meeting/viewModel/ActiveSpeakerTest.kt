package com.amazonaws.services.chime.client.meeting.viewModel

import com.amazonaws.services.chime.client.meeting.accessibility.MeetingAccessibilityProvider
import com.amazonaws.services.chime.client.meeting.repository.MeetingFixture
import com.amazonaws.services.chime.client.meeting.repository.awaitMain
import com.amazonaws.services.chime.client.meeting.repository.participant
import com.amazonaws.services.chime.client.meeting.util.PayloadType
import com.amazonaws.services.chime.sdk.meetings.audiovideo.DefaultAudioVideoFacade
import com.amazonaws.services.chime.sdk.meetings.audiovideo.SignalStrength
import com.amazonaws.services.chime.sdk.meetings.audiovideo.VolumeLevel
import com.rentera.client.models.Profile
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The speaker and the volume/signal levels that the media session reports, as the meeting screens get them. */
@RunWith(RobolectricTestRunner::class)
class ActiveSpeakerTest {
    @Test
    fun speakerReportedByTheSdkIsThePrimarySpeakerAndLitInTheRoster() {
        val context = RuntimeEnvironment.getApplication()
        val fixture = MeetingFixture(context)
        val repository = fixture.repository
        val meeting = fixture.meeting()
        repository.updateActiveMeetingInCache(meeting, null)
        repository.createMeetingSession(meeting, "_aws_wt_session=tok", Profile().apply { id = "me" }, context)
        repository.setRealTimeUpdateObservers(meeting)
        repository.onRoster(listOf(participant("me"), participant("bob"), participant("cy")))
        val speakers = SharedAttendeesViewModel(repository, MeetingAccessibilityProvider(repository, context))
        val media = repository.audioVideoFacade as DefaultAudioVideoFacade

        media.remoteAttendeeJoined("bob", "bob")
        media.remoteVolumeChanged("bob", VolumeLevel.High)
        media.remoteSignalChanged("bob", SignalStrength.Low)
        awaitMain("bob speaking") { speakers.primaryActiveSpeaker.value?.attendeeId == "bob" }
        assertEquals("Name bob", speakers.primaryActiveSpeaker.value!!.displayName)

        val roster = repository.getAttendeeListLiveData().value!!
        val bob = roster.content.first { it.attendeeId == "bob" }
        assertEquals(listOf(true, VolumeLevel.High, SignalStrength.Low), listOf(bob.isActiveSpeaker, bob.volumeLevel, bob.signalStrength))
        assertEquals(listOf("bob" to PayloadType.ACTIVE_SPEAKER), roster.payloads.map { it.attendeeId to it.payloadType })

        media.remoteVolumeChanged("bob", VolumeLevel.NotSpeaking)
        awaitMain("bob silent") { speakers.primaryActiveSpeaker.value == null }
        assertEquals(false, repository.getAttendeeListLiveData().value!!.content.first { it.attendeeId == "bob" }.isActiveSpeaker)
    }
}
