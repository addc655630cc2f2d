/*
 * Builds React Native bridge maps that describe which discussion to open, and hands them to
 * ReactNativeEventEmitter under an event name. Both open methods send the same DiscussionNavEvent
 * name and differ only in the payload. One payload holds a room id and title. The other holds a
 * one-element conversationProfiles array, with an optional meeting id beside it.
 */
package com.amazon.chime.rn

import com.amazonaws.services.chime.client.meeting.data.MeetingChatRoom
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.rentera.client.module.app.event.ReactNativeEventPayload
import dagger.Reusable
import javax.inject.Inject

@Reusable
class ReactNativeRepository @Inject constructor() {
    fun sendEvent(eventName: String, body: Any) {
        ReactNativeEventEmitter.sendEvent(eventName, body)
    }

    fun openMeetingChatRoom(meetingChatRoom: MeetingChatRoom) {
        val properties = WritableNativeMap()
        properties.putString("roomId", meetingChatRoom.chatRoomID)
        properties.putString("title", meetingChatRoom.title)
        sendEvent(ReactNativeEventPayload.EventType.DiscussionNavEvent.name, properties)
    }

    fun openConversationFromProfile(profileId: String, profileName: String? = null, meetingId: String? = null) {

        val conversationProfile = WritableNativeMap().apply {
            putString("profileId", profileId)

            // When an optional value is null, its key is left out rather than written as null, so
            // the receiver must treat fullName and meetingId as possibly absent.
            if (profileName != null) {
                putString("fullName", profileName)
            }
        }
        val conversationProfiles = WritableNativeArray().apply { pushMap(conversationProfile) }

        val properties = WritableNativeMap().apply {
            putArray("conversationProfiles", conversationProfiles)

            if (meetingId != null) {
                putString("meetingId", meetingId)
            }
        }
        sendEvent(ReactNativeEventPayload.EventType.DiscussionNavEvent.name, properties)
    }
}
