/*
 * Assembles a WebSocketClient through NetworkModule.provideJuggernautClient from five
 * dependencies: an HTTP logging interceptor, a RestService, a ChimeLoggingInterceptor, a
 * WebSocketAnalyticsInterceptor and a CoroutineDispatcher. The constructor and create only keep
 * the providers. Each get() then resolves all five, calls the module and rejects a null result.
 * The static helper offers the same build for callers that already hold every value, so both
 * routes share one null check.
 */
package com.amazonaws.services.chime.client.common.module;

import com.amazonaws.services.chime.client.common.rest.meeting.RestService;
import com.amazonaws.services.chime.client.common.websocket.WebSocketAnalyticsInterceptor;
import com.amazonaws.services.chime.client.common.websocket.WebSocketClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

import okhttp3.logging.HttpLoggingInterceptor;

public final class NetworkModule_ProvideJuggernautClientFactory implements Factory<WebSocketClient> {
  private final NetworkModule module;

  private final Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider;

  private final Provider<RestService> restServiceProvider;

  private final Provider<ChimeLoggingInterceptor> chimeLoggingInterceptorProvider;

  private final Provider<WebSocketAnalyticsInterceptor> webSocketAnalyticsInterceptorProvider;

  /**
   * Feeds the module's ioDispatcher parameter; whichever dispatcher is bound to this provider is
   * passed through as is.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public NetworkModule_ProvideJuggernautClientFactory(NetworkModule module,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider,
      Provider<RestService> restServiceProvider,
      Provider<ChimeLoggingInterceptor> chimeLoggingInterceptorProvider,
      Provider<WebSocketAnalyticsInterceptor> webSocketAnalyticsInterceptorProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.module = module;
    this.httpLoggingInterceptorProvider = httpLoggingInterceptorProvider;
    this.restServiceProvider = restServiceProvider;
    this.chimeLoggingInterceptorProvider = chimeLoggingInterceptorProvider;
    this.webSocketAnalyticsInterceptorProvider = webSocketAnalyticsInterceptorProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public WebSocketClient get() {
    // The providers are resolved in parameter order: logging interceptor, RestService, Chime
    // logging interceptor, WebSocket analytics interceptor, then dispatcher. If any of them
    // throws, the later ones are not queried and the module is not called. This class stores
    // nothing, so each call builds from fresh lookups.
    return provideJuggernautClient(module, httpLoggingInterceptorProvider.get(), restServiceProvider.get(), chimeLoggingInterceptorProvider.get(), webSocketAnalyticsInterceptorProvider.get(), ioDispatcherProvider.get());
  }

  public static NetworkModule_ProvideJuggernautClientFactory create(NetworkModule module,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider,
      Provider<RestService> restServiceProvider,
      Provider<ChimeLoggingInterceptor> chimeLoggingInterceptorProvider,
      Provider<WebSocketAnalyticsInterceptor> webSocketAnalyticsInterceptorProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    // The arguments are passed by position, but every parameter has a distinct Provider type
    // argument. A swapped pair therefore fails to compile rather than wiring the wrong dependency.
    return new NetworkModule_ProvideJuggernautClientFactory(module, httpLoggingInterceptorProvider, restServiceProvider, chimeLoggingInterceptorProvider, webSocketAnalyticsInterceptorProvider, ioDispatcherProvider);
  }

  public static WebSocketClient provideJuggernautClient(NetworkModule instance,
      HttpLoggingInterceptor httpLoggingInterceptor, RestService restService,
      ChimeLoggingInterceptor chimeLoggingInterceptor,
      WebSocketAnalyticsInterceptor webSocketAnalyticsInterceptor, CoroutineDispatcher ioDispatcher) {
    // Static path for callers holding all five values. A null client from the module becomes a
    // NullPointerException, matching get().
    return Preconditions.checkNotNullFromProvides(instance.provideJuggernautClient(httpLoggingInterceptor, restService, chimeLoggingInterceptor, webSocketAnalyticsInterceptor, ioDispatcher));
  }
}
