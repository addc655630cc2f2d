/*
 * Builds WaitingRoomAccessRequestsViewModel objects for the Dagger graph. Each get call pulls a
 * WaitingRoomAdminRepository and a MeetingRepository from their providers and passes them to the
 * view model constructor. The providers are read in the same order as the constructor's
 * parameters, admin repository first. The static create method wraps both providers, and
 * newInstance builds the view model from objects a caller already holds.
 */
package com.amazonaws.services.chime.client.meeting.viewModel;

import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository;
import com.amazonaws.services.chime.client.meeting.repository.WaitingRoomAdminRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WaitingRoomAccessRequestsViewModel_Factory implements Factory<WaitingRoomAccessRequestsViewModel> {
  private final Provider<WaitingRoomAdminRepository> waitingRoomAdminRepositoryProvider;

  private final Provider<MeetingRepository> meetingRepositoryProvider;

  public WaitingRoomAccessRequestsViewModel_Factory(
      Provider<WaitingRoomAdminRepository> waitingRoomAdminRepositoryProvider,
      Provider<MeetingRepository> meetingRepositoryProvider) {
    this.waitingRoomAdminRepositoryProvider = waitingRoomAdminRepositoryProvider;
    this.meetingRepositoryProvider = meetingRepositoryProvider;
  }

  @Override
  public WaitingRoomAccessRequestsViewModel get() {
    // Both providers are consulted again on each call, so each call returns a new view model. The
    // repositories behind it are shared only if their providers are scoped.
    return newInstance(waitingRoomAdminRepositoryProvider.get(), meetingRepositoryProvider.get());
  }

  public static WaitingRoomAccessRequestsViewModel_Factory create(
      Provider<WaitingRoomAdminRepository> waitingRoomAdminRepositoryProvider,
      Provider<MeetingRepository> meetingRepositoryProvider) {
    return new WaitingRoomAccessRequestsViewModel_Factory(waitingRoomAdminRepositoryProvider, meetingRepositoryProvider);
  }

  public static WaitingRoomAccessRequestsViewModel newInstance(
      WaitingRoomAdminRepository waitingRoomAdminRepository, MeetingRepository meetingRepository) {
    return new WaitingRoomAccessRequestsViewModel(waitingRoomAdminRepository, meetingRepository);
  }
}
