/*
 * Builds FeedbackViewModel objects from two providers, a MeetingRepository and a Context. get
 * resolves both at call time and hands them to newInstance, which invokes the constructor with the
 * repository first.
 */
package com.amazonaws.services.chime.client.meeting.viewModel;

import android.content.Context;

import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FeedbackViewModel_Factory implements Factory<FeedbackViewModel> {
  private final Provider<MeetingRepository> meetingRepositoryProvider;

  /**
   * Supplies the Context the view model receives; which Context comes out depends on how this
   * provider is bound.
   */
  private final Provider<Context> appContextProvider;

  public FeedbackViewModel_Factory(Provider<MeetingRepository> meetingRepositoryProvider,
      Provider<Context> appContextProvider) {
    this.meetingRepositoryProvider = meetingRepositoryProvider;
    this.appContextProvider = appContextProvider;
  }

  /**
   * Each call creates a new view model and asks both providers again.
   */
  @Override
  public FeedbackViewModel get() {
    return newInstance(meetingRepositoryProvider.get(), appContextProvider.get());
  }

  public static FeedbackViewModel_Factory create(
      Provider<MeetingRepository> meetingRepositoryProvider, Provider<Context> appContextProvider) {
    return new FeedbackViewModel_Factory(meetingRepositoryProvider, appContextProvider);
  }

  public static FeedbackViewModel newInstance(MeetingRepository meetingRepository,
      Context appContext) {
    return new FeedbackViewModel(meetingRepository, appContext);
  }
}
