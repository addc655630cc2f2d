/*
 * Handles a tap on the disconnect-audio option by asking for confirmation. Confirming runs
 * DisconnectAudioConfirmAction, and cancelling does nothing.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.view.View
import com.amazon.chime.R
import com.amazonaws.services.chime.client.meeting.bottomsheet.BottomSheetRadioGroup
import com.amazonaws.services.chime.client.meeting.util.ui.alertOkCancel

internal class AudioDisconnectWarningClickListener(
    private val bottomSheet: BottomSheetRadioGroup,
    private val fragment: InMeetingFragment
) : (
    View
) -> Unit {
    override fun invoke(it: View) {
        // The radio group goes back to index 0 before the dialog opens, so the selection does not
        // depend on the answer.
        bottomSheet.check(0)
        fragment.alertOkCancel(
            R.string.turn_off_audio_warning,
            R.string.disconnect_audio_question,
            R.string.turn_off_audio,
            DisconnectAudioConfirmAction(fragment),
            R.string.cancel,
            CancelAudioDisconnectAction
        )
    }
}
