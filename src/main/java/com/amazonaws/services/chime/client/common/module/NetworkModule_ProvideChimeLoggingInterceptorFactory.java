/*
 * Builds a ChimeLoggingInterceptor through NetworkModule, using a Moshi instance taken from its
 * provider each time get() is called. Construction only stores references, so the Moshi provider
 * can be wired in before it is able to produce a value. Both get() and the static helper
 * null-check the module's result.
 */
package com.amazonaws.services.chime.client.common.module;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideChimeLoggingInterceptorFactory implements Factory<ChimeLoggingInterceptor> {
  private final NetworkModule module;

  private final Provider<Moshi> moshiProvider;

  public NetworkModule_ProvideChimeLoggingInterceptorFactory(NetworkModule module,
      Provider<Moshi> moshiProvider) {
    this.module = module;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public ChimeLoggingInterceptor get() {
    // The Moshi is resolved per call, and this class caches neither it nor the interceptor.
    return provideChimeLoggingInterceptor(module, moshiProvider.get());
  }

  public static NetworkModule_ProvideChimeLoggingInterceptorFactory create(NetworkModule module,
      Provider<Moshi> moshiProvider) {
    return new NetworkModule_ProvideChimeLoggingInterceptorFactory(module, moshiProvider);
  }

  public static ChimeLoggingInterceptor provideChimeLoggingInterceptor(NetworkModule instance,
      Moshi moshi) {
    // Rejects a null interceptor with NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideChimeLoggingInterceptor(moshi));
  }
}
