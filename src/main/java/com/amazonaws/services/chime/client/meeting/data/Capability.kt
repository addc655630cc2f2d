/*
 * Describes one named capability and whether it is enabled, read by Moshi from JSON and made
 * Parcelable through Parcelize.
 */
package com.amazonaws.services.chime.client.meeting.data

import android.os.Parcelable
import com.amazonaws.services.chime.client.meeting.util.Sensitive
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class Capability (
    @Json(name = "Enabled") val enabled: Boolean,
    @Json(name = "Name")  @Sensitive val name: String
):ChimeData(), Parcelable {
    /**
     * Name values for known capabilities; other names still parse because name is a plain String.
     */
    companion object {
        const val CAPABILITY_CALL_ME = "DialOut"
        const val V3_MEETING_EXPERIENCE = "V3MeetingExperience"
    }
}
