/*
 * Backs a screen for inviting contacts into a meeting: it holds the contacts picked so far, a
 * search query and a cache of contact suggestions keyed by query. Every new value of searchQuery
 * goes through a forever observer, registered in init and removed in onCleared, into
 * fetchContactsForQuery. Fetches run in viewModelScope, publish Loading and then the result on a
 * per-API state LiveData, and store the filtered, sorted contacts under their query while holding
 * a mutex. getFilteredContact reads that cache and hides anyone already in the roster.
 */
package com.amazonaws.services.chime.client.meeting.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.amazonaws.services.chime.client.common.rest.RestApiID
import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.contacts.data.Contact
import com.amazonaws.services.chime.client.meeting.data.RosterAttendee
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository
import com.amazonaws.services.chime.client.meeting.util.ApiStateEvent
import com.amazonaws.services.chime.client.meeting.util.RosterEvent
import com.rentera.client.XLog

import java.util.Locale

import javax.inject.Inject

import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class AddAttendeesViewModel @Inject constructor(
    private val meetingRepository: MeetingRepository
) : ViewModel() {

    companion object {
        const val TAG = "AddAttendeesViewModel"
    }

    // Private vars
    private val queryObserver = Observer<String> { query ->
        // search query changed, fetch contact suggestions from server
        fetchContactsForQuery(query)
    }

    // Public vars

    val attendeesInRoster: LiveData<RosterEvent<List<RosterAttendee>>> = meetingRepository.getAttendeeListLiveData()

    val attendeesSelectedToInvite: MutableLiveData<MutableList<Contact>> = MutableLiveData<MutableList<Contact>>()

    val showSearchHint = MutableLiveData(true)

    val searchQuery = MutableLiveData<String>()
    val contactSuggestionsMap = MutableLiveData<MutableMap<String, List<Contact>>>()

    /**
     * An empty query reports on MY_CONTACTS and any other query on SEARCH_CONTACTS, so these two
     * keys are the only ones looked up.
     */
    private val apiStatesMap: Map<RestApiID, MutableLiveData<ApiStateEvent>> = mapOf(
        RestApiID.MY_CONTACTS to MutableLiveData<ApiStateEvent>(),
        RestApiID.SEARCH_CONTACTS to MutableLiveData<ApiStateEvent>()
    )
    val apiStates: Map<RestApiID, LiveData<ApiStateEvent>>
        get() = apiStatesMap

    // concurrency control for contact suggestions
    private val mutexSuggestionsProcessor = Mutex()

    /**
     * The selection list is set before anything can read it, and the empty-query fetch loads the
     * user's own contacts as soon as the view model exists.
     */
    init {
        attendeesSelectedToInvite.value = mutableListOf()
        searchQuery.observeForever(queryObserver)
        fetchContactsForQuery("")
    }

    /**
     * Clicking a contact toggles it: a contact already selected is removed, and any other contact
     * is appended.
     */
    fun onContactSelected(contact: Contact) {
        if (attendeesSelectedToInvite.value?.contains(contact) == true) {
            // contact in the selected list, remove on click
            onContactRemoved(contact)
        } else {
            (attendeesSelectedToInvite.value ?: mutableListOf()).apply {
                add(contact)
                // The list is changed in place, so assigning it back to value is what notifies
                // observers.
                attendeesSelectedToInvite.value = this
            }
            if (showSearchHint.value != false) {
                showSearchHint.value = false
            }
        }
    }

    fun onContactRemoved(contact: Contact) {
        if (attendeesSelectedToInvite.value?.contains(contact) == true) {
            attendeesSelectedToInvite.value?.remove(contact)
            // Self-assignment re-notifies observers after the in-place remove, and the hint shows
            // again only once the list is empty.
            attendeesSelectedToInvite.value = attendeesSelectedToInvite.value
            val showHint = attendeesSelectedToInvite.value?.isEmpty() ?: true
            if (showSearchHint.value != showHint) {
                showSearchHint.value = showHint
            }
        }
    }

    /**
     * Reads only cached suggestions and returns an empty list for a query not fetched yet; for
     * example, a cached result of A, B and C with B already in the roster gives A and C.
     */
    fun getFilteredContact(query: String): List<Contact> {
        // should filter out the ones in existing roster
        val rosterIds = attendeesInRoster.value?.content?.map { it.attendeeId }?.toSet() ?: emptySet()
        return contactSuggestionsMap.value?.get(query)?.filter {
            !rosterIds.contains(it.id)
        } ?: listOf()
    }

    fun getSelectedContacts() : List<Contact> {
        return attendeesSelectedToInvite.value ?: emptyList()
    }

    // re-emits cached suggestions for the query, otherwise fetches them;
    // an empty query fetches the user's own contacts
    fun fetchContactsForQuery(query: String) {
        // A cache hit makes no network call and just re-emits the map. Failed fetches are never
        // stored, so the same query is requested again next time.
        if (contactSuggestionsMap.value?.containsKey(query) == true) {
            // this is already present
            contactSuggestionsMap.value = contactSuggestionsMap.value
        } else {
            viewModelScope.launch {
                val apiState = if (query == "") {
                    apiStatesMap[RestApiID.MY_CONTACTS]
                } else {
                    apiStatesMap[RestApiID.SEARCH_CONTACTS]
                }

                apiState?.value = ApiStateEvent(RestResponseWrapper.Loading())
                val result = if (query == "") {
                    meetingRepository.fetchMyContacts()
                } else {
                    meetingRepository.fetchContactSuggestions(query)
                }

                if (result is RestResponseWrapper.Success) {
                    // Launches for different queries can finish in any order, and the lock
                    // serializes their read-modify-write on the shared map.
                    mutexSuggestionsProcessor.withLock {
                        XLog.i(TAG, "Contact Suggestions fetched successfully")
                        // update the values in the map and update
                        // live data observers
                        val map = contactSuggestionsMap.value ?: mutableMapOf()
                        // A contact is kept if at least one of its name, email or phone fields is
                        // non-blank. Sorting uses the uppercased informal name, or the phone
                        // number when there is none; null keys sort first.
                        map[query] = result.value.filter {
                            !it.displayName.isNullOrBlank() ||
                                    !it.email.isNullOrBlank() ||
                                    !it.provisionedPhoneNumber.isNullOrBlank() ||
                                    !it.personalPhoneNumber.isNullOrBlank()
                        }.sortedBy { contact ->
                            contact.informalDisplayName?.uppercase(Locale.getDefault())
                                ?: contact.phoneNumber
                        }
                        contactSuggestionsMap.value = map
                    }
                } else {
                    XLog.i(TAG, "Contact Suggestions Request Failed!")
                }
                // Set after both success and failure, so the state never stays at Loading.
                apiState?.value = ApiStateEvent(result)
            }
        }
    }

    override fun onCleared() {
        // The forever observer is not tied to a lifecycle and must be removed here by hand.
        searchQuery.removeObserver(queryObserver)
        super.onCleared()
    }
}
