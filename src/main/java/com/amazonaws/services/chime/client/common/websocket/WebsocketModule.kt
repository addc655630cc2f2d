/*
 * Keeps one push websocket open for the app. It turns incoming text frames into typed meeting
 * updates, a shared flow and per-channel listener callbacks. It also turns subscribe, unsubscribe
 * and publish requests into JSON frames sent through WebSocketClient. Connection state moves
 * through the connecting flag and the shared mConnected flag: connect() sets connecting, and
 * onOpen, onClosing, onClosed or handleFailure clear it. A failure while the network is up
 * schedules a randomized exponential backoff reconnect, and the connectivity listener registered
 * in init reconnects when the network returns. The legacy callback methods run on networkScope
 * through Operation, while the do* methods act directly, and both paths share the same flags,
 * channel lists and counters.
 */
package com.amazonaws.services.chime.client.common.websocket

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.amazonaws.services.chime.client.common.moshi.WebsocketResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.rentera.client.XLog
import com.rentera.client.RenteraApplication
import com.rentera.client.RenteraPreferences
import com.rentera.client.models.worktalkmessaging.RawXEventListener
import com.rentera.client.module.app.Analytics
import com.rentera.client.module.app.SessionManager
import com.rentera.client.module.sys.ApplicationForegroundLock
import com.rentera.client.module.sys.XConnectivityModule
import com.rentera.client.xbridge.module.ClientSessionUUIDHelper
import com.rentera.idiom.TaggableXEventListener
import com.rentera.idiom.XAsyncCallback
import com.rentera.idiom.XDict
import com.rentera.idiom.XEventListener
import com.rentera.net.rest.RESTClient
import dagger.hilt.android.qualifiers.ApplicationContext
import io.socket.SocketIOException
import java.io.IOException
import java.util.Date
import java.util.Random
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.min
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Module for managing the Juggernaut websocket connection.
 *
 * ## Implementation
 * Module provides functionality for sending/receiving websocket messages using WebSocketClient.
 *
 * ## Dependencies
 *  * Context
 *  * WebSocketClient
 *  * Dispatcher
 *  * Moshi
 */
@Singleton
class WebsocketModule @Inject constructor(@ApplicationContext context: Context, val webSocketClient: WebSocketClient, val ioDispatcher: CoroutineDispatcher, val moshi: Moshi) {

    /**
     * Target address for every connect(); it stays null until a stored session supplies a URL or
     * setConnectUri(Uri) is called, and while it is null connect() logs and skips.
     */
    private var jugUrl: Uri? = null
    /**
     * Single receiver of EVENT_CONNECTED, EVENT_DISCONNECTED and EVENT_ERROR;
     * setConnectionLifeCycleListener replaces it rather than adding another.
     */
    private var connectionLifecycleListener: XEventListener? = null;

    /**
     * Set when a disconnect is requested while the socket is connecting. It is consumed in onOpen
     * or handleFailure.
     */
    private var pendingDisconnect = false
    /**
     * Set by disconnect() and cleared by doSocketConnect() or doConnect(). While it is true,
     * doSocketReconnect skips reconnecting, and incoming messages are not emitted to the flow or
     * to channel listeners.
     */
    private var wantToBeDisconnected = false
    /**
     * True from the moment connect() hands a URL to the client until a listener callback reports
     * the outcome. While it is set, connect() ignores new requests and disconnect requests are
     * deferred through pendingDisconnect.
     */
    private var connecting = false

    /**
     * Channel whose RoomMessage updates are published to meetingChatWebSocketResponse; cleared by
     * cleanUpMeetingData.
     */
    var meetingChatChannel: String? = null

    /**
     * Channel whose Roster and MeetingEnded updates go to answerMeetingWebSocketResponse instead
     * of meetingWebSocketResponse; cleared by cleanUpAnswerMeetingData.
     */
    var answerMeetingChannel: String? = null

    /**
     * The same listener instance is passed to every connect(), so its callbacks read the module's
     * current state whichever socket fired them.
     */
    private val juggernautWebSocketListener = JuggernautWebSocketListener()

    /**
     * Channels added through doSubscribe. Unlike channelListenerMap they carry no listeners, and
     * they are resent only in the resubscribe frame built on open.
     */
    private val channels = mutableListOf<String>()
    /**
     * Runs Operation bodies, backoff delays and flow emissions on the injected dispatcher; only
     * individual reconnect jobs are ever cancelled, never the scope itself.
     */
    private val networkScope = CoroutineScope(ioDispatcher)

    /**
     * Serializes every outgoing control frame (subscribe, unsubscribe, resubscribe, publish) and
     * the raw params maps of doSubscribe and doUnsubscribe.
     */
    private val mapToJsonAdapter: JsonAdapter<Map<*, *>> = moshi.adapter(Map::class.java)

    /**
     * Written only through liveDataHandler posts, since LiveData.value must be set on the main
     * thread. Observers see conference updates that passed isJuggAllowlistedConferenceUpdate, or
     * null after cleanUpMeetingData.
     */
    private val _meetingWebSocketResponse = MutableLiveData<WebsocketResponse?>()
    val meetingWebSocketResponse : LiveData<WebsocketResponse?>
        get() = _meetingWebSocketResponse

    private val _meetingChatWebSocketResponse = MutableLiveData<WebsocketResponse?>()
    val meetingChatWebSocketResponse : LiveData<WebsocketResponse?>
        get() = _meetingChatWebSocketResponse

    private val _answerMeetingWebSocketResponse = MutableLiveData<WebsocketResponse?>()
    val answerMeetingWebSocketResponse : LiveData<WebsocketResponse?>
        get() = _answerMeetingWebSocketResponse

    /**
     * With default settings a MutableSharedFlow has no replay or buffer, so emit waits for current
     * collectors and a value emitted while nobody collects is not kept. Every parsed text frame is
     * emitted, including null when the JSON did not map to WebsocketResponse.
     */
    internal val _websocketResponseFlow = MutableSharedFlow<WebsocketResponse?>()
    val webSocketResponseFlow = _websocketResponseFlow.asSharedFlow()

    /**
     * Defaults to the main looper; every LiveData write in this class goes through whichever
     * handler is set when the post is made.
     */
    private var liveDataHandler = Handler(Looper.getMainLooper())

    /**
     * Precondition checked by Operation.post before running a command: nothing, a working network,
     * or an open socket.
     */
    private enum class EConnectivityRequirement {
        NONE,
        NETWORK_AVAILABLE,
        CONNECTED
    }

    /**
     * Backoff jobs started by scheduleReconnect; the legacy connect() cancels the active ones so a
     * manual connect is not followed by an older scheduled attempt.
     */
    private var reconnectJobs = ArrayList<Job>()
    /**
     * Listeners per channel for the legacy subscribe path. The map is locked whenever it is read
     * or changed across threads, and its insertion order sets the order of channels in the
     * resubscribe frame.
     */
    private var channelListenerMap: LinkedHashMap<String, MutableList<XEventListener>> = linkedMapOf()
    /**
     * Assigned in init and registered with XConnectivityModule there.
     */
    private val connectivityChangeEventListener: TaggableXEventListener

    /**
     * Application context, used for broadcasts, preferences and the singletons looked up below.
     */
    private var mContext: Context = context.applicationContext

    /**
     * Receives callbacks from the OkHttp socket and from handleJuggernautMessage, which calls
     * onClosed and onFailure directly for server disconnect and error frames.
     */
    inner class JuggernautWebSocketListener : WebSocketListener() {
        override fun onMessage(webSocket: WebSocket, text: String) {
            handleJuggernautMessage(text, webSocket)
        }

        /**
         * Marks the socket open, then either carries out a disconnect requested during the
         * connect, or finishes the connection. Finishing hands the new session id to the REST
         * client, measures the outage, reports analytics, resets the counters, resubscribes and
         * notifies the lifecycle listener.
         */
        override fun onOpen(webSocket: WebSocket, response: Response) {
            webSocketClient.opened(webSocket)
            connecting = false
            mConnected = true
            // The broadcast goes out on both paths, so a receiver checking isJuggernautConnected
            // sees true here even when the pending disconnect follows at once.
            mContext.sendBroadcast(Intent(JUGGERNAUT_CONNECTION_CHANGE))
            if (pendingDisconnect) {
                pendingDisconnect = false
                XLog.i(TAG, "Calling disconnect for pendingDisconnect in JuggernautWebSocketListener:onOpen() ")
                disconnect()
            } else {
                RESTClient.getInstance().setJugSessionId(webSocketClient.sessionId)
                // Suppose the backoff that stamped disconnectedTime began 7500 ms before this
                // open: diff is 7500 and DisconnectedTime reports 7500. A first connect with no
                // earlier failure reports 0.
                val diff: Long = if (disconnectedTime == null) {
                    0
                } else {
                    Date().time - disconnectedTime!!.time
                }
                disconnectedTimeMs = diff.toInt()
                XLog.i(TAG, "Disconnected time is $disconnectedTimeMs milliseconds")
                // Must run before the resets below, because it reads reconnectAttempts and the
                // handshake and upgrade counters that they set to zero.
                sendPushConnectSuccess()

                resetReconnectAttempts()
                resetNumHandshakeErrors()
                resetNumWebsocketUpgradeFailures()
                resetDisconnectedTime()
                resetNumUnResolvedHostOnHandshake()
                resetNumSslExceptionsOnHandshake()
                resetNumSocketCloseOnUpgrade()

                // Sends every channel from channelListenerMap and channels in one resubscribe
                // frame on the new socket.
                subscribeListeners()
                connectionLifecycleListener?.onEvent(WebsocketModule, EVENT_CONNECTED, null)
            }
        }

        /**
         * Ignores sockets that are no longer current. For the current socket it clears both flags
         * and the REST session id, broadcasts the change and sends EVENT_DISCONNECTED; onClosed
         * repeats the same steps.
         */
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            XLog.i(TAG, "Connection terminated.")
            // The close of a socket that connect() replaced must not mark the current one down.
            if (!WebSocketClient.isCurrent(webSocket)) return
            connecting = false
            mConnected = false
            mContext.sendBroadcast(Intent(JUGGERNAUT_CONNECTION_CHANGE))
            RESTClient.getInstance().setJugSessionId(null)
            connectionLifecycleListener?.onEvent(WebsocketModule, EVENT_DISCONNECTED, null)
        }

        /**
         * Also called by handleJuggernautMessage with code 1000 when the server sends a disconnect
         * frame.
         */
        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            XLog.i(TAG, "Connection terminated.")
            // The close of a socket that connect() replaced must not mark the current one down.
            if (!WebSocketClient.isCurrent(webSocket)) return
            connecting = false
            mConnected = false
            mContext.sendBroadcast(Intent(JUGGERNAUT_CONNECTION_CHANGE))
            RESTClient.getInstance().setJugSessionId(null)
            connectionLifecycleListener?.onEvent(WebsocketModule, EVENT_DISCONNECTED, null)
        }

        /**
         * Both overloads end in handleFailure; the one-argument form can be called directly with
         * no socket or response.
         */
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            XLog.i(TAG, "Received Juggernaut onFailure(_,_,_)", t)
            handleFailure(t)
        }

        fun onFailure(t: Throwable) {
            XLog.i(TAG, "Received Juggernaut onFailure(_)", t)
            handleFailure(t)
        }

        /**
         * Dispatches on the first character of the frame, matched against MESSAGE_TYPES, so the
         * frame must be non-empty. A ping frame is sent back unchanged as the reply, and unknown
         * types are only logged.
         */
        private fun handleJuggernautMessage(data: String, webSocket: WebSocket) {
            XLog.i(TAG, "Received JuggernautMessage of type: ${data[0]}")
            when (data[0]) {
                MESSAGE_TYPES["disconnect"] -> {
                    XLog.i(TAG, "Disconnect by Server")
                    // Analytics is logged first, then the client drops its socket and onClosed
                    // runs the usual close steps.
                    sendPushDisconnect(SERVER_DISCONNECT)
                    webSocketClient.resetWebsocket()
                    juggernautWebSocketListener.onClosed(webSocket, 1000, DISCONNECT_REASON_NOT_AVAILABLE)
                }
                MESSAGE_TYPES["ping"] -> {
                    webSocketClient.sendRaw(data)
                }
                MESSAGE_TYPES["text"] -> {
                    handleMessage(data)
                }
                MESSAGE_TYPES["error"] -> {
                    // For an error frame "7::reason" the text after the first "::" becomes the
                    // exception message, and handleFailure treats it like a transport failure,
                    // including scheduling a reconnect.
                    val msg: String = data.substringAfter(MESSAGE_DELIMITER)
                    juggernautWebSocketListener.onFailure(webSocket, SocketIOException(msg), null)
                }
                MESSAGE_TYPES["noop"] -> {
                }
                MESSAGE_TYPES["connect"] -> {
                }
                else -> {
                    XLog.w(TAG, "Unknown message type ${data[0]}")
                }
            }
        }

        /**
         * For a frame "3:17::{...}", messageId is "17" (the text after "3:" up to "::"), the ack
         * sent is "6:::17", and messageData is the JSON after the first "::". The ack goes out
         * before parsing, so a body that fails to parse is still acknowledged.
         */
        private fun handleMessage(data: String) {
            val messageId: String = data.substringAfter("3:").substringBefore(MESSAGE_DELIMITER)
            webSocketClient.sendRaw(MESSAGE_TYPES["ack"].toString() + SEND_MESSAGE_DELIMITER + messageId)
            val messageData: String = data.substringAfter(MESSAGE_DELIMITER)

            var newMessageData: WebsocketResponse? = null
            try {
                // Parse errors are logged and leave newMessageData null. The raw JSON still
                // reaches handleWebsocketResponse, so channel listeners can receive messages that
                // do not fit WebsocketResponse.
                newMessageData = moshi.adapter(WebsocketResponse::class.java).fromJson(messageData)
            } catch (exception: JsonDataException) {
                XLog.e(TAG, exception.message)
            } catch (exception: IOException) {
                XLog.e(TAG, exception.message)
            }
            handleWebsocketResponse(messageData, newMessageData)
        }

        /**
         * Routes one message three ways: typed LiveData for allowlisted meeting updates, the
         * shared flow for every message, and channel listeners for any JSON whose channel has
         * listeners.
         */
        private fun handleWebsocketResponse(messageJson : String, newMessageData: WebsocketResponse?) {
            // A message on answerMeetingChannel never reaches the conference LiveData, even if it
            // would pass that allowlist; the chat check below is independent and can also fire.
            if (newMessageData?.channel == answerMeetingChannel) {
                if (isJuggAllowlistedAnswerMeetingUpdate(newMessageData)) {
                    liveDataHandler.post {
                        XLog.i(TAG, "Received data for answer fragment $newMessageData")
                        _answerMeetingWebSocketResponse.value = newMessageData
                    }
                }
            } else {
                if (isJuggAllowlistedConferenceUpdate(newMessageData)) {
                    liveDataHandler.post {
                        XLog.i(TAG, "Received data $newMessageData")
                        _meetingWebSocketResponse.value = newMessageData
                    }
                }
            }
            // meetingChatChannel is read at check time, so a frame arriving after
            // cleanUpMeetingData no longer matches.
            if (isJuggAllowlistedMeetingChatUpdate(newMessageData)) {
                liveDataHandler.post {
                    _meetingChatWebSocketResponse.value = newMessageData
                }
            }

            // The JSON is parsed a second time into XDict for the listener path; a
            // RuntimeException yields null, and only the routing error below is logged.
            val data = try {
                XDict.fromJson(messageJson)
            } catch (exception: RuntimeException) {
                XLog.e(TAG, exception.message)
                null
            }
            // This check comes after the LiveData posts, so allowlisted updates still reach
            // observers while a disconnect is wanted; only the flow and channel listeners are
            // skipped.
            if (wantToBeDisconnected) {
                XLog.i(TAG, "Trying to disconnect, dropping message")
                return
            }

            networkScope.launch {
                _websocketResponseFlow.emit(newMessageData)
            }

            if(data is XDict) {
                // Listeners run on the main dispatcher. The list is copied under the lock, so
                // subscribe or unsubscribe on another thread cannot change it during the loop.
                networkScope.launch(Dispatchers.Main) {
                    val channel: String = data.getString("channel")
                    val listeners: List<XEventListener>? = synchronized(channelListenerMap) { channelListenerMap[channel]?.toList() }
                    if(listeners != null) {
                        // Plain listeners receive the inner data object with the sender added
                        // under "__from__"; RawXEventListener receives the whole envelope,
                        // including channel and from.
                        val listenerData: XDict = data.getXDict("data")
                        listenerData["__from__"] = data.getXDict("from")
                        for(k: Int in listeners.indices) {
                            val listener: XEventListener = listeners[k]
                            if(listener is RawXEventListener) {
                                listener.onEvent(channel, EVENT_MESSAGE_RECEIVED, data)
                            } else {
                                listener.onEvent(channel, EVENT_MESSAGE_RECEIVED, listenerData)
                            }
                        }
                    }
                }
            } else {
                XLog.e(TAG, "Unexpected data, unable to route message")
            }
        }

        /**
         * True only for a "conference!"-prefixed channel carrying one of five klass values; null
         * input, as from an unparsed frame, is always rejected.
         */
        private fun isJuggAllowlistedConferenceUpdate(response: WebsocketResponse?): Boolean {
            if (response == null) return false
            return response.channel.startsWith("conference!") && (
                    response.data.klass == "Roster" ||
                            response.data.klass == "MeetingSettings" ||
                            response.data.klass == "MeetingEnded" ||
                            response.data.klass == "RecordingStatus" ||
                            response.data.klass == "MeetingQueue"
                            )
        }

        /**
         * Requires both the current chat channel and klass "RoomMessage"; null input is rejected.
         */
        private fun isJuggAllowlistedMeetingChatUpdate(response: WebsocketResponse?): Boolean {
            if (response == null) return false
            return response.channel == meetingChatChannel && response.data.klass == "RoomMessage"
        }

        /**
         * Accepts only Roster and MeetingEnded on the current answer channel; null input is
         * rejected.
         */
        private fun isJuggAllowlistedAnswerMeetingUpdate(response: WebsocketResponse?): Boolean {
            if (response == null) return false
            return response.channel == answerMeetingChannel && (
                    response.data.klass == "Roster" ||
                            response.data.klass == "MeetingEnded"
                    )
        }

        /**
         * Reports PushDisconnect only when the socket was up, and checks this before mConnected is
         * cleared below; otherwise a failed connect attempt would be counted as a disconnect.
         */
        private fun handleFailure(t: Throwable) {
            XLog.i(TAG, "Error occurred.", t)
            if (isJuggernautConnected()) {
                sendPushDisconnect(DISCONNECT_REASON_NOT_AVAILABLE)
            }
            connecting = false
            mConnected = false
            mContext.sendBroadcast(Intent(JUGGERNAUT_CONNECTION_CHANGE))
            // A disconnect requested during the connect is carried out here as well, and then no
            // reconnect is scheduled and no EVENT_ERROR is sent.
            if (pendingDisconnect) {
                pendingDisconnect = false
                XLog.i(TAG, "Calling disconnect for pendingDisconnect in JuggernautWebSocketListener:handleFailure()")
                disconnect()
            } else {
                XLog.i(TAG, "Reconnecting...")
                // With no network nothing is scheduled; the connectivity listener from init calls
                // reconnect() once the network is back.
                if (XConnectivityModule.getInstance(mContext).getConnectivityInfo().isConnected()) {
                    scheduleReconnect()
                } else {
                    XLog.i(TAG, "Network unavailable, skip scheduling re-connect")
                }
                connectionLifecycleListener?.onEvent(WebsocketModule, EVENT_ERROR, null)
            }
        }
    }

    /**
     * Wraps a legacy command. post checks the connectivity requirement, runs execute on
     * networkScope, and reports to the callback exactly once: error on a failed check or an
     * exception, ok otherwise.
     */
    private abstract inner class Operation {
        fun post(checkConnection: EConnectivityRequirement, params: LinkedHashMap<Any?, Any?>?, callback: XAsyncCallback<XDict>?) {
            networkScope.launch {
                if (checkConnection == EConnectivityRequirement.NETWORK_AVAILABLE) {
                    if (!XConnectivityModule.getInstance(mContext).getConnectivityInfo().isConnected()) {
                        XLog.e(TAG, "Network Connectivity is *NOT* available.  Ignoring command ")
                        callback?.error(NETWORK_ERROR, "No network")
                        return@launch
                    }
                } else if (checkConnection == EConnectivityRequirement.CONNECTED) {
                    if (!isConnected()) {
                        XLog.e(TAG, "*NOT* connected yet.  Ignoring command ")
                        callback?.error(NETWORK_ERROR, "Not connected")
                        return@launch
                    }
                }

                val result = XDict()
                // Null params become an empty map, so execute always gets a non-null map.
                val map = params ?: LinkedHashMap()
                try {
                    execute(map, result)
                } catch (e: Exception) {
                    XLog.e(TAG, "Error executing command.", e)
                    callback?.error(UNKNOWN_ERROR, e.message)
                    return@launch
                }
                // The execute bodies in this class add nothing to result, so ok receives an empty
                // XDict.
                callback?.ok(result)
            }
        }

        protected abstract suspend fun execute(params: LinkedHashMap<Any?, Any?>, result: XDict)
    }

    fun setConnectUri(uri: Uri) {
        jugUrl = uri
    }

    /**
     * Reads the URL from the stored session; if there is no session or no URL, jugUrl keeps its
     * current value.
     */
    private fun setConnectUri() {
        val storedSession = SessionManager.getInstance(mContext).getStoredSession()
        storedSession?.serviceConfig?.pushWebsocketUrl?.let {
            setConnectUri(Uri.parse(it))
        }
    }

    /**
     * Runs after the property initializers above it, so mContext is already set when setConnectUri
     * and the listener registration use it.
     */
    init {
        setConnectUri()
        connectivityChangeEventListener = object : TaggableXEventListener("juggernautConnectivityListener") {
            override fun onEvent(eventSource: Any, eventType: Int, eventData: XDict) {
                // Any connectivity event with a working network calls reconnect(), which resets
                // the backoff count; doSocketReconnect then skips if already connected,
                // connecting, or a disconnect is wanted.
                if (XConnectivityModule.getInstance(context).getConnectivityInfo().isConnected()) {
                    reconnect()
                }
            }
        }
        XConnectivityModule.getInstance(mContext).addListener(connectivityChangeEventListener)
    }

    @Deprecated(
        "This method should only be used in legacy java code" +
                "and should not be used in any kotlin code",
        ReplaceWith("doConnect()")
    )
    /**
     * Cancels pending backoff jobs at once, before the network check runs on networkScope, so a
     * NETWORK_ERROR reply still leaves no scheduled reconnect.
     */
    fun connect(params: LinkedHashMap<Any?, Any?>?, callback: XAsyncCallback<XDict>?) {
        cancelReconnectJobs()
        object : Operation() {
            override suspend fun execute(params: LinkedHashMap<Any?, Any?>, result: XDict) {
                XLog.i(TAG, "Calling doSocketConnect() from legacy connect(-,-)")
                doSocketConnect()
            }
        }.post(EConnectivityRequirement.NETWORK_AVAILABLE, params, callback)
    }

    /**
     * Clears wantToBeDisconnected even when the preference check then blocks the connection;
     * returns 0 in every case.
     */
    private fun doSocketConnect(): Int {
        XLog.i(TAG, "doSocketConnect()")
        var returnVal = 0
        wantToBeDisconnected = false
        if (shouldConnectJuggernaut()) {
            connect()
        }
        return returnVal
    }

    /**
     * Any existing socket is closed first, and its later close callbacks are ignored through
     * WebSocketClient.isCurrent. connecting is set only when a URL exists, so a missing URL leaves
     * the module idle rather than stuck in connecting.
     */
    private fun connect() {
        XLog.i(TAG, "connect()")
        if (isConnecting()) {
            XLog.i(TAG, "Ignoring request to connect since we are connecting")
            return
        }
        if (!WebSocketClient.isWebsocketNull()) {
            try {
                XLog.i(TAG, "Calling webSocketClient.disconnect() before connect()")
                webSocketClient.disconnect()
            } catch (e: Exception) {
                XLog.w(TAG, "Failed disconnecting socket.", e)
            }
        }
        if (jugUrl != null) {
            connecting = true
            XLog.i(TAG, "Calling webSocketClient.connect()")
            webSocketClient.connect(jugUrl!!, juggernautWebSocketListener)
        } else {
            XLog.i(TAG, "Skipped calling webSocketClient.connect() because jugUrl is null")
        }
    }

    @Deprecated(
        "This method should only be used in legacy java code" +
                "and should not be used in any kotlin code",
        ReplaceWith("doReconnect()")
    )
    /**
     * Resets the backoff count, so the next scheduled delay starts from the smallest range.
     */
    fun reconnect() {
        XLog.i(TAG, "reconnect()")
        resetReconnectAttempts()
        doSocketReconnect()
    }

    /**
     * reconnectAttempts grows by one per attempt, even though connect(null, null) only queues the
     * work. The count feeds both the backoff exponent and the NumRetries analytics value.
     */
    private fun doSocketReconnect() {
        XLog.i(TAG, "doSocketReconnect()")
        when {
            wantToBeDisconnected -> XLog.i(TAG, "Amazon Chime push service disabled, skipping re-connect")
            isNotConnectedAndNotConnecting() -> {
                connect(null, null)
                reconnectAttempts++
            }
            else -> XLog.i(TAG, "Already connected or is connecting, skipping re-connect")
        }
    }

    /**
    * Calculate the time to wait using a randomized Exponential Backoff Strategy
    */
    fun scheduleReconnect() {
        // Each call starts a new job and records it for cancelReconnectJobs; several failures can
        // leave several jobs waiting at once.
        val job: Job = networkScope.launch {
            // Only the first failure in a series stamps disconnectedTime; onOpen measures from it
            // and then clears it.
            if (disconnectedTime == null) {
                disconnectedTime = Date()
            }

            val random = Random()
            // The base is 2^min(4, attempts) × 1000 ms, and the wait adds a random 0..2×base ms.
            // An attempt count of 0 gives 1000..3000 ms, 2 gives 4000..12000 ms, and 4 or more
            // gives 16000..48000 ms.
            val nextAttempt = (2.0.pow(min(SEED_BASE, reconnectAttempts)) * POWER_FACTOR).toInt()

            val timeInMilli = nextAttempt + random.nextInt(2 * nextAttempt + 1)
            delay(timeInMilli.toLong())
            XLog.i(TAG, "Re-connect scheduled in $timeInMilli milli seconds")
            doSocketReconnect()
        }
        reconnectJobs.add(job)
    }

    @Deprecated(
        "This method should only be used in legacy java code" +
                "and should not be used in any kotlin code",
        ReplaceWith("doDisconnect(params)")
    )
    /**
     * Clears the session UUID immediately, before the disconnect itself runs on networkScope with
     * no connectivity requirement.
     */
    fun disconnect(params: LinkedHashMap<Any?, Any?>?, callback: XAsyncCallback<XDict>?) {
        ClientSessionUUIDHelper.clearSessionUUID()
        object : Operation() {
            override suspend fun execute(params: LinkedHashMap<Any?, Any?>, result: XDict) {
                doSocketDisconnect()
            }
        }.post(EConnectivityRequirement.NONE, params, callback)
    }

    /**
     * While connecting, the request is stored in pendingDisconnect and carried out by onOpen or
     * handleFailure once the attempt ends.
     */
    private fun doSocketDisconnect(): Int {
        XLog.i(TAG, "doSocketDisconnect()")
        val returnVal = 0
        if (isConnecting()) {
            XLog.i(TAG, "Setting pendingDisconnect=true in doSocketDisconnect()")
            pendingDisconnect = true
        } else {
            XLog.i(TAG, "Calling disconnect for doSocketDisconnect()")
            disconnect()
        }
        return returnVal
    }

    /**
     * wantToBeDisconnected is set even when no socket is open, which also stops later scheduled
     * reconnects from acting.
     */
    private fun disconnect() {
        XLog.i(TAG, "disconnect()")
        wantToBeDisconnected = true
        if (isConnected()) {
            try {
                XLog.i(TAG, "Calling webSocketClient.disconnect()")
                webSocketClient.disconnect()
            } catch (e: Exception) {
                XLog.w(TAG, "Failed disconnecting socket.", e)
            }
        }
    }

    @Deprecated(
        "This method should only be used in legacy java code" +
                "and should not be used in any kotlin code",
        ReplaceWith("doSubscribe(params)")
    )
    /**
     * The private subscribe runs under the channelListenerMap lock, the same lock the message
     * dispatcher takes to copy listeners.
     */
    fun subscribe(params: LinkedHashMap<Any?, Any?>, callback: XAsyncCallback<XDict>?) {
        object : Operation() {
            override suspend fun execute(params: LinkedHashMap<Any?, Any?>, result: XDict) {
                synchronized(channelListenerMap) { subscribe(params) }
            }
        }.post(EConnectivityRequirement.NONE, params, callback)
    }

    /**
     * Adds the listener to its channel exactly once: earlier copies are removed and it is
     * appended, so subscribing the same listener again moves it to the end. If the socket is down,
     * a connect is started instead of sending a frame, and onOpen's resubscribe covers the
     * channel.
     */
    private fun subscribe(params: LinkedHashMap<Any?, Any?>): Int {
        val channel: String = params[PARAM_CHANNEL] as String
        val listener: XEventListener = params[PARAM_LISTENER] as XEventListener

        // On the JVM, mutableListOf creates an ArrayList, so lists stored by this method pass the
        // cast.
        var listeners: MutableList<XEventListener>? = channelListenerMap[channel] as? ArrayList<XEventListener>
        if (listeners == null) {
            listeners = mutableListOf()
            channelListenerMap[channel] = listeners
        }
        while (listeners.contains(listener)) {
            listeners.remove(listener)
        }
        listeners.add(listener)

        // The listener stays registered even when connecting is not allowed, so it is included in
        // a later resubscribe.
        if (!shouldConnectJuggernaut()) {
            return 0
        }

        if (isNotConnectedAndNotConnecting()) {
            XLog.i(TAG, "Calling doSocketConnect() from subscribe()")
            doSocketConnect()
        } else {
            // A size of 1 after adding means the channel had no listener before; later listeners
            // of the same channel send no frame.
            if (listeners.size == 1) {
                val jugMessage = mapOf(
                    "type" to "subscribe",
                    "channel" to channel
                )
                XLog.i(TAG, "Subscribing to $channel num of listeners is :" + channelListenerMap[channel]!!.size)
                val message = mapToJsonAdapter.toJson(jugMessage)
                webSocketClient.send(message)
            }
        }

        return 0
    }

    @Deprecated(
        "This method should only be used in legacy java code" +
                "and should not be used in any kotlin code",
        ReplaceWith("doUnsubscribe(params)")
    )
    fun unsubscribe(params: LinkedHashMap<Any?, Any?>, callback: XAsyncCallback<XDict>?) {
        object : Operation() {
            override suspend fun execute(params: LinkedHashMap<Any?, Any?>, result: XDict) {
                synchronized(channelListenerMap) { unsubscribe(params) }
            }
        }.post(EConnectivityRequirement.NONE, params, callback)
    }

    /**
     * Removes every copy of the listener; a null or unknown listener removes nothing. The channel
     * entry is dropped, and an unsubscribe frame sent, only when its last listener goes.
     */
    private fun unsubscribe(params: LinkedHashMap<Any?, Any?>): Int {
        val channel: String = params[PARAM_CHANNEL] as String
        val listener: XEventListener? = params[PARAM_LISTENER] as XEventListener?
        val listeners: MutableList<XEventListener>? = channelListenerMap[channel] as MutableList<XEventListener>?
        if (listeners != null) {
            while (listeners.contains(listener)) {
                listeners.remove(listener)
            }
            if (listeners.size == 0) {
                channelListenerMap.remove(channel)
                // The channel has already left the map, so with connecting disallowed it is
                // forgotten locally without a frame.
                if (!shouldConnectJuggernaut()) {
                    return 0
                }
                val jugMessage = mapOf(
                    "type" to "unsubscribe",
                    "channel" to channel
                )
                XLog.i(TAG, "Unsubscribe to $channel num of listeners is :" + listeners.size)
                val message = mapToJsonAdapter.toJson(jugMessage)
                webSocketClient.send(message)
            }
        }
        return 0
    }

    @Deprecated(
        "This method should only be used in legacy java code" +
                "and should not be used in any kotlin code",
        ReplaceWith("doPublish(params)")
    )
    fun publish(params: LinkedHashMap<Any?, Any?>, callback: XAsyncCallback<XDict>?) {
        object : Operation() {
            override suspend fun execute(params: LinkedHashMap<Any?, Any?>, result: XDict) {
                publish(params)
            }
        }.post(EConnectivityRequirement.CONNECTED, params, callback)
    }

    /**
     * The data object holds only klass. For channel "c" and klass "k" the frame is
     * {"type":"publish","channel":"c","except":<session id>,"data":{"klass":"k"}}.
     */
    private fun publish(params: LinkedHashMap<Any?, Any?>) {
        val channel: String = params[PARAM_CHANNEL] as String
        val klass: String = params[PARAM_CLASS] as String
        val jugMessage = mapOf(
            "type" to "publish",
            "channel" to channel,
            "except" to webSocketClient.sessionId,
            "data" to mapOf(PARAM_CLASS to klass)
        )
        val message = mapToJsonAdapter.toJson(jugMessage)
        XLog.i(TAG, "Publishing: $message")
        webSocketClient.send(message)
    }

    @Deprecated(
        "This method should only be used in legacy java code" +
                "and should not be used in any kotlin code",
        ReplaceWith("doPublishRaw(params)")
    )
    fun publishRaw(params: LinkedHashMap<Any?, Any?>, callback: XAsyncCallback<XDict>?) {
        object : Operation() {
            override suspend fun execute(params: LinkedHashMap<Any?, Any?>, result: XDict) {
                publishRaw(params)
            }
        }.post(EConnectivityRequirement.CONNECTED, params, callback)
    }

    /**
     * Reads key "listener" and throws if it is missing or not an XEventListener; returns 0.
     */
    fun setConnectionLifeCycleListener(params: LinkedHashMap<Any?, Any?>): Int {
        val listener = params["listener"] as XEventListener
        connectionLifecycleListener = listener
        return 0
    }

    /**
     * Sends the "message" string exactly as given, with no JSON wrapping.
     */
    private fun publishRaw(params: LinkedHashMap<Any?, Any?>) {
        val message: String = params[PARAM_MESSAGE] as String
        XLog.i(TAG, "Publishing: $message")
        webSocketClient.send(message)
    }

    /**
     * Requires both a live socket in WebSocketClient and the shared flag set by onOpen.
     */
    private fun isConnected(): Boolean {
        return !WebSocketClient.isWebsocketNull() && mConnected
    }

    private fun isConnecting(): Boolean {
        return connecting
    }

    private fun isNotConnectedAndNotConnecting(): Boolean {
        return !isConnected() && !isConnecting()
    }

    /**
     * A held foreground lock allows connecting regardless of the preference; otherwise the stored
     * "use_juggernaut" value must be exactly "true", and any other value blocks it.
     */
    private fun shouldConnectJuggernaut(): Boolean {
        if (ApplicationForegroundLock.isAnyLockHeld()) {
            return true
        }
        val jugPref = RenteraPreferences.getInstance().getPreference(mContext, "use_juggernaut")
        XLog.i(TAG, "RenteraPreferences $jugPref")
        return jugPref == "true"
    }

    /**
     * Writes the session id under PARAM_SESSION_ID, or null when no socket exists; always returns
     * 0.
     */
    fun getSessionId(result: LinkedHashMap<Any?, Any?>): Int {
        var sessionId: String? = null
        if (WebSocketClient.isWebsocketNull()) {
            XLog.e(TAG, "Attempt to get session id when socket is null.")
        } else {
            sessionId = webSocketClient.sessionId
        }
        result[PARAM_SESSION_ID] = sessionId
        return 0
    }

    /**
     * Same steps as doSocketConnect, for callers that bypass Operation, so no network check runs
     * before connecting.
     */
    suspend fun doConnect(): Int {
        XLog.i(TAG, "doConnect()")
        var returnVal = 0
        wantToBeDisconnected = false
        if (shouldConnectJuggernaut()) {
            connect()
        }
        return returnVal
    }

    /**
     * Same deferral rule as doSocketDisconnect, but the session UUID is left as it is.
     */
    suspend fun doDisconnect(): Int {
        val returnVal = 0
        if (isConnecting()) {
            XLog.i(TAG, "Setting pendingDisconnect=true in doDisconnect()")
            pendingDisconnect = true
        } else {
            XLog.i(TAG, "Calling disconnect for doDisconnect()")
            disconnect()
        }
        return returnVal
    }

    /**
     * Resets the backoff count, then connects only if not connected, not connecting, and no
     * disconnect is wanted.
     */
    suspend fun doReconnect() {
        resetReconnectAttempts()
        doSocketReconnect()
    }

    /**
     * The channel is remembered before the preference check, so it joins the next resubscribe even
     * if this call sends nothing. params is serialized as given, so the caller supplies the type
     * field along with the channel; a missing or non-string "channel" throws.
     */
    fun doSubscribe(params: LinkedHashMap<Any?, Any?>) {
        XLog.i(TAG, "do subscribe")
        val channelName = params["channel"] as String
        if (!channels.contains(channelName)) {
            channels.add(channelName)
        }
        if (!shouldConnectJuggernaut()) {
            XLog.w(TAG, "Should not Connect to Juggernaut")
            return
        }
        if (isNotConnectedAndNotConnecting()) {
            XLog.i(TAG, "Calling doSocketConnect() from doSubscribe()")
            // doSocketConnect only starts the connection; the frame below is sent right away, and
            // onOpen's resubscribe also lists this channel.
            doSocketConnect()
        }
        XLog.i(TAG, "subscribe to channel $channelName")
        val message = mapToJsonAdapter.toJson(params);
        webSocketClient.send(message)
    }

    /**
     * The channel is forgotten before the preference check. A non-string channel skips the
     * removal, but the params are still sent when connecting is allowed.
     */
    fun doUnsubscribe(params: LinkedHashMap<Any?, Any?>) {
        (params["channel"] as? String)?.let { channels.remove(it) }
        if (!shouldConnectJuggernaut()) {
            return
        }
        XLog.i(TAG, "unsubscribe to channel ${params["channel"]}")
        val message = mapToJsonAdapter.toJson(params);
        webSocketClient.send(message)
    }

    /**
     * Builds the same frame as the private publish, without the CONNECTED precondition that the
     * legacy publish checks.
     */
    suspend fun doPublish(params: LinkedHashMap<Any?, Any?>) {
        val channel: String = params[PARAM_CHANNEL] as String
        val klass: String = params[PARAM_CLASS] as String
        val jugMessage = mapOf(
            "type" to "publish",
            "channel" to channel,
            "except" to webSocketClient.sessionId,
            "data" to mapOf(PARAM_CLASS to klass)
        )
        val message = mapToJsonAdapter.toJson(jugMessage)
        XLog.i(TAG, "Publishing: $message")
        webSocketClient.send(message)
    }

    /**
     * Reads key "message" and throws if it is absent or not a String.
     */
    suspend fun doPublishRaw(params: LinkedHashMap<Any?, Any?>) {
        val message: String = params["message"] as String
        XLog.i(TAG, "Publishing: $message")
        webSocketClient.send(message)
    }

    /**
     * Clearing connecting lets connect() run even if an earlier attempt never reported back. When
     * connecting is allowed, connect() then closes any existing socket before opening a new one.
     */
    suspend fun bounce(): Int {
        connecting = false
        XLog.i(TAG, "Calling doSocketConnect() from bounce()")
        doSocketConnect()
        return 0
    }


    /**
     * The channel is cleared at once, while the null values reach observers later on the handler
     * thread; answerMeetingChannel and its LiveData are untouched.
     */
    fun cleanUpMeetingData() {
        meetingChatChannel = null
        liveDataHandler.post {
            _meetingWebSocketResponse.value = null
            _meetingChatWebSocketResponse.value = null
        }
    }

    fun cleanUpAnswerMeetingData() {
        answerMeetingChannel = null
        liveDataHandler.post {
            _answerMeetingWebSocketResponse.value = null
        }
    }

    /**
     * The frame lists channelListenerMap keys first, then the channels from doSubscribe; when both
     * are empty no frame is sent.
     */
    private fun subscribeListeners() {
        val channelsJson = mutableListOf<String>()
        synchronized(channelListenerMap) {
            channelsJson.addAll(channelListenerMap.keys)
        }
        if (!channels.isEmpty()) {
            channelsJson.addAll(channels)
        }
        if (channelsJson.isNotEmpty()) {
            XLog.i(TAG, "Re-subscribing to $channelsJson")
            val jugMessage = mapOf(
                "type" to "resubscribe",
                "channels" to channelsJson
            )
            val message = mapToJsonAdapter.toJson(jugMessage);
            webSocketClient.send(message)
        }
    }

    /**
     * Reports the counters as they stand at open time; onOpen resets them right after.
     */
    private fun sendPushConnectSuccess() {
        XLog.i(TAG, "Connected to Jugg")
        val values = LinkedHashMap<Any, Any>()
        values["DisconnectedTime"] = disconnectedTimeMs
        values["NumGetPushEndPointFailure"] = numGetPushEndpointFailures
        values["NumRetries"] = reconnectAttempts
        values["NumHandshakeError"] = numHandshakeErrors
        values["NumUnResolvedHostOnHandshake"] = numUnResolvedHostOnHandshake
        values["NumSslExceptionsOnHandshake"] = numSslExceptionsOnHandshake
        values["NumSocketCloseOnUpgrade"] = numSocketCloseOnUpgrade
        values["NumWebSocketUpgradeError"] = numWebSocketUpgradeErrors
        val sessionUUID = ClientSessionUUIDHelper.getSessionUUID()
        values["SessionUUID"] = sessionUUID
        sendJuggAnalytics("PushConnectSuccess", values)
    }

    /**
     * A non-empty reason is added as "Reason"; an empty one is left out of the event.
     */
    private fun sendPushDisconnect(reason: String) {
        XLog.e(TAG, "We were disconnected from Jugg for $reason")

        val values = LinkedHashMap<Any, Any>()
        val sessionUUID = ClientSessionUUIDHelper.getSessionUUID()
        values["SessionUUID"] = sessionUUID
        if (reason.isNotEmpty()) {
            values["Reason"] = reason
        }
        sendJuggAnalytics("PushDisconnect", values)
    }

    private fun sendJuggAnalytics(event: String, data: LinkedHashMap<Any, Any>) {
        Analytics.getInstance(RenteraApplication.getInstance()).logEvent(event, data)
    }

    private fun resetNumSocketCloseOnUpgrade() {
        numSocketCloseOnUpgrade = 0
    }

    private fun resetNumUnResolvedHostOnHandshake() {
        numUnResolvedHostOnHandshake = 0
    }

    private fun resetNumSslExceptionsOnHandshake() {
        numSslExceptionsOnHandshake = 0
    }

    private fun resetNumHandshakeErrors() {
        numHandshakeErrors = 0
    }

    private fun resetNumWebsocketUpgradeFailures() {
        numWebSocketUpgradeErrors = 0
    }

    private fun resetDisconnectedTime() {
        disconnectedTimeMs = 0
        disconnectedTime = null
    }

    private fun resetReconnectAttempts() {
        reconnectAttempts = 0
    }

    /**
     * Only jobs still active are cancelled, and the list is replaced so finished and cancelled
     * jobs are not kept.
     */
    private fun cancelReconnectJobs() {
        for(job in reconnectJobs) {
            if(job.isActive) {
                job.cancel()
            }
        }
        reconnectJobs = ArrayList()
    }

    /**
     * Later posts use the new handler; posts already queued on the old one still run there.
     */
    fun setLiveDataHandler(handler: Handler) {
        liveDataHandler = handler
    }

    /**
     * The counters and mConnected live here, so they are shared by all instances and readable
     * through isJuggernautConnected without a module reference. The inc* methods let other code
     * count handshake and upgrade failures, which onOpen reports and then resets.
     */
    companion object {
        private const val TAG = "WebsocketModule"

        const val JUGGERNAUT_CONNECTION_CHANGE = "juggernaut_connection_changed"

        const val JUGGERNAUT_MESSAGE_DATA_FIELD_ACTION = "type"
        const val JUGGERNAUT_MESSAGE_DATA_FIELD_ACTION_CREATE = "create"
        const val JUGGERNAUT_MESSAGE_DATA_FIELD_ACTION_DELETE = "delete"
        const val JUGGERNAUT_MESSAGE_DATA_FIELD_ACTION_UPDATE = "update"
        const val JUGGERNAUT_MESSAGE_DATA_FIELD_CLASS = "klass"
        const val JUGGERNAUT_MESSAGE_DATA_FIELD_FROM = "__from__"
        const val JUGGERNAUT_MESSAGE_DATA_FIELD_RECORD = "record"
        const val JUGGERNAUT_MESSAGE_FIELD_CHANNEL = "channel"
        const val JUGGERNAUT_MESSAGE_FIELD_CHANNELS = "channels"
        const val JUGGERNAUT_MESSAGE_FIELD_DATA = "data"
        const val JUGGERNAUT_MESSAGE_FIELD_EXCEPT = "except"
        const val JUGGERNAUT_MESSAGE_FIELD_FROM = "from"
        const val JUGGERNAUT_MESSAGE_FIELD_TYPE = "type"
        const val JUGGERNAUT_MESSAGE_FIELD_TYPE_PUBLISH = "publish"
        const val JUGGERNAUT_MESSAGE_FIELD_TYPE_RESUBSCRIBE = "resubscribe"
        const val JUGGERNAUT_MESSAGE_FIELD_TYPE_SUBSCRIBE = "subscribe"
        const val JUGGERNAUT_MESSAGE_FIELD_TYPE_UNSUBSCRIBE = "unsubscribe"

        const val PARAM_CHANNEL = "channel"
        const val PARAM_MESSAGE = "message"
        const val PARAM_SESSION_ID = "session_id"
        const val PARAM_CLASS = "klass"
        const val PARAM_LISTENER = "listener"

        /**
         * Incoming frames separate fields with "::", while outgoing acks put ":::" between type
         * and message id, as in "6:::17".
         */
        const val MESSAGE_DELIMITER = "::"
        const val SEND_MESSAGE_DELIMITER = ":::"

        /**
         * Codes passed to XAsyncCallback.error by Operation.post: NETWORK_ERROR for a failed
         * precondition, UNKNOWN_ERROR for an exception from execute.
         */
        const val NETWORK_ERROR = -100
        const val UNKNOWN_ERROR = -200

        /**
         * Used in scheduleReconnect: SEED_BASE caps the exponent at 4, and POWER_FACTOR scales the
         * result to milliseconds.
         */
        const val SEED_BASE = 4
        const val BOUND_BASE = 2
        const val POWER_FACTOR = 1000
        const val POWER_BASE = 2.0

        /**
         * The lifecycle codes follow EVENT_HEARTBEAT, giving EVENT_CONNECTED 3, EVENT_DISCONNECTED
         * 4 and EVENT_ERROR 5.
         */
        const val EVENT_MESSAGE_RECEIVED = 1
        const val EVENT_HEARTBEAT = 2
        const val EVENT_CONNECTED = EVENT_HEARTBEAT + 1
        const val EVENT_DISCONNECTED = EVENT_HEARTBEAT + 2
        const val EVENT_ERROR = EVENT_HEARTBEAT + 3

        const val DISCONNECT_REASON_NOT_AVAILABLE = ""

        const val SERVER_DISCONNECT = "ServerDisconnected"

        /**
         * Maps msgType to websocket message prefixes
         */
        val MESSAGE_TYPES = mapOf(
            "disconnect" to '0',
            "connect" to '1',
            "ping" to '2',
            "text" to '3',
            "json" to '4',
            "event" to '5',
            "ack" to '6',
            "error" to '7',
            "noop" to '8'
        )

        /**
         * Milliseconds juggernaut was disconnected
         */
        private var disconnectedTimeMs: Int = 0

        /**
         * Start of the current outage, set by the first scheduled reconnect and cleared once a
         * connection opens.
         */
        private var disconnectedTime: Date? = null

        /**
         * Number of reconnect attempts
         */
        private var reconnectAttempts: Int = 0

        /**
         * Shared open flag, set in onOpen and cleared on close or failure.
         */
        private var mConnected = false

        private var numWebSocketUpgradeErrors = 0

        private var numUnResolvedHostOnHandshake = 0
        private var numSslExceptionsOnHandshake = 0
        private var numHandshakeErrors = 0
        private var numSocketCloseOnUpgrade = 0
        private var numGetPushEndpointFailures = 0

        /**
         * Reports only the flag, not whether a socket object exists, unlike the private
         * isConnected.
         */
        fun isJuggernautConnected(): Boolean {
            return mConnected
        }

        fun incNumUnResolvedHostOnHandshake() {
            numUnResolvedHostOnHandshake += 1
            XLog.e(TAG, "Unresolved host on handshake")
        }

        fun incNumSslExceptionsOnHandshake() {
            numSslExceptionsOnHandshake += 1
            XLog.e(TAG, "SSL exception on handshake")
        }

        fun incNumHandshakeErrors() {
            numHandshakeErrors += 1
            XLog.e(TAG, "Handshake FAILURE")
        }

        fun incNumWebSocketUpgradeErrors() {
            numWebSocketUpgradeErrors += 1
            XLog.e(TAG, "WebSocketUpgrade FAILURE")
        }

        fun getNumWebSocketUpgradeErrors(): Int {
            return numWebSocketUpgradeErrors
        }
    }
}
