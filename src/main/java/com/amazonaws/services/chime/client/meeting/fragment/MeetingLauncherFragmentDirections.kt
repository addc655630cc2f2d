/*
 * Builds the navigation directions for each move out of the meeting launcher screen. Callers use
 * the companion's factory functions, which wrap their arguments in private data classes. Each data
 * class reports a fixed action id and packs its fields into a Bundle under string keys. Moves
 * without arguments use ActionOnlyNavDirections, and the home action is taken from
 * AuthGraphDirections.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.amazon.chime.AuthGraphDirections
import com.amazon.chime.R

/**
 * The private constructor leaves the companion factories as the only entry point.
 */
class MeetingLauncherFragmentDirections private constructor() {
  /**
   * Being a data class, two instances with the same flag compare equal.
   */
  private data class ActionMeetingLauncherFragmentToAddAttendeesFragment(
    val isInstantMeeting: Boolean = false
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_meetingLauncherFragment_to_addAttendeesFragment

    override fun getArguments(): Bundle {
        // A new Bundle is built on every call, so changing one result does not affect later calls.
        val result = Bundle()
        result.putBoolean("isInstantMeeting", this.isInstantMeeting)
        return result
      }
  }

  private data class ActionMeetingLauncherFragmentToAnswerFragment(
    val meetingId: String,
    val accessRequestId: String? = null,
    val meetingPin: String? = null
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_meetingLauncherFragment_to_answerFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        // The nullable values are stored even when null, so all three keys are always present;
        // only meetingId is guaranteed non-null.
        result.putString("accessRequestId", this.accessRequestId)
        result.putString("meetingId", this.meetingId)
        result.putString("meetingPin", this.meetingPin)
        return result
      }
  }

  private data class ActionMeetingLauncherFragmentToInMeetingFragment(
    val suggestPots: Boolean = false,
    val showWaitingRoom: Boolean = false
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_meetingLauncherFragment_to_inMeetingFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        // Both flags are always written, so the destination receives an explicit false rather than
        // a missing key.
        result.putBoolean("suggestPots", this.suggestPots)
        result.putBoolean("showWaitingRoom", this.showWaitingRoom)
        return result
      }
  }

  /**
   * Unlike the answer route, both strings are required and neither has a default.
   */
  private data class ActionMeetingLauncherFragmentToWaitingRoomAnswerFragment(
    val meetingPin: String,
    val accessRequestId: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_meetingLauncherFragment_to_waitingRoomAnswerFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("meetingPin", this.meetingPin)
        result.putString("accessRequestId", this.accessRequestId)
        return result
      }
  }

  /**
   * Each factory is declared to return NavDirections, so the private classes never leak to
   * callers.
   */
  companion object {
    fun actionMeetingLauncherFragmentToInMeetingFragment(suggestPots: Boolean = false,
        showWaitingRoom: Boolean = false): NavDirections =
        ActionMeetingLauncherFragmentToInMeetingFragment(suggestPots, showWaitingRoom)

    fun actionMeetingLauncherFragmentToMeetingParkedFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_meetingLauncherFragment_to_meetingParkedFragment)

    fun actionMeetingLauncherFragmentToAnswerFragment(meetingId: String, accessRequestId: String? =
        null, meetingPin: String? = null): NavDirections =
        ActionMeetingLauncherFragmentToAnswerFragment(meetingId, accessRequestId, meetingPin)

    fun actionMeetingLauncherFragmentToWaitingRoomAnswerFragment(meetingPin: String,
        accessRequestId: String): NavDirections =
        ActionMeetingLauncherFragmentToWaitingRoomAnswerFragment(meetingPin, accessRequestId)

    fun actionMeetingLauncherFragmentToAddAttendeesFragment(isInstantMeeting: Boolean =
        false): NavDirections = ActionMeetingLauncherFragmentToAddAttendeesFragment(isInstantMeeting)

    fun actionMeetingLauncherFragmentToChooseMeetingIdFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_meetingLauncherFragment_to_chooseMeetingIdFragment)

    /**
     * Delegates to the auth graph so this screen reuses that graph's home action.
     */
    fun actionHomeDestination(): NavDirections = AuthGraphDirections.actionHomeDestination()
  }
}
