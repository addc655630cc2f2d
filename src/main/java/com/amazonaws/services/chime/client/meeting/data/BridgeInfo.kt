/*
 * Dial-in bridge details for a meeting, read from JSON by Moshi and passed between Android
 * components as a Parcelable. Several fields carry the Sensitive annotation. writeToParcel and
 * Creator.createFromParcel must agree on field order and nullability, because the parcel holds ten
 * strings with no keys.
 */
package com.amazonaws.services.chime.client.meeting.data

import android.os.Parcel
import android.os.Parcelable
import com.amazonaws.services.chime.client.meeting.util.Sensitive
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BridgeInfo(
		@Json(name = "BridgeUrl")
		@Sensitive val bridgeUrl: String,
		@Json(name = "DisplayBridgeUrl")
		@Sensitive val displayBridgeUrl: String,
		@Json(name = "DisplayId")
		@Sensitive val displayId: String,
		@Json(name = "Domain")
		val domain: String,
		@Json(name = "MeetingSummary")
		@Sensitive val meetingSummary: String?,
		@Json(name = "NumberSetId")
		val numberSetId: String,
		@Json(name = "NumberSetInfoUrl")
		val numberSetInfoUrl: String,
		@Json(name = "Passcode")
		@Sensitive val passcode: String,
		@Json(name = "PreferredDialin")
		val preferredDialIn: String?,
		@Json(name = "VanityName")
		@Sensitive val vanityName: String?
) : ChimeData(), Parcelable {
	override fun describeContents() = 0

	/**
	 * Write order must match the read order in createFromParcel; swapping two writes silently
	 * moves values into the wrong properties.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(bridgeUrl)
		parcel.writeString(displayBridgeUrl)
		parcel.writeString(displayId)
		parcel.writeString(domain)
		parcel.writeString(meetingSummary)
		parcel.writeString(numberSetId)
		parcel.writeString(numberSetInfoUrl)
		parcel.writeString(passcode)
		parcel.writeString(preferredDialIn)
		parcel.writeString(vanityName)
	}

	class Creator : Parcelable.Creator<BridgeInfo> {
		/**
		 * Non-null fields are read with !!, so a null there throws; only meetingSummary,
		 * preferredDialIn and vanityName (reads 5, 9 and 10) may be null.
		 */
		override fun createFromParcel(parcel: Parcel) = BridgeInfo(
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString(),
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString(),
				parcel.readString()
		)

		override fun newArray(size: Int) = arrayOfNulls<BridgeInfo>(size)
	}

	companion object {
		/**
		 * JvmField exposes CREATOR as a static field, which the Parcelable mechanism looks up by
		 * name.
		 */
		@JvmField
		val CREATOR: Parcelable.Creator<BridgeInfo> = Creator()
	}
}
