/*
 * Builds the navigation actions that leave the waiting-room screen: the shared home action plus
 * three private NavDirections types. Each type pairs one action id with a Bundle of its
 * constructor values, keyed by the parameter names. Callers only see the NavDirections interface,
 * and the navigation controller reads the id and bundle when it navigates.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.os.Bundle
import androidx.navigation.NavDirections
import com.amazon.chime.AuthGraphDirections
import com.amazon.chime.R

class WaitingRoomFragmentDirections private constructor() {
  companion object {
    fun actionHomeDestination(): NavDirections = AuthGraphDirections.actionHomeDestination()

    fun actionWaitingRoomFragmentToLeaveConfirmationFragment(accessRequestId: String): NavDirections =
        ActionWaitingRoomFragmentToLeaveConfirmationFragment(accessRequestId)

    fun actionWaitingRoomFragmentToInMeetingFragment(
      suggestPots: Boolean = false,
      showWaitingRoom: Boolean = false
    ): NavDirections = ActionWaitingRoomFragmentToInMeetingFragment(suggestPots, showWaitingRoom)

    /**
     * The parameters come in the order meetingPin, then accessRequestId, which is the reverse of
     * WaitingRoomFragmentArgs. Both are Strings, so swapping them at a call site would still
     * type-check.
     */
    fun actionWaitingRoomFragmentToEnterModeratorCodeFragment(meetingPin: String,
        accessRequestId: String): NavDirections =
        ActionWaitingRoomFragmentToEnterModeratorCodeFragment(meetingPin, accessRequestId)
  }

  private data class ActionWaitingRoomFragmentToLeaveConfirmationFragment(
    val accessRequestId: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_waitingRoomFragment_to_leaveConfirmationFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("accessRequestId", this.accessRequestId)
        return result
      }
  }

  /**
   * As a data class, two actions with equal flags compare equal, and getArguments builds a new
   * Bundle on every call.
   */
  private data class ActionWaitingRoomFragmentToInMeetingFragment(
    val suggestPots: Boolean = false,
    val showWaitingRoom: Boolean = false
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_waitingRoomFragment_to_inMeetingFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putBoolean("suggestPots", this.suggestPots)
        result.putBoolean("showWaitingRoom", this.showWaitingRoom)
        return result
      }
  }

  private data class ActionWaitingRoomFragmentToEnterModeratorCodeFragment(
    val meetingPin: String,
    val accessRequestId: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_waitingRoomFragment_to_enterModeratorCodeFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("meetingPin", this.meetingPin)
        result.putString("accessRequestId", this.accessRequestId)
        return result
      }
  }
}
