/*
 * Creates VideoObserver objects for Dagger, each wired to an AnalyticsRepository taken from the
 * stored Provider.
 */
package com.amazonaws.services.chime.client.meeting.observer;

import com.amazonaws.services.chime.client.meeting.repository.AnalyticsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VideoObserver_Factory implements Factory<VideoObserver> {
  private final Provider<AnalyticsRepository> analyticsRepositoryProvider;

  public VideoObserver_Factory(Provider<AnalyticsRepository> analyticsRepositoryProvider) {
    this.analyticsRepositoryProvider = analyticsRepositoryProvider;
  }

  @Override
  public VideoObserver get() {
    // The repository is fetched per call, so whether observers share one repository depends on how
    // that Provider is scoped.
    return newInstance(analyticsRepositoryProvider.get());
  }

  public static VideoObserver_Factory create(
      Provider<AnalyticsRepository> analyticsRepositoryProvider) {
    return new VideoObserver_Factory(analyticsRepositoryProvider);
  }

  public static VideoObserver newInstance(AnalyticsRepository analyticsRepository) {
    // Static, so callers that already hold a repository can build an observer without going
    // through a Provider.
    return new VideoObserver(analyticsRepository);
  }
}
