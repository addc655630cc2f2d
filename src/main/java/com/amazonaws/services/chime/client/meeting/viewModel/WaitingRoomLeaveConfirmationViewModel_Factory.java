/*
 * Builds WaitingRoomLeaveConfirmationViewModel objects for dependency injection. The constructor
 * stores three providers. Each get call pulls one value from each provider and passes them to
 * newInstance, which calls the view model's constructor. The static create and newInstance methods
 * let callers either wrap providers or supply ready-made dependencies directly.
 */
package com.amazonaws.services.chime.client.meeting.viewModel;

import com.amazonaws.services.chime.client.meeting.repository.SessionManagerRepository;
import com.amazonaws.services.chime.client.meeting.repository.WaitingRoomRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class WaitingRoomLeaveConfirmationViewModel_Factory implements Factory<WaitingRoomLeaveConfirmationViewModel> {
  /**
   * Providers are held instead of their values, so dependencies are resolved at each get call and
   * not when the factory is built.
   */
  private final Provider<WaitingRoomRepository> waitingRoomRepositoryProvider;

  private final Provider<SessionManagerRepository> sessionManagerRepositoryProvider;

  private final Provider<CoroutineDispatcher> coroutineDispatcherProvider;

  public WaitingRoomLeaveConfirmationViewModel_Factory(
      Provider<WaitingRoomRepository> waitingRoomRepositoryProvider,
      Provider<SessionManagerRepository> sessionManagerRepositoryProvider,
      Provider<CoroutineDispatcher> coroutineDispatcherProvider) {
    this.waitingRoomRepositoryProvider = waitingRoomRepositoryProvider;
    this.sessionManagerRepositoryProvider = sessionManagerRepositoryProvider;
    this.coroutineDispatcherProvider = coroutineDispatcherProvider;
  }

  @Override
  public WaitingRoomLeaveConfirmationViewModel get() {
    // Arguments are fetched in constructor order: waiting room, then session manager, then
    // dispatcher. Whether repeated calls share a repository instance depends on how each provider
    // is scoped.
    return newInstance(waitingRoomRepositoryProvider.get(), sessionManagerRepositoryProvider.get(), coroutineDispatcherProvider.get());
  }

  public static WaitingRoomLeaveConfirmationViewModel_Factory create(
      Provider<WaitingRoomRepository> waitingRoomRepositoryProvider,
      Provider<SessionManagerRepository> sessionManagerRepositoryProvider,
      Provider<CoroutineDispatcher> coroutineDispatcherProvider) {
    return new WaitingRoomLeaveConfirmationViewModel_Factory(waitingRoomRepositoryProvider, sessionManagerRepositoryProvider, coroutineDispatcherProvider);
  }

  public static WaitingRoomLeaveConfirmationViewModel newInstance(WaitingRoomRepository waitingRoomRepository,
      SessionManagerRepository sessionManagerRepository, CoroutineDispatcher coroutineDispatcher) {
    // This is static so code that already holds the three dependencies can build the view model
    // without any providers.
    return new WaitingRoomLeaveConfirmationViewModel(waitingRoomRepository, sessionManagerRepository, coroutineDispatcher);
  }
}
