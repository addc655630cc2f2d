/*
 * Supplies AnalyticsRepository instances from three providers. Each get() call resolves the
 * Context and the preferences repository at once. The video observer metrics provider is handed
 * through without being called, so AnalyticsRepository itself decides when to obtain
 * VideoObserverMetrics.
 */
package com.amazonaws.services.chime.client.meeting.repository;

import android.content.Context;

import com.amazonaws.services.chime.client.common.preferences.PreferencesRepository;
import com.amazonaws.services.chime.client.meeting.metrics.VideoObserverMetrics;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AnalyticsRepository_Factory implements Factory<AnalyticsRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<PreferencesRepository> preferencesRepositoryProvider;

  private final Provider<VideoObserverMetrics> videoObserverMetricsProvider;

  public AnalyticsRepository_Factory(Provider<Context> contextProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<VideoObserverMetrics> videoObserverMetricsProvider) {
    this.contextProvider = contextProvider;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    this.videoObserverMetricsProvider = videoObserverMetricsProvider;
  }

  @Override
  public AnalyticsRepository get() {
    // Only the first two providers are called here. Because videoObserverMetricsProvider is passed
    // as a Provider and not an instance, building an AnalyticsRepository does not resolve
    // VideoObserverMetrics.
    return newInstance(contextProvider.get(), preferencesRepositoryProvider.get(), videoObserverMetricsProvider);
  }

  public static AnalyticsRepository_Factory create(Provider<Context> contextProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<VideoObserverMetrics> videoObserverMetricsProvider) {
    return new AnalyticsRepository_Factory(contextProvider, preferencesRepositoryProvider, videoObserverMetricsProvider);
  }

  /**
   * Static path for callers that already hold a Context and a preferences repository; the argument
   * order matches the AnalyticsRepository constructor.
   */
  public static AnalyticsRepository newInstance(Context context,
      PreferencesRepository preferencesRepository,
      Provider<VideoObserverMetrics> videoObserverMetricsProvider) {
    return new AnalyticsRepository(context, preferencesRepository, videoObserverMetricsProvider);
  }
}
