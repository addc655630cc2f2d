/*
 * Supplies a RemoteConfigClient to Dagger by gathering a Moshi instance, four interceptors and an
 * Android Context from their providers and passing them to
 * NetworkModule.provideRemoteConfigClient. On the instance path, get() resolves every provider at
 * call time and routes through the static provideRemoteConfigClient, which can also be called
 * directly with values already in hand. create() only wraps the constructor. Nothing is cached
 * here, so every get() call reaches the module again.
 */
package com.amazonaws.services.chime.client.common.module;

import android.content.Context;

import com.amazonaws.services.chime.client.common.rest.RestAnalyticsInterceptor;
import com.amazonaws.services.chime.client.common.rest.RetryInterceptor;
import com.amazonaws.services.chime.client.remoteconfig.RemoteConfigClient;
import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.logging.HttpLoggingInterceptor;

public final class NetworkModule_ProvideRemoteConfigClientFactory implements Factory<RemoteConfigClient> {
  private final NetworkModule module;

  /**
   * Providers are stored rather than their values, so each dependency is resolved only when get()
   * runs, not when the factory is built.
   */
  private final Provider<Moshi> moshiProvider;

  private final Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider;

  private final Provider<ChimeLoggingInterceptor> chimeLoggingInterceptorProvider;

  private final Provider<RestAnalyticsInterceptor> restAnalyticsInterceptorProvider;

  private final Provider<RetryInterceptor> retryInterceptorProvider;

  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideRemoteConfigClientFactory(NetworkModule module,
      Provider<Moshi> moshiProvider, Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider,
      Provider<ChimeLoggingInterceptor> chimeLoggingInterceptorProvider,
      Provider<RestAnalyticsInterceptor> restAnalyticsInterceptorProvider,
      Provider<RetryInterceptor> retryInterceptorProvider, Provider<Context> contextProvider) {
    this.module = module;
    this.moshiProvider = moshiProvider;
    this.httpLoggingInterceptorProvider = httpLoggingInterceptorProvider;
    this.chimeLoggingInterceptorProvider = chimeLoggingInterceptorProvider;
    this.restAnalyticsInterceptorProvider = restAnalyticsInterceptorProvider;
    this.retryInterceptorProvider = retryInterceptorProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public RemoteConfigClient get() {
    // Java evaluates the arguments left to right, so the providers are resolved in parameter
    // order. An exception from an earlier provider means the later ones are never asked.
    return provideRemoteConfigClient(module, moshiProvider.get(), httpLoggingInterceptorProvider.get(), chimeLoggingInterceptorProvider.get(), restAnalyticsInterceptorProvider.get(), retryInterceptorProvider.get(), contextProvider.get());
  }

  public static NetworkModule_ProvideRemoteConfigClientFactory create(NetworkModule module,
      Provider<Moshi> moshiProvider, Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider,
      Provider<ChimeLoggingInterceptor> chimeLoggingInterceptorProvider,
      Provider<RestAnalyticsInterceptor> restAnalyticsInterceptorProvider,
      Provider<RetryInterceptor> retryInterceptorProvider, Provider<Context> contextProvider) {
    return new NetworkModule_ProvideRemoteConfigClientFactory(module, moshiProvider, httpLoggingInterceptorProvider, chimeLoggingInterceptorProvider, restAnalyticsInterceptorProvider, retryInterceptorProvider, contextProvider);
  }

  public static RemoteConfigClient provideRemoteConfigClient(NetworkModule instance, Moshi moshi,
      HttpLoggingInterceptor httpLoggingInterceptor,
      ChimeLoggingInterceptor chimeLoggingInterceptor,
      RestAnalyticsInterceptor restAnalyticsInterceptor, RetryInterceptor retryInterceptor,
      Context context) {
    // The null check turns a null return from the module into an immediate exception here, instead
    // of a later NullPointerException wherever the client is used.
    return Preconditions.checkNotNullFromProvides(instance.provideRemoteConfigClient(moshi, httpLoggingInterceptor, chimeLoggingInterceptor, restAnalyticsInterceptor, retryInterceptor, context));
  }
}
