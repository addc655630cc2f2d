/*
 * Gives this screen one route, to the home destination, built by the shared auth graph directions.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import androidx.navigation.NavDirections
import com.amazon.chime.AuthGraphDirections

class UsePhoneAudioFragmentDirections private constructor() {
    companion object {
        fun actionHomeDestination(): NavDirections = AuthGraphDirections.actionHomeDestination()
    }
}
