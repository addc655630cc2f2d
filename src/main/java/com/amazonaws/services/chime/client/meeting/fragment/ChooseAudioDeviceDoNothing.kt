/*
 * No-op callback of type () -> Unit, and invoking it has no effect.
 */
package com.amazonaws.services.chime.client.meeting.fragment

internal object ChooseAudioDeviceDoNothing : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
