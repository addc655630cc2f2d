/*
 * Builds the navigation actions available from the parked screen. The in-meeting action packs two
 * Booleans, both false by default, into a Bundle, and the home action delegates to
 * AuthGraphDirections. The private constructor leaves the companion factories as the only entry
 * point.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.os.Bundle
import androidx.navigation.NavDirections
import com.amazon.chime.AuthGraphDirections
import com.amazon.chime.R

class MeetingParkedFragmentDirections private constructor() {
  private data class ActionMeetingParkedFragmentToInMeetingFragment(
    val suggestPots: Boolean = false,
    val showWaitingRoom: Boolean = false
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_meetingParkedFragment_to_inMeetingFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // Each key is the property name, so suggestPots = true becomes putBoolean("suggestPots",
      // true).
      result.putBoolean("suggestPots", this.suggestPots)
      result.putBoolean("showWaitingRoom", this.showWaitingRoom)
      return result
    }
  }

  companion object {
    fun actionHomeDestination(): NavDirections = AuthGraphDirections.actionHomeDestination()

    fun actionMeetingParkedFragmentToInMeetingFragment(
      suggestPots: Boolean = false,
      showWaitingRoom: Boolean = false
    ): NavDirections = ActionMeetingParkedFragmentToInMeetingFragment(suggestPots, showWaitingRoom)
  }
}
