/*
 * Supplies a RestService built by NetworkModule from an OkHttpClient, a Moshi instance and a
 * Context, all taken from providers each time get() is called. The constructor and create only
 * store the providers. The static helper makes the same call for code holding the values directly,
 * and both paths reject a null service.
 */
package com.amazonaws.services.chime.client.common.module;

import android.content.Context;

import com.amazonaws.services.chime.client.common.rest.meeting.RestService;
import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideRestServiceFactory implements Factory<RestService> {
  private final NetworkModule module;

  private final Provider<OkHttpClient> retrofitOKHttpClientProvider;

  private final Provider<Moshi> moshiProvider;

  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideRestServiceFactory(NetworkModule module,
      Provider<OkHttpClient> retrofitOKHttpClientProvider, Provider<Moshi> moshiProvider,
      Provider<Context> contextProvider) {
    this.module = module;
    this.retrofitOKHttpClientProvider = retrofitOKHttpClientProvider;
    this.moshiProvider = moshiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public RestService get() {
    // The dependencies are resolved in argument order: client, Moshi, then Context. A failure in
    // one stops the call before the module runs, and nothing is retained between calls.
    return provideRestService(module, retrofitOKHttpClientProvider.get(), moshiProvider.get(), contextProvider.get());
  }

  public static NetworkModule_ProvideRestServiceFactory create(NetworkModule module,
      Provider<OkHttpClient> retrofitOKHttpClientProvider, Provider<Moshi> moshiProvider,
      Provider<Context> contextProvider) {
    // The providers are positional, but their distinct type arguments make a swapped pair fail to
    // compile.
    return new NetworkModule_ProvideRestServiceFactory(module, retrofitOKHttpClientProvider, moshiProvider, contextProvider);
  }

  public static RestService provideRestService(NetworkModule instance,
      OkHttpClient retrofitOKHttpClient, Moshi moshi, Context context) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideRestService(retrofitOKHttpClient, moshi, context));
  }
}
