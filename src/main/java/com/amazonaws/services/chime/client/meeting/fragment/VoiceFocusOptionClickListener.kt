/*
 * Toggles voice focus when its option is tapped. It logs the choice and requests the opposite of
 * the state captured at construction.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.view.View
import com.amazonaws.services.chime.client.util.MeetingLogger

internal class VoiceFocusOptionClickListener(
    private val voiceFocusText: String,
    private val isVoiceFocusEnabled: Boolean,
    private val fragment: InMeetingFragment
) : (
    View
) -> Unit {
    override fun invoke(it: View) {
        MeetingLogger.uiLog("InMeetingFragment", "$voiceFocusText option selected")
        MeetingLogger.sdkLog("InMeetingFragment", "Set voice focus enabled: ${!isVoiceFocusEnabled}")
        // Without a facade nothing changes, although both log lines above have already been
        // written.
        fragment.inMeetingViewModel.audioVideoFacade?.realtimeSetVoiceFocusEnabled(!isVoiceFocusEnabled)
    }
}
