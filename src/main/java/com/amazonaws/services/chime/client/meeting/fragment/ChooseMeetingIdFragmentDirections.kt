/*
 * Builds Navigation component actions that lead out of the meeting ID screen. The add-attendees
 * action packs isInstantMeeting into a Bundle under the key "isInstantMeeting", and the receiving
 * screen must read it by that same key. The home action is handed off to AuthGraphDirections.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.os.Bundle
import androidx.navigation.NavDirections
import com.amazon.chime.AuthGraphDirections
import com.amazon.chime.R

class ChooseMeetingIdFragmentDirections private constructor() {
    companion object {
        fun actionChooseMeetingIdFragmentToAddAttendeesFragment(isInstantMeeting: Boolean = false): NavDirections =
            ActionChooseMeetingIdFragmentToAddAttendeesFragment(isInstantMeeting)

        fun actionHomeDestination() = AuthGraphDirections.actionHomeDestination()
    }

    /**
     * Because this is a data class, two actions with the same flag compare equal.
     */
    private data class ActionChooseMeetingIdFragmentToAddAttendeesFragment(
        val isInstantMeeting: Boolean = false
    ) : NavDirections {
        override fun getArguments(): Bundle {
            return Bundle().also {
                it.putBoolean("isInstantMeeting", isInstantMeeting)
            }
        }

        override fun getActionId() =
            R.id.action_chooseMeetingIdFragment_to_addAttendeesFragment
    }
}
