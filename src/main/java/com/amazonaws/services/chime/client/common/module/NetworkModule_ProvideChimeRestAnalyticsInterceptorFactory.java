/*
 * Creates a RestAnalyticsInterceptor by resolving a Context and a RestEndpointTemplateMapper from
 * their providers and passing both to NetworkModule.provideChimeRestAnalyticsInterceptor. The
 * providers are only stored at construction, and they are queried when get() runs. The static
 * helper lets code that already holds both values skip the providers. Either way, a null from the
 * module surfaces as a NullPointerException.
 */
package com.amazonaws.services.chime.client.common.module;

import android.content.Context;

import com.amazonaws.services.chime.client.common.rest.RestAnalyticsInterceptor;
import com.amazonaws.services.chime.client.common.rest.RestEndpointTemplateMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideChimeRestAnalyticsInterceptorFactory implements Factory<RestAnalyticsInterceptor> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<RestEndpointTemplateMapper> restEndpointTemplateMapperProvider;

  public NetworkModule_ProvideChimeRestAnalyticsInterceptorFactory(NetworkModule module,
      Provider<Context> contextProvider,
      Provider<RestEndpointTemplateMapper> restEndpointTemplateMapperProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.restEndpointTemplateMapperProvider = restEndpointTemplateMapperProvider;
  }

  @Override
  public RestAnalyticsInterceptor get() {
    // The Context is resolved before the template mapper, following argument order. An exception
    // from the first provider leaves the second untouched, and nothing is cached between calls.
    return provideChimeRestAnalyticsInterceptor(module, contextProvider.get(), restEndpointTemplateMapperProvider.get());
  }

  public static NetworkModule_ProvideChimeRestAnalyticsInterceptorFactory create(
      NetworkModule module, Provider<Context> contextProvider,
      Provider<RestEndpointTemplateMapper> restEndpointTemplateMapperProvider) {
    // The providers are passed by position, but their type arguments differ, so swapping them
    // fails to compile instead of miswiring.
    return new NetworkModule_ProvideChimeRestAnalyticsInterceptorFactory(module, contextProvider, restEndpointTemplateMapperProvider);
  }

  public static RestAnalyticsInterceptor provideChimeRestAnalyticsInterceptor(NetworkModule instance,
      Context context, RestEndpointTemplateMapper restEndpointTemplateMapper) {
    // Same null check as the get() path.
    return Preconditions.checkNotNullFromProvides(instance.provideChimeRestAnalyticsInterceptor(context, restEndpointTemplateMapper));
  }
}
