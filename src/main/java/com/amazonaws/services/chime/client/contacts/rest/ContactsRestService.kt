/*
 * Declares the Retrofit endpoints for contacts: a POST that returns auto-complete suggestions for
 * a query body, and a GET that lists the user's own contacts, both as suspend calls.
 */
package com.amazonaws.services.chime.client.contacts.rest

import com.amazonaws.services.chime.client.contacts.data.Contact
import com.amazonaws.services.chime.client.contacts.data.QueryContactsRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface ContactsRestService {
    @POST("/bazl/contact-auto-completes")
    suspend fun fetchContactSuggestions(
        @Body queryContactsRequest: QueryContactsRequest
    ): Response<List<Contact>>

    @GET("/bazl/contacts/")
    suspend fun fetchMyContacts(): Response<List<Contact>>
}
