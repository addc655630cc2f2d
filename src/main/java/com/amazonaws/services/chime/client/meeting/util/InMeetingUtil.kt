/*
 * Shared helpers for the meeting screens: they turn an app meeting record and a profile into the
 * SDK session configuration, reformat names and meeting ids for display, start a phone dial-in,
 * read the feedback preference and load a country calling code table from an app asset. The object
 * holds no state, and the constants below are used only by the meeting id formatter. Each function
 * stands alone and can be called in any order.
 */
package com.amazonaws.services.chime.client.meeting.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.amazonaws.services.chime.client.meeting.adapter.MeetingViewPagerAdapter
import com.amazonaws.services.chime.client.meeting.data.Meeting
import com.amazonaws.services.chime.client.meeting.data.RosterAttendee
import com.amazonaws.services.chime.sdk.meetings.session.Attendee
import com.amazonaws.services.chime.sdk.meetings.session.CreateAttendeeResponse
import com.amazonaws.services.chime.sdk.meetings.session.CreateMeetingResponse
import com.amazonaws.services.chime.sdk.meetings.session.MediaPlacement
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionConfiguration
import com.amazonaws.services.chime.sdk.meetings.session.defaultUrlRewriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.rentera.client.XLog
import com.rentera.client.RenteraPreferences
import com.rentera.client.models.Profile
import com.rentera.client.module.app.Analytics
import java.io.IOException

object InMeetingUtil {
    /**
     * Inclusive index bounds that cut a ten-character id into groups of four, two and four
     * characters; anything from index 10 on forms a fourth group.
     */
    private const val MEETING_ID_PREFIX_RANGE_START = 0
    private const val MEETING_ID_PREFIX_RANGE_END = 3
    private const val MEETING_ID_MID_COMPONENT_RANGE_START = 4
    private const val MEETING_ID_MID_COMPONENT_RANGE_END = 5
    private const val MEETING_ID_SUFFIX_RANGE_START = 6
    private const val MEETING_ID_SUFFIX_RANGE_END = 9
    private const val MEETING_ID_ATTENDEE_IDENTIFIER_RANGE_START = 10
    private const val BRIDGE_MEETING_ID_LENGTH = 10

    /**
     * Creates [MeetingSessionConfiguration] object from [meeting], [sessionToken] and [profile] details.
     */
    fun createSessionConfigurationFromMeeting(
        meeting: Meeting,
        sessionToken: String,
        profile: Profile
    ): MeetingSessionConfiguration {
        // The SDK's signaling URL is the stored one with /control/ and the meeting id appended, so
        // signaling URL S and id m1 become S/control/m1; the other media URLs pass through
        // unchanged.
        val meetingSessionUrl =
            "${meeting.mediaPlacement.signalingUrl}/control/${meeting.joinableMeeting.id}"
        val mediaPlacement = MediaPlacement(
            audioFallbackUrl = meeting.mediaPlacement.audioFallbackUrl,
            audioHostUrl = meeting.mediaPlacement.audioHostUrl,
            signalingUrl = meetingSessionUrl,
            turnControlUrl = meeting.mediaPlacement.turnControlUrl
        )
        val secureJoinableMeeting = com.amazonaws.services.chime.sdk.meetings.session.Meeting(
            externalMeetingId = meeting.joinableMeeting.title,
            mediaPlacement = mediaPlacement,
            mediaRegion = meeting.mediaPlacement.region,
            meetingId = meeting.joinableMeeting.id
        )
        val createMeetingResponse = CreateMeetingResponse(
            meeting = secureJoinableMeeting
        )
        // The attendee is the signed-in profile: its id becomes the attendee id and its full name
        // the external user id. The join token is whatever follows the first equals sign, so
        // "token=abc" gives "abc"; with no equals sign, substringAfter returns the whole string.
        val session =
            Attendee(
                attendeeId = profile.id,
                externalUserId = profile.fullName,
                joinToken = sessionToken.substringAfter("=")
            )

        val createAttendeeResponse =
            CreateAttendeeResponse(
                attendee = session
            )

        return MeetingSessionConfiguration(
            createMeetingResponse = createMeetingResponse,
            createAttendeeResponse = createAttendeeResponse,
            urlRewriter = ::defaultUrlRewriter
        )
    }

    /**
     * Returns formatted display name, from "lastname, firstname" -> "firstname lastname"
     */
    fun getInformalDisplayName(displayName: String? = null, fullName: String? = null): String? {
        // displayName wins when both are given; fullName is used only when displayName is null.
        var name = displayName ?: fullName

        if (name == null) return null

        val displayNameList = name.split(", ")

        // Only a name with exactly one ", " separator is swapped, so "B, A" becomes "A B"; "A B"
        // or "C, B, A" come back unchanged.
        if (displayNameList.size == 2) {
            name = "${displayNameList[1]} ${displayNameList[0]}"
        }

        return name
    }

    /**
     * Returns formatted meeting id, e.g. 0123456789 -> 0123 45 6789; characters after the
     * tenth are appended as a fourth group followed by #
     */
    fun getFormattedMeetingId(meetingId: String): String {
        var formattedMeetingId = meetingId
        val meetingIdLength = meetingId.length
        // Ids shorter than ten characters are returned as given, which also keeps the slices below
        // inside the string.
        if (meetingIdLength >= BRIDGE_MEETING_ID_LENGTH) {
            val formattedMeetingIdPrefix =
                meetingId.slice(MEETING_ID_PREFIX_RANGE_START..MEETING_ID_PREFIX_RANGE_END)
            val formattedMeetingIdMidComponent =
                meetingId.slice(MEETING_ID_MID_COMPONENT_RANGE_START..MEETING_ID_MID_COMPONENT_RANGE_END)
            val formattedMeetingIdSuffix =
                meetingId.slice(MEETING_ID_SUFFIX_RANGE_START..MEETING_ID_SUFFIX_RANGE_END)

            // With extra characters, "012345678912" gives "0123 45 6789 12#"; exactly ten
            // characters give "0123 45 6789".
            formattedMeetingId = if (meetingIdLength > BRIDGE_MEETING_ID_LENGTH) {
                val meetingIdAttendeeIdentifier =
                    meetingId.substring(MEETING_ID_ATTENDEE_IDENTIFIER_RANGE_START)
                "$formattedMeetingIdPrefix $formattedMeetingIdMidComponent $formattedMeetingIdSuffix $meetingIdAttendeeIdentifier#"
            } else {
                "$formattedMeetingIdPrefix $formattedMeetingIdMidComponent $formattedMeetingIdSuffix"
            }
        }
        return formattedMeetingId
    }

    /**
     * Starts a phone call to the given dial-in uri
     */
    fun dialIn(context: Context, dialInUriString: String) {
        val call = Uri.parse(dialInUriString)
        // ACTION_CALL places the call directly instead of opening the dialer, which Android allows
        // only with the CALL_PHONE permission; FLAG_ACTIVITY_NEW_TASK lets a non-Activity context
        // start it.
        val dialIntent = Intent(Intent.ACTION_CALL, call).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        context.startActivity(dialIntent)
        // The analytics event is logged only after startActivity returns, so it is skipped if
        // launching the call throws.
        Analytics.getInstance(context)
            .logEvent("UI_APP_MEETING_DIAL_IN_PHONE_DIALER_LAUNCHED")
    }

    fun shouldShowFeedback(context: Context): Boolean {
        val preference = RenteraPreferences.getInstance().getPreference(
            context.applicationContext,
            "prompt_feedback"
        )
        // Feedback is shown when the preference was never set or is exactly "true"; any other
        // stored value, such as "false" or "TRUE", hides it.
        return (preference == null || "true" == preference)
    }

    /**
     * Reads the whole asset as text, and use closes the reader. A missing or unreadable asset is
     * logged as a warning and yields null instead of throwing.
     */
    private fun getJsonDataFromAsset(context: Context, fileName: String): String? {
        return try {
            val inputStream = context.assets.open(fileName)
            inputStream.bufferedReader().use { it.readText() }
        } catch (ex: IOException) {
            XLog.w("InMeetingUtil", "Unable to retrieve codec preference ", ex)
            null
        }
    }

    fun getCountryCallingCodes(context: Context, fileName: String): Map<String, String> {
        val jsonString = getJsonDataFromAsset(context, fileName)

        // Builds the runtime type Map<String, String> so Moshi can read a JSON object whose keys
        // and values are all strings; each call builds a new Moshi instance.
        val myType = Types.newParameterizedType(
            Map::class.java,
            String::class.java,
            String::class.java
        )
        // The !! turns a null parse result, such as a JSON null, into a NullPointerException, and
        // malformed JSON makes fromJson throw.
        return Moshi.Builder().add(KotlinJsonAdapterFactory())
            .build().adapter<Map<String, String>>(myType).fromJson(jsonString)!!
    }

    /**
     * The returned listener's onClicked ignores every click, for callers that need a listener but
     * no behaviour.
     */
    fun getDefaultAttendeeClickListener(): MeetingViewPagerAdapter.AttendeeClickListener {
        return object : MeetingViewPagerAdapter.AttendeeClickListener {
            override fun onClicked(
                attendee: RosterAttendee,
                menuType: MeetingViewPagerAdapter.MenuType
            ) {
                // no default impl
            }
        }
    }
}
