/*
 * Adapts CommonModule.provideRemoteConfigManager to the Factory contract. It holds the module and
 * Providers for a RemoteConfigClient, a Moshi instance and a Context; get() resolves all three and
 * forwards them, in that order, through the static method to the module. Moshi is also the type
 * that CommonModule_ProvideMoshiFactory produces, but here it is only seen as a Provider.
 */
package com.amazonaws.services.chime.client.common.module;

import android.content.Context;

import com.amazonaws.services.chime.client.remoteconfig.RemoteConfigClient;
import com.amazonaws.services.chime.client.remoteconfig.RemoteConfigManager;
import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class CommonModule_ProvideRemoteConfigManagerFactory implements Factory<RemoteConfigManager> {
  private final CommonModule module;

  private final Provider<RemoteConfigClient> remoteConfigClientProvider;

  private final Provider<Moshi> moshiProvider;

  private final Provider<Context> contextProvider;

  public CommonModule_ProvideRemoteConfigManagerFactory(CommonModule module,
      Provider<RemoteConfigClient> remoteConfigClientProvider, Provider<Moshi> moshiProvider,
      Provider<Context> contextProvider) {
    this.module = module;
    this.remoteConfigClientProvider = remoteConfigClientProvider;
    this.moshiProvider = moshiProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * Each call resolves every Provider anew and asks the module for a new manager, so this class
   * adds no single-instance behaviour.
   */
  @Override
  public RemoteConfigManager get() {
    return provideRemoteConfigManager(module, remoteConfigClientProvider.get(), moshiProvider.get(), contextProvider.get());
  }

  /**
   * The argument order is client, Moshi, then context, matching the constructor and the module
   * method.
   */
  public static CommonModule_ProvideRemoteConfigManagerFactory create(CommonModule module,
      Provider<RemoteConfigClient> remoteConfigClientProvider, Provider<Moshi> moshiProvider,
      Provider<Context> contextProvider) {
    return new CommonModule_ProvideRemoteConfigManagerFactory(module, remoteConfigClientProvider, moshiProvider, contextProvider);
  }

  public static RemoteConfigManager provideRemoteConfigManager(CommonModule module,
      RemoteConfigClient remoteConfigClient, Moshi moshi, Context context) {
    // checkNotNullFromProvides turns a null manager into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideRemoteConfigManager(remoteConfigClient, moshi, context));
  }
}
