/*
 * Supplies the navigation actions available from the in-meeting screen as NavDirections objects
 * for a NavController. Most actions wrap a fixed action id with no arguments. Only the
 * add-attendees action carries an argument, the isInstantMeeting flag, through a private data
 * class, and the home action is delegated to AuthGraphDirections.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.amazon.chime.AuthGraphDirections
import com.amazon.chime.R

/**
 * With the constructor private, callers can only use the companion's factory methods.
 */
class InMeetingFragmentDirections private constructor() {
    companion object {
        fun actionMeetingFragmentToLandingFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_meetingFragment_to_landingFragment)

        fun actionMeetingFragmentToAddAttendeesFragment(isInstantMeeting: Boolean = false): NavDirections = ActionMeetingFragmentToAddAttendeesFragment(isInstantMeeting)

        fun actionMeetingFragmentToWaitingRoomAccessRequestsFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_meetingFragment_to_waitingRoomAccessRequestsFragment)

        fun actionMeetingFragmentToMeetingBridgeInfoFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_meetingFragment_to_meetingBridgeInfoFragment)

        fun actionInMeetingFragmentToSwitchToDialInFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_inMeetingFragment_to_switchToDialInFragment)

        fun actionInMeetingFragmentToProfileSheetFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_inMeetingFragment_to_profileSheetFragment)

        fun actionHomeDestination(): NavDirections = AuthGraphDirections.actionHomeDestination()
    }

    private data class ActionMeetingFragmentToAddAttendeesFragment(
        val isInstantMeeting: Boolean = false
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_meetingFragment_to_addAttendeesFragment

        /**
         * Builds a new Bundle on each call, and the destination reads the flag under
         * "isInstantMeeting". When the caller omits it, false is passed.
         */
        override fun getArguments(): Bundle {
                val result = Bundle()
                result.putBoolean("isInstantMeeting", this.isInstantMeeting)
                return result
            }
    }
}
