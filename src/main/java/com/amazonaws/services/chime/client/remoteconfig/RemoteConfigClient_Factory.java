/*
 * Builds RemoteConfigClient objects for dependency injection from a RemoteConfigService and a
 * PreferencesRepository. The constructor stores both providers, and get resolves them at call
 * time. newInstance passes the two values to the client's constructor, and create wraps a pair of
 * providers in a new factory.
 */
package com.amazonaws.services.chime.client.remoteconfig;

import com.amazonaws.services.chime.client.common.preferences.PreferencesRepository;
import com.amazonaws.services.chime.client.common.rest.meeting.RemoteConfigService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RemoteConfigClient_Factory implements Factory<RemoteConfigClient> {
  private final Provider<RemoteConfigService> remoteConfigServiceProvider;

  private final Provider<PreferencesRepository> preferencesRepositoryProvider;

  public RemoteConfigClient_Factory(Provider<RemoteConfigService> remoteConfigServiceProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider) {
    this.remoteConfigServiceProvider = remoteConfigServiceProvider;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
  }

  @Override
  public RemoteConfigClient get() {
    // Each get call constructs a new RemoteConfigClient. The service is resolved before the
    // preferences repository.
    return newInstance(remoteConfigServiceProvider.get(), preferencesRepositoryProvider.get());
  }

  public static RemoteConfigClient_Factory create(
      Provider<RemoteConfigService> remoteConfigServiceProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider) {
    return new RemoteConfigClient_Factory(remoteConfigServiceProvider, preferencesRepositoryProvider);
  }

  public static RemoteConfigClient newInstance(RemoteConfigService remoteConfigService,
      PreferencesRepository preferencesRepository) {
    // This is the static entry point for building the client when both dependencies are already
    // available, without any providers.
    return new RemoteConfigClient(remoteConfigService, preferencesRepository);
  }
}
