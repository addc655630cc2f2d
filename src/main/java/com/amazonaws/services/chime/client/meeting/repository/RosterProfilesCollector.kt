/*
 * Flow collector that hands every emitted list of profiles straight to
 * MeetingRepository.updateRosterProfiles, holding up collection until that call returns.
 */
package com.amazonaws.services.chime.client.meeting.repository

import com.amazonaws.services.chime.client.meeting.data.PhoneToolProfile
import kotlinx.coroutines.flow.FlowCollector

class RosterProfilesCollector(private val repository: MeetingRepository) :
    FlowCollector<List<PhoneToolProfile>> {
    override suspend fun emit(value: List<PhoneToolProfile>) {
        repository.updateRosterProfiles(value)
    }
}
