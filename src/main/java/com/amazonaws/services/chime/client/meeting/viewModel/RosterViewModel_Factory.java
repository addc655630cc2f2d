/*
 * Assembles RosterViewModel objects from four injected dependencies: the meeting repository, the
 * waiting-room admin repository, preferences and feature flags. Each is held as a Provider and
 * resolved only when get runs, then passed to newInstance and on to the constructor in that fixed
 * order. The four types all differ, so a swapped pair at a call site fails to compile. Adding a
 * dependency still means updating the fields, both constructors, create and newInstance together.
 */
package com.amazonaws.services.chime.client.meeting.viewModel;

import com.amazonaws.services.chime.client.common.preferences.PreferencesRepository;
import com.amazonaws.services.chime.client.meeting.repository.FeatureFlagRepository;
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository;
import com.amazonaws.services.chime.client.meeting.repository.WaitingRoomAdminRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RosterViewModel_Factory implements Factory<RosterViewModel> {
  private final Provider<MeetingRepository> meetingRepositoryProvider;

  private final Provider<WaitingRoomAdminRepository> waitingRoomAdminRepositoryProvider;

  private final Provider<PreferencesRepository> preferencesRepositoryProvider;

  private final Provider<FeatureFlagRepository> featureFlagRepositoryProvider;

  public RosterViewModel_Factory(Provider<MeetingRepository> meetingRepositoryProvider,
      Provider<WaitingRoomAdminRepository> waitingRoomAdminRepositoryProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<FeatureFlagRepository> featureFlagRepositoryProvider) {
    this.meetingRepositoryProvider = meetingRepositoryProvider;
    this.waitingRoomAdminRepositoryProvider = waitingRoomAdminRepositoryProvider;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    this.featureFlagRepositoryProvider = featureFlagRepositoryProvider;
  }

  /**
   * Makes four provider lookups per call, evaluated left to right. If any lookup throws, the
   * exception propagates before the view model is built, and the results already fetched are not
   * kept.
   */
  @Override
  public RosterViewModel get() {
    return newInstance(meetingRepositoryProvider.get(), waitingRoomAdminRepositoryProvider.get(), preferencesRepositoryProvider.get(), featureFlagRepositoryProvider.get());
  }

  public static RosterViewModel_Factory create(
      Provider<MeetingRepository> meetingRepositoryProvider,
      Provider<WaitingRoomAdminRepository> waitingRoomAdminRepositoryProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<FeatureFlagRepository> featureFlagRepositoryProvider) {
    return new RosterViewModel_Factory(meetingRepositoryProvider, waitingRoomAdminRepositoryProvider, preferencesRepositoryProvider, featureFlagRepositoryProvider);
  }

  /**
   * Static path that builds the view model from ready dependencies without going through any
   * provider.
   */
  public static RosterViewModel newInstance(MeetingRepository meetingRepository,
      WaitingRoomAdminRepository waitingRoomAdminRepository,
      PreferencesRepository preferencesRepository, FeatureFlagRepository featureFlagRepository) {
    return new RosterViewModel(meetingRepository, waitingRoomAdminRepository, preferencesRepository, featureFlagRepository);
  }
}
