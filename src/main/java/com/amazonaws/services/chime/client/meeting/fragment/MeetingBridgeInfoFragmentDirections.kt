/*
 * Exposes the one navigation action from the bridge info screen, which delegates to the shared
 * home action in AuthGraphDirections.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import androidx.navigation.NavDirections
import com.amazon.chime.AuthGraphDirections

class MeetingBridgeInfoFragmentDirections private constructor() {
    companion object {
        fun actionHomeDestination(): NavDirections = AuthGraphDirections.actionHomeDestination()
    }
}
