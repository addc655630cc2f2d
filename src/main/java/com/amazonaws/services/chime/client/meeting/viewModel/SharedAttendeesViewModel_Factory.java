/*
 * Builds SharedAttendeesViewModel objects for the Dagger graph. Each get call takes a
 * MeetingRepository and a MeetingAccessibilityProvider from their providers and hands them to the
 * view model constructor. The static create method bundles the two providers into a factory. The
 * newInstance method builds the view model straight from objects a caller already holds, without
 * any providers.
 */
package com.amazonaws.services.chime.client.meeting.viewModel;

import com.amazonaws.services.chime.client.meeting.accessibility.MeetingAccessibilityProvider;
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SharedAttendeesViewModel_Factory implements Factory<SharedAttendeesViewModel> {
  private final Provider<MeetingRepository> meetingRepositoryProvider;

  private final Provider<MeetingAccessibilityProvider> accessibilityProvider;

  public SharedAttendeesViewModel_Factory(Provider<MeetingRepository> meetingRepositoryProvider,
      Provider<MeetingAccessibilityProvider> accessibilityProvider) {
    this.meetingRepositoryProvider = meetingRepositoryProvider;
    this.accessibilityProvider = accessibilityProvider;
  }

  @Override
  public SharedAttendeesViewModel get() {
    // The providers are queried on every call, so each result is a distinct view model. Its
    // dependencies are shared only if the providers behind them are scoped that way.
    return newInstance(meetingRepositoryProvider.get(), accessibilityProvider.get());
  }

  public static SharedAttendeesViewModel_Factory create(
      Provider<MeetingRepository> meetingRepositoryProvider,
      Provider<MeetingAccessibilityProvider> accessibilityProvider) {
    return new SharedAttendeesViewModel_Factory(meetingRepositoryProvider, accessibilityProvider);
  }

  public static SharedAttendeesViewModel newInstance(MeetingRepository meetingRepository,
      MeetingAccessibilityProvider accessibilityProvider) {
    return new SharedAttendeesViewModel(meetingRepository, accessibilityProvider);
  }
}
