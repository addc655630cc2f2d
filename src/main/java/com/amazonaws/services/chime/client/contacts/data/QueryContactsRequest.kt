/*
 * Wraps a contact search string as a request body with the single JSON key "q". The query is
 * marked @Sensitive, and Moshi generates the adapter.
 */
package com.amazonaws.services.chime.client.contacts.data

import com.amazonaws.services.chime.client.meeting.data.ChimeData
import com.amazonaws.services.chime.client.meeting.util.Sensitive
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
    data class QueryContactsRequest(
        @Json(name = "q") @Sensitive val query: String
    ) : ChimeData()
