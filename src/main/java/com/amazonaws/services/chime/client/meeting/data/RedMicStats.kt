/*
 * Holds mutable counters for low audio signal over a session, with the red-mic test available both
 * on an instance and statically for any strength.
 */
package com.amazonaws.services.chime.client.meeting.data

import com.amazonaws.services.chime.sdk.meetings.audiovideo.SignalStrength

data class RedMicStats(
        var signalStrength : SignalStrength = SignalStrength.High,
        var redMicStartTime : Long? = null,
        var redMicMs : Long = 0,
        var countRedMics : Int = 0,
        var totalAudioStartTime : Long = System.currentTimeMillis()
) {
    fun isRedMic() : Boolean {
        return RedMicStats.isRedMic(signalStrength)
    }

    companion object {
        /**
         * Low and None count as red mic; every other strength returns false.
         */
        fun isRedMic(signalStrength: SignalStrength) : Boolean {
            return (signalStrength == SignalStrength.Low || signalStrength == SignalStrength.None)
        }
    }
}
