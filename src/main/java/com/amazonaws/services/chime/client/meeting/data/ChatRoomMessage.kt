/*
 * Models one chat room message that Moshi reads from JSON and that can also travel through an
 * Android Parcel. writeToParcel and Creator.createFromParcel must walk the fields in the same
 * order. Booleans are sent as ints, and the optional attachment is preceded by a presence flag.
 * toString comes from ChimeData.
 */
package com.amazonaws.services.chime.client.meeting.data

import android.os.Parcel
import android.os.Parcelable

import com.amazonaws.services.chime.client.meeting.util.Sensitive
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatRoomMessage(
    @Json(name="MessageId")
    val messageID: String,
    @Json(name="RoomId")
    val roomID: String,
    @Json(name="CreatedOn")
    val createdOn: String,
    @Json(name="Sender")
    val sender: String,
    @Json(name = "SenderIdentity")
    val senderIdentity: SenderIdentity,
    @Json(name = "HasMentions")
    val hasMentions: Boolean,
    @Json(name="IsSystemMessage")
    val isSystemMessage : Boolean,
    //If this message is a text message, this will be populated
    @Json(name="Content")
    @Sensitive val content: String? = null,
    //If this message is an attachment, this will be populated
    @Json(name="Attachment")
    val attachment: Attachment? = null
) : Parcelable, ChimeData() {
    /**
     * A message counts as text or as an attachment depending on which optional field is set, and
     * the two checks are evaluated separately.
     */
    fun isTextMessage() = content != null
    fun isAttachment() = attachment != null

    /**
     * The field order here is the wire format, so any change must be mirrored in createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(messageID)
        out.writeString(roomID)
        out.writeString(createdOn)
        out.writeString(sender)
        senderIdentity.writeToParcel(out, flags)
        out.writeInt(if (hasMentions) 1 else 0)
        out.writeInt(if (isSystemMessage) 1 else 0)
        out.writeString(content)
        // Writes 0 when there is no attachment, or 1 followed by its fields, so the reader knows
        // whether to parse one.
        if (attachment == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            attachment.writeToParcel(out, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ChatRoomMessage> {

        override fun createFromParcel(parcel: Parcel): ChatRoomMessage {
            // Reads fields back in write order, and the four required strings use !!, so a null
            // read there throws.
            return ChatRoomMessage(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                SenderIdentity.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() == 0) null else Attachment.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<ChatRoomMessage?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Android Parcelable lookup
         * requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ChatRoomMessage> = Creator()
    }


}
