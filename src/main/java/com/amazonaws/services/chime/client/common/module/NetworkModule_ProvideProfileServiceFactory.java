/*
 * Supplies a ProfileService created by NetworkModule from an OkHttpClient, a Moshi instance and a
 * Context. All three are drawn from providers each time get() runs, and none is kept between
 * calls. The static helper skips the providers for callers that already hold the values. A null
 * service from the module is rejected on both paths.
 */
package com.amazonaws.services.chime.client.common.module;

import android.content.Context;

import com.amazonaws.services.chime.client.common.rest.profile.ProfileService;
import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideProfileServiceFactory implements Factory<ProfileService> {
  private final NetworkModule module;

  /**
   * Any OkHttpClient bound here is handed to the module unchanged, since this class adds no
   * configuration of its own.
   */
  private final Provider<OkHttpClient> retrofitOKHttpClientProvider;

  private final Provider<Moshi> moshiProvider;

  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideProfileServiceFactory(NetworkModule module,
      Provider<OkHttpClient> retrofitOKHttpClientProvider, Provider<Moshi> moshiProvider,
      Provider<Context> contextProvider) {
    this.module = module;
    this.retrofitOKHttpClientProvider = retrofitOKHttpClientProvider;
    this.moshiProvider = moshiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ProfileService get() {
    // The client, Moshi and Context are resolved in that order. If an earlier provider throws, the
    // later ones and the module are not reached.
    return provideProfileService(module, retrofitOKHttpClientProvider.get(), moshiProvider.get(), contextProvider.get());
  }

  public static NetworkModule_ProvideProfileServiceFactory create(NetworkModule module,
      Provider<OkHttpClient> retrofitOKHttpClientProvider, Provider<Moshi> moshiProvider,
      Provider<Context> contextProvider) {
    return new NetworkModule_ProvideProfileServiceFactory(module, retrofitOKHttpClientProvider, moshiProvider, contextProvider);
  }

  public static ProfileService provideProfileService(NetworkModule instance,
      OkHttpClient retrofitOKHttpClient, Moshi moshi, Context context) {
    // Throws NullPointerException when the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideProfileService(retrofitOKHttpClient, moshi, context));
  }
}
