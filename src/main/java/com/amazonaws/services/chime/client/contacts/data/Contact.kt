/*
 * Models a contact record read from JSON with Moshi, mapping each snake_case key to a property.
 * Only id is required, and every other field defaults to null. Personal details carry @Sensitive.
 * Getters in the class body work out initials, an informal name and a preferred phone number each
 * time they are read, and none of them are stored.
 */
package com.amazonaws.services.chime.client.contacts.data

import com.amazonaws.services.chime.client.meeting.data.ChimeData
import com.amazonaws.services.chime.client.meeting.util.AttendeeUtil
import com.amazonaws.services.chime.client.meeting.util.InMeetingUtil
import com.amazonaws.services.chime.client.meeting.util.Sensitive
import com.squareup.moshi.Json

    data class Contact(
        @Json(name = "id") val id: String,
        @Json(name = "email") @Sensitive val email: String? = null,
        @Json(name = "display_name") @Sensitive val displayName: String? = null,
        @Json(name = "full_name") @Sensitive val fullName: String? = null,
        @Json(name = "work_talk_account_id") @Sensitive val workTalkAccountId: String? = null,
        @Json(name = "aws_account_id") val awsAccountId: String? = null,
        @Json(name = "presence_channel") val presenceChannel: String? = null,
        @Json(name = "profile_channel") val profileChannel: String? = null,
        @Json(name = "personal_phone_number") @Sensitive val personalPhoneNumber: String? = null,
        @Json(name = "provisioned_phone_number") @Sensitive val provisionedPhoneNumber: String? = null,
        @Json(name = "license") val license: String? = null,
        @Json(name = "protrial_ends_by") val protrialEndsBy: String? = null
    ) : ChimeData() {

    /**
     * Because this is declared in the body, it plays no part in the data class's equals, hashCode,
     * toString or copy. Of the value that AttendeeUtil returns, only nameInitials is kept.
     */
    val initials get() = AttendeeUtil.getNameInitials(displayName, fullName).nameInitials

    /**
     * This is worked out again from displayName and fullName on every read, so it follows the
     * current values of both. Either name may be null.
     */
    val informalDisplayName get() = InMeetingUtil.getInformalDisplayName(displayName, fullName)

    // Prefers the provisioned number over the personal one
    val phoneNumber: String? get() = provisionedPhoneNumber ?: personalPhoneNumber
    }
