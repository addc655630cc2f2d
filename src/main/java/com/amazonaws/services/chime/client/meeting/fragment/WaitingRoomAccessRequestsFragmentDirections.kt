/*
 * Lets the waiting-room access requests screen reach the home destination through the shared auth
 * graph route.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import androidx.navigation.NavDirections
import com.amazon.chime.AuthGraphDirections

class WaitingRoomAccessRequestsFragmentDirections private constructor() {
    companion object {
        fun actionHomeDestination(): NavDirections = AuthGraphDirections.actionHomeDestination()
    }
}
