/*
 * Builds the JSON body for creating a meeting. Locked, GenerateUniquePin and PersonToPerson
 * default to false unless set.
 */
package com.amazonaws.services.chime.client.meeting.data

import com.amazonaws.services.chime.client.contacts.data.Contact
import com.amazonaws.services.chime.client.meeting.repository.MeetingIdPreference
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateMeetingRequest(
    @Json(name = "Invitees")
    val invitees: List<MeetingInvitee>,
    @Json(name = "Locked")
    val isLocked: Boolean = false,
    @Json(name = "GenerateUniquePin")
    val isGenerateUniquePin: Boolean = false,
    @Json(name = "PersonToPerson")
    val isP2P: Boolean = false
) {
    companion object {
        /**
         * Creates one invitee per contact from its id and provisionedPhoneNumber, so two contacts
         * give two invitees and an empty list gives none. Locked and PersonToPerson stay false.
         */
        fun fromContacts(
            contacts: List<Contact>,
            meetingIdPreference: MeetingIdPreference
        ): CreateMeetingRequest {
            return CreateMeetingRequest(
                contacts.map { contact ->
                    MeetingInvitee(
                        contact.id,
                        contact.provisionedPhoneNumber
                    )
                },
                isGenerateUniquePin = meetingIdPreference == MeetingIdPreference.GENERATE
            )
        }
    }
}
