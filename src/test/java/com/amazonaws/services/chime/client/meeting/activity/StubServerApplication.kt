package com.amazonaws.services.chime.client.meeting.activity

import com.amazonaws.services.chime.client.meeting.util.ui.MessagingUtil
import com.rentera.client.RenteraApplication
import com.rentera.client.RenteraPreferences
import com.rentera.client.module.app.SessionManager
import com.rentera.client.providers.RenteraProvider
import com.rentera.client.xbridge.XBridge
import com.rentera.stubserver.StubServer

/**
 * The app on a stub server of its own: the server settings are stored before RenteraApplication starts, as
 * the settings resource would store them, because the app's REST singletons read them once.
 */
class StubServerApplication : RenteraApplication() {
    lateinit var server: StubServer.Handle

    override fun onCreate() {
        server = StubServer.start(0)
        val url = server.url()
        RenteraProvider.init(this)
        RenteraPreferences.getInstance().setPreferences(
            this, "server_signin", url, "server_relay", url, "server_ccp", url,
            "server_messaging", url, "server_juggernaut", url, "server_express_api_gateway", "$url/"
        )
        // As in a new process: no bridge or session manager of an earlier test (they keep its server and session).
        XBridge.setInstance(null)
        SessionManager.setInstance(null)
        // nor the snack bars queued on the last test's screens, which would hold back this test's
        (MessagingUtil::class.java.getDeclaredField("messageQueue").apply { isAccessible = true }.get(MessagingUtil) as ArrayDeque<*>).clear()
        super.onCreate()
    }
}
