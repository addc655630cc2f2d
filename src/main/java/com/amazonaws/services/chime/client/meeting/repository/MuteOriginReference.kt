/*
 * Property reference to RosterAttendee.muteOrigin whose get casts its receiver to RosterAttendee,
 * so a receiver of any other type throws ClassCastException.
 */
package com.amazonaws.services.chime.client.meeting.repository

import com.amazonaws.services.chime.client.meeting.data.RosterAttendee
import kotlin.jvm.internal.PropertyReference1Impl

object MuteOriginReference : PropertyReference1Impl(
    RosterAttendee::class.java,
    "muteOrigin",
    "getMuteOrigin()Lcom/amazonaws/services/chime/client/meeting/data/Muter;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as RosterAttendee).muteOrigin
    }
}
