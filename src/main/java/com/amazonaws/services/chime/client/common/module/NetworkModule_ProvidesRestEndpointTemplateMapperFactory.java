/*
 * Supplies a RestEndpointTemplateMapper to Dagger by delegating to
 * providesRestEndpointTemplateMapper on the NetworkModule it was built with.
 */
package com.amazonaws.services.chime.client.common.module;

import com.amazonaws.services.chime.client.common.rest.RestEndpointTemplateMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class NetworkModule_ProvidesRestEndpointTemplateMapperFactory implements Factory<RestEndpointTemplateMapper> {
    private final NetworkModule module;

    public NetworkModule_ProvidesRestEndpointTemplateMapperFactory(NetworkModule module) {
        this.module = module;
    }

    @Override
    public RestEndpointTemplateMapper get() {
        // The instance call routes through the static method, so injection and direct static use
        // share the same null check.
        return providesRestEndpointTemplateMapper(module);
    }

    // create is the static entry point for wiring, equivalent to the constructor; the module
    // reference is stored as is and used on every get.
    public static NetworkModule_ProvidesRestEndpointTemplateMapperFactory create(NetworkModule module) {
        return new NetworkModule_ProvidesRestEndpointTemplateMapperFactory(module);
    }

    public static RestEndpointTemplateMapper providesRestEndpointTemplateMapper(NetworkModule instance) {
        // A null from the module method fails here with a NullPointerException instead of reaching
        // the consumer.
        return Preconditions.checkNotNullFromProvides(instance.providesRestEndpointTemplateMapper());
    }
}
