/*
 * Creates a RequestHeadersInterceptor from a Context through
 * NetworkModule.provideRequestHeadersInterceptor. The Context is resolved on every get() and not
 * stored. The static helper serves callers that already have a Context. Both routes pass the
 * module's result through the same null check before returning it.
 */
package com.amazonaws.services.chime.client.common.module;

import android.content.Context;

import com.amazonaws.services.chime.client.common.rest.RequestHeadersInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideRequestHeadersInterceptorFactory implements Factory<RequestHeadersInterceptor> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideRequestHeadersInterceptorFactory(NetworkModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public RequestHeadersInterceptor get() {
    // There is no caching in this class, so each call yields whatever the module returns for the
    // current Context.
    return provideRequestHeadersInterceptor(module, contextProvider.get());
  }

  public static NetworkModule_ProvideRequestHeadersInterceptorFactory create(NetworkModule module,
      Provider<Context> contextProvider) {
    return new NetworkModule_ProvideRequestHeadersInterceptorFactory(module, contextProvider);
  }

  public static RequestHeadersInterceptor provideRequestHeadersInterceptor(NetworkModule instance,
      Context context) {
    // A null interceptor turns into a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideRequestHeadersInterceptor(context));
  }
}
