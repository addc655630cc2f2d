/*
 * Hands out the home-destination navigation action by passing the call through to
 * AuthGraphDirections.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import androidx.navigation.NavDirections
import com.amazon.chime.AuthGraphDirections

class FeaturedFragmentDirections private constructor() {
    companion object {
        fun actionHomeDestination() : NavDirections {
            return AuthGraphDirections.actionHomeDestination()
        }
    }
}
