package com.amazonaws.services.chime.client.meeting.activity

import android.app.Service
import android.content.Intent
import android.os.Looper
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.amazon.chime.R
import com.amazonaws.services.chime.client.meeting.service.InMeetingCallService
import com.rentera.client.models.SSOSession
import com.rentera.client.module.app.SessionManager
import com.rentera.idiom.XAsyncCallback
import com.rentera.stubs.ServedApplication
import com.rentera.stubserver.StubServer
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.util.concurrent.atomic.AtomicReference
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController

/**
 * The app ([StubServerApplication]) signed in as alice against its own stub server; meetings are made by other
 * users straight at the server.
 */
class MeetingHost {
    val app = RuntimeEnvironment.getApplication() as StubServerApplication
    val server: StubServer.Handle = app.server
    val me: SSOSession = signIn()

    /** Signs alice in (again: the session then carries her profile as the server has it now). */
    fun signIn(): SSOSession {
        val session = AtomicReference<Any>()
        SessionManager.getInstance(app).getSession("Token=alice@example.com", object : XAsyncCallback<SSOSession>() {
            override fun ok(result: SSOSession) = session.set(result)
            override fun error(category: Int, message: String?) = session.set("error $category $message")
        })
        await("sign-in") { session.get() != null }
        return session.get() as? SSOSession ?: throw AssertionError(session.get().toString())
    }

    /**
     * Ends the test as the process would end: the running service goes, then the push client; the REST calls under
     * way are answered before the server goes, so that none of them reaches a stopped server while the next test runs.
     */
    fun stop() {
        services.values.forEach { it.destroy() }
        services.clear()
        ServedApplication.stopPush(app)
        ServedApplication.awaitCalls(app)
        server.stop()
    }

    /** A REST call as another user (signed in on first use); returns the body. */
    fun call(email: String, method: String, path: String, body: String? = null): String {
        val token = tokens.getOrPut(email) {
            Regex("\"SessionToken\":\"([^\"]+)\"").find(http("POST", "/sessions", null, """{"Token":"$email"}"""))!!.groupValues[1]
        }
        return http(method, path, token, body)
    }

    private val tokens = HashMap<String, String>()

    /**
     * Through a client of its own: HttpURLConnection would take the app's process-wide cookie handler, where
     * another user's sign-in would replace alice's session cookie.
     */
    private fun http(method: String, path: String, token: String?, body: String?): String {
        val request = HttpRequest.newBuilder(URI.create(server.url() + path)).header("Content-Type", "application/json")
            .method(method, body?.let { HttpRequest.BodyPublishers.ofString(it) } ?: HttpRequest.BodyPublishers.noBody())
        token?.let { request.header("Cookie", "_aws_wt_session=$it") }
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString()).body()
    }

    /** The PIN of the last meeting made. */
    lateinit var pin: String

    /** A meeting organized by bob, with alice invited; bob is in it unless [parked]. Returns its id. */
    fun meetingFromBob(parked: Boolean = false): String {
        val body = call("bob@example.com", "POST", "/meetings/v2/meetings", """{"Title":"Standup","Invitees":[{"ProfileId":"${me.id}"}]}""")
        pin = Regex("\"BridgeInfo\":\\{[^}]*?\"Passcode\":\"([^\"]+)\"").find(body)!!.groupValues[1]
        val id = Regex("\"JoinableMeeting\":\\{[^}]*?\"Id\":\"([^\"]+)\"").find(body)!!.groupValues[1]
        if (!parked) joins("bob@example.com", id)
        return id
    }

    /** [email] joins the meeting by its PIN as his app does: the join, then his media session's join at the meeting's signaling. */
    fun joins(email: String, id: String) {
        call(email, "POST", "/meetings/v2/join_meeting", """{"Passcode":"$pin"}""")
        call(email, "POST", "/media/signal/$id/control/$id", """{"Type":"Join"}""")
    }

    /** The status the server holds for the user in the meeting (invited, checked_in, present, hung_up...). */
    fun status(meetingId: String, userId: String = me.id): Any? =
        (field((field(server, "server", "meetings", "meetings") as Map<*, *>)[meetingId], "attendees") as Map<*, *>)[userId]?.let { field(it, "status") }

    fun launch(vararg extras: Pair<String, Any>): ActivityController<MeetingHostActivity> {
        val intent = Intent(app, MeetingHostActivity::class.java)
        extras.forEach { (k, v) -> if (v is Boolean) intent.putExtra(k, v) else intent.putExtra(k, v.toString()) }
        return Robolectric.buildActivity(MeetingHostActivity::class.java, intent).setup()
    }

    /** The screen that the host's navigation shows once it is [destination]. */
    fun <T : Fragment> awaitScreen(host: MeetingHostActivity, destination: Int): T {
        val nav = host.supportFragmentManager.findFragmentById(R.id.meeting_nav_host_fragment) as NavHostFragment
        await("destination ${host.resources.getResourceEntryName(destination)}") {
            nav.navController.currentDestination?.id == destination && nav.childFragmentManager.primaryNavigationFragment?.view != null
        }
        @Suppress("UNCHECKED_CAST")
        return nav.childFragmentManager.primaryNavigationFragment as T
    }

    companion object {
        private val services = HashMap<String, ServiceController<out Service>>()

        /** Runs the start and stop requests for the meeting stack's service, as the system would. */
        private fun runServiceRequests() {
            val app = shadowOf(RuntimeEnvironment.getApplication())
            val mine = { intent: Intent -> intent.component?.className == InMeetingCallService::class.java.name }
            generateSequence { app.nextStartedService }.filter(mine).forEach { intent ->
                services.getOrPut(intent.component!!.className) {
                    Robolectric.buildService(InMeetingCallService::class.java, intent).create()
                }.withIntent(intent).startCommand(0, 1)
            }
            generateSequence { app.nextStoppedService }.filter(mine).forEach { services.remove(it.component!!.className)?.destroy() }
        }

        /** Taps Done in the screen's toolbar, which must show it. */
        fun done(screen: Fragment) {
            val menu = screen.requireView().findViewById<Toolbar>(R.id.toolbar)!!.menu
            if (!menu.findItem(R.id.done_option).isVisible) throw AssertionError("Done is hidden")
            menu.performIdentifierAction(R.id.done_option, 0)
        }

        /** A field path from [from], e.g. the stub server's records, which it has no read endpoint for. */
        fun field(from: Any?, vararg path: String): Any? =
            path.fold(from) { o, name -> o!!.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o) }

        fun await(what: String, done: () -> Boolean) {
            val end = System.currentTimeMillis() + 15000
            while (true) {
                shadowOf(Looper.getMainLooper()).idle()
                runServiceRequests()
                if (done()) return
                if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
                Thread.sleep(30)
            }
        }
    }
}
