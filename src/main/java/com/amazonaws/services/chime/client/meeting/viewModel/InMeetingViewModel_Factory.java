/*
 * Builds InMeetingViewModel objects from a MeetingRepository provider and a
 * MeetingAccessibilityProvider provider. get fetches both and passes them to newInstance, which
 * calls the constructor in that same order.
 */
package com.amazonaws.services.chime.client.meeting.viewModel;

import com.amazonaws.services.chime.client.meeting.accessibility.MeetingAccessibilityProvider;
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InMeetingViewModel_Factory implements Factory<InMeetingViewModel> {
  private final Provider<MeetingRepository> meetingRepositoryProvider;

  /**
   * This field is a Provider of MeetingAccessibilityProvider, not the accessibility object itself;
   * get calls it to obtain one.
   */
  private final Provider<MeetingAccessibilityProvider> accessibilityProvider;

  public InMeetingViewModel_Factory(Provider<MeetingRepository> meetingRepositoryProvider,
      Provider<MeetingAccessibilityProvider> accessibilityProvider) {
    this.meetingRepositoryProvider = meetingRepositoryProvider;
    this.accessibilityProvider = accessibilityProvider;
  }

  /**
   * Each call creates a new view model and fetches both dependencies again, so any sharing between
   * view models comes from how those providers are bound.
   */
  @Override
  public InMeetingViewModel get() {
    return newInstance(meetingRepositoryProvider.get(), accessibilityProvider.get());
  }

  public static InMeetingViewModel_Factory create(
      Provider<MeetingRepository> meetingRepositoryProvider,
      Provider<MeetingAccessibilityProvider> accessibilityProvider) {
    return new InMeetingViewModel_Factory(meetingRepositoryProvider, accessibilityProvider);
  }

  public static InMeetingViewModel newInstance(MeetingRepository meetingRepository,
      MeetingAccessibilityProvider accessibilityProvider) {
    return new InMeetingViewModel(meetingRepository, accessibilityProvider);
  }
}
