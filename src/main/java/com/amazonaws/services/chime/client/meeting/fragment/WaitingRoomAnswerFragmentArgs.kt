/*
 * Carries the two required string arguments for the waiting-room answer screen between a typed
 * object and either a Bundle or a SavedStateHandle. The to-methods write both values under the
 * keys "meetingPin" and "accessRequestId", and the from-methods read the same keys back, so the
 * key strings must stay identical on both sides. Reading is strict: a missing key or a null value
 * throws instead of falling back to a default.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

/**
 * Both fields are non-null, which is why each reader rejects null before it calls this
 * constructor.
 */
data class WaitingRoomAnswerFragmentArgs(
    val meetingPin: String,
    val accessRequestId: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("meetingPin", this.meetingPin)
        result.putString("accessRequestId", this.accessRequestId)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("meetingPin", this.meetingPin)
        result.set("accessRequestId", this.accessRequestId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): WaitingRoomAnswerFragmentArgs {
            // Sets the class loader before any read, so values unparcelled from the bundle resolve
            // with this class's loader.
            bundle.setClassLoader(WaitingRoomAnswerFragmentArgs::class.java.classLoader)
            val meetingPin: String?
            if (bundle.containsKey("meetingPin")) {
                meetingPin = bundle.getString("meetingPin")
                // A key that is present with a null value fails here with
                // IllegalArgumentException; requireNotNull also smart-casts the local to String
                // for the constructor call.
                requireNotNull(meetingPin) { "Argument \"meetingPin\" is marked as non-null but was passed a null value." }
            } else {
                // There is no default, so an absent key ends the whole read and the second
                // argument is never examined.
                throw IllegalArgumentException("Required argument \"meetingPin\" is missing and does not have an android:defaultValue")
            }

            val accessRequestId: String?
            if (bundle.containsKey("accessRequestId")) {
                accessRequestId = bundle.getString("accessRequestId")
                requireNotNull(accessRequestId) { "Argument \"accessRequestId\" is marked as non-null but was passed a null value." }
            } else {
                throw IllegalArgumentException("Required argument \"accessRequestId\" is missing and does not have an android:defaultValue")
            }

            return WaitingRoomAnswerFragmentArgs(meetingPin, accessRequestId)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): WaitingRoomAnswerFragmentArgs {
            val meetingPin: String?
            if (savedStateHandle.contains("meetingPin")) {
                meetingPin = savedStateHandle.get<String>("meetingPin")
                requireNotNull(meetingPin) { "Argument \"meetingPin\" is marked as non-null but was passed a null value" }
            } else {
                throw IllegalArgumentException("Required argument \"meetingPin\" is missing and does not have an android:defaultValue")
            }

            val accessRequestId: String?
            if (savedStateHandle.contains("accessRequestId")) {
                accessRequestId = savedStateHandle.get<String>("accessRequestId")
                requireNotNull(accessRequestId) { "Argument \"accessRequestId\" is marked as non-null but was passed a null value" }
            } else {
                throw IllegalArgumentException("Required argument \"accessRequestId\" is missing and does not have an android:defaultValue")
            }

            return WaitingRoomAnswerFragmentArgs(meetingPin, accessRequestId)
        }
    }
}
