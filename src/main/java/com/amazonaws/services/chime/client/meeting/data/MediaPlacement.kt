/*
 * Holds a meeting's media endpoint strings and region values. A Moshi-generated adapter fills them
 * from JSON, and the object moves between Android components as a Parcelable. Each JSON key comes
 * from a constant in the companion, and each property is a non-null String, including the camera
 * limit. writeToParcel writes all thirteen strings in declaration order, and the Parcel
 * constructor, reached through CREATOR.createFromParcel, reads them back in that same order, so
 * the two lists must change together.
 */
package com.amazonaws.services.chime.client.meeting.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MediaPlacement(
    @Json(name = AUDIO_DTLS_URL) val audioHostUrl: String,
    @Json(name = AUDIO_SIP_URL) val audioSipUrl: String,
    @Json(name = AUDIO_WSS_URL) val audioFallbackUrl: String,
    @Json(name = DISPLAY_REGION) val displayRegion: String,
    @Json(name = REGION) val region: String,
    @Json(name = SCREEN_BROWSER_URL) val screenViewingUrl: String,
    @Json(name = SCREEN_WEB_URL) val screenWebUrl: String,
    @Json(name = SCREEN_WSS_URL) val screenDataUrl: String,
    @Json(name = SIGNALING_URL) val signalingUrl: String,
    @Json(name = STUN_VIDEO_URL) val stunVideoUrl: String,
    @Json(name = TURN_CONTROL_URL) val turnControlUrl: String,
    // Limit on number of cameras
    @Json(name = VIDEO_MAX_CAMERAS) val videoMaxCameras: String,
    @Json(name = VIDEO_WSS_URL) val videoWssUrl: String
) : ChimeData(), Parcelable {

    /**
     * Reads the thirteen strings by position, with no field tags. If any read returns null, !!
     * throws a NullPointerException instead of building a partial object.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
    )

    /**
     * The order of these writes is the parcel layout. The first string written comes back as
     * audioHostUrl, so swapping two lines here swaps the values on read without any error. flags
     * is not used because only strings are written.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(audioHostUrl)
        parcel.writeString(audioSipUrl)
        parcel.writeString(audioFallbackUrl)
        parcel.writeString(displayRegion)
        parcel.writeString(region)
        parcel.writeString(screenViewingUrl)
        parcel.writeString(screenWebUrl)
        parcel.writeString(screenDataUrl)
        parcel.writeString(signalingUrl)
        parcel.writeString(stunVideoUrl)
        parcel.writeString(turnControlUrl)
        parcel.writeString(videoMaxCameras)
        parcel.writeString(videoWssUrl)
    }

    /**
     * Returns 0 because only strings go into the parcel and no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MediaPlacement> {
        const val AUDIO_DTLS_URL = "AudioDtlsUrl"
        const val AUDIO_SIP_URL = "AudioSipUrl"
        const val AUDIO_WSS_URL = "AudioWssUrl"
        const val DISPLAY_REGION = "DisplayRegion"
        const val REGION = "Region"
        const val SCREEN_BROWSER_URL = "ScreenBrowserUrl"
        const val SCREEN_WEB_URL = "ScreenWebUrl"
        const val SCREEN_WSS_URL = "ScreenWssUrl"
        const val SIGNALING_URL = "SignalingUrl"
        const val STUN_VIDEO_URL = "StunVideoUrl"
        const val TURN_CONTROL_URL = "TurnControlUrl"
        const val VIDEO_MAX_CAMERAS = "VideoMaxCameras"
        const val VIDEO_WSS_URL = "VideoWssUrl"

        override fun createFromParcel(parcel: Parcel): MediaPlacement {
            return MediaPlacement(parcel)
        }

        /**
         * Gives back an array of the requested size with every slot null, as Parcelable.Creator
         * requires for typed arrays.
         */
        override fun newArray(size: Int): Array<MediaPlacement?> {
            return arrayOfNulls(size)
        }
    }
}
