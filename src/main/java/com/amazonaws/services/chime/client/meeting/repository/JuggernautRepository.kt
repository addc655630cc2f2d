package com.amazonaws.services.chime.client.meeting.repository

import androidx.lifecycle.LiveData
import com.amazonaws.services.chime.client.common.moshi.WebsocketResponse
import com.amazonaws.services.chime.client.common.websocket.WebsocketModule
import com.amazonaws.services.chime.client.util.MeetingLogger
import com.rentera.client.XLog
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

/**
 * Wraps WebsocketModule subscribe and unsubscribe messages for meeting, meeting chat and
 * answer-screen channels.
 */
class JuggernautRepository @Inject constructor(
    private val websocketModule: WebsocketModule
) {
    companion object {
        private const val TAG = "JuggernautRepository"
    }

    val meetingWebSocketResponse: LiveData<WebsocketResponse> =
        websocketModule.getMeetingWebSocketResponse()
    val meetingChatWebSocketResponse: LiveData<WebsocketResponse> =
        websocketModule.getMeetingChatWebSocketResponse()
    val answerMeetingWebSocketResponse: LiveData<WebsocketResponse> =
        websocketModule.getAnswerMeetingWebSocketResponse()
    val webSocketResponseFlow: Flow<WebsocketResponse> =
        websocketModule.getWebSocketResponseFlow()

    /**
     * Clears meeting data only; answer-screen data is cleared separately by cleanUpAnswerData.
     */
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

        // The chat channel is set on the module before any subscribe message is sent.
        websocketModule.setMeetingChatChannel(meetingChatChannel)

        // Either channel may be null; a null channel sends nothing and the other is still
        // subscribed.
        subscribeToJuggChannel(meetingChannel)
        subscribeToJuggChannel(meetingChatChannel)
    }

    fun unSubscribeFromJugg(meetingChannel: String?, meetingChatChannel: String?) {
        MeetingLogger.juggernautLog(
            TAG,
            "Unsubscribing from juggernaut channel for meeting with meetingChannel: " +
                "$meetingChannel and meetingChatChannel: $meetingChatChannel"
        )

        // Cleared before the unsubscribe messages go out, mirroring the order used when
        // subscribing.
        websocketModule.setMeetingChatChannel(null)

        unSubscribeFromJuggChannel(meetingChannel)
        unSubscribeFromJuggChannel(meetingChatChannel)
    }

    fun subscribeToJuggForAnswer(answerMeetingChannel: String?) {
        MeetingLogger.juggernautLog(
            TAG,
            "Subscribing to juggernaut channel for answer screen with " +
                "answerMeetingChannel: $answerMeetingChannel"
        )

        // The answer channel is tracked apart from the chat channel, so both can be set at once.
        websocketModule.setAnswerMeetingChannel(answerMeetingChannel)

        subscribeToJuggChannel(answerMeetingChannel)
    }

    fun unSubscribeFromJuggForAnswer(answerMeetingChannel: String?) {
        MeetingLogger.juggernautLog(
            TAG,
            "Unsubscribing from juggernaut channel for answer screen with " +
                "answerMeetingChannel: $answerMeetingChannel"
        )

        websocketModule.setAnswerMeetingChannel(null)

        unSubscribeFromJuggChannel(answerMeetingChannel)
    }

    /**
     * Sends {type=subscribe, channel}; linkedMapOf keeps "type" before "channel" in insertion
     * order.
     */
    private fun subscribeToJuggChannel(channel: String?) {
        channel?.let {
            val wsParams = linkedMapOf("type" to "subscribe", "channel" to it)
            XLog.i(TAG, "subscribeToJuggChannel channel $it")
            websocketModule.doSubscribe(wsParams)
        }
    }

    private fun unSubscribeFromJuggChannel(channel: String?) {
        channel?.let {
            val wsParams = linkedMapOf("type" to "unsubscribe", "channel" to it)
            XLog.i(TAG, "unSubscribeFromJuggChannel channel $it")
            websocketModule.doUnsubscribe(wsParams)
        }
    }
}
