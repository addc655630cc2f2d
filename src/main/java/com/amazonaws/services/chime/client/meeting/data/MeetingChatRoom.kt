/*
 * Holds a chat room's ID and title. A Moshi-generated adapter decodes them from the JSON fields
 * ChatRoomId and Title, and the class passes between Android components as a Parcelable.
 */
package com.amazonaws.services.chime.client.meeting.data

import android.os.Parcel
import android.os.Parcelable
import com.amazonaws.services.chime.client.meeting.util.Sensitive
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MeetingChatRoom(
        @Json(name = "ChatRoomId") val chatRoomID: String,
        @Json(name = "Title") @Sensitive val title: String) : ChimeData(), Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(chatRoomID)
        dest.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MeetingChatRoom> {
        /**
         * Reads the two strings in the order writeToParcel wrote them, ID then title. A null
         * string makes the non-null assertion throw.
         */
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            MeetingChatRoom(
                    readString()!!,
                    readString()!!
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<MeetingChatRoom>(size)
    }

}
