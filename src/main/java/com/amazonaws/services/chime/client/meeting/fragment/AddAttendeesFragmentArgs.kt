/*
 * Moves one boolean navigation argument, isInstantMeeting, between a typed object and either a
 * Bundle or a SavedStateHandle. The two writers store it under the key "isInstantMeeting", and the
 * two companion readers look up that same key, so the key string must match in all four methods.
 * When the key is absent, the readers fall back to false.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class AddAttendeesFragmentArgs(
  val isInstantMeeting: Boolean = false
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putBoolean("isInstantMeeting", this.isInstantMeeting)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("isInstantMeeting", this.isInstantMeeting)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): AddAttendeesFragmentArgs {
      // Points the bundle at this class's class loader before any value is read from it.
      bundle.classLoader = AddAttendeesFragmentArgs::class.java.classLoader
      val __isInstantMeeting : Boolean
      if (bundle.containsKey("isInstantMeeting")) {
        __isInstantMeeting = bundle.getBoolean("isInstantMeeting")
      } else {
        __isInstantMeeting = false
      }
      return AddAttendeesFragmentArgs(__isInstantMeeting)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): AddAttendeesFragmentArgs {
      val __isInstantMeeting : Boolean?
      if (savedStateHandle.contains("isInstantMeeting")) {
        __isInstantMeeting = savedStateHandle["isInstantMeeting"]
        // A key that is present but holds null is rejected instead of defaulting, because the
        // Boolean field cannot be null; for example, set("isInstantMeeting", null) makes this
        // method throw.
        if (__isInstantMeeting == null) {
          throw IllegalArgumentException("Argument \"isInstantMeeting\" of type boolean does not support null values")
        }
      } else {
        __isInstantMeeting = false
      }
      return AddAttendeesFragmentArgs(__isInstantMeeting)
    }
  }
}
