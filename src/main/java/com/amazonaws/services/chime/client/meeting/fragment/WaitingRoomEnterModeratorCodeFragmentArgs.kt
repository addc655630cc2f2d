/*
 * Converts the meeting pin and access request id for the moderator-code screen between a typed
 * object and either a Bundle or a SavedStateHandle. Writing stores both strings under fixed keys.
 * The static readers check each key in turn, fail on a missing or null value, and build the object
 * only after both checks pass. The keys match the answer screen's arguments, so a Bundle written
 * by either type can be read back by the other.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class WaitingRoomEnterModeratorCodeFragmentArgs(
    val meetingPin: String,
    val accessRequestId: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("meetingPin", this.meetingPin)
        result.putString("accessRequestId", this.accessRequestId)
        return result
    }

    /**
     * Puts the values into a fresh handle under the same keys that fromSavedStateHandle reads, so
     * the two calls round-trip.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("meetingPin", this.meetingPin)
        result.set("accessRequestId", this.accessRequestId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): WaitingRoomEnterModeratorCodeFragmentArgs {
            // Runs first, so that the later getString calls unparcel with this class's loader.
            bundle.setClassLoader(WaitingRoomEnterModeratorCodeFragmentArgs::class.java.classLoader)
            val meetingPin: String?
            if (bundle.containsKey("meetingPin")) {
                meetingPin = bundle.getString("meetingPin")
                // For example, a bundle built with putString("meetingPin", null) passes
                // containsKey but throws here with the non-null message.
                requireNotNull(meetingPin) { "Argument \"meetingPin\" is marked as non-null but was passed a null value." }
            } else {
                throw IllegalArgumentException("Required argument \"meetingPin\" is missing and does not have an android:defaultValue")
            }

            val accessRequestId: String?
            if (bundle.containsKey("accessRequestId")) {
                accessRequestId = bundle.getString("accessRequestId")
                // Reached only after meetingPin has passed its checks, so an error always names
                // the first failing argument in order.
                requireNotNull(accessRequestId) { "Argument \"accessRequestId\" is marked as non-null but was passed a null value." }
            } else {
                throw IllegalArgumentException("Required argument \"accessRequestId\" is missing and does not have an android:defaultValue")
            }

            return WaitingRoomEnterModeratorCodeFragmentArgs(meetingPin, accessRequestId)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): WaitingRoomEnterModeratorCodeFragmentArgs {
            val meetingPin: String?
            if (savedStateHandle.contains("meetingPin")) {
                meetingPin = savedStateHandle.get<String>("meetingPin")
                requireNotNull(meetingPin) { "Argument \"meetingPin\" is marked as non-null but was passed a null value" }
            } else {
                throw IllegalArgumentException("Required argument \"meetingPin\" is missing and does not have an android:defaultValue")
            }

            val accessRequestId: String?
            if (savedStateHandle.contains("accessRequestId")) {
                // contains only checks that the key exists; get may still return null, which is
                // why requireNotNull follows.
                accessRequestId = savedStateHandle.get<String>("accessRequestId")
                requireNotNull(accessRequestId) { "Argument \"accessRequestId\" is marked as non-null but was passed a null value" }
            } else {
                throw IllegalArgumentException("Required argument \"accessRequestId\" is missing and does not have an android:defaultValue")
            }

            return WaitingRoomEnterModeratorCodeFragmentArgs(meetingPin, accessRequestId)
        }
    }
}
