/*
 * Supplies a coil ImageLoader built by NetworkModule from a Context and a
 * RequestHeadersInterceptor, both taken from providers when get() runs. Construction and create
 * only store the providers. The static helper carries the same call for code that already has both
 * values, and it null-checks the result in the same way.
 */
package com.amazonaws.services.chime.client.common.module;

import android.content.Context;

import coil.ImageLoader;

import com.amazonaws.services.chime.client.common.rest.RequestHeadersInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideImageLoaderFactory implements Factory<ImageLoader> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<RequestHeadersInterceptor> requestHeadersInterceptorProvider;

  public NetworkModule_ProvideImageLoaderFactory(NetworkModule module,
      Provider<Context> contextProvider,
      Provider<RequestHeadersInterceptor> requestHeadersInterceptorProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.requestHeadersInterceptorProvider = requestHeadersInterceptorProvider;
  }

  @Override
  public ImageLoader get() {
    // The Context is resolved first and the interceptor second; a failure in either stops the call
    // before the module runs. No ImageLoader is kept here, so every call asks the module again.
    return provideImageLoader(module, contextProvider.get(), requestHeadersInterceptorProvider.get());
  }

  public static NetworkModule_ProvideImageLoaderFactory create(NetworkModule module,
      Provider<Context> contextProvider,
      Provider<RequestHeadersInterceptor> requestHeadersInterceptorProvider) {
    // The arguments are positional, but the differing Provider type arguments make a swapped pair
    // a compile error.
    return new NetworkModule_ProvideImageLoaderFactory(module, contextProvider, requestHeadersInterceptorProvider);
  }

  public static ImageLoader provideImageLoader(NetworkModule instance, Context context,
      RequestHeadersInterceptor requestHeadersInterceptor) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideImageLoader(context, requestHeadersInterceptor));
  }
}
