/*
 * Holds the two boolean navigation arguments of the in-meeting screen and converts them to and
 * from a Bundle or a SavedStateHandle under the keys "suggestPots" and "showWaitingRoom". Both
 * readers fall back to false when a key is absent, which matches the constructor defaults, so a
 * round trip through either container returns an equal object.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class InMeetingFragmentArgs(
    val suggestPots: Boolean = false,
    val showWaitingRoom: Boolean = false
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("suggestPots", this.suggestPots)
        result.putBoolean("showWaitingRoom", this.showWaitingRoom)
        return result
    }

    /**
     * The keys written here must stay identical to the ones fromSavedStateHandle checks, or the
     * values come back as the false default.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("suggestPots", this.suggestPots)
        result.set("showWaitingRoom", this.showWaitingRoom)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): InMeetingFragmentArgs {
            // The class loader is set before any read so that the bundle unparcels with this
            // class's loader.
            bundle.classLoader = InMeetingFragmentArgs::class.java.classLoader
            val __suggestPots : Boolean
            // An absent key gives false, the same value as the constructor default.
            if (bundle.containsKey("suggestPots")) {
                    __suggestPots = bundle.getBoolean("suggestPots")
            } else {
                    __suggestPots = false
            }
            val __showWaitingRoom : Boolean
            if (bundle.containsKey("showWaitingRoom")) {
                    __showWaitingRoom = bundle.getBoolean("showWaitingRoom")
            } else {
                    __showWaitingRoom = false
            }
            return InMeetingFragmentArgs(__suggestPots, __showWaitingRoom)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): InMeetingFragmentArgs {
            // Declared nullable because a SavedStateHandle can hold an explicit null under a key.
            // Such a value is rejected below with IllegalArgumentException rather than read as
            // false; only a missing key gets the default.
            val __suggestPots : Boolean?
            if (savedStateHandle.contains("suggestPots")) {
                __suggestPots = savedStateHandle["suggestPots"]
                if (__suggestPots == null) {
                    throw IllegalArgumentException("Argument \"suggestPots\" of type boolean does not support null values")
                }
            } else {
                __suggestPots = false
            }
            val __showWaitingRoom : Boolean?
            if (savedStateHandle.contains("showWaitingRoom")) {
                __showWaitingRoom = savedStateHandle["showWaitingRoom"]
                if (__showWaitingRoom == null) {
                    throw IllegalArgumentException("Argument \"showWaitingRoom\" of type boolean does not support null values")
                }
            } else {
                __showWaitingRoom = false
            }
            return InMeetingFragmentArgs(__suggestPots, __showWaitingRoom)
        }
    }
}
