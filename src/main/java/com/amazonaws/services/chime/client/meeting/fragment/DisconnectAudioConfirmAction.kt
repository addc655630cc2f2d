/*
 * Confirm action for the disconnect-audio dialog: it logs the click, then toggles audio input and
 * output through the core meeting view model.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import com.amazonaws.services.chime.client.util.MeetingLogger

internal class DisconnectAudioConfirmAction(
    private val fragment: InMeetingFragment
) : () -> Unit {
    override fun invoke() {
        MeetingLogger.uiLog("InMeetingFragment", "Disconnect audio button clicked")
        fragment.coreMeetingViewModel.toggleAudioInputOutput()
    }
}
