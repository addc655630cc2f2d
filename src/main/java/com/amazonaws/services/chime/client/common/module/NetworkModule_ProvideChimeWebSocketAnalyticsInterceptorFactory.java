/*
 * Creates a WebSocketAnalyticsInterceptor from a Context through
 * NetworkModule.provideChimeWebSocketAnalyticsInterceptor. The Context is resolved on each get()
 * and not stored. The static helper serves callers that already hold a Context. Both routes share
 * the same null check on the module's result.
 */
package com.amazonaws.services.chime.client.common.module;

import android.content.Context;

import com.amazonaws.services.chime.client.common.websocket.WebSocketAnalyticsInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideChimeWebSocketAnalyticsInterceptorFactory implements Factory<WebSocketAnalyticsInterceptor> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideChimeWebSocketAnalyticsInterceptorFactory(NetworkModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public WebSocketAnalyticsInterceptor get() {
    // Each call reaches the module again; this class holds no instance between calls.
    return provideChimeWebSocketAnalyticsInterceptor(module, contextProvider.get());
  }

  public static NetworkModule_ProvideChimeWebSocketAnalyticsInterceptorFactory create(
      NetworkModule module, Provider<Context> contextProvider) {
    return new NetworkModule_ProvideChimeWebSocketAnalyticsInterceptorFactory(module, contextProvider);
  }

  public static WebSocketAnalyticsInterceptor provideChimeWebSocketAnalyticsInterceptor(
      NetworkModule instance, Context context) {
    // A null interceptor from the module is turned into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideChimeWebSocketAnalyticsInterceptor(context));
  }
}
