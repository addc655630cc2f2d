/*
 * Builds CoreMeetingViewModel instances from five providers: the meeting, join meeting and waiting
 * room prompt repositories, a MeetingAccessibilityProvider, and the application Context. The
 * constructor and create only store the providers, and nothing is resolved until get. get reads
 * all five and passes them to newInstance, the only place the constructor runs. Callers that
 * already hold the five values can call newInstance directly.
 */
package com.amazonaws.services.chime.client.meeting.viewModel;

import android.content.Context;

import com.amazonaws.services.chime.client.meeting.accessibility.MeetingAccessibilityProvider;
import com.amazonaws.services.chime.client.meeting.repository.JoinMeetingRepository;
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository;
import com.amazonaws.services.chime.client.meeting.repository.WaitingRoomPromptRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class CoreMeetingViewModel_Factory implements Factory<CoreMeetingViewModel> {
    private final Provider<MeetingRepository> meetingRepositoryProvider;

    // Unlike the other fields, this one lacks the Provider suffix in its name. It is still a
    // Provider, and its get yields the MeetingAccessibilityProvider handed to the view model.
    private final Provider<MeetingAccessibilityProvider> accessibilityProvider;

    private final Provider<JoinMeetingRepository> joinMeetingRepositoryProvider;

    private final Provider<WaitingRoomPromptRepository> waitingRoomPromptRepositoryProvider;

    // Supplies the Context passed as the view model's appContext argument.
    private final Provider<Context> appContextProvider;

    public CoreMeetingViewModel_Factory(Provider<MeetingRepository> meetingRepositoryProvider,
                                        Provider<MeetingAccessibilityProvider> accessibilityProvider,
                                        Provider<JoinMeetingRepository> joinMeetingRepositoryProvider,
                                        Provider<WaitingRoomPromptRepository> waitingRoomPromptRepositoryProvider,
                                        Provider<Context> appContextProvider) {
        this.meetingRepositoryProvider = meetingRepositoryProvider;
        this.accessibilityProvider = accessibilityProvider;
        this.joinMeetingRepositoryProvider = joinMeetingRepositoryProvider;
        this.waitingRoomPromptRepositoryProvider = waitingRoomPromptRepositoryProvider;
        this.appContextProvider = appContextProvider;
    }

    @Override
    public CoreMeetingViewModel get() {
        // A new CoreMeetingViewModel is built on every call. Each of the five providers is asked
        // once per call, and whether their results are shared across view models depends on how
        // each provider is scoped.
        return newInstance(meetingRepositoryProvider.get(), accessibilityProvider.get(), joinMeetingRepositoryProvider.get(), waitingRoomPromptRepositoryProvider.get(), appContextProvider.get());
    }

    public static CoreMeetingViewModel_Factory create(
            Provider<MeetingRepository> meetingRepositoryProvider,
            Provider<MeetingAccessibilityProvider> accessibilityProvider,
            Provider<JoinMeetingRepository> joinMeetingRepositoryProvider,
            Provider<WaitingRoomPromptRepository> waitingRoomPromptRepositoryProvider,
            Provider<Context> appContextProvider) {
        // Only wraps the providers; none of them is resolved at this point.
        return new CoreMeetingViewModel_Factory(meetingRepositoryProvider, accessibilityProvider, joinMeetingRepositoryProvider, waitingRoomPromptRepositoryProvider, appContextProvider);
    }

    public static CoreMeetingViewModel newInstance(MeetingRepository meetingRepository,
                                                   MeetingAccessibilityProvider accessibilityProvider,
                                                   JoinMeetingRepository joinMeetingRepository,
                                                   WaitingRoomPromptRepository waitingRoomPromptRepository,
                                                   Context appContext) {
        // The parameter order mirrors the CoreMeetingViewModel constructor. Adding a dependency
        // there means adding it in the same position here, in get, in create and in the
        // constructor.
        return new CoreMeetingViewModel(meetingRepository, accessibilityProvider, joinMeetingRepository, waitingRoomPromptRepository, appContext);
    }
}
