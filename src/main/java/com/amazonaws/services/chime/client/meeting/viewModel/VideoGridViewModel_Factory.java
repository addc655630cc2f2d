/*
 * Builds VideoGridViewModel objects for the Dagger graph from a MeetingRepository provider. The
 * get method fetches the repository on every call and hands it to newInstance, which constructs
 * the view model. The newInstance method also serves callers that hold a repository already, and
 * create wraps a provider in a new factory.
 */
package com.amazonaws.services.chime.client.meeting.viewModel;

import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VideoGridViewModel_Factory implements Factory<VideoGridViewModel> {
  private final Provider<MeetingRepository> meetingRepositoryProvider;

  public VideoGridViewModel_Factory(Provider<MeetingRepository> meetingRepositoryProvider) {
    this.meetingRepositoryProvider = meetingRepositoryProvider;
  }

  @Override
  public VideoGridViewModel get() {
    // Every call builds a new view model. The repository itself is reused only if its provider is
    // scoped.
    return newInstance(meetingRepositoryProvider.get());
  }

  public static VideoGridViewModel_Factory create(
      Provider<MeetingRepository> meetingRepositoryProvider) {
    return new VideoGridViewModel_Factory(meetingRepositoryProvider);
  }

  public static VideoGridViewModel newInstance(MeetingRepository meetingRepository) {
    return new VideoGridViewModel(meetingRepository);
  }
}
