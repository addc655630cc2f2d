/*
 * Builds EnterModeratorCodeViewModel instances that need a meeting id and an attendee id supplied
 * on each call, together with three repositories drawn from injected providers. It has no
 * argument-free get, unlike the other factories in this package, so it does not implement Factory.
 * EnterModeratorCodeViewModel_Factory_Impl wraps it and forwards its create calls to get here.
 */
package com.amazonaws.services.chime.client.meeting.viewModel;

import com.amazonaws.services.chime.client.meeting.repository.JoinMeetingRepository;
import com.amazonaws.services.chime.client.meeting.repository.WaitingRoomAdminRepository;
import com.amazonaws.services.chime.client.meeting.repository.WaitingRoomRepository;

import javax.inject.Provider;

public final class EnterModeratorCodeViewModel_Factory {
  private final Provider<WaitingRoomRepository> waitingRoomRepositoryProvider;

  private final Provider<JoinMeetingRepository> joinMeetingRepositoryProvider;

  private final Provider<WaitingRoomAdminRepository> waitingRoomAdminRepositoryProvider;

  public EnterModeratorCodeViewModel_Factory(
      Provider<WaitingRoomRepository> waitingRoomRepositoryProvider,
      Provider<JoinMeetingRepository> joinMeetingRepositoryProvider,
      Provider<WaitingRoomAdminRepository> waitingRoomAdminRepositoryProvider) {
    this.waitingRoomRepositoryProvider = waitingRoomRepositoryProvider;
    this.joinMeetingRepositoryProvider = joinMeetingRepositoryProvider;
    this.waitingRoomAdminRepositoryProvider = waitingRoomAdminRepositoryProvider;
  }

  /**
   * All three providers are resolved at call time, so each view model receives whatever instance
   * those providers hand out, shared or new according to how they are bound. The two ids pass
   * through unchecked.
   */
  public EnterModeratorCodeViewModel get(String meetingId, String attendeeId) {
    return newInstance(meetingId, attendeeId, waitingRoomRepositoryProvider.get(), joinMeetingRepositoryProvider.get(), waitingRoomAdminRepositoryProvider.get());
  }

  public static EnterModeratorCodeViewModel_Factory create(
      Provider<WaitingRoomRepository> waitingRoomRepositoryProvider,
      Provider<JoinMeetingRepository> joinMeetingRepositoryProvider,
      Provider<WaitingRoomAdminRepository> waitingRoomAdminRepositoryProvider) {
    return new EnterModeratorCodeViewModel_Factory(waitingRoomRepositoryProvider, joinMeetingRepositoryProvider, waitingRoomAdminRepositoryProvider);
  }

  /**
   * Argument order here must match the view model constructor exactly, because get and any outside
   * caller pass values by position.
   */
  public static EnterModeratorCodeViewModel newInstance(String meetingId, String attendeeId,
      WaitingRoomRepository waitingRoomRepository, JoinMeetingRepository joinMeetingRepository,
      WaitingRoomAdminRepository waitingRoomAdminRepository) {
    return new EnterModeratorCodeViewModel(meetingId, attendeeId, waitingRoomRepository, joinMeetingRepository, waitingRoomAdminRepository);
  }
}
