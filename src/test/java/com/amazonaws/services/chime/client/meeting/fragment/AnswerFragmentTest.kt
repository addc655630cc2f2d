package com.amazonaws.services.chime.client.meeting.fragment

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amazon.chime.R
import com.amazon.chime.rn.ui.activity.RNActivity
import com.amazonaws.services.chime.client.meeting.activity.MeetingHost
import com.amazonaws.services.chime.client.meeting.activity.MeetingHostActivity
import com.amazonaws.services.chime.client.meeting.activity.StubServerApplication
import com.amazonaws.services.chime.client.meeting.repository.MeetingHostLauncherRepository
import com.facebook.react.bridge.WritableNativeMap
import com.rentera.client.models.Meeting as LegacyMeeting
import com.rentera.client.module.app.ModelStore
import com.rentera.client.module.app.PermissionsModule
import com.rentera.client.module.app.event.ReactNativeEventPayload
import com.rentera.client.service.ProfileChannelService
import com.rentera.stubs.ServedApplication
import dagger.hilt.internal.GeneratedComponentManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The answer screen of an incoming meeting, as the ring notification opens it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StubServerApplication::class)
class AnswerFragmentTest {
    private lateinit var host: MeetingHost

    @Before
    fun setUp() {
        host = MeetingHost()
    }

    @After
    fun tearDown() = host.stop()

    /** Answers on the answer screen that [activity] shows once it has the meeting; the meeting screen it opens. */
    private fun answer(activity: MeetingHostActivity, title: String = "Standup"): InMeetingFragment {
        val view = host.awaitScreen<AnswerFragment>(activity, R.id.answerFragment).requireView()
        MeetingHost.await("meeting shown") { view.findViewById<TextView>(R.id.meeting_summary)!!.text.toString() == title }
        shadowOf(host.app).grantPermissions(*PermissionsModule.getMeetingsPerm())
        view.findViewById<View>(R.id.answer_button)!!.performClick()
        return host.awaitScreen(activity, R.id.inMeetingFragment)
    }

    /** Waits until the meeting screen's roster page lists these names. */
    private fun awaitRoster(screen: InMeetingFragment, vararg names: String) {
        MeetingHost.await("roster page") { screen.childFragmentManager.fragments.any { it is RosterFragment && it.view != null } }
        val list = screen.childFragmentManager.fragments.first { it is RosterFragment }.requireView().findViewById<RecyclerView>(R.id.recycler_view)!!
        MeetingHost.await("${names.toList()} on the roster") { names.all { name -> texts(list).any { it.contains(name) } } }
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun answerScreenShowsTheMeetingAndAnsweringJoinsIt() {
        val id = host.meetingFromBob()
        val activity = host.launch(MeetingHostActivity.START_ANSWER_SCREEN to true, "meeting" to id).get()
        val answer = host.awaitScreen<AnswerFragment>(activity, R.id.answerFragment)
        MeetingHost.await("meeting shown") { answer.requireView().findViewById<TextView>(R.id.organizer)!!.text.toString() == "Bob" }

        awaitRoster(answer(activity), "Bob", "Alice")
        MeetingHost.await("present at the server") { host.status(id) == "present" }
    }

    @Test
    fun theOrganizerStartsHisUpcomingMeetingAndSeesWhoAnswers() {
        val bob = Regex("\"id\":\"([^\"]+)\"").find(host.call("bob@example.com", "GET", "/profiles"))!!.groupValues[1]
        val body = host.call("alice@example.com", "POST", "/meetings/v2/meetings", """{"Title":"Planning","Invitees":[{"ProfileId":"$bob"}]}""")
        val id = Regex("\"JoinableMeeting\":\\{[^}]*?\"Id\":\"([^\"]+)\"").find(body)!!.groupValues[1]

        val screen = answer(host.launch(MeetingHostActivity.START_ANSWER_SCREEN to true, "meeting" to id).get(), "Planning")
        MeetingHost.await("started at the server") { host.call("bob@example.com", "GET", "/meetings/v2/meetings/$id").contains("\"ParkStatus\":\"unparked\"") }
        host.call("bob@example.com", "POST", "/media/signal/$id/control/$id", """{"Type":"Join"}""") // bob answers: his media session joins
        awaitRoster(screen, "Bob")
    }

    @Test
    fun aPinJoinShowsItsRoster() {
        host.meetingFromBob()
        val launchers = (host.app as GeneratedComponentManager<*>).generatedComponent()
            .let { it.javaClass.getMethod("meetingHostLauncherFactory").apply { isAccessible = true }.invoke(it) } as MeetingHostLauncherRepository.Factory
        launchers.create(host.app, MeetingHostActivity::class.java).joinMeetingByPIN(host.pin, false)
        MeetingHost.await("answer screen started") { shadowOf(host.app).peekNextStartedActivity() != null }
        val extras = shadowOf(host.app).nextStartedActivity.extras!!
        awaitRoster(answer(host.launch(*extras.keySet().mapNotNull { k -> extras.get(k)?.let { k to it } }.toTypedArray()).get()), "Bob", "Alice")
    }

    @Test
    fun messageAllOnTheRingOfAMeetingOfThreeOpensAConversationWithTheOtherTwo() {
        val react = host.app.reactNativeHost.reactInstanceManager.apply { createReactContextInBackground() }.currentReactContext!!
        ProfileChannelService.getInstance(host.app).performStart()
        MeetingHost.await("profile channel") { ServedApplication.listening(host.server, "profile!" + host.me.id) }
        val ids = listOf("bob", "carol").associateWith {
            Regex("\"id\":\"([^\"]+)\"").find(host.call("$it@example.com", "POST", "/sessions", """{"Token":"$it@example.com"}"""))!!.groupValues[1]
        }
        val body = host.call("bob@example.com", "POST", "/meetings/v2/meetings",
            """{"Title":"Standup","Invitees":[{"ProfileId":"${host.me.id}"},{"ProfileId":"${ids["carol"]}"}]}""")
        val meeting = Regex("\"JoinableMeeting\":\\{[^}]*?\"Id\":\"([^\"]+)\"").find(body)!!.groupValues[1]
        // the ring: the meeting as the profile channel brings it
        MeetingHost.await("ring stored") { ModelStore.getInstance(host.app).retrieve(LegacyMeeting::class.java, meeting) != null }

        val activity = host.launch(MeetingHostActivity.START_ANSWER_SCREEN to true, "meeting" to meeting).get()
        val view = host.awaitScreen<AnswerFragment>(activity, R.id.answerFragment).requireView()
        MeetingHost.await("meeting shown") { view.findViewById<TextView>(R.id.meeting_summary)!!.text.toString() == "Standup" }
        view.findViewById<View>(R.id.message_all)!!.performClick()

        val nav = react.emittedEvents.last { it.name == ReactNativeEventPayload.EventType.DiscussionNavEvent.name }
        @Suppress("UNCHECKED_CAST")
        val profiles = (nav.data as WritableNativeMap).toHashMap()["conversationProfiles"] as List<Map<String, Any>>
        assertEquals(setOf(ids["bob"], ids["carol"]), profiles.map { it["profileId"] }.toSet())
        assertEquals(2, profiles.size)
    }

    @Test
    fun dialInListsTheMeetingsNumbersAndDialsOne() {
        val activity = host.launch(MeetingHostActivity.START_ANSWER_SCREEN to true, "meeting" to host.meetingFromBob()).get()
        val answer = host.awaitScreen<AnswerFragment>(activity, R.id.answerFragment)
        MeetingHost.await("meeting shown") { answer.requireView().findViewById<TextView>(R.id.meeting_summary)!!.text.toString() == "Standup" }
        answer.requireView().findViewById<View>(R.id.use_phone_for_audio_button)!!.performClick()

        val phone = host.awaitScreen<UsePhoneAudioFragment>(activity, R.id.usePhoneAudioFragment)
        MeetingHost.await("dial-in page") { phone.childFragmentManager.fragments.any { it is DialInFragment && it.view != null } }
        val page = phone.childFragmentManager.fragments.first { it is DialInFragment }.requireView()
        MeetingHost.await("countries listed") { page.findViewById<AutoCompleteTextView>(R.id.dial_in_country_list)!!.adapter.count == 4 }
        assertEquals("+1 855-555-0100", page.findViewById<TextView>(R.id.dial_in_number)!!.text.toString())

        page.findViewById<View>(R.id.dial_in)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val started = generateSequence { shadowOf(host.app).nextStartedActivity }.toList()
        // Latest first: the dialer comes after the home that leaving the meeting opens, so it stays on top.
        val dialer = started.first()
        assertTrue(started.toString(), dialer.action == Intent.ACTION_DIAL && dialer.data!!.schemeSpecificPart.startsWith("+1 855-555-0100"))
        assertTrue(started.toString(), started.drop(1).any { it.component?.className == RNActivity::class.java.name })
        assertTrue(activity.isFinishing)
    }
}
