/*
 * Holds the screen share state, which Moshi reads from and writes to JSON through a generated
 * adapter and which Android passes between components as a Parcelable. writeToParcel and CREATOR
 * must use the same field order: enabled, attendeeId, screenSharedBy, isCurrentAttendee, then the
 * type.
 */
package com.amazonaws.services.chime.client.meeting.data

import android.os.Parcel
import android.os.Parcelable
import com.amazonaws.services.chime.client.meeting.util.Sensitive
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ScreenShareStatus(
    var enabled: Boolean,
    var attendeeId: String,
    @Sensitive var screenSharedBy: String,
    var isCurrentAttendee: Boolean,
    var type: ScreenShareType
) : ChimeData(), Parcelable {
    val isContent: Boolean
        get() = type == ScreenShareType.CONTENT
    val isBitHub: Boolean
        get() = type == ScreenShareType.BIT_HUB

    override fun describeContents(): Int = 0
    /**
     * Booleans are written as 1 or 0 because Parcel has no boolean write here, and the type is
     * written as its enum constant name.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (enabled) 1 else 0)
        dest.writeString(attendeeId)
        dest.writeString(screenSharedBy)
        dest.writeInt(if (isCurrentAttendee) 1 else 0)
        dest.writeString(type.name)
    }

    companion object CREATOR : Parcelable.Creator<ScreenShareStatus> {
        /**
         * requireNotNull throws if a string read back is null, and valueOf throws if the stored
         * name matches no ScreenShareType constant.
         */
        override fun createFromParcel(parcel: Parcel): ScreenShareStatus =
            ScreenShareStatus(
                parcel.readInt() != 0,
                requireNotNull(parcel.readString()),
                requireNotNull(parcel.readString()),
                parcel.readInt() != 0,
                ScreenShareType.valueOf(requireNotNull(parcel.readString()))
            )

        override fun newArray(size: Int): Array<ScreenShareStatus?> = arrayOfNulls(size)
    }
}
