/*
 * Holds a call-me session parsed by Moshi from PascalCase JSON, with Parcelize generating its
 * Parcelable code.
 */
package com.amazonaws.services.chime.client.meeting.data

import android.os.Parcelable
import com.amazonaws.services.chime.client.meeting.util.Sensitive
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class CallMeSession(
        @Json(name = "PhoneNumber")  @Sensitive val phoneNumber: String,
        @Json(name = "SessionId")val sessionId: String,
        @Json(name = "Status")var status: String
): ChimeData(), Parcelable
