/*
 * Builds the navigation actions that leave the answer screen. They go to the in-meeting screen
 * with two boolean flags, to the parked-meeting screen with no arguments, to the phone-audio
 * screen with an optional accessRequestId, and to home through AuthGraphDirections. Each companion
 * factory wraps its values in a NavDirections, and that object's action id picks the route.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.amazon.chime.AuthGraphDirections
import com.amazon.chime.R

class AnswerFragmentDirections private constructor() {
  private data class ActionAnswerFragmentToInMeetingFragment(
    val suggestPots: Boolean = false,
    val showWaitingRoom: Boolean = false
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_answerFragment_to_inMeetingFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putBoolean("suggestPots", this.suggestPots)
        result.putBoolean("showWaitingRoom", this.showWaitingRoom)
        return result
      }
  }

  private data class ActionAnswerFragmentToUsePhoneAudioFragment(
    val accessRequestId: String? = null
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_answerFragment_to_usePhoneAudioFragment

    /**
     * A null accessRequestId is still put into the bundle, so the key is present and holds a null
     * value.
     */
    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("accessRequestId", this.accessRequestId)
        return result
      }
  }

  companion object {
    fun actionAnswerFragmentToInMeetingFragment(suggestPots: Boolean = false,
        showWaitingRoom: Boolean = false): NavDirections =
        ActionAnswerFragmentToInMeetingFragment(suggestPots, showWaitingRoom)

    /**
     * This route needs no arguments, so an ActionOnlyNavDirections that carries only the action id
     * takes the place of a private class.
     */
    fun actionAnswerFragmentToMeetingParkedFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_answerFragment_to_meetingParkedFragment)

    fun actionAnswerFragmentToUsePhoneAudioFragment(accessRequestId: String? = null): NavDirections =
        ActionAnswerFragmentToUsePhoneAudioFragment(accessRequestId)

    fun actionHomeDestination(): NavDirections =
        AuthGraphDirections.actionHomeDestination()
  }
}
