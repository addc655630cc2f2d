/*
 * Supplies the react-native-notifications AppLifecycleFacade by delegating to
 * RNModule.providesAppLifecycleFacade, which takes no arguments.
 */
package com.amazonaws.services.chime.client.common.module;

import com.wix.reactnativenotifications.core.AppLifecycleFacade;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class RNModule_ProvidesAppLifecycleFacadeFactory implements Factory<AppLifecycleFacade> {
    private final RNModule module;

    public RNModule_ProvidesAppLifecycleFacadeFactory(RNModule module) {
        this.module = module;
    }

    @Override
    public AppLifecycleFacade get() {
        // Forwards to the static provider method so both paths apply the same non-null rule.
        return providesAppLifecycleFacade(module);
    }

    public static RNModule_ProvidesAppLifecycleFacadeFactory create(RNModule module) {
        return new RNModule_ProvidesAppLifecycleFacadeFactory(module);
    }

    public static AppLifecycleFacade providesAppLifecycleFacade(RNModule instance) {
        // Throws a NullPointerException if the module hands back null.
        return Preconditions.checkNotNullFromProvides(instance.providesAppLifecycleFacade());
    }
}
