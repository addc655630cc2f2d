package com.amazonaws.services.chime.client.common.websocket

import android.content.Context
import com.rentera.client.module.app.Analytics
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Interceptor to track WebSocket upgrade failure.
 * Ideally we would get actual error code, like 400, 403.
 * Since it is not as easy to get error code from WebSocket, and we don't need accurate
 * failure information, so log the event as long as it is not a success.
 */
class WebSocketAnalyticsInterceptor(private val context: Context): Interceptor {

    companion object {
        const val SWITCHING_PROTOCOLS = 101
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // An I/O failure counts as a failed upgrade too. It is rethrown so the caller still sees
        // it.
        val response = try {
            chain.proceed(request)
        } catch (e: IOException) {
            logPushWebSocketUpgradeFailure()
            throw e
        }

        // Any code other than 101 is logged as a failure, even a 2xx.
        if (response.code != SWITCHING_PROTOCOLS) {
            logPushWebSocketUpgradeFailure()
        }
        return response
    }


    private fun logPushWebSocketUpgradeFailure() {
        val eventValue: MutableMap<String, Any> = mutableMapOf()
        // The count is incremented before it is read, so the logged value includes this failure.
        // The third failure logs 3.
        WebsocketModule.incNumWebSocketUpgradeErrors()
        eventValue["NumWebSocketUpgradeError"] = WebsocketModule.getNumWebSocketUpgradeErrors()
        Analytics.getInstance(context).logEvent("PushWebSocketUpgradeFailure", eventValue as HashMap<Any, Any>)
    }

}
