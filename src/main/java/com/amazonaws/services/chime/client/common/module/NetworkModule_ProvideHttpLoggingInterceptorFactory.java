package com.amazonaws.services.chime.client.common.module;

import okhttp3.logging.HttpLoggingInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies HttpLoggingInterceptor by calling NetworkModule on every get(). This class keeps no instance
 * of its own.
 */
@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class NetworkModule_ProvideHttpLoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {
    private final NetworkModule module;

    public NetworkModule_ProvideHttpLoggingInterceptorFactory(NetworkModule module) {
        this.module = module;
    }

    @Override
    public HttpLoggingInterceptor get() {
        return provideHttpLoggingInterceptor(module);
    }

    public static NetworkModule_ProvideHttpLoggingInterceptorFactory create(NetworkModule module) {
        return new NetworkModule_ProvideHttpLoggingInterceptorFactory(module);
    }

    // If the module method returns null, this throws NullPointerException instead of passing null
    // on to consumers.
    public static HttpLoggingInterceptor provideHttpLoggingInterceptor(NetworkModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideHttpLoggingInterceptor());
    }
}
