package com.amazonaws.services.chime.client.meeting.data

import android.os.Parcel
import android.os.Parcelable
import com.amazonaws.services.chime.client.meeting.util.Sensitive
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The [ChimeData] class representing the current SDK attendee.
 *
 * @property admin Determines whether or not the current SDK attendee has admin privileges.
 * @property profileId The ID of the current SDK attendee.
 * @property anonymous Determines whether or not the current SDK attendee is anonymous.
 * @property speaker Determines whether or not the current SDK attendee is a "speaker".
 * @property passcode The [Sensitive] passcode of the current SDK attendee.
 */
@JsonClass(generateAdapter = true)
data class CurrentAttendee(
    @Json(name = "Admin")
    val admin: Boolean,
    @Json(name = "ProfileId")
    val profileId: String,
    @Json(name = "Anonymous")
    val anonymous: Boolean,
    @Json(name = "Speaker")
    val speaker: Boolean,
    @Json(name = "Passcode")
    @Sensitive
    val passcode: String
) : ChimeData(), Parcelable {
    class Creator : Parcelable.Creator<CurrentAttendee> {
        /**
         * Reads fields in exactly the order writeToParcel writes them, turning each stored int
         * back into a boolean where nonzero means true. The !! throws if a string was written as
         * null.
         */
        override fun createFromParcel(parcel: Parcel) = CurrentAttendee(
            admin = parcel.readInt() != 0,
            profileId = parcel.readString()!!,
            anonymous = parcel.readInt() != 0,
            speaker = parcel.readInt() != 0,
            passcode = parcel.readString()!!
        )

        override fun newArray(size: Int): Array<CurrentAttendee?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CurrentAttendee> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Keep this order in step with createFromParcel. Changing or adding a field on only one side
     * shifts every read after it.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (admin) 1 else 0)
        out.writeString(profileId)
        out.writeInt(if (anonymous) 1 else 0)
        out.writeInt(if (speaker) 1 else 0)
        out.writeString(passcode)
    }
}
