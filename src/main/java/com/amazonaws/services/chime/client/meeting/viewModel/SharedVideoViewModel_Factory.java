/*
 * Builds SharedVideoViewModel objects for the Dagger graph from a single MeetingRepository
 * provider. The get method fetches the repository on every call and passes it to newInstance,
 * which callers can also use directly with a repository they already hold. The static create
 * method wraps the provider in a new factory.
 */
package com.amazonaws.services.chime.client.meeting.viewModel;

import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SharedVideoViewModel_Factory implements Factory<SharedVideoViewModel> {
  private final Provider<MeetingRepository> meetingRepositoryProvider;

  public SharedVideoViewModel_Factory(Provider<MeetingRepository> meetingRepositoryProvider) {
    this.meetingRepositoryProvider = meetingRepositoryProvider;
  }

  @Override
  public SharedVideoViewModel get() {
    // Each call yields a new view model. The repository is shared only if its provider is scoped.
    return newInstance(meetingRepositoryProvider.get());
  }

  public static SharedVideoViewModel_Factory create(
      Provider<MeetingRepository> meetingRepositoryProvider) {
    return new SharedVideoViewModel_Factory(meetingRepositoryProvider);
  }

  public static SharedVideoViewModel newInstance(MeetingRepository meetingRepository) {
    return new SharedVideoViewModel(meetingRepository);
  }
}
