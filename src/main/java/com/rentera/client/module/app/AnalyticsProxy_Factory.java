/*
 * Builds AnalyticsProxy objects for Dagger: create keeps the three providers, and each call to get
 * builds a new AnalyticsProxy. The two reporter providers are passed on unresolved, so
 * AnalyticsProxy decides when, and whether, to ask them for a reporter. The feature flag
 * repository is taken from its provider at once, on every get.
 */
package com.rentera.client.module.app;

import com.amazonaws.services.chime.client.meeting.repository.FeatureFlagRepository;
import com.rentera.client.module.vendor.KinesisReporter;
import com.rentera.client.module.vendor._PinPointReporter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AnalyticsProxy_Factory implements Factory<AnalyticsProxy> {
  private final Provider<_PinPointReporter> pinpointProvider;

  private final Provider<KinesisReporter> kinesisProvider;

  private final Provider<FeatureFlagRepository> featureFlagRepositoryProvider;

  public AnalyticsProxy_Factory(Provider<_PinPointReporter> pinpointProvider,
      Provider<KinesisReporter> kinesisProvider,
      Provider<FeatureFlagRepository> featureFlagRepositoryProvider) {
    this.pinpointProvider = pinpointProvider;
    this.kinesisProvider = kinesisProvider;
    this.featureFlagRepositoryProvider = featureFlagRepositoryProvider;
  }

  @Override
  public AnalyticsProxy get() {
    return newInstance(pinpointProvider, kinesisProvider, featureFlagRepositoryProvider.get());
  }

  public static AnalyticsProxy_Factory create(
      Provider<_PinPointReporter> pinpointProvider, Provider<KinesisReporter> kinesisProvider,
      Provider<FeatureFlagRepository> featureFlagRepositoryProvider) {
    return new AnalyticsProxy_Factory(
        pinpointProvider, kinesisProvider, featureFlagRepositoryProvider);
  }

  /**
   * Builds a proxy without a factory, for callers that already hold the reporter providers and a
   * resolved repository.
   */
  public static AnalyticsProxy newInstance(Provider<_PinPointReporter> pinpointProvider,
      Provider<KinesisReporter> kinesisProvider,
      FeatureFlagRepository featureFlagRepository) {
    return new AnalyticsProxy(pinpointProvider, kinesisProvider, featureFlagRepository);
  }
}
