/*
 * Supplies a RetryInterceptor to Dagger by calling provideRetryInterceptor on the NetworkModule
 * instance held by this factory, with no dependencies of its own to resolve.
 */
package com.amazonaws.services.chime.client.common.module;

import com.amazonaws.services.chime.client.common.rest.RetryInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class NetworkModule_ProvideRetryInterceptorFactory implements Factory<RetryInterceptor> {
    private final NetworkModule module;

    public NetworkModule_ProvideRetryInterceptorFactory(NetworkModule module) {
        this.module = module;
    }

    @Override
    public RetryInterceptor get() {
        // Every call goes back to the module, and this factory keeps no cached instance, so any
        // reuse depends on the module or on a scoped wrapper.
        return provideRetryInterceptor(module);
    }

    public static NetworkModule_ProvideRetryInterceptorFactory create(NetworkModule module) {
        return new NetworkModule_ProvideRetryInterceptorFactory(module);
    }

    public static RetryInterceptor provideRetryInterceptor(NetworkModule instance) {
        // checkNotNullFromProvides throws a NullPointerException if the module method returns
        // null, so consumers never receive a null interceptor.
        return Preconditions.checkNotNullFromProvides(instance.provideRetryInterceptor());
    }
}
