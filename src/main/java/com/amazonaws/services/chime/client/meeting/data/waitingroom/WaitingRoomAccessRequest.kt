/*
 * Describes one access request to a waiting room: its request id, display name, optional caller id
 * and email, and an anonymous flag. A generated Moshi adapter decodes it from JSON, and it also
 * implements Parcelable. writeToParcel and CREATOR.createFromParcel must keep the same field
 * order: id, name, caller id, the anonymous flag as a 0/1 int, then email. WaitingRoom nests these
 * records inline in its own parcel.
 */
package com.amazonaws.services.chime.client.meeting.data.waitingroom

import android.os.Parcel
import android.os.Parcelable
import com.amazonaws.services.chime.client.meeting.data.ChimeData
import com.amazonaws.services.chime.client.meeting.util.Sensitive
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WaitingRoomAccessRequest(
    @Sensitive
    @Json(name = "AccessRequestId") val accessRequestId: String,
    @Sensitive
    @Json(name = "DisplayName") val displayName: String,
    @Sensitive
    @Json(name = "CallerId") val callerId: String?,
    @Json(name = "Anonymous") val isAnonymous: Boolean,
    @Sensitive
    @Json(name = "Email") val email: String?

) : ChimeData(), Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.accessRequestId)
        out.writeString(this.displayName)
        out.writeString(this.callerId)
        // The boolean is sent as an int, and the reader treats any nonzero value as true.
        out.writeInt(if (this.isAnonymous) 1 else 0)
        out.writeString(this.email)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WaitingRoomAccessRequest> = object :
            Parcelable.Creator<WaitingRoomAccessRequest> {
            override fun createFromParcel(source: Parcel): WaitingRoomAccessRequest {
                // The two required strings are forced non-null with !!, while a null caller id or
                // email comes back from readString as null.
                return WaitingRoomAccessRequest(
                    source.readString()!!,
                    source.readString()!!,
                    source.readString(),
                    source.readInt() != 0,
                    source.readString()
                )
            }

            override fun newArray(size: Int): Array<WaitingRoomAccessRequest?> {
                return arrayOfNulls(size)
            }
        }
    }
}
