/*
 * Produces FeaturedViewModel objects from a single MeetingRepository provider: get resolves the
 * provider and passes the repository to newInstance, which calls the constructor.
 */
package com.amazonaws.services.chime.client.meeting.viewModel;

import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FeaturedViewModel_Factory implements Factory<FeaturedViewModel> {
  private final Provider<MeetingRepository> meetingRepositoryProvider;

  public FeaturedViewModel_Factory(Provider<MeetingRepository> meetingRepositoryProvider) {
    this.meetingRepositoryProvider = meetingRepositoryProvider;
  }

  /**
   * Every call builds a fresh view model, while whether the repository is shared depends on how
   * its provider is bound.
   */
  @Override
  public FeaturedViewModel get() {
    return newInstance(meetingRepositoryProvider.get());
  }

  public static FeaturedViewModel_Factory create(
      Provider<MeetingRepository> meetingRepositoryProvider) {
    return new FeaturedViewModel_Factory(meetingRepositoryProvider);
  }

  public static FeaturedViewModel newInstance(MeetingRepository meetingRepository) {
    return new FeaturedViewModel(meetingRepository);
  }
}
