/*
 * Builds the navigation actions that leave the add-attendees screen: one to the in-meeting screen
 * carrying two boolean flags, and one to the home destination taken from AuthGraphDirections. The
 * private constructor leaves the companion factories as the only way to get these actions.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.os.Bundle
import androidx.navigation.NavDirections
import com.amazon.chime.AuthGraphDirections
import com.amazon.chime.R

class AddAttendeesFragmentDirections private constructor() {
  private data class ActionAddAttendeesFragmentToInMeetingFragment(
    val suggestPots: Boolean = false,
    val showWaitingRoom: Boolean = false
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_addAttendeesFragment_to_inMeetingFragment

    /**
     * Both flags are written on every call, so the receiving side finds false for a defaulted flag
     * rather than a missing key.
     */
    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putBoolean("suggestPots", this.suggestPots)
        result.putBoolean("showWaitingRoom", this.showWaitingRoom)
        return result
      }
  }

  companion object {
    fun actionAddAttendeesFragmentToInMeetingFragment(suggestPots: Boolean = false,
        showWaitingRoom: Boolean = false): NavDirections =
        ActionAddAttendeesFragmentToInMeetingFragment(suggestPots, showWaitingRoom)

    fun actionHomeDestination(): NavDirections =
        AuthGraphDirections.actionHomeDestination()
  }
}
