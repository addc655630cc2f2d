/*
 * Builds the Invitees request body, serialized through a generated Moshi adapter, from contacts by
 * pairing each contact's id with its provisioned phone number.
 */
package com.amazonaws.services.chime.client.meeting.data

import com.amazonaws.services.chime.client.contacts.data.Contact
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InviteAttendeesRequest(@Json(name = "Invitees") val invitees: List<MeetingInvitee>) {
    companion object {
        fun fromContacts(contacts: List<Contact>): InviteAttendeesRequest? {
            if (contacts.isNotEmpty()) {
                val invitees = mutableListOf<MeetingInvitee>()
                contacts.forEach { contact ->
                    invitees.add(MeetingInvitee(contact.id, contact.provisionedPhoneNumber))
                }
                return InviteAttendeesRequest(invitees)
            }
            // An empty contact list yields null rather than a request with no invitees.
            return null
        }
    }
}
