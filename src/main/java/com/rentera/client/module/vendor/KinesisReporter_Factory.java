/*
 * Dagger factory that builds a KinesisReporter from a Context, a KinesisConfig, a MetricsObserver
 * and a source of SessionManagerRepository. The first three are resolved when get() runs; the
 * repository source is passed on as a Provider, not as an instance. create only stores the four
 * providers.
 */
package com.rentera.client.module.vendor;

import android.content.Context;

import com.amazonaws.services.chime.client.meeting.repository.SessionManagerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class KinesisReporter_Factory implements Factory<KinesisReporter> {
  private final Provider<Context> contextProvider;

  private final Provider<KinesisConfig> kinesisConfigProvider;

  private final Provider<MetricsObserver> metricsObserverProvider;

  private final Provider<SessionManagerRepository> sessionManagerRepositoryProvider;

  public KinesisReporter_Factory(Provider<Context> contextProvider,
      Provider<KinesisConfig> kinesisConfigProvider,
      Provider<MetricsObserver> metricsObserverProvider,
      Provider<SessionManagerRepository> sessionManagerRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.kinesisConfigProvider = kinesisConfigProvider;
    this.metricsObserverProvider = metricsObserverProvider;
    this.sessionManagerRepositoryProvider = sessionManagerRepositoryProvider;
  }

  @Override
  public KinesisReporter get() {
    // The repository argument is the Provider itself, not providerValue.get(), so no
    // SessionManagerRepository is obtained at this point; newInstance's signature takes a Provider
    // for that parameter.
    return newInstance(contextProvider.get(), kinesisConfigProvider.get(), metricsObserverProvider.get(), sessionManagerRepositoryProvider);
  }

  public static KinesisReporter_Factory create(Provider<Context> contextProvider,
      Provider<KinesisConfig> kinesisConfigProvider,
      Provider<MetricsObserver> metricsObserverProvider,
      Provider<SessionManagerRepository> sessionManagerRepositoryProvider) {
    return new KinesisReporter_Factory(contextProvider, kinesisConfigProvider, metricsObserverProvider, sessionManagerRepositoryProvider);
  }

  /**
   * Callers that bypass get() must supply the repository as a Provider too.
   */
  public static KinesisReporter newInstance(Context context, KinesisConfig kinesisConfig,
      MetricsObserver metricsObserver,
      Provider<SessionManagerRepository> sessionManagerRepository) {
    return new KinesisReporter(context, kinesisConfig, metricsObserver, sessionManagerRepository);
  }
}
