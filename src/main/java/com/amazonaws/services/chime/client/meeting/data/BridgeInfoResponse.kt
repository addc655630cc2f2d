/*
 * Wraps a BridgeInfo under the JSON key BridgeInfo and parcels it by delegating entirely to
 * BridgeInfo.
 */
package com.amazonaws.services.chime.client.meeting.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BridgeInfoResponse(
		@Json(name = "BridgeInfo")
		val bridgeInfo: BridgeInfo
) : ChimeData(), Parcelable {
	override fun describeContents() = 0

	/**
	 * Writes no wrapper data of its own, so the parcel layout equals a bare BridgeInfo and reading
	 * must go through BridgeInfo.CREATOR.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		bridgeInfo.writeToParcel(parcel, flags)
	}

	class Creator : Parcelable.Creator<BridgeInfoResponse> {
		override fun createFromParcel(parcel: Parcel) =
				BridgeInfoResponse(BridgeInfo.CREATOR.createFromParcel(parcel))

		override fun newArray(size: Int) = arrayOfNulls<BridgeInfoResponse>(size)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<BridgeInfoResponse> = Creator()
	}
}
