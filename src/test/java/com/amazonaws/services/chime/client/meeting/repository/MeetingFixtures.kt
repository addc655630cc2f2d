package com.amazonaws.services.chime.client.meeting.repository

import android.content.Context
import android.os.Looper
import androidx.lifecycle.LiveData
import com.amazonaws.services.chime.client.common.rest.RequestHeadersInterceptor
import com.amazonaws.services.chime.client.common.module.CommonModule
import com.amazonaws.services.chime.client.common.preferences.PreferencesRepository
import com.amazonaws.services.chime.client.common.rest.meeting.RestService
import com.amazonaws.services.chime.client.common.rest.profile.ProfileService
import com.amazonaws.services.chime.client.common.websocket.WebSocketClient
import com.amazonaws.services.chime.client.common.websocket.WebsocketModule
import com.amazonaws.services.chime.client.contacts.repository.ContactsRepositoryImpl
import com.amazonaws.services.chime.client.meeting.data.Meeting
import com.amazonaws.services.chime.client.meeting.data.Muter
import com.amazonaws.services.chime.client.meeting.data.Participant
import com.amazonaws.services.chime.client.meeting.data.converter.RosterAttendeeConverter
import com.amazonaws.services.chime.client.meeting.metrics.VideoObserverMetrics
import com.amazonaws.services.chime.client.meeting.metrics.WaitingRoomAdminMetrics
import com.amazonaws.services.chime.client.meeting.metrics.WaitingRoomMetrics
import com.amazonaws.services.chime.client.meeting.observer.AudioDeviceObserver
import com.amazonaws.services.chime.client.meeting.observer.MeetingAudioVideoObserver
import com.amazonaws.services.chime.client.meeting.observer.RosterRealTimeObserver
import com.amazonaws.services.chime.client.meeting.observer.SpeakerObserver
import com.amazonaws.services.chime.client.meeting.observer.VideoObserver
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.backgroundfilter.backgroundblur.BackgroundBlurConfiguration
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.backgroundfilter.backgroundblur.BackgroundBlurVideoFrameProcessor
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.capture.DefaultCameraCaptureSource
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.capture.DefaultSurfaceTextureCaptureSourceFactory
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.gl.DefaultEglCoreFactory
import com.amazonaws.services.chime.sdk.meetings.utils.logger.ConsoleLogger
import com.rentera.client.RenteraPreferences
import com.rentera.client.module.app.Analytics
import com.rentera.client.module.app.SessionManager
import com.rentera.client.xbridge.XBridge
import com.rentera.client.providers.RenteraProvider
import com.rentera.client.module.app.notifications.RenteraNotificationsModule
import com.rentera.stubserver.StubServer
import java.lang.reflect.Proxy
import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Provider
import kotlin.coroutines.Continuation
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import okhttp3.ResponseBody.Companion.toResponseBody
import org.robolectric.Shadows
import retrofit2.Response

/** An interface whose calls go to [answer] (by method name, continuation dropped). */
inline fun <reified T> fake(noinline answer: (String, List<Any?>) -> Any? = { _, _ -> null }): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { proxy, method, args ->
        when (method.name) {
            "toString" -> T::class.java.simpleName
            "hashCode" -> System.identityHashCode(proxy)
            "equals" -> proxy === args?.get(0)
            else -> answer(method.name, args.orEmpty().filterNot { it is Continuation<*> })
        }
    } as T

/** The REST back end of a test: answers per call name, and records every call made. */
class FakeRest {
    val calls = mutableListOf<Pair<String, List<Any?>>>()
    val answers = HashMap<String, (List<Any?>) -> Any>()
    val service: RestService = fake { name, args ->
        calls += name to args
        answers[name]?.invoke(args)?.let { if (it is Response<*>) it else Response.success(it) }
            ?: Response.error<Any>(404, "".toResponseBody())
    }
}

/** The stub server; [signIn] makes a user the caller of [service], as the app's sign-in leaves its token preference. */
class StubBackend(private val context: Context) {
    val server: StubServer.Handle = StubServer.start(0)

    init {
        // The app's singletons outlive a test: forget the last test's session and server modules.
        RenteraProvider.init(context)
        SessionManager.reset()
        val url = server.url()
        RenteraPreferences.getInstance().setPreferences(
            context, "server_signin", url, "server_relay", url, "server_ccp", url, "server_messaging", url,
            "server_juggernaut", url, "server_express_api_gateway", "$url/"
        )
        XBridge.getInstance(context).reInitBase()
    }
    val service: RestService = RestService.create(
        OkHttpClient.Builder().addInterceptor(RequestHeadersInterceptor(context)).build(),
        CommonModule().provideMoshi(), server.url() + "/"
    )

    private var token: String? = null

    /** A call by the signed-in user from another client (no app code); returns the HTTP status. */
    fun call(method: String, path: String): Int {
        val c = URL(server.url() + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("X-Chime-Auth-Token", token)
        return c.responseCode
    }

    /** Returns the user's profile id. */
    fun signIn(email: String): String {
        val c = URL(server.url() + "/sessions").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write("""{"Token":"$email"}""".toByteArray()) }
        val body = c.inputStream.readBytes().decodeToString()
        token = c.getHeaderField("x-set-chime-auth-token")
        RenteraPreferences.getInstance().setPreferences(context, "_aws_wt_session", "_aws_wt_session=$token")
        return Regex(""""Profile":\{"id":"([^"]+)"""").find(body)!!.groupValues[1]
    }
}

/** A roster entry as the push channel's roster gives it, seen by the user "me". */
fun participant(id: String, status: String = "present", admin: Boolean = false, muter: Muter? = null, screen: String? = null) =
    RosterAttendeeConverter.getFromParticipant(
        Participant(
            "r-$id", id, "Profile", "Name $id", null, muter, status, false, false, screen, "none", null,
            false, "", null, null, "", true, true, null, admin
        ),
        true, "me"
    )

/** Observes the LiveData as a screen would, so that mediators compute their value. */
fun <T> LiveData<T>.watched(): LiveData<T> = apply { observeForever { } }

/** Runs the main looper until [done] holds (at most 15 s). */
fun awaitMain(what: String, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        Shadows.shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** The meeting stack wired as the app wires it, over [rest], with no media or push connection. */
class MeetingFixture(context: Context, val rest: FakeRest = FakeRest(), service: RestService = rest.service) {
    val moshi = CommonModule().provideMoshi()

    init {
        RenteraProvider.init(context)
        SessionManager.reset()
    }

    private val dispatcher = Dispatchers.Unconfined
    private val analytics = fake<Analytics.Interface>()
    private val logger = ConsoleLogger()
    private val egl = DefaultEglCoreFactory()
    private val camera = DefaultCameraCaptureSource(context, logger, DefaultSurfaceTextureCaptureSourceFactory(logger, egl))
    private val preferences = fake<PreferencesRepository>()
    private val analyticsRepository =
        AnalyticsRepository(context, preferences, Provider { VideoObserverMetrics(preferences, camera, context) })
    val juggernautRepository = JuggernautRepository(
        WebsocketModule(context, WebSocketClient(OkHttpClient(), service, dispatcher), dispatcher, moshi)
    )
    val waitingRoomRepository = WaitingRoomRepository(juggernautRepository, service, dispatcher, WaitingRoomMetrics(analytics))
    val chooseMeetingId = ChooseMeetingIdRepositoryImpl()
    lateinit var repository: MeetingRepository

    init {
        val realtime = RealtimeUpdatesRepository(
            VideoObserver(analyticsRepository), SpeakerObserver(), RosterRealTimeObserver(),
            MeetingAudioVideoObserver(context), AudioDeviceObserver(), FeatureFlagRepository(context), context
        )
        val waitingRoomAdmin = WaitingRoomAdminRepositoryImpl(
            service, juggernautRepository, service, IsUserAuthorizedUseCase(Provider { repository }),
            dispatcher, WaitingRoomAdminMetrics(analytics)
        )
        repository = MeetingRepository(
            service, ProfileRepository(fake<ProfileService>(), analyticsRepository, context),
            juggernautRepository, realtime, BitHubRepository(context), ApplicationRepository(), analyticsRepository,
            RenteraNotificationsModule.getInstance(context),
            camera, BackgroundBlurVideoFrameProcessor(logger, egl, context, BackgroundBlurConfiguration()),
            FeatureFlagRepository(context), waitingRoomAdmin, ContactsRepositoryImpl(service),
            PersonalMeetingBridgeInfoRepositoryImpl(service), chooseMeetingId, dispatcher, context
        )
    }

    fun meeting(
        admin: Boolean = false, p2p: Boolean = false, capabilities: String = "[]", waitingRoom: String = "null",
        park: String = "unparked"
    ): Meeting =
        moshi.adapter(Meeting::class.java).fromJson(
            """{"MediaPlacement":{"AudioDtlsUrl":"a","AudioSipUrl":"a","AudioWssUrl":"a","DisplayRegion":"r",
            "Region":"r","ScreenBrowserUrl":"s","ScreenWebUrl":"s","ScreenWssUrl":"s","SignalingUrl":"s",
            "StunVideoUrl":"s","TurnControlUrl":"t","VideoMaxCameras":"16","VideoWssUrl":"v"},
            "JoinableMeeting":{"Channel":"chan-1","Id":"m-1","Title":"Standup","PersonToPerson":$p2p,
            "Organizer":{"DisplayName":"Host, Hana","Email":"h@x","Id":"host"},"ExternalOrganizer":false,
            "ParkStatus":"$park","ModeratedStatus":"unmoderated","Capabilities":$capabilities,"Passcode":"1234567890"},
            "CurrentAttendee":{"Admin":$admin,"ProfileId":"me","Anonymous":false,"Speaker":false,"Passcode":"55"},
            "MeetingSettings":{"AttendeeUnmuteEnabled":true,"EventModeEnabled":false,"Locked":false,
            "MuteOnJoinEnabled":false,"RecordingEnabled":false,"RemoteMuteEnabled":true},
            "BridgeInfo":{"BridgeUrl":"b","DisplayBridgeUrl":"b","DisplayId":"d","Domain":"x","NumberSetId":"n",
            "NumberSetInfoUrl":"u","Passcode":"1234567890"},
            "ChatRoom":{"ChatRoomId":"room-1","Title":"Standup"},"WaitingRoom":$waitingRoom}"""
        )!!
}
