/*
 * Offers only the home-destination action, which it delegates to AuthGraphDirections, through its
 * companion object.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import androidx.navigation.NavDirections
import com.amazon.chime.AuthGraphDirections

class ProfileSheetFragmentDirections private constructor() {
  companion object {
    fun actionHomeDestination(): NavDirections = AuthGraphDirections.actionHomeDestination()
  }
}
