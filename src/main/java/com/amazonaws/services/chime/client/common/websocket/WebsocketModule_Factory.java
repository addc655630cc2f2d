/*
 * Builds a WebsocketModule from a Context, a WebSocketClient, an I/O coroutine dispatcher and a
 * Moshi instance. The four providers are stored at construction and resolved together on each get,
 * so every call creates a new module with freshly requested dependencies. The WebSocketClient
 * itself comes from a provider such as WebSocketClient_Factory, making this factory one step
 * further along the same dependency chain.
 */
package com.amazonaws.services.chime.client.common.websocket;

import android.content.Context;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class WebsocketModule_Factory implements Factory<WebsocketModule> {
    private final Provider<Context> contextProvider;

    // Resolving this provider may in turn build a WebSocketClient with its own OkHttpClient,
    // RestService and dispatcher, depending on how the provider is scoped.
    private final Provider<WebSocketClient> webSocketClientProvider;

    private final Provider<CoroutineDispatcher> ioDispatcherProvider;

    private final Provider<Moshi> moshiProvider;

    // Only stores the four providers; no dependency is created until get is called.
    public WebsocketModule_Factory(Provider<Context> contextProvider,
                                   Provider<WebSocketClient> webSocketClientProvider,
                                   Provider<CoroutineDispatcher> ioDispatcherProvider,
                                   Provider<Moshi> moshiProvider) {
        this.contextProvider = contextProvider;
        this.webSocketClientProvider = webSocketClientProvider;
        this.ioDispatcherProvider = ioDispatcherProvider;
        this.moshiProvider = moshiProvider;
    }

    @Override
    public WebsocketModule get() {
        // Dependencies are resolved left to right: Context, WebSocketClient, dispatcher, then
        // Moshi; if one provider throws, the ones after it are not called and no module is built.
        return newInstance(contextProvider.get(), webSocketClientProvider.get(), ioDispatcherProvider.get(), moshiProvider.get());
    }

    // Static entry point for wiring; it does nothing beyond calling the constructor with the same
    // four providers in the same order.
    public static WebsocketModule_Factory create(Provider<Context> contextProvider,
                                                 Provider<WebSocketClient> webSocketClientProvider,
                                                 Provider<CoroutineDispatcher> ioDispatcherProvider,
                                                 Provider<Moshi> moshiProvider) {
        return new WebsocketModule_Factory(contextProvider, webSocketClientProvider, ioDispatcherProvider, moshiProvider);
    }

    public static WebsocketModule newInstance(Context context, WebSocketClient webSocketClient,
                                              CoroutineDispatcher ioDispatcher, Moshi moshi) {
        // Constructs the module directly with the given values, so the result is never null and no
        // precondition check is needed.
        return new WebsocketModule(context, webSocketClient, ioDispatcher, moshi);
    }
}
