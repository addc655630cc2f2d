/*
 * Describes a file attachment by URL, name and optional type and size. Moshi maps it to JSON keys,
 * and it is passed between Android components as a Parcelable. The write and read sides must keep
 * the same field order: url, fileName, contentType, then the length block.
 */
package com.amazonaws.services.chime.client.meeting.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * An attachment referenced by URL
 */
@JsonClass(generateAdapter = true)
data class Attachment(
    @Json(name = "Url")
    val url: String,
    @Json(name = "FileName")
    val fileName: String,
    @Json(name = "ContentType")
    val contentType: String? = null,
    @Json(name = "ContentLength")
    val contentLength: Int? = null,
): ChimeData(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(fileName)
        parcel.writeString(contentType)
        // Presence flag first, then the value if present
        if (contentLength == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(contentLength)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Attachment> {
        override fun createFromParcel(parcel: Parcel): Attachment {
            // Reads fields in write order. The two non-null asserts throw if url or fileName was
            // written as null, and a 0 flag yields a null length without reading another int.
            return Attachment(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Attachment?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Attachment> = Creator()
    }
}
