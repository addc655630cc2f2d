/*
 * Records when a meeting ended and which profile ended it. Moshi decodes it from JSON, and it
 * passes between Android components as a Parcelable.
 */
package com.amazonaws.services.chime.client.meeting.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MeetingEnded(
        @Json(name = "EndedAt") val endedAt: Long,
        @Json(name = "EnderProfileId") val enderProfileId: String
) : ChimeData(), Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(endedAt)
        dest.writeString(enderProfileId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MeetingEnded> {
        /**
         * Reads the long before the string, matching the order in writeToParcel; swapping either
         * side would misread the parcel.
         */
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            MeetingEnded(
                    readLong(),
                    readString()!!
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<MeetingEnded>(size)
    }

}
