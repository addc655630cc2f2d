/*
 * No-op action used as the cancel handler of the disconnect-audio confirmation.
 */
package com.amazonaws.services.chime.client.meeting.fragment

internal object CancelAudioDisconnectAction : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
