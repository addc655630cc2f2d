/*
 * Serves contact lookups by running each ContactsRestService call on Dispatchers.IO inside
 * BaseRestApiHelper.baseRestApiCall, which yields the RestResponseWrapper given to callers. Beyond
 * the injected service, the class keeps no state.
 */
package com.amazonaws.services.chime.client.contacts.repository

import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.common.rest.meeting.BaseRestApiHelper
import com.amazonaws.services.chime.client.contacts.data.Contact
import com.amazonaws.services.chime.client.contacts.data.QueryContactsRequest
import com.amazonaws.services.chime.client.contacts.rest.ContactsRestService
import dagger.Reusable
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Reusable
class ContactsRepositoryImpl @Inject constructor(private val contactsService: ContactsRestService) : ContactsRepository {

    /**
     * withContext suspends the caller until the request finishes, which keeps the network work off
     * the caller's dispatcher.
     */
    override suspend fun fetchMyContacts(): RestResponseWrapper<out List<Contact>> = withContext(Dispatchers.IO) {
        BaseRestApiHelper.baseRestApiCall {
            contactsService.fetchMyContacts()
        }
    }

    override suspend fun fetchContactSuggestions(query: String): RestResponseWrapper<out List<Contact>> =
        withContext(Dispatchers.IO) {
            BaseRestApiHelper.baseRestApiCall {
                // The raw query is wrapped in QueryContactsRequest, so the service gets it under
                // the "q" key.
                contactsService.fetchContactSuggestions(QueryContactsRequest(query))
            }
        }
}
