package com.amazonaws.services.chime.client.meeting.repository

import dagger.Reusable
import javax.inject.Inject
import javax.inject.Provider

/**
 * Determines if the user is authorized for the meeting
 */
@Reusable
class IsUserAuthorizedUseCase @Inject constructor(
    private val provider: Provider<MeetingRepository>
) {
    /**
     * Returns true if the user is an admin or in the same WorkTalk group as the host
     *
     * @return True if user is an admin or in the host's WorkTalk group, and false otherwise
     */
    fun isUserAuthorized(): Boolean {
        // The repository is fetched at call time, not at injection time.
        val meetingRepository = provider.get()
        // Short-circuits, so the group check runs only for non-admins.
        return meetingRepository.isUserAdmin() || meetingRepository.isUserInSameWorkTalkGroupAsHost()
    }
}
