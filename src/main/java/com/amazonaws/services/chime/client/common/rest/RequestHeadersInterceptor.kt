/*
 * Copies each outgoing OkHttp request, adds fixed Accept and Connection headers, then adds auth,
 * user-agent and session headers taken from stored preferences, a system property and the REST
 * client singleton. Each of those three headers is added only when its source is non-null. The
 * rebuilt request is then passed down the chain.
 */
package com.amazonaws.services.chime.client.common.rest

import android.content.Context
import com.rentera.client.RenteraPreferences
import com.rentera.net.rest.RESTClient
import okhttp3.Interceptor
import okhttp3.Response

class RequestHeadersInterceptor(private val context: Context) : Interceptor {
    companion object {
        private const val ACCEPT_HEADER = "Accept"
        private const val ACCEPT_HEADER_PARAM = "application/json"
        private const val CHIME_AUTH_TOKEN_HEADER = "X-Chime-Auth-Token"
        private const val CONNECTION_HEADER = "Connection"
        private const val CONNECTION_HEADER_PARAM = "close"
        private const val JUGGERNAUT_SESSION_HEADER = "X-Session-ID"
        private const val SYSPROP_USER_AGENT = "http.agent"
        private const val USER_AGENT_HEADER = "User-Agent"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()

        requestBuilder.addHeader(ACCEPT_HEADER, ACCEPT_HEADER_PARAM)
            .addHeader(CONNECTION_HEADER, CONNECTION_HEADER_PARAM)

        // The token is read from app preferences under a fixed key. If it is missing, the request
        // goes out without the auth header.
        val awsAuthToken = RenteraPreferences.getInstance().getPreference(context, "_aws_wt_session")
        if (awsAuthToken != null) {
            requestBuilder.addHeader(CHIME_AUTH_TOKEN_HEADER, awsAuthToken)
        }

        val userAgent = System.getProperty(SYSPROP_USER_AGENT)
        if (userAgent != null) {
            requestBuilder.addHeader(USER_AGENT_HEADER, userAgent)
        }

        val jugSessionId = RESTClient.getInstance().jugSessionId

        if (jugSessionId != null) {
            requestBuilder.addHeader(JUGGERNAUT_SESSION_HEADER, jugSessionId)
        }

        // addHeader appends rather than replaces, so a header already on the request stays
        // alongside the one added here.
        return chain.proceed(requestBuilder.build())
    }
}
