/*
 * Builds AddAttendeesViewModel instances from a provider of MeetingRepository. The factory only
 * stores the provider, and resolves it when get is called. It then passes the result to
 * newInstance, the one place where the view model constructor is invoked.
 */
package com.amazonaws.services.chime.client.meeting.viewModel;

import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class AddAttendeesViewModel_Factory implements Factory<AddAttendeesViewModel> {
    private final Provider<MeetingRepository> meetingRepositoryProvider;

    public AddAttendeesViewModel_Factory(Provider<MeetingRepository> meetingRepositoryProvider) {
        this.meetingRepositoryProvider = meetingRepositoryProvider;
    }

    @Override
    public AddAttendeesViewModel get() {
        // Each call builds a new view model. Whether the repository is shared between those view
        // models depends on the provider's own scope, not on this factory.
        return newInstance(meetingRepositoryProvider.get());
    }

    public static AddAttendeesViewModel_Factory create(
            Provider<MeetingRepository> meetingRepositoryProvider) {
        return new AddAttendeesViewModel_Factory(meetingRepositoryProvider);
    }

    public static AddAttendeesViewModel newInstance(MeetingRepository meetingRepository) {
        return new AddAttendeesViewModel(meetingRepository);
    }
}
