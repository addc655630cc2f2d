/*
 * Identifies a message sender by profile ID and an optional display name, mapped from the JSON
 * keys ProfileId and DisplayName and parcelable across Android components.
 */
package com.amazonaws.services.chime.client.meeting.data

import android.os.Parcel
import android.os.Parcelable
import com.amazonaws.services.chime.client.meeting.util.Sensitive
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SenderIdentity(
    @Json(name = "ProfileId") val profileID: String,
    @Sensitive @Json(name = "DisplayName") val displayName: String? = null
) : ChimeData(), Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(profileID)
        dest.writeString(displayName)
    }

    companion object CREATOR : Parcelable.Creator<SenderIdentity> {
        /**
         * The reads follow the write order; profileID must come back non-null or requireNotNull
         * throws, while a null displayName survives the round trip unchanged.
         */
        override fun createFromParcel(parcel: Parcel): SenderIdentity =
            SenderIdentity(requireNotNull(parcel.readString()), parcel.readString())

        override fun newArray(size: Int): Array<SenderIdentity?> = arrayOfNulls(size)
    }
}
