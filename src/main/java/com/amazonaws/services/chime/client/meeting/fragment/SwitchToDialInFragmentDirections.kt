package com.amazonaws.services.chime.client.meeting.fragment

import androidx.navigation.NavDirections
import com.amazon.chime.AuthGraphDirections

/**
 * The constructor is private, so this is used only through its companion function, which delegates
 * to the auth graph's home action.
 */
class SwitchToDialInFragmentDirections private constructor() {
  companion object {
    fun actionHomeDestination(): NavDirections = AuthGraphDirections.actionHomeDestination()
  }
}
