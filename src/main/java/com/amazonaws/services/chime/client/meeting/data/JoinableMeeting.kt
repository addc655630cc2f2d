/*
 * Describes a joinable meeting that is read from JSON through a generated Moshi adapter and passed
 * between Android components as a Parcel. writeToParcel and CREATOR.createFromParcel must keep the
 * same field order: the strings, then the nested organizer, the two flags as ints, the optional
 * capability list and finally the passcode.
 */
package com.amazonaws.services.chime.client.meeting.data

import android.os.Parcel
import android.os.Parcelable

import com.amazonaws.services.chime.client.meeting.util.Sensitive
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class JoinableMeeting(
    @Json(name = "Channel") val channel: String,
    @Json(name = "Id") val id: String,
    @Json(name = "Title") @Sensitive val title: String,
    @Json(name = "Organizer") val organizer: Organizer,
    @Json(name = "PersonToPerson") val isP2P: Boolean,
    @Json(name = "ExternalOrganizer") val isExternalOrganizer: Boolean,
    @Json(name = "ParkStatus") val parkStatus: String,
    @Json(name = "ModeratedStatus") val moderatedStatus: String,
    @Json(name = "Capabilities") val capabilities: List<Capability>? = null,
    @Json(name = "Passcode") val passcode: String = ""
) : ChimeData(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(channel)
        dest.writeString(id)
        dest.writeString(title)
        // The organizer writes into the same parcel at this point, and createFromParcel reads it
        // back through Organizer.CREATOR at the matching position.
        organizer.writeToParcel(dest, flags)
        dest.writeInt(if (isP2P) 1 else 0)
        dest.writeInt(if (isExternalOrganizer) 1 else 0)
        dest.writeString(parkStatus)
        dest.writeString(moderatedStatus)
        // A leading 0 or 1 marks whether capabilities is null, so null and an empty list stay
        // distinct; for example, an empty list writes 1 and then a size of 0.
        if (capabilities == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(capabilities.size)
            capabilities.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        dest.writeString(passcode)
    }

    companion object CREATOR: Parcelable.Creator<JoinableMeeting> {
        override fun createFromParcel(source: Parcel): JoinableMeeting {
            // Each string is asserted non-null with !!, so a parcel that lacks one throws instead
            // of building a partial meeting.
            val channel = source.readString()!!
            val id = source.readString()!!
            val title = source.readString()!!
            val organizer = Organizer.CREATOR.createFromParcel(source)
            // Any nonzero int reads back as true, which matches the 1 or 0 written for each flag.
            val isP2P  = if (source.readInt() == 0) false else true
            val isExternalOrganizer  = if (source.readInt() == 0) false else true
            val parkStatus = source.readString()!!
            val moderatedStatus = source.readString()!!
            val capabilities = if (source.readInt() == 0) null
                else {
                    val size = source.readInt()
                    val capabilities = ArrayList<Capability>(size)
                    repeat(size) {
                        // Same order as the Parcelize writer: Enabled as an int, then Name.
                        capabilities.add(Capability(source.readInt() != 0, source.readString()!!))
                    }
                    capabilities
                }
            // The passcode is read last, after the capability block, to match the write order.
            val passcode = source.readString()!!
            return JoinableMeeting(channel, id, title, organizer, isP2P, isExternalOrganizer, parkStatus, moderatedStatus, capabilities, passcode)
        }

        override fun newArray(size: Int): Array<JoinableMeeting?> {
            return arrayOfNulls(size)
        }

    }
}
