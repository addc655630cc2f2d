/*
 * Logs waiting room actions taken by the host to the injected analytics interface. Each method
 * maps its action enum to one event name with an exhaustive when, then logs the waiting room id, a
 * request id or request count where relevant, and a fixed Count of 1.
 */
package com.amazonaws.services.chime.client.meeting.metrics

import com.amazonaws.services.chime.client.meeting.data.waitingroom.WaitingRoomAccessRequestAction
import com.amazonaws.services.chime.client.meeting.data.waitingroom.WaitingRoomAction
import com.rentera.client.module.app.Analytics

// Analytics for the admin experience
class WaitingRoomAdminMetrics(private val analytics: Analytics.Interface) {

    fun trackWaitingRoomAction(action: WaitingRoomAction, waitingRoomId: String) {
        // The when has no else branch, so any new WaitingRoomAction value needs its own branch
        // here for this to compile.
        val name = when (action) {
            WaitingRoomAction.ENABLE -> "UI_APP_WAITING_ROOM_ADMIN_ENABLE_WAITING_ROOM"
            WaitingRoomAction.DISABLE -> "UI_APP_WAITING_ROOM_ADMIN_DISABLE_WAITING_ROOM"
        }

        // Count is always 1, so every call records a single occurrence no matter what the payload
        // holds.
        return analytics.logEvent(
            name,
            linkedMapOf(
                "waitingRoomId" to waitingRoomId,
                "Count" to 1,
            ),
        )
    }

    /**
     * Logs an admit or deny decision for one access request.
     */
    fun trackWaitingRoomUpdateAccessRequest(
        waitingRoomAction: WaitingRoomAccessRequestAction,
        accessRequestId: String,
        waitingRoomId: String,
    ) {
        val name = when (waitingRoomAction) {
            WaitingRoomAccessRequestAction.APPROVE -> "UI_APP_WAITING_ROOM_AUTHORIZED_USER_ADMIT"
            WaitingRoomAccessRequestAction.DENY -> "UI_APP_WAITING_ROOM_AUTHORIZED_USER_DENY"
        }

        return analytics.logEvent(
            name,
            linkedMapOf(
                "accessRequestId" to accessRequestId,
                "waitingRoomId" to waitingRoomId,
                "Count" to 1,
            ),
        )
    }

    /**
     * numRequests is logged exactly as passed and is not checked against any list of requests.
     */
    fun trackWaitingRoomUpdateAllAccessRequests(
        waitingRoomAction: WaitingRoomAccessRequestAction,
        numRequests: Int,
        waitingRoomId: String,
    ) {
        val name = when (waitingRoomAction) {
            WaitingRoomAccessRequestAction.APPROVE -> "UI_APP_WAITING_ROOM_ADMIN_ADMIT_ALL"
            WaitingRoomAccessRequestAction.DENY -> "UI_APP_WAITING_ROOM_ADMIN_DENY_ALL"
        }

        return analytics.logEvent(
            name,
            linkedMapOf(
                "numberOfRequestIds" to numRequests,
                "waitingRoomId" to waitingRoomId,
                "Count" to 1,
            ),
        )
    }
}
