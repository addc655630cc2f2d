/*
 * Creates PinEntryViewModel objects from three injected providers: join-meeting, meeting and
 * session-manager repositories. The constructor, create and newInstance all take them in that
 * order, join then meeting then session. get resolves each provider in the same sequence and
 * forwards the results to newInstance, which calls the constructor.
 */
package com.amazonaws.services.chime.client.meeting.viewModel;

import com.amazonaws.services.chime.client.meeting.repository.JoinMeetingRepository;
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository;
import com.amazonaws.services.chime.client.meeting.repository.SessionManagerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PinEntryViewModel_Factory implements Factory<PinEntryViewModel> {
  private final Provider<JoinMeetingRepository> joinMeetingRepositoryProvider;

  private final Provider<MeetingRepository> meetingRepositoryProvider;

  private final Provider<SessionManagerRepository> sessionManagerRepositoryProvider;

  public PinEntryViewModel_Factory(Provider<JoinMeetingRepository> joinMeetingRepositoryProvider,
      Provider<MeetingRepository> meetingRepositoryProvider,
      Provider<SessionManagerRepository> sessionManagerRepositoryProvider) {
    this.joinMeetingRepositoryProvider = joinMeetingRepositoryProvider;
    this.meetingRepositoryProvider = meetingRepositoryProvider;
    this.sessionManagerRepositoryProvider = sessionManagerRepositoryProvider;
  }

  /**
   * Providers are queried on every call, so two view models share a repository only if its
   * provider returns the same instance each time.
   */
  @Override
  public PinEntryViewModel get() {
    return newInstance(joinMeetingRepositoryProvider.get(), meetingRepositoryProvider.get(), sessionManagerRepositoryProvider.get());
  }

  public static PinEntryViewModel_Factory create(
      Provider<JoinMeetingRepository> joinMeetingRepositoryProvider,
      Provider<MeetingRepository> meetingRepositoryProvider,
      Provider<SessionManagerRepository> sessionManagerRepositoryProvider) {
    return new PinEntryViewModel_Factory(joinMeetingRepositoryProvider, meetingRepositoryProvider, sessionManagerRepositoryProvider);
  }

  /**
   * There are no null checks here; each of the three repositories goes straight to the
   * constructor.
   */
  public static PinEntryViewModel newInstance(JoinMeetingRepository joinMeetingRepository,
      MeetingRepository meetingRepository, SessionManagerRepository sessionManagerRepository) {
    return new PinEntryViewModel(joinMeetingRepository, meetingRepository, sessionManagerRepository);
  }
}
