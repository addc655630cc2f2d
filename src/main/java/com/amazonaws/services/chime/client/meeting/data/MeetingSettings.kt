/*
 * Holds a meeting's settings flags. A Moshi-generated adapter decodes them from JSON, and the
 * class passes between Android components as a Parcelable. writeToParcel and createFromParcel must
 * visit the fields in the same order, because the parcel carries no field names.
 */
package com.amazonaws.services.chime.client.meeting.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MeetingSettings(
        @Json(name = "AttendeeUnmuteEnabled") val attendeeUnmuteEnabled: Boolean,
        @Json(name = "EventModeEnabled") val eventModeEnabled: Boolean,
        @Json(name = "Locked") val locked: Boolean,
        @Json(name = "MuteOnJoinEnabled") val muteOnJoinEnabled: Boolean,
        @Json(name = "MuteOnJoinEnablerProfileId") val muteOnJoinEnablerProfileId: String?,
        @Json(name = "RecordingEnabled") val recordingEnabled: Boolean,
        @Json(name = "RemoteMuteEnabled") val remoteMuteEnabled: Boolean,
        @Json(name = "RosterNotify") val rosterNotify: Boolean?
) : ChimeData(), Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each boolean is written as an int, 1 for true and 0 for false, and the reader turns any
        // nonzero int back into true.
        dest.writeInt(if (attendeeUnmuteEnabled) 1 else 0)
        dest.writeInt(if (eventModeEnabled) 1 else 0)
        dest.writeInt(if (locked) 1 else 0)
        dest.writeInt(if (muteOnJoinEnabled) 1 else 0)
        // The enabler ID may be null; Parcel's writeString and readString carry a null string
        // through as null.
        dest.writeString(muteOnJoinEnablerProfileId)
        dest.writeInt(if (recordingEnabled) 1 else 0)
        dest.writeInt(if (remoteMuteEnabled) 1 else 0)
        // Nullable flag: 0 for null, otherwise 1 followed by the value
        dest.writeInt(rosterNotify.let {
            if (it == null) 0
            else {
                // This inner call writes the presence flag before the outer writeInt writes the
                // value. For rosterNotify = false the parcel gets 1 then 0, while null writes only
                // 0.
                dest.writeInt(1)
                if (it) 1 else 0
            }
        } );

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MeetingSettings> {
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            MeetingSettings(
                    readInt() != 0,
                    readInt() != 0,
                    readInt() != 0,
                    readInt() != 0,
                    readString(),
                    readInt() != 0,
                    readInt() != 0,
                    readInt().let {
                        // Only a nonzero flag is followed by a value int, so the second readInt
                        // runs just in that case.
                        if(it == 0) null
                        else readInt() != 0
                    })

        }

        override fun newArray(size: Int) = arrayOfNulls<MeetingSettings>(size)
    }
}
