/*
 * Builds AttendeeMenuViewModel instances from a single MeetingRepository provider. The provider is
 * kept at construction and read only inside get, which forwards the repository to newInstance, the
 * sole constructor call site.
 */
package com.amazonaws.services.chime.client.meeting.viewModel;

import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class AttendeeMenuViewModel_Factory implements Factory<AttendeeMenuViewModel> {
    private final Provider<MeetingRepository> meetingRepositoryProvider;

    public AttendeeMenuViewModel_Factory(Provider<MeetingRepository> meetingRepositoryProvider) {
        this.meetingRepositoryProvider = meetingRepositoryProvider;
    }

    @Override
    public AttendeeMenuViewModel get() {
        // Every get yields a fresh view model. Sharing of the repository between view models is
        // decided by the provider's scope.
        return newInstance(meetingRepositoryProvider.get());
    }

    public static AttendeeMenuViewModel_Factory create(
            Provider<MeetingRepository> meetingRepositoryProvider) {
        return new AttendeeMenuViewModel_Factory(meetingRepositoryProvider);
    }

    public static AttendeeMenuViewModel newInstance(MeetingRepository meetingRepository) {
        // This can be called directly with a repository that is already resolved, bypassing the
        // provider.
        return new AttendeeMenuViewModel(meetingRepository);
    }
}
