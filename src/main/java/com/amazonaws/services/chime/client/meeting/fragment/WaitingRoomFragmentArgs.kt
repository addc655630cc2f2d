/*
 * Holds the two required string arguments of the waiting-room screen. It converts them to and from
 * a Bundle or a SavedStateHandle under the same two keys. Either read path checks the keys one at
 * a time and throws IllegalArgumentException if a key is missing or holds null. So every instance
 * built this way has two non-null strings, though an empty string passes both checks.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class WaitingRoomFragmentArgs(
  val accessRequestId: String,
  val meetingPin: String
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("accessRequestId", this.accessRequestId)
    result.putString("meetingPin", this.meetingPin)
    return result
  }

  /**
   * Writes the same keys as toBundle, so fromSavedStateHandle can read back whatever this returns.
   */
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("accessRequestId", this.accessRequestId)
    result.set("meetingPin", this.meetingPin)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): WaitingRoomFragmentArgs {
      // Sets the loader the bundle uses when it unparcels its contents; the SavedStateHandle path
      // has no such step.
      bundle.classLoader = WaitingRoomFragmentArgs::class.java.classLoader
      val __accessRequestId : String?
      if (bundle.containsKey("accessRequestId")) {
        __accessRequestId = bundle.getString("accessRequestId")
        if (__accessRequestId == null) {
          throw IllegalArgumentException("Argument \"accessRequestId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"accessRequestId\" is missing and does not have an android:defaultValue")
      }
      val __meetingPin : String?
      if (bundle.containsKey("meetingPin")) {
        __meetingPin = bundle.getString("meetingPin")
        if (__meetingPin == null) {
          throw IllegalArgumentException("Argument \"meetingPin\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"meetingPin\" is missing and does not have an android:defaultValue")
      }
      return WaitingRoomFragmentArgs(__accessRequestId, __meetingPin)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): WaitingRoomFragmentArgs {
      val __accessRequestId : String?
      if (savedStateHandle.contains("accessRequestId")) {
        __accessRequestId = savedStateHandle["accessRequestId"]
        if (__accessRequestId == null) {
          throw IllegalArgumentException("Argument \"accessRequestId\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"accessRequestId\" is missing and does not have an android:defaultValue")
      }
      val __meetingPin : String?
      if (savedStateHandle.contains("meetingPin")) {
        __meetingPin = savedStateHandle["meetingPin"]
        if (__meetingPin == null) {
          throw IllegalArgumentException("Argument \"meetingPin\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"meetingPin\" is missing and does not have an android:defaultValue")
      }
      return WaitingRoomFragmentArgs(__accessRequestId, __meetingPin)
    }
  }
}
