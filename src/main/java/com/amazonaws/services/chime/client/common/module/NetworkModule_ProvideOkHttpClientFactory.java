/*
 * Builds an OkHttpClient through NetworkModule.provideOkHttpClient from five interceptors (HTTP
 * logging, request headers, retry, Chime logging and REST analytics) plus a Context. Each
 * dependency comes from its own provider and is resolved only when get() runs. This class only
 * hands the interceptors over as separate arguments, and the order in which the client applies
 * them is decided inside the module. The static helper offers the same build for callers that
 * already hold every value, and both paths null-check the result.
 */
package com.amazonaws.services.chime.client.common.module;

import android.content.Context;

import com.amazonaws.services.chime.client.common.rest.RequestHeadersInterceptor;
import com.amazonaws.services.chime.client.common.rest.RestAnalyticsInterceptor;
import com.amazonaws.services.chime.client.common.rest.RetryInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider;

  private final Provider<RequestHeadersInterceptor> requestHeadersInterceptorProvider;

  private final Provider<RetryInterceptor> retryInterceptorProvider;

  private final Provider<ChimeLoggingInterceptor> chimeLoggingInterceptorProvider;

  private final Provider<RestAnalyticsInterceptor> restAnalyticsInterceptorProvider;

  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideOkHttpClientFactory(NetworkModule module,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider,
      Provider<RequestHeadersInterceptor> requestHeadersInterceptorProvider,
      Provider<RetryInterceptor> retryInterceptorProvider,
      Provider<ChimeLoggingInterceptor> chimeLoggingInterceptorProvider,
      Provider<RestAnalyticsInterceptor> restAnalyticsInterceptorProvider,
      Provider<Context> contextProvider) {
    this.module = module;
    this.httpLoggingInterceptorProvider = httpLoggingInterceptorProvider;
    this.requestHeadersInterceptorProvider = requestHeadersInterceptorProvider;
    this.retryInterceptorProvider = retryInterceptorProvider;
    this.chimeLoggingInterceptorProvider = chimeLoggingInterceptorProvider;
    this.restAnalyticsInterceptorProvider = restAnalyticsInterceptorProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public OkHttpClient get() {
    // The six providers are queried left to right, with the Context last. An exception from any of
    // them skips the rest and the module call. Nothing is cached here, so repeated calls each
    // reach the module with freshly resolved dependencies.
    return provideOkHttpClient(module, httpLoggingInterceptorProvider.get(), requestHeadersInterceptorProvider.get(), retryInterceptorProvider.get(), chimeLoggingInterceptorProvider.get(), restAnalyticsInterceptorProvider.get(), contextProvider.get());
  }

  public static NetworkModule_ProvideOkHttpClientFactory create(NetworkModule module,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider,
      Provider<RequestHeadersInterceptor> requestHeadersInterceptorProvider,
      Provider<RetryInterceptor> retryInterceptorProvider,
      Provider<ChimeLoggingInterceptor> chimeLoggingInterceptorProvider,
      Provider<RestAnalyticsInterceptor> restAnalyticsInterceptorProvider,
      Provider<Context> contextProvider) {
    // Positional, like the constructor. Because each Provider has a different type argument,
    // reordering two of them is a compile error rather than a silent miswiring.
    return new NetworkModule_ProvideOkHttpClientFactory(module, httpLoggingInterceptorProvider, requestHeadersInterceptorProvider, retryInterceptorProvider, chimeLoggingInterceptorProvider, restAnalyticsInterceptorProvider, contextProvider);
  }

  public static OkHttpClient provideOkHttpClient(NetworkModule instance,
      HttpLoggingInterceptor httpLoggingInterceptor,
      RequestHeadersInterceptor requestHeadersInterceptor, RetryInterceptor retryInterceptor,
      ChimeLoggingInterceptor chimeLoggingInterceptor,
      RestAnalyticsInterceptor restAnalyticsInterceptor, Context context) {
    // Static entry for code that already has all six values. A null client from the module is
    // rejected with NullPointerException, the same as on the get() path.
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpClient(httpLoggingInterceptor, requestHeadersInterceptor, retryInterceptor, chimeLoggingInterceptor, restAnalyticsInterceptor, context));
  }
}
