/*
 * Exposes this screen's only navigation action, which delegates to the auth graph's home action.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import androidx.navigation.NavDirections
import com.amazon.chime.AuthGraphDirections

/**
 * The private constructor allows no instances, so the action is reached only through the
 * companion.
 */
class WaitingRoomLeaveConfirmationFragmentDirections private constructor() {
  companion object {
    fun actionHomeDestination(): NavDirections = AuthGraphDirections.actionHomeDestination()
  }
}
