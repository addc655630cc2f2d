/*
 * Holds the single required navigation argument, accessRequestId, and converts it to and from a
 * Bundle and a SavedStateHandle under the same key, so a value written by one side reads back
 * unchanged. Both from-methods reject a missing key and a stored null with
 * IllegalArgumentException, using distinct messages.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class WaitingRoomLeaveConfirmationFragmentArgs(
    val accessRequestId: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("accessRequestId", this.accessRequestId)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("accessRequestId", this.accessRequestId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): WaitingRoomLeaveConfirmationFragmentArgs {
            // The bundle's class loader is set before any read, so stored values are unpacked with
            // this class's loader.
            bundle.classLoader = WaitingRoomLeaveConfirmationFragmentArgs::class.java.classLoader
            val __accessRequestId : String?
            if (bundle.containsKey("accessRequestId")) {
                __accessRequestId = bundle.getString("accessRequestId")
                if (__accessRequestId == null) {
                    throw IllegalArgumentException("Argument \"accessRequestId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"accessRequestId\" is missing and does not have an android:defaultValue")
            }
            return WaitingRoomLeaveConfirmationFragmentArgs(__accessRequestId)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                WaitingRoomLeaveConfirmationFragmentArgs {
            val __accessRequestId : String?
            if (savedStateHandle.contains("accessRequestId")) {
                // A present key can still map to null, which is checked next.
                __accessRequestId = savedStateHandle["accessRequestId"]
                if (__accessRequestId == null) {
                    throw IllegalArgumentException("Argument \"accessRequestId\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"accessRequestId\" is missing and does not have an android:defaultValue")
            }
            return WaitingRoomLeaveConfirmationFragmentArgs(__accessRequestId)
        }
    }
}
