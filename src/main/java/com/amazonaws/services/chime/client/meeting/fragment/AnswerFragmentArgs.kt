/*
 * Moves the answer screen's arguments between a typed object, a Bundle and a SavedStateHandle.
 * meetingId is required and non-null, while accessRequestId and meetingPin are optional strings
 * that default to null. The writers always store all three keys, and the companion readers check
 * each key by name, so renaming a key in one place but not the others breaks the round trip.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class AnswerFragmentArgs(
  val meetingId: String,
  val accessRequestId: String? = null,
  val meetingPin: String? = null
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // Null optional values are still written, so the key exists when it is read back and yields
    // null.
    result.putString("accessRequestId", this.accessRequestId)
    result.putString("meetingId", this.meetingId)
    result.putString("meetingPin", this.meetingPin)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("accessRequestId", this.accessRequestId)
    result.set("meetingId", this.meetingId)
    result.set("meetingPin", this.meetingPin)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): AnswerFragmentArgs {
      bundle.classLoader = AnswerFragmentArgs::class.java.classLoader
      val __accessRequestId : String?
      if (bundle.containsKey("accessRequestId")) {
        __accessRequestId = bundle.getString("accessRequestId")
      } else {
        __accessRequestId = null
      }
      // meetingId can fail in two ways: a missing key and a key holding null both throw
      // IllegalArgumentException, because the constructor parameter is non-null.
      val __meetingId : String?
      if (bundle.containsKey("meetingId")) {
        __meetingId = bundle.getString("meetingId")
        if (__meetingId == null) {
          throw IllegalArgumentException("Argument \"meetingId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"meetingId\" is missing and does not have an android:defaultValue")
      }
      val __meetingPin : String?
      if (bundle.containsKey("meetingPin")) {
        __meetingPin = bundle.getString("meetingPin")
      } else {
        __meetingPin = null
      }
      // The constructor takes meetingId first, unlike the order the values were read in; passing
      // the strings positionally in any other order would swap values without any error.
      return AnswerFragmentArgs(__meetingId, __accessRequestId, __meetingPin)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): AnswerFragmentArgs {
      val __accessRequestId : String?
      if (savedStateHandle.contains("accessRequestId")) {
        __accessRequestId = savedStateHandle["accessRequestId"]
      } else {
        __accessRequestId = null
      }
      val __meetingId : String?
      if (savedStateHandle.contains("meetingId")) {
        __meetingId = savedStateHandle["meetingId"]
        if (__meetingId == null) {
          throw IllegalArgumentException("Argument \"meetingId\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"meetingId\" is missing and does not have an android:defaultValue")
      }
      val __meetingPin : String?
      if (savedStateHandle.contains("meetingPin")) {
        __meetingPin = savedStateHandle["meetingPin"]
      } else {
        __meetingPin = null
      }
      return AnswerFragmentArgs(__meetingId, __accessRequestId, __meetingPin)
    }
  }
}
