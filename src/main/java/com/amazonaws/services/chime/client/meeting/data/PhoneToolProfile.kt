/*
 * Carries a profile lookup result that Moshi decodes from capitalized JSON keys and that Android
 * can pass between components as a Parcelable. The integer status is the only field the predicate
 * methods test. writeToParcel and CREATOR.createFromParcel must keep the same field order: seven
 * strings, then the status int.
 */
package com.amazonaws.services.chime.client.meeting.data

import android.os.Parcel
import android.os.Parcelable

import com.amazonaws.services.chime.client.meeting.util.Sensitive
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PhoneToolProfile(
    @Json(name = "ProfileId") val profileId: String,
    @Json(name = "Photo") @Sensitive val photoUrl: String?,
    @Json(name = "PhotoVersion") val photoVersion: String?,
    @Json(name = "WorkTalkAccountId") val workTalkAccountId: String?,
    @Json(name = "OfficeLocation") @Sensitive val officeLocation: String?,
    @Json(name = "Timezone") @Sensitive val timezone: String?,
    @Json(name = "JobTitle") @Sensitive val jobTitle: String?,
    @Json(name = "Status") val status: Int
) : ChimeData(), Parcelable {
    fun isProfileAvailable() = status == 200
    fun isProfileUnprocessed() = status == 422
    fun isExternalProfile() = status == 404
    /**
     * Status 422 counts as both unprocessed and unsuccessful, so a caller must check
     * isProfileUnprocessed to tell it apart from 500.
     */
    fun isProfileRequestUnsuccessful() = status == 500 || status == 422

    override fun describeContents(): Int = 0
    /**
     * The write order must match the constructor argument order used in createFromParcel. The
     * flags argument is not used.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(profileId)
        parcel.writeString(photoUrl)
        parcel.writeString(photoVersion)
        parcel.writeString(workTalkAccountId)
        parcel.writeString(officeLocation)
        parcel.writeString(timezone)
        parcel.writeString(jobTitle)
        parcel.writeInt(status)
    }

    companion object CREATOR : Parcelable.Creator<PhoneToolProfile> {
        /**
         * profileId is non-null, so its readString() result is forced with !!. This throws if the
         * parcel held null in that slot, while the other six strings may be null.
         */
        override fun createFromParcel(parcel: Parcel): PhoneToolProfile {
            return PhoneToolProfile(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<PhoneToolProfile?> {
            return arrayOfNulls(size)
        }
    }
}
