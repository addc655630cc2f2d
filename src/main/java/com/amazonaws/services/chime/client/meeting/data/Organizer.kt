/*
 * Holds an organizer's display name, optional email and profile ID, which Moshi reads from JSON
 * and Android carries across components as a Parcelable.
 */
package com.amazonaws.services.chime.client.meeting.data

import android.os.Parcel
import android.os.Parcelable
import com.amazonaws.services.chime.client.meeting.util.Sensitive
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Organizer(
    @Sensitive @Json(name = "DisplayName") val displayName: String,
    @Sensitive @Json(name = "Email") val email: String?,
    @Json(name = "Id") val profileId: String
) : ChimeData(), Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the fields in a fixed order that createFromParcel must read back; email may be
     * written as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(displayName)
        parcel.writeString(email)
        parcel.writeString(profileId)
    }

    class Creator : Parcelable.Creator<Organizer> {
        /**
         * Reads the three strings in write order; a missing display name or ID throws on the
         * non-null assertion.
         */
        override fun createFromParcel(parcel: Parcel): Organizer {
            return Organizer(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Organizer?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Organizer> = Creator()
    }
}
