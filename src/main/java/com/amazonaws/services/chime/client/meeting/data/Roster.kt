/*
 * Models one roster snapshot (id, type, participants, inactive-present and present-pots counts,
 * and a revision number), mapped from snake_case JSON keys.
 */
package com.amazonaws.services.chime.client.meeting.data

import com.squareup.moshi.Json

data class Roster(@Json(name = "id") val id: String,
                  @Json(name = "type") val type: String,
                  @Json(name = "participants") val participants: List<Participant>,
                  @Json(name = "inactive_present_count") val inactivePresentCount: Int,
                  @Json(name = "present_pots_count") val presentPotsCount: Int,
                  @Json(name = "revision") val revision: Int) :
        ChimeData()
