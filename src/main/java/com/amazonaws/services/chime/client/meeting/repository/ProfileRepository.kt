/*
 * Fetches profile records for meeting roster attendees in batches, but only when a per-user
 * feature flag is on; the flag is read once and cached. requestPhonetoolProfiles adds new attendee
 * ids to an ordered pending set. createProfileRequest takes up to 50 of them and fetches them on
 * the IO dispatcher. handleProfileResponse emits the successful profiles on a shared flow, reports
 * counts to analytics and requeues unprocessed ids. It then calls createProfileRequest again until
 * the pending set is empty. cleanUp resets the cached flag, the queue and the retry record.
 */
package com.amazonaws.services.chime.client.meeting.repository

import android.content.Context

import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.common.rest.meeting.BaseRestApiHelper
import com.amazonaws.services.chime.client.common.rest.profile.ProfileService
import com.amazonaws.services.chime.client.meeting.data.PhoneToolProfile
import com.amazonaws.services.chime.client.meeting.data.ProfileRequest
import com.amazonaws.services.chime.client.meeting.data.ProfileResponse
import com.amazonaws.services.chime.client.meeting.data.RosterAttendee
import com.rentera.client.XLog
import com.rentera.client.models.Feature

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.withContext

class ProfileRepository @Inject constructor(
    private val profileService: ProfileService,
    private val analyticsRepository: AnalyticsRepository,
    @ApplicationContext private val context: Context,
) {
    /**
     * Null means the flag has not been read yet; getPhoneToolPhase1FeatureFlagEnabled fills it
     * lazily and cleanUp sets it back to null.
     */
    private var phoneToolPhase1FeatureFlagEnabled: Boolean? = null
    private var profileRequestInProgress = false
    /**
     * Kotlin's union and minus return insertion-ordered sets, so ids leave this queue in the order
     * they were added.
     */
    private var profileIdsToBeRequested: Set<String> = LinkedHashSet()
    /**
     * Set.add returns false for an id already present, so each unprocessed id is requeued at most
     * once.
     */
    private val retriedProfileIds = mutableSetOf<String>()

    private val _newlyAddedProfilesList = MutableSharedFlow<List<PhoneToolProfile>>()
    val newlyAddedProfilesList: SharedFlow<List<PhoneToolProfile>> = _newlyAddedProfilesList

    suspend fun requestPhonetoolProfiles(newRosterEntries: Map<String, RosterAttendee>) {
        if (getPhoneToolPhase1FeatureFlagEnabled()) {
            XLog.i(TAG, "Requesting phonetool profiles for new roster entries")
            // New ids are sorted by status, then by informal display name. Ids already pending
            // keep their earlier place, because union appends only ids not yet in the set.
            val newRosterIds = newRosterEntries.values
                .sortedWith(compareBy(RosterAttendee::status, RosterAttendee::getInformalDisplayName))
                .map(RosterAttendee::attendeeId)
            profileIdsToBeRequested = profileIdsToBeRequested.union(newRosterIds)
            createProfileRequest()
        }
    }

    private suspend fun createProfileRequest() {
        // While a batch is in flight, later calls only enqueue ids; handleProfileResponse picks
        // them up when it calls this method again.
        if (profileRequestInProgress) {
            return
        }
        profileRequestInProgress = true
        // For example, 120 pending ids go out as batches of 50, 50 and 20, one after another.
        val profileIdsToRequest = profileIdsToBeRequested.take(MAX_CONCURRENT_PROFILE_REQUESTS)
        profileIdsToBeRequested = profileIdsToBeRequested - profileIdsToRequest.toSet()
        val request = ProfileRequest(profileIds = profileIdsToRequest)
        val response = fetchProfiles(request)
        handleProfileResponse(response)
    }

    suspend fun fetchProfiles(request: ProfileRequest): RestResponseWrapper<ProfileResponse> {
        return withContext(Dispatchers.IO) {
            BaseRestApiHelper.baseRestApiCall {
                profileService.fetchProfiles(request)
            }
        }
    }

    private suspend fun handleProfileResponse(profileResponse: RestResponseWrapper<ProfileResponse>) {
        when (profileResponse) {
            is RestResponseWrapper.Success -> {
                XLog.i(TAG, "Fetched profiles ${profileResponse.value}")
                val profiles = profileResponse.value.profiles
                val unsuccessfulProfiles = profiles.filter(PhoneToolProfile::isProfileRequestUnsuccessful)
                val successProfiles = profiles - unsuccessfulProfiles.toSet()
                if (successProfiles.isNotEmpty()) {
                    _newlyAddedProfilesList.emit(successProfiles)
                }
                val unprocessedProfileIds = unsuccessfulProfiles
                    .filter(PhoneToolProfile::isProfileUnprocessed)
                    .map(PhoneToolProfile::profileId)
                analyticsRepository.updateProfilesLoaded(
                    successCount = successProfiles.size,
                    failureCount = unsuccessfulProfiles.size - unprocessedProfileIds.size,
                    retryCount = unprocessedProfileIds.size
                )
                // Unprocessed profiles are queued again once, ahead of the pending ones
                val profileIdsToRetry = unprocessedProfileIds.filter(retriedProfileIds::add)
                profileIdsToBeRequested = profileIdsToRetry.union(profileIdsToBeRequested)
            }
            is RestResponseWrapper.Error -> {
                // The ids of a failed batch are not requeued; the loop below still continues with
                // any ids that remain pending.
                XLog.e(TAG, "Failed to fetch profiles with ${profileResponse.errorType}: ${profileResponse.code}")
            }
            else -> {}
        }
        // The busy flag must be cleared before the next call, otherwise createProfileRequest would
        // return at once.
        profileRequestInProgress = false
        if (profileIdsToBeRequested.isEmpty()) {
            return
        }
        createProfileRequest()
    }

    fun getPhoneToolPhase1FeatureFlagEnabled(): Boolean {
        if (phoneToolPhase1FeatureFlagEnabled == null) {
            updatePhoneToolPhase1FeatureFlag()
        }
        // Comparing with true treats a still-null value as disabled.
        return phoneToolPhase1FeatureFlagEnabled == true
    }

    private fun updatePhoneToolPhase1FeatureFlag() {
        phoneToolPhase1FeatureFlagEnabled = Feature.isPhonetoolPhase1EnabledForUser(context)
        XLog.i(TAG, "Phonetool phase 1 feature flag is enabled for this user is: $phoneToolPhase1FeatureFlagEnabled")
    }

    fun cleanUp() {
        // Setting the flag to null makes the next check read the feature flag again.
        phoneToolPhase1FeatureFlagEnabled = null
        profileIdsToBeRequested = emptySet()
        retriedProfileIds.clear()
    }

    companion object {
        private const val TAG = "ProfileRepository"
        private const val MAX_CONCURRENT_PROFILE_REQUESTS = 50
    }
}
