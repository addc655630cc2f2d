/*
 * Fills the meetingRepository field of an InMeetingCallService that already exists, rather than
 * building a new one. A component calls injectMembers, which takes one MeetingRepository from the
 * stored provider and hands it to the static setter. The setter can also be called directly when
 * the repository is already in hand.
 */
package com.amazonaws.services.chime.client.meeting.service;

import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class InMeetingCallService_MembersInjector implements MembersInjector<InMeetingCallService> {
    private final Provider<MeetingRepository> meetingRepositoryProvider;

    public InMeetingCallService_MembersInjector(
            Provider<MeetingRepository> meetingRepositoryProvider) {
        this.meetingRepositoryProvider = meetingRepositoryProvider;
    }

    public static MembersInjector<InMeetingCallService> create(
            Provider<MeetingRepository> meetingRepositoryProvider) {
        return new InMeetingCallService_MembersInjector(meetingRepositoryProvider);
    }

    @Override
    public void injectMembers(InMeetingCallService instance) {
        // The provider is asked once per injection, so each call can hand over whatever instance
        // the provider's scope yields.
        injectMeetingRepository(instance, meetingRepositoryProvider.get());
    }

    public static void injectMeetingRepository(InMeetingCallService instance,
                                               MeetingRepository meetingRepository) {
        // This is a direct field write, so the field must stay visible within this package. A
        // second injection replaces the earlier repository.
        instance.meetingRepository = meetingRepository;
    }
}
