/*
 * Forwards meeting, meeting-chat and answer-screen channel subscriptions to the injected
 * WebsocketModule and re-exposes that module's response streams. Each subscribe or unsubscribe
 * call first records or clears the channel name on the module, then sends one request per non-null
 * channel. As a result, the module holds the current chat or answer channel only while it is
 * subscribed. Callers should pass the same channel names to the matching unsubscribe call.
 */
package com.amazonaws.services.chime.client.meeting.repository

import androidx.lifecycle.LiveData
import com.amazonaws.services.chime.client.common.moshi.WebsocketResponse
import com.amazonaws.services.chime.client.common.websocket.WebsocketModule
import com.amazonaws.services.chime.client.util.MeetingLogger
import com.rentera.client.XLog
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class JuggernautRepository @Inject constructor(
    private val websocketModule: WebsocketModule
) {
    companion object {
        private const val TAG = "JuggernautRepository"
    }

    /**
     * Each stream is read once at construction, so this repository exposes the module's own
     * instances rather than wrapping them.
     */
    val meetingWebSocketResponse: LiveData<WebsocketResponse?> =
        websocketModule.meetingWebSocketResponse
    val meetingChatWebSocketResponse: LiveData<WebsocketResponse?> =
        websocketModule.meetingChatWebSocketResponse
    val answerMeetingWebSocketResponse: LiveData<WebsocketResponse?> =
        websocketModule.answerMeetingWebSocketResponse
    val webSocketResponseFlow: Flow<WebsocketResponse?> =
        websocketModule.webSocketResponseFlow

    fun cleanUp() {
        websocketModule.cleanUpMeetingData()
    }

    fun cleanUpAnswerData() {
        websocketModule.cleanUpAnswerMeetingData()
    }

    fun subscribeToJugg(meetingChannel: String?, meetingChatChannel: String?) {
        MeetingLogger.juggernautLog(
            TAG,
            "Subscribing to juggernaut channel for meeting with meetingChannel: " +
                "$meetingChannel and meetingChatChannel: $meetingChatChannel"
        )

        // The chat channel is stored on the module before any request is sent; either argument may
        // be null, and a null channel is skipped without a request.
        websocketModule.meetingChatChannel = meetingChatChannel

        subscribeToJuggChannel(meetingChannel)
        subscribeToJuggChannel(meetingChatChannel)
    }

    fun unSubscribeFromJugg(meetingChannel: String?, meetingChatChannel: String?) {
        MeetingLogger.juggernautLog(
            TAG,
            "Unsubscribing from juggernaut channel for meeting with meetingChannel: " +
                "$meetingChannel and meetingChatChannel: $meetingChatChannel"
        )

        // Cleared before unsubscribing, whatever value was passed, so the module stops tracking
        // the chat channel even when meetingChatChannel is null.
        websocketModule.meetingChatChannel = null

        unSubscribeFromJuggChannel(meetingChannel)
        unSubscribeFromJuggChannel(meetingChatChannel)
    }

    fun subscribeToJuggForAnswer(answerMeetingChannel: String?) {
        MeetingLogger.juggernautLog(
            TAG,
            "Subscribing to juggernaut channel for answer screen with " +
                "answerMeetingChannel: $answerMeetingChannel"
        )

        websocketModule.answerMeetingChannel = answerMeetingChannel

        subscribeToJuggChannel(answerMeetingChannel)
    }

    fun unSubscribeFromJuggForAnswer(answerMeetingChannel: String?) {
        MeetingLogger.juggernautLog(
            TAG,
            "Unsubscribing from juggernaut channel for answer screen with " +
                "answerMeetingChannel: $answerMeetingChannel"
        )

        websocketModule.answerMeetingChannel = null

        unSubscribeFromJuggChannel(answerMeetingChannel)
    }

    /**
     * Builds an ordered map such as {type=subscribe, channel=abc} and hands it to the module; a
     * null channel sends nothing.
     */
    private fun subscribeToJuggChannel(channel: String?) {
        channel?.let {
            val wsParams = linkedMapOf<Any?, Any?>("type" to "subscribe", "channel" to it)
            XLog.i(TAG, "subscribeToJuggChannel channel $it")
            websocketModule.doSubscribe(wsParams)
        }
    }

    /**
     * Mirrors subscribeToJuggChannel, with type set to unsubscribe.
     */
    private fun unSubscribeFromJuggChannel(channel: String?) {
        channel?.let {
            val wsParams = linkedMapOf<Any?, Any?>("type" to "unsubscribe", "channel" to it)
            XLog.i(TAG, "unSubscribeFromJuggChannel channel $it")
            websocketModule.doUnsubscribe(wsParams)
        }
    }
}
