/*
 * Builds AnswerViewModel instances from four providers: the meeting, Juggernaut and waiting room
 * repositories, plus the application Context. The constructor only stores the providers. get
 * resolves all four at call time and hands them to newInstance, the single place the view model
 * constructor runs. create is the static entry point that wraps the same four providers.
 */
package com.amazonaws.services.chime.client.meeting.viewModel;

import android.content.Context;

import com.amazonaws.services.chime.client.meeting.repository.JuggernautRepository;
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository;
import com.amazonaws.services.chime.client.meeting.repository.WaitingRoomRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class AnswerViewModel_Factory implements Factory<AnswerViewModel> {
  private final Provider<MeetingRepository> meetingRepositoryProvider;

  private final Provider<JuggernautRepository> juggernautRepositoryProvider;

  private final Provider<WaitingRoomRepository> waitingRoomRepositoryProvider;

  // Supplies the Context that becomes the view model's appContext argument.
  private final Provider<Context> appContextProvider;

  public AnswerViewModel_Factory(Provider<MeetingRepository> meetingRepositoryProvider,
                                 Provider<JuggernautRepository> juggernautRepositoryProvider,
                                 Provider<WaitingRoomRepository> waitingRoomRepositoryProvider,
                                 Provider<Context> appContextProvider) {
    this.meetingRepositoryProvider = meetingRepositoryProvider;
    this.juggernautRepositoryProvider = juggernautRepositoryProvider;
    this.waitingRoomRepositoryProvider = waitingRoomRepositoryProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public AnswerViewModel get() {
    // Every call resolves the four providers afresh and builds a new view model. Whether the
    // repositories are shared across calls depends on each provider's scope, not on this factory.
    return newInstance(meetingRepositoryProvider.get(), juggernautRepositoryProvider.get(), waitingRoomRepositoryProvider.get(), appContextProvider.get());
  }

  public static AnswerViewModel_Factory create(
      Provider<MeetingRepository> meetingRepositoryProvider,
      Provider<JuggernautRepository> juggernautRepositoryProvider,
      Provider<WaitingRoomRepository> waitingRoomRepositoryProvider,
      Provider<Context> appContextProvider) {
    return new AnswerViewModel_Factory(meetingRepositoryProvider, juggernautRepositoryProvider, waitingRoomRepositoryProvider, appContextProvider);
  }

  public static AnswerViewModel newInstance(MeetingRepository meetingRepository,
      JuggernautRepository juggernautRepository, WaitingRoomRepository waitingRoomRepository,
      Context appContext) {
    // Callers that already hold the dependencies can skip the providers by calling this directly.
    // The argument order matches the AnswerViewModel constructor.
    return new AnswerViewModel(meetingRepository, juggernautRepository, waitingRoomRepository, appContext);
  }
}
