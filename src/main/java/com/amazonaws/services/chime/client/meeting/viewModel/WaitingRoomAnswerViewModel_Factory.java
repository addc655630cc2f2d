/*
 * Builds WaitingRoomAnswerViewModel objects for the Dagger graph from three providers:
 * WaitingRoomRepository, PreferencesRepository and SessionManagerRepository. Each get call reads
 * all three and passes them in that order to newInstance, which calls the view model constructor.
 * The static create method bundles the providers into a factory. The newInstance method lets code
 * that already holds the three repositories skip the providers entirely.
 */
package com.amazonaws.services.chime.client.meeting.viewModel;

import com.amazonaws.services.chime.client.common.preferences.PreferencesRepository;
import com.amazonaws.services.chime.client.meeting.repository.SessionManagerRepository;
import com.amazonaws.services.chime.client.meeting.repository.WaitingRoomRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WaitingRoomAnswerViewModel_Factory implements Factory<WaitingRoomAnswerViewModel> {
  private final Provider<WaitingRoomRepository> waitingRoomRepositoryProvider;

  private final Provider<PreferencesRepository> preferencesRepositoryProvider;

  private final Provider<SessionManagerRepository> sessionManagerRepositoryProvider;

  public WaitingRoomAnswerViewModel_Factory(
      Provider<WaitingRoomRepository> waitingRoomRepositoryProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<SessionManagerRepository> sessionManagerRepositoryProvider) {
    this.waitingRoomRepositoryProvider = waitingRoomRepositoryProvider;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    this.sessionManagerRepositoryProvider = sessionManagerRepositoryProvider;
  }

  @Override
  public WaitingRoomAnswerViewModel get() {
    // All three providers are asked on every call, and the results are passed in the constructor's
    // parameter order. Each call yields a new view model, while the repositories are shared only
    // where their providers are scoped.
    return newInstance(waitingRoomRepositoryProvider.get(), preferencesRepositoryProvider.get(), sessionManagerRepositoryProvider.get());
  }

  public static WaitingRoomAnswerViewModel_Factory create(
      Provider<WaitingRoomRepository> waitingRoomRepositoryProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<SessionManagerRepository> sessionManagerRepositoryProvider) {
    return new WaitingRoomAnswerViewModel_Factory(waitingRoomRepositoryProvider, preferencesRepositoryProvider, sessionManagerRepositoryProvider);
  }

  /**
   * The parameter order here must match the WaitingRoomAnswerViewModel constructor. Because all
   * three types differ, a mismatch shows up as a compile error rather than a silent swap.
   */
  public static WaitingRoomAnswerViewModel newInstance(
      WaitingRoomRepository waitingRoomRepository, PreferencesRepository preferencesRepository,
      SessionManagerRepository sessionManagerRepository) {
    return new WaitingRoomAnswerViewModel(waitingRoomRepository, preferencesRepository, sessionManagerRepository);
  }
}
