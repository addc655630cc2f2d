/*
 * Holds a waiting room's state: its id, enabled flag, revision and an optional list of access
 * requests. A generated Moshi adapter builds it from JSON, and as a Parcelable it can be passed
 * between Android components. writeToParcel and CREATOR.createFromParcel must use the same field
 * order: id, enabled as a 0/1 int, revision, a presence marker, then a count and each request.
 * Each request is written and read by WaitingRoomAccessRequest's own parcel code.
 */
package com.amazonaws.services.chime.client.meeting.data.waitingroom

import android.os.Parcel
import android.os.Parcelable
import com.amazonaws.services.chime.client.meeting.data.ChimeData
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WaitingRoom(
    @Json(name = "Id") val id: String,
    @Json(name = "Enabled") val enabled: Boolean,
    @Json(name = "Revision") val revision: Long,
    @Json(name = "WaitingRoomAccessRequests") val waitingRoomAccessRequests: List<WaitingRoomAccessRequest>?
) : ChimeData(), Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.id)
        out.writeInt(if (this.enabled) 1 else 0)
        out.writeLong(this.revision)
        // A 0/1 marker tells the reader whether the request list is present
        if (this.waitingRoomAccessRequests == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The size goes before the entries so the reader knows how many records to pull; for
            // example, two requests are written as 1, 2, then both records.
            out.writeInt(this.waitingRoomAccessRequests.size)
            this.waitingRoomAccessRequests.forEach {
                // Each request appends its fields inline, so the reader must call
                // WaitingRoomAccessRequest.CREATOR the same number of times, in the same order.
                it.writeToParcel(out, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WaitingRoom> = object :
            Parcelable.Creator<WaitingRoom> {
            override fun createFromParcel(source: Parcel): WaitingRoom {
                // Kotlin evaluates arguments left to right, so these reads follow the write order;
                // reordering the constructor parameters would misread the parcel.
                return WaitingRoom(
                    source.readString()!!,
                    source.readInt() != 0,
                    source.readLong(),
                    if (source.readInt() == 0) {
                        null
                    } else {
                        val count = source.readInt()
                        // A count of zero gives an empty list rather than null, so the null and
                        // empty cases survive a round trip distinctly.
                        val requests = ArrayList<WaitingRoomAccessRequest>(count)
                        for (i in 0 until count) {
                            requests.add(
                                WaitingRoomAccessRequest.CREATOR.createFromParcel(
                                    source
                                )
                            )
                        }
                        requests
                    }
                )
            }

            override fun newArray(size: Int): Array<WaitingRoom?> {
                return arrayOfNulls(size)
            }
        }
    }
}
