/*
 * Provides a navigation action that carries only the home destination action id and no arguments.
 */
package com.amazon.chime

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class AuthGraphDirections private constructor() {
    companion object {
        fun actionHomeDestination(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_homeDestination)
        }
    }
}
