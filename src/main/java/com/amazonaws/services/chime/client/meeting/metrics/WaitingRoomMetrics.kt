/*
 * Measures how long a user waits in the waiting room, keyed by access request id.
 * trackWaitingRoomStart stores a start time. trackWaitingRoomUpdate, for terminal action codes,
 * and trackLeaveWaitingRoom each log the elapsed milliseconds once and remove the entry. Without
 * an earlier start no duration event is logged, but the leave and sign-in events are still logged.
 */
package com.amazonaws.services.chime.client.meeting.metrics

import com.amazonaws.services.chime.client.meeting.data.waitingroom.ActionCode
import com.rentera.client.module.app.Analytics

class WaitingRoomMetrics(private val analytics: Analytics.Interface) {
    /**
     * Maps an access request id to its start time in ms. An entry is removed only once its
     * duration is reported, so a request that never reaches an exit stays in the map.
     */
    private val timingMap = HashMap<String, Long>()

    fun trackWaitingRoomStart(accessRequestId: String) {
        // Calling this again for the same id restarts the timer.
        timingMap[accessRequestId] = System.currentTimeMillis()
    }

    // Translate action codes to exits
    private fun ActionCode.toExitReason(): WaitingRoomExitReason? {
        return when (this) {
            ActionCode.DEVICE_CHANGE -> WaitingRoomExitReason.DEVICE_CHANGE
            ActionCode.APPROVED -> WaitingRoomExitReason.APPROVED
            ActionCode.AUTHORIZED -> WaitingRoomExitReason.AUTHORIZED
            ActionCode.REJECTED -> WaitingRoomExitReason.REJECTED
            ActionCode.ENDED -> WaitingRoomExitReason.ENDED
            ActionCode.EXPIRED -> WaitingRoomExitReason.EXPIRED
            else -> null
        }
    }

    fun trackWaitingRoomUpdate(
        action: ActionCode,
        accessRequestId: String,
    ) {
        val exitReason = action.toExitReason()
        // Non-terminal codes are ignored and the timer keeps running.
        if (exitReason != null) {
            return trackWaitingRoomDuration(exitReason, accessRequestId)
        }
    }

    private fun trackWaitingRoomDuration(exitReason: WaitingRoomExitReason, accessRequestId: String) {
        // Check if there is a timer running
        val startTime = timingMap[accessRequestId] ?: return
        // A stored zero is treated as no timer and is left in the map.
        if (startTime == 0L) {
            return
        }

        // For example, a start of 1,000 and a current time of 4,500 log a Latency of 3,500 ms.
        val diff = System.currentTimeMillis() - startTime
        analytics.logEvent(
            "UI_APP_WAITING_ROOM_DURATION_TIME",
            linkedMapOf(
                "waitingRoomAction" to exitReason.key,
                "accessRequestId" to accessRequestId,
                "Latency" to diff,
            ),
        )

        // Stop the timer by removing it from timingMap
        timingMap.remove(accessRequestId)
    }

    fun trackLeaveWaitingRoom(
        waitingRoomExitReason: WaitingRoomExitReason,
        accessRequestId: String,
        meetingPin: String,
    ) {
        // The duration is reported first, if a timer exists, and the leave event is logged either
        // way.
        trackWaitingRoomDuration(waitingRoomExitReason, accessRequestId)
        return analytics.logEvent(
            "UI_APP_WAITING_ROOM_LEAVE_WAITING_ROOM",
            linkedMapOf(
                "accessRequestId" to accessRequestId,
                "meetingPin" to meetingPin,
                "Count" to 1,
            ),
        )
    }

    fun trackAnonymousUserSignIn(meetingPin: String, accessRequestId: String) {
        return analytics.logEvent(
            "UI_APP_WAITING_ROOM_ANONYMOUS_USER_SIGN_IN",
            linkedMapOf(
                "meetingPin" to meetingPin,
                "accessRequestId" to accessRequestId,
                "Count" to 1,
            ),
        )
    }

    /**
     * key is the string sent as waitingRoomAction. SIGN_IN and LEAVE have no ActionCode mapping,
     * so they reach the duration event only through trackLeaveWaitingRoom.
     */
    enum class WaitingRoomExitReason(val key: String) {
        SIGN_IN("signin"),
        LEAVE("leave"),
        ENDED("ended"),
        DEVICE_CHANGE("deviceChange"),
        REJECTED("rejected"),
        APPROVED("approved"),
        AUTHORIZED("authorized"),
        EXPIRED("expired"),
    }
}
