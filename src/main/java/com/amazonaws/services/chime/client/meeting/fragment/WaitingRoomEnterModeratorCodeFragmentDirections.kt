/*
 * Builds the navigation actions that leave the moderator-code screen. One reuses the shared home
 * action; the other wraps two boolean flags in a NavDirections whose action id and argument bundle
 * the navigation controller reads when it navigates.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.os.Bundle
import androidx.navigation.NavDirections
import com.amazon.chime.AuthGraphDirections
import com.amazon.chime.R

class WaitingRoomEnterModeratorCodeFragmentDirections private constructor() {
  companion object {
    fun actionHomeDestination(): NavDirections = AuthGraphDirections.actionHomeDestination()

    /**
     * Both flags default to false, so a call with no arguments still writes both keys to the
     * bundle, each set to false.
     */
    fun actionEnterModeratorCodeFragmentToInMeetingFragment(
      suggestPots: Boolean = false,
      showWaitingRoom: Boolean = false
    ): NavDirections = ActionEnterModeratorCodeFragmentToInMeetingFragment(suggestPots, showWaitingRoom)
  }

  private data class ActionEnterModeratorCodeFragmentToInMeetingFragment(
    val suggestPots: Boolean = false,
    val showWaitingRoom: Boolean = false
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_enterModeratorCodeFragment_to_inMeetingFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putBoolean("suggestPots", this.suggestPots)
        result.putBoolean("showWaitingRoom", this.showWaitingRoom)
        return result
      }
  }
}
