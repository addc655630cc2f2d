/*
 * Creates WaitingRoomViewModel objects that combine two caller-supplied strings with four injected
 * dependencies. The factory keeps providers for the waiting room, join meeting and session manager
 * repositories and for the metrics object. get(title, busyStatus) resolves each provider at call
 * time and hands everything to newInstance. It does not implement Factory, whose get takes no
 * arguments. WaitingRoomViewModel_Factory_Impl adapts it to the WaitingRoomViewModel.Factory
 * interface instead.
 */
package com.amazonaws.services.chime.client.meeting.viewModel;

import com.amazonaws.services.chime.client.meeting.metrics.WaitingRoomMetrics;
import com.amazonaws.services.chime.client.meeting.repository.JoinMeetingRepository;
import com.amazonaws.services.chime.client.meeting.repository.SessionManagerRepository;
import com.amazonaws.services.chime.client.meeting.repository.WaitingRoomRepository;

import javax.inject.Provider;

public final class WaitingRoomViewModel_Factory {
  private final Provider<WaitingRoomRepository> waitingRoomRepositoryProvider;

  private final Provider<JoinMeetingRepository> joinMeetingRepositoryProvider;

  private final Provider<SessionManagerRepository> sessionManagerRepositoryProvider;

  private final Provider<WaitingRoomMetrics> waitingRoomMetricsProvider;

  public WaitingRoomViewModel_Factory(Provider<WaitingRoomRepository> waitingRoomRepositoryProvider,
      Provider<JoinMeetingRepository> joinMeetingRepositoryProvider,
      Provider<SessionManagerRepository> sessionManagerRepositoryProvider,
      Provider<WaitingRoomMetrics> waitingRoomMetricsProvider) {
    this.waitingRoomRepositoryProvider = waitingRoomRepositoryProvider;
    this.joinMeetingRepositoryProvider = joinMeetingRepositoryProvider;
    this.sessionManagerRepositoryProvider = sessionManagerRepositoryProvider;
    this.waitingRoomMetricsProvider = waitingRoomMetricsProvider;
  }

  /**
   * title and busyStatus come straight from the caller without checks. They are placed first in
   * the constructor call, ahead of the four injected values.
   */
  public WaitingRoomViewModel get(String title, String busyStatus) {
    return newInstance(title, busyStatus, waitingRoomRepositoryProvider.get(), joinMeetingRepositoryProvider.get(), sessionManagerRepositoryProvider.get(), waitingRoomMetricsProvider.get());
  }

  public static WaitingRoomViewModel_Factory create(Provider<WaitingRoomRepository> waitingRoomRepositoryProvider,
      Provider<JoinMeetingRepository> joinMeetingRepositoryProvider,
      Provider<SessionManagerRepository> sessionManagerRepositoryProvider,
      Provider<WaitingRoomMetrics> waitingRoomMetricsProvider) {
    return new WaitingRoomViewModel_Factory(waitingRoomRepositoryProvider, joinMeetingRepositoryProvider, sessionManagerRepositoryProvider, waitingRoomMetricsProvider);
  }

  public static WaitingRoomViewModel newInstance(String title, String busyStatus,
      WaitingRoomRepository waitingRoomRepository, JoinMeetingRepository joinMeetingRepository,
      SessionManagerRepository sessionManagerRepository, WaitingRoomMetrics waitingRoomMetrics) {
    // This is static so the view model can be built without providers when all six values are
    // already at hand.
    return new WaitingRoomViewModel(title, busyStatus, waitingRoomRepository, joinMeetingRepository, sessionManagerRepository, waitingRoomMetrics);
  }
}
