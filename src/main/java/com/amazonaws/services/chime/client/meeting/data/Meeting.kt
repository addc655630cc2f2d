/*
 * Groups a meeting's nested records, parsed from JSON by Moshi and passed around as a Parcelable.
 * These are the media placement, joinable meeting, current attendee, settings, bridge info, chat
 * room and an optional waiting room. Each nested object writes itself into the same parcel one
 * after another, and the Parcel constructor reads them back in that order through each type's
 * CREATOR. The result is one flat stream with no separators, plus an int presence flag before the
 * waiting room.
 */
package com.amazonaws.services.chime.client.meeting.data

import android.os.Parcel
import android.os.Parcelable
import com.amazonaws.services.chime.client.meeting.data.waitingroom.WaitingRoom
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Meeting(
    @Json(name = MEDIA_PLACEMENT) val mediaPlacement: MediaPlacement,
    @Json(name = JOINABLE_MEETING) val joinableMeeting: JoinableMeeting,
    @Json(name = CURRENT_ATTENDEE) val currentAttendee: CurrentAttendee,
    @Json(name = MEETING_SETTINGS) var meetingSettings: MeetingSettings,
    @Json(name = BRIDGE_INFO) val bridgeInfo: BridgeInfo,
    @Json(name = CHAT_ROOM) var meetingChatRoom: MeetingChatRoom,
    @Json(name = WAITING_ROOM) val waitingRoom: WaitingRoom? = null,
) : ChimeData(), Parcelable {

    /**
     * Computed again on every call from the current attendee and organizer profile ids. It is true
     * only when the two ids are equal.
     */
    fun isCurrentAttendeeOrganizer(): Boolean =
        currentAttendee.profileId == joinableMeeting.organizer.profileId

    /**
     * Must read the nested objects in exactly the order writeToParcel writes them, because a
     * mismatch shifts every later read. A flag of 0 gives a null waiting room, and any other value
     * reads one.
     */
    constructor(parcel: Parcel) : this(
        MediaPlacement.CREATOR.createFromParcel(parcel),
        JoinableMeeting.CREATOR.createFromParcel(parcel),
        CurrentAttendee.CREATOR.createFromParcel(parcel),
        MeetingSettings.CREATOR.createFromParcel(parcel),
        BridgeInfo.CREATOR.createFromParcel(parcel),
        MeetingChatRoom.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else WaitingRoom.CREATOR.createFromParcel(parcel)
    )

    /**
     * flags is passed unchanged to each nested object's writeToParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        mediaPlacement.writeToParcel(parcel, flags)
        joinableMeeting.writeToParcel(parcel, flags)
        currentAttendee.writeToParcel(parcel, flags)
        meetingSettings.writeToParcel(parcel, flags)
        bridgeInfo.writeToParcel(parcel, flags)
        meetingChatRoom.writeToParcel(parcel, flags)

        // Presence flag precedes the optional waiting room
        waitingRoom?.let {
            // With a waiting room, the stream ends with 1 followed by the room's own fields. With
            // null, it ends with just 0, and the constructor stops reading there.
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: run {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Meeting> {
        const val MEDIA_PLACEMENT = "MediaPlacement"
        const val JOINABLE_MEETING = "JoinableMeeting"
        const val CURRENT_ATTENDEE = "CurrentAttendee"
        const val MEETING_SETTINGS = "MeetingSettings"
        const val BRIDGE_INFO = "BridgeInfo"
        const val CHAT_ROOM = "ChatRoom"
        const val WAITING_ROOM = "WaitingRoom"

        override fun createFromParcel(parcel: Parcel): Meeting {
            return Meeting(parcel)
        }

        override fun newArray(size: Int): Array<Meeting?> {
            return arrayOfNulls(size)
        }
    }
}
