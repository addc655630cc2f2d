/*
 * Carries the optional access request id between destinations under the key "accessRequestId". It
 * converts it to and from a Bundle or a SavedStateHandle. Reading a source without that key yields
 * null, so each of the four conversions accepts an empty source. A value written by toBundle and
 * read back by fromBundle comes back unchanged.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class UsePhoneAudioFragmentArgs(
    val accessRequestId: String? = null
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("accessRequestId", this.accessRequestId)
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("accessRequestId", this.accessRequestId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): UsePhoneAudioFragmentArgs {
            // The bundle's class loader is set to this class's loader before any value is read.
            bundle.classLoader = UsePhoneAudioFragmentArgs::class.java.classLoader
            val __accessRequestId: String?
            if (bundle.containsKey("accessRequestId")) {
                __accessRequestId = bundle.getString("accessRequestId")
            } else {
                __accessRequestId = null
            }
            return UsePhoneAudioFragmentArgs(__accessRequestId)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                UsePhoneAudioFragmentArgs {
            val __accessRequestId : String?
            if (savedStateHandle.contains("accessRequestId")) {
                __accessRequestId = savedStateHandle["accessRequestId"]
            } else {
                __accessRequestId = null
            }
            return UsePhoneAudioFragmentArgs(__accessRequestId)
        }
    }
}
