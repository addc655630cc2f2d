/*
 * Dagger factory that builds a KinesisConfig from a Context and a PreferencesRepository; create
 * wires the providers in, and get passes their current values to newInstance.
 */
package com.rentera.client.module.vendor;

import android.content.Context;

import com.amazonaws.services.chime.client.common.preferences.PreferencesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class KinesisConfig_Factory implements Factory<KinesisConfig> {
  private final Provider<Context> contextProvider;

  private final Provider<PreferencesRepository> preferencesRepositoryProvider;

  public KinesisConfig_Factory(Provider<Context> contextProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
  }

  @Override
  public KinesisConfig get() {
    return newInstance(contextProvider.get(), preferencesRepositoryProvider.get());
  }

  public static KinesisConfig_Factory create(Provider<Context> contextProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider) {
    return new KinesisConfig_Factory(contextProvider, preferencesRepositoryProvider);
  }

  public static KinesisConfig newInstance(Context context,
      PreferencesRepository preferencesRepository) {
    return new KinesisConfig(context, preferencesRepository);
  }
}
