package com.amazonaws.services.chime.client.common.websocket

import android.net.Uri
import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.common.rest.meeting.BaseRestApiHelper
import com.amazonaws.services.chime.client.common.rest.meeting.RestService
import com.amazonaws.services.chime.client.common.websocket.WebsocketModule.JuggernautWebSocketListener
import com.rentera.client.XLog
import com.rentera.client.xbridge.module.ClientSessionUUIDHelper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import java.nio.channels.UnresolvedAddressException
import javax.inject.Inject
import javax.net.ssl.SSLException

class WebSocketClient @Inject constructor(
    private val okHttpClient: OkHttpClient,
    private val restService: RestService,
    val ioDispatcher: CoroutineDispatcher,
) {

    companion object {
        private const val HTTP_SCHEME = "http"

        private const val WEBSOCKET_SCHEME = "ws"

        private const val WEBSOCKET_SECURE_SCHEME = "wss"

        private const val TRANSPORT_NAME = "websocket"

        private const val HANDSHAKE_INIT = "1/"

        private const val TAG = "JuggernautClient"

        const val CLOSURE_MESSAGE = ""

        const val NORMAL_JUGGERNAUT_CLOSURE_CODE = 1000

        /**
         * This field lives in the companion, so every instance shares one socket. isWebsocketNull,
         * resetWebsocket, send and disconnect all act on it.
         */
        @Volatile
        private var webSocket: WebSocket? = null

        fun isWebsocketNull(): Boolean {
            return webSocket == null
        }

        /** The socket that the last connect replaced, from the moment the connect starts. */
        @Volatile
        private var replaced: WebSocket? = null

        /**
         * False for a socket that a later connect replaced, whose close may come before or after
         * the new one opened. True when no socket is held: a server disconnect resets it before
         * closing.
         */
        fun isCurrent(socket: WebSocket): Boolean {
            return socket !== replaced && (webSocket == null || webSocket === socket)
        }

        fun create(
            client: OkHttpClient,
            restService: RestService,
            ioDispatcher: CoroutineDispatcher,
        ) =
            WebSocketClient(client, restService, ioDispatcher)
    }

    private val networkScope = CoroutineScope(ioDispatcher)

    /**
     * Websocket session id. Null if never connected.
     */
    var sessionId: String? = null
        private set

    fun resetWebsocket() {
        webSocket = null
    }

    /** Holds a socket that opened before connect() stored it, so that what onOpen sends reaches it. */
    fun opened(socket: WebSocket) {
        if (socket !== replaced) webSocket = socket
    }

    /**
     * Connect to the push server.
     *
     * @param uri Websocket URI
     */
    fun connect(
        uri: Uri,
        juggernautWebSocketListener: JuggernautWebSocketListener,
    ) {
        // The handshake is a network call, so it runs on ioDispatcher. connect returns before the
        // socket is assigned, and sends made before then are dropped with a warning.
        replaced = webSocket
        networkScope.launch {
            val handshakeSchemes = handshake(uri, juggernautWebSocketListener)
            if (handshakeSchemes.isEmpty()) return@launch
            val request = Request.Builder()
                .url(handshakeSchemes)
                .build()
            webSocket = okHttpClient.newWebSocket(request, juggernautWebSocketListener)
        }
    }

    /**
     * Disconnect from the server
     */
    fun disconnect() {
        // Code 1000 is the normal closure status defined by the WebSocket protocol.
        webSocket?.close(
            NORMAL_JUGGERNAUT_CLOSURE_CODE,
            CLOSURE_MESSAGE,
        ) ?: XLog.w(TAG, "Server is disconnected already")
    }

    /**
     * Sends a text message to the push server, prefixed with the text message type.
     *
     * @param text String message payload
     */
    fun send(text: String) {
        // The MESSAGE_TYPES text entry and ":::" are prefixed to the payload. With a prefix of
        // "3", "hi" goes out as "3:::hi".
        webSocket?.send("${WebsocketModule.MESSAGE_TYPES["text"]}:::$text")
            ?: XLog.w(TAG, "Server is disconnected, drop the message")
    }

    /**
     * Sends a text message to the push server as is.
     *
     * @param text String message payload
     */
    fun sendRaw(text: String) {
        webSocket?.send(text) ?: XLog.w(TAG, "Server is disconnected, drop the message")
    }

    /**
     * A call to extablish connection with the server.
     * The client only needs to make this call once to obtain a
     * session id. The actual duplex communication will be
     * over websocket.
     */
    private suspend fun handshake(
        uri: Uri,
        juggernautWebSocketListener: JuggernautWebSocketListener,
    ): String {
        // The same UUID goes to the session fetch and into the socket URL query.
        val sessionUUIDString = ClientSessionUUIDHelper.getSessionUUID()
        val wrappedSessionIdResponse = fetchWebSocketURL(uri, sessionUUIDString)
        when (wrappedSessionIdResponse) {
            is RestResponseWrapper.Success -> {
                // Only the text before the first colon is kept. "abc:60:60" yields "abc".
                sessionId = wrappedSessionIdResponse.value.substringBefore(":")
            }
            is RestResponseWrapper.Error -> {
                when (wrappedSessionIdResponse.error) {
                    is UnresolvedAddressException -> {
                        WebsocketModule.incNumUnResolvedHostOnHandshake()
                    }
                    is SSLException -> {
                        WebsocketModule.incNumSslExceptionsOnHandshake()
                    }

                    else -> {
                        WebsocketModule.incNumHandshakeErrors()
                    }
                }
                // The listener is told only when the wrapper carries an exception.
                wrappedSessionIdResponse.error?.let {
                    juggernautWebSocketListener.onFailure(it)
                    return ""
                }
            }
            else -> {}
        }

        return uri.buildUpon().run {
            scheme(
                if (uri.scheme == HTTP_SCHEME) {
                    WEBSOCKET_SCHEME
                } else {
                    WEBSOCKET_SECURE_SCHEME
                },
            )
            appendEncodedPath(HANDSHAKE_INIT)
            appendEncodedPath(TRANSPORT_NAME)
            appendEncodedPath(sessionId)
            appendQueryParameter("session_uuid", sessionUUIDString)
            build().toString()
        }
    }

    private suspend fun fetchWebSocketURL(uri: Uri, clientSessionUUID: String): RestResponseWrapper<String> {
        return BaseRestApiHelper.baseRestApiCall {
            // This throws if the URI has no host.
            restService.fetchWebSocketURL(uri.host!!, clientSessionUUID)
        }
    }
}
