/*
 * Builds a WebsocketResponseAdapter around a Moshi instance drawn from its provider, creating a
 * new adapter on every get.
 */
package com.amazonaws.services.chime.client.common.moshi;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class WebsocketResponseAdapter_Factory implements Factory<WebsocketResponseAdapter> {
    private final Provider<Moshi> moshiProvider;

    public WebsocketResponseAdapter_Factory(Provider<Moshi> moshiProvider) {
        this.moshiProvider = moshiProvider;
    }

    @Override
    public WebsocketResponseAdapter get() {
        // Each call resolves Moshi again and constructs a fresh adapter, so callers sharing one
        // adapter rely on scoping elsewhere.
        return newInstance(moshiProvider.get());
    }

    public static WebsocketResponseAdapter_Factory create(Provider<Moshi> moshiProvider) {
        return new WebsocketResponseAdapter_Factory(moshiProvider);
    }

    public static WebsocketResponseAdapter newInstance(Moshi moshi) {
        // Unlike the module-backed factories, this calls the constructor directly, so there is no
        // null check on the result.
        return new WebsocketResponseAdapter(moshi);
    }
}
