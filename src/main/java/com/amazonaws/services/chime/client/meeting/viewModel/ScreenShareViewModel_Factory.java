/*
 * Builds ScreenShareViewModel objects for the Dagger graph. Each get call pulls a
 * MeetingRepository and an ApplicationRepository from their providers and passes them, in that
 * order, to the view model constructor. The static create method wraps the two providers in a
 * factory. Callers that already hold both repositories can use newInstance to build the view model
 * directly without any providers.
 */
package com.amazonaws.services.chime.client.meeting.viewModel;

import com.amazonaws.services.chime.client.meeting.repository.ApplicationRepository;
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScreenShareViewModel_Factory implements Factory<ScreenShareViewModel> {
  private final Provider<MeetingRepository> meetingRepositoryProvider;

  private final Provider<ApplicationRepository> applicationRepositoryProvider;

  public ScreenShareViewModel_Factory(Provider<MeetingRepository> meetingRepositoryProvider,
      Provider<ApplicationRepository> applicationRepositoryProvider) {
    this.meetingRepositoryProvider = meetingRepositoryProvider;
    this.applicationRepositoryProvider = applicationRepositoryProvider;
  }

  @Override
  public ScreenShareViewModel get() {
    // Both providers are asked again on every call, so a new view model is built each time.
    // Whether the repositories are shared or fresh depends on how those providers are scoped.
    return newInstance(meetingRepositoryProvider.get(), applicationRepositoryProvider.get());
  }

  public static ScreenShareViewModel_Factory create(
      Provider<MeetingRepository> meetingRepositoryProvider,
      Provider<ApplicationRepository> applicationRepositoryProvider) {
    return new ScreenShareViewModel_Factory(meetingRepositoryProvider, applicationRepositoryProvider);
  }

  public static ScreenShareViewModel newInstance(MeetingRepository meetingRepository,
      ApplicationRepository applicationRepository) {
    return new ScreenShareViewModel(meetingRepository, applicationRepository);
  }
}
