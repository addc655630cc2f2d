/*
 * Builds a WebSocketClient from three dependencies: an OkHttpClient, a RestService and a coroutine
 * dispatcher used for I/O. The factory stores one provider per dependency and resolves all three
 * on each get. Each call yields a new client, and newInstance lets the same construction be done
 * with values already in hand.
 */
package com.amazonaws.services.chime.client.common.websocket;

import com.amazonaws.services.chime.client.common.rest.meeting.RestService;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

import okhttp3.OkHttpClient;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class WebSocketClient_Factory implements Factory<WebSocketClient> {
    // Each of the three provider fields matches one constructor parameter and is resolved only
    // inside get.
    private final Provider<OkHttpClient> okHttpClientProvider;

    private final Provider<RestService> restServiceProvider;

    private final Provider<CoroutineDispatcher> ioDispatcherProvider;

    // The constructor only stores providers; nothing is resolved yet, so building the factory
    // creates no network objects.
    public WebSocketClient_Factory(Provider<OkHttpClient> okHttpClientProvider,
                                   Provider<RestService> restServiceProvider,
                                   Provider<CoroutineDispatcher> ioDispatcherProvider) {
        this.okHttpClientProvider = okHttpClientProvider;
        this.restServiceProvider = restServiceProvider;
        this.ioDispatcherProvider = ioDispatcherProvider;
    }

    @Override
    public WebSocketClient get() {
        // Java evaluates the arguments left to right, so the OkHttpClient is resolved first, then
        // the RestService, then the dispatcher; a failure in an earlier provider means later ones
        // are never asked.
        return newInstance(okHttpClientProvider.get(), restServiceProvider.get(), ioDispatcherProvider.get());
    }

    // Static wiring entry point; argument order must match the constructor, since all three are
    // Provider types and a swap of the same type would still compile.
    public static WebSocketClient_Factory create(Provider<OkHttpClient> okHttpClientProvider,
                                                 Provider<RestService> restServiceProvider,
                                                 Provider<CoroutineDispatcher> ioDispatcherProvider) {
        return new WebSocketClient_Factory(okHttpClientProvider, restServiceProvider, ioDispatcherProvider);
    }

    public static WebSocketClient newInstance(OkHttpClient okHttpClient, RestService restService,
                                              CoroutineDispatcher ioDispatcher) {
        // The argument order must match the WebSocketClient constructor exactly; there is no null
        // check on the new client.
        return new WebSocketClient(okHttpClient, restService, ioDispatcher);
    }
}
