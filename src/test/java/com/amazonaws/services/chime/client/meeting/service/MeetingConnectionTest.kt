package com.amazonaws.services.chime.client.meeting.service

import android.app.NotificationManager
import android.content.Intent
import com.amazon.chime.R
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisRecorder
import com.amazonaws.services.chime.client.meeting.repository.MeetingFixture
import com.amazonaws.services.chime.client.meeting.repository.StubBackend
import com.amazonaws.services.chime.client.meeting.repository.awaitMain
import com.amazonaws.services.chime.sdk.meetings.audiovideo.DefaultAudioVideoFacade
import com.rentera.client.models.SSOSession
import com.rentera.client.module.app.Analytics
import com.rentera.client.module.app.SessionManager
import com.rentera.idiom.XAsyncCallback
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the call service does when the media session's connection changes, and what a meeting reports to analytics. */
@RunWith(RobolectricTestRunner::class)
class MeetingConnectionTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: StubBackend

    @Before
    fun setUp() {
        backend = StubBackend(app)
        System.setProperty(KinesisRecorder.SERVER_PROPERTY, backend.server.url())
        var session: Any? = null
        SessionManager.getInstance(app).getSession("Token=alice@example.com", object : XAsyncCallback<SSOSession>() {
            override fun ok(result: SSOSession?) { session = result }
            override fun error(category: Int, message: String?) { session = message }
        })
        awaitMain("sign-in") { session != null }
    }

    @After
    fun tearDown() {
        System.clearProperty(KinesisRecorder.SERVER_PROPERTY)
        backend.server.stop()
    }

    private fun start() = Robolectric.buildService(
        InMeetingCallService::class.java,
        Intent(app, InMeetingCallService::class.java).putExtra(InMeetingCallService.PARAM_MEETING_OBJECT, MeetingFixture(app).meeting())
    ).create().startCommand(0, 1)

    /** Whether a notification with this ticker shows. */
    private fun notice(ticker: Int) = shadowOf(app.getSystemService(NotificationManager::class.java))
        .allNotifications.any { it.tickerText?.toString() == app.getString(ticker) }

    @Test
    fun droppedAudioNotifiesReconnectingThenReconnected() {
        val media = start().get().meetingRepository.audioVideoFacade as DefaultAudioVideoFacade

        media.audioConnectionDropped()
        awaitMain("reconnecting notice") { notice(R.string.reconnecting) }

        media.audioConnectionRecovered()
        awaitMain("reconnected notice") { notice(R.string.audio_reconnected) }
    }

    @Test
    fun meetingSummaryReachesTheAnalyticsServiceWhenTheMeetingEnds() {
        start().destroy()

        var next = 0L
        awaitMain("meeting summary submitted") {
            if (System.currentTimeMillis() > next) {
                Analytics.getInstance(app).flushEvents()
                next = System.currentTimeMillis() + 1000
            }
            URL(backend.server.url() + "/analytics/records").readText().contains("UI_APP_MEETING_SUMMARY")
        }
        val records = URL(backend.server.url() + "/analytics/records").readText()
        assertTrue(records, records.contains("m-1"))
        assertEquals(true, records.contains("UI_APP_CONNECTION_AUDIO_RED_MIC_TIMER"))
    }
}
