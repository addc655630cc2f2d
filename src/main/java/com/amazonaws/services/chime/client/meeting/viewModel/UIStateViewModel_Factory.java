/*
 * Builds UIStateViewModel objects for the Dagger graph from one MeetingRepository provider. The
 * get method reads the provider on every call and constructs the view model through newInstance.
 * Code that already holds a repository can call newInstance itself, while create just wraps a
 * provider in a new factory.
 */
package com.amazonaws.services.chime.client.meeting.viewModel;

import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UIStateViewModel_Factory implements Factory<UIStateViewModel> {
  private final Provider<MeetingRepository> meetingRepositoryProvider;

  public UIStateViewModel_Factory(Provider<MeetingRepository> meetingRepositoryProvider) {
    this.meetingRepositoryProvider = meetingRepositoryProvider;
  }

  @Override
  public UIStateViewModel get() {
    // A fresh view model results from each call. The repository instance depends on how its
    // provider is scoped.
    return newInstance(meetingRepositoryProvider.get());
  }

  public static UIStateViewModel_Factory create(
      Provider<MeetingRepository> meetingRepositoryProvider) {
    return new UIStateViewModel_Factory(meetingRepositoryProvider);
  }

  public static UIStateViewModel newInstance(MeetingRepository meetingRepository) {
    return new UIStateViewModel(meetingRepository);
  }
}
