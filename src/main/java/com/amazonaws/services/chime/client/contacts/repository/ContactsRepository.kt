package com.amazonaws.services.chime.client.contacts.repository

import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.contacts.data.Contact

/**
 * Both calls suspend, and failures arrive inside the RestResponseWrapper as described below.
 */
interface ContactsRepository {

    /**
     * Returns a list of contact suggestions based on the query
     * @return A RestResponseWrapper which returns a list of Contacts and failure in case of exception
     */
    suspend fun fetchContactSuggestions(query: String): RestResponseWrapper<out List<Contact>>

    /**
     * Returns a list of the user's contacts
     * @return A RestResponseWrapper with list of Contacts and failure in case exception is encountered
     */
    suspend fun fetchMyContacts(): RestResponseWrapper<out List<Contact>>
}
