/*
 * Builds the navigation actions that leave the waiting-room answer screen, each pairing an action
 * id with a Bundle of its arguments. Callers reach them only through the companion factories,
 * which return the private data classes typed as NavDirections. The argument keys written here
 * must match the keys the destination screens read back. The private constructor keeps the outer
 * class from being instantiated outside itself.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.os.Bundle
import androidx.navigation.NavDirections
import com.amazon.chime.AuthGraphDirections
import com.amazon.chime.R

class WaitingRoomAnswerFragmentDirections private constructor() {
    private data class ActionWaitingRoomAnswerFragmentToInMeetingFragment(
       val suggestPots: Boolean = false,
       val showWaitingRoom: Boolean = false
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_waitingRoomAnswerFragment_to_inMeetingFragment

        override fun getArguments(): Bundle {
                val result = Bundle()
                // Both flags are always written, so the destination sees false rather than a
                // missing key when the caller relies on the defaults.
                result.putBoolean("suggestPots", this.suggestPots)
                result.putBoolean("showWaitingRoom", this.showWaitingRoom)
                return result
            }
    }

    private data class ActionWaitingRoomAnswerFragmentToUsePhoneAudioFragment(
       val accessRequestId: String? = null
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_waitingRoomAnswerFragment_to_usePhoneAudioFragment

        override fun getArguments(): Bundle {
                val result = Bundle()
                // A null id is still stored, so the bundle holds the key with a null value rather
                // than leaving the key out.
                result.putString("accessRequestId", this.accessRequestId)
                return result
            }
    }

    private data class ActionWaitingRoomAnswerFragmentToWaitingRoomFragment(
        val accessRequestId: String,
        val meetingPin: String
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_waitingRoomAnswerFragment_to_waitingRoomFragment

        override fun getArguments(): Bundle {
                val result = Bundle()
                result.putString("accessRequestId", this.accessRequestId)
                result.putString("meetingPin", this.meetingPin)
                return result
            }
    }

    companion object {
        fun actionWaitingRoomAnswerFragmentToInMeetingFragment(
            suggestPots: Boolean = false,
            showWaitingRoom: Boolean = false
        ): NavDirections {
            return ActionWaitingRoomAnswerFragmentToInMeetingFragment(suggestPots, showWaitingRoom)
        }

        fun actionWaitingRoomAnswerFragmentToUsePhoneAudioFragment(
            accessRequestId: String? = null
        ): NavDirections {
            return ActionWaitingRoomAnswerFragmentToUsePhoneAudioFragment(accessRequestId)
        }

        fun actionWaitingRoomAnswerFragmentToWaitingRoomFragment(
            accessRequestId: String,
            meetingPin: String
        ): NavDirections {
            // The argument order is accessRequestId then meetingPin, the reverse of the Args
            // classes' constructor order; naming the arguments keeps the two strings from being
            // swapped.
            return ActionWaitingRoomAnswerFragmentToWaitingRoomFragment(accessRequestId, meetingPin)
        }

        fun actionHomeDestination(): NavDirections {
            // Delegates to the shared graph-level action instead of defining a separate one for
            // this screen.
            return AuthGraphDirections.actionHomeDestination()
        }
    }
}
