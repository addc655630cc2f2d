/*
 * Provides the ChooseMeetingIdViewModel key string through the Factory interface. create returns
 * one shared instance every time, and get returns what the static provide returns.
 */
package com.amazonaws.services.chime.client.meeting.viewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class ChooseMeetingIdViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
    @Override
    public String get() {
        return provide();
    }

    public static ChooseMeetingIdViewModel_HiltModules_KeyModule_ProvideFactory create(
    ) {
        return InstanceHolder.INSTANCE;
    }

    public static String provide() {
        // Calling checkNotNullFromProvides makes a null from KeyModule.provide throw here, so the
        // null does not propagate into the key set.
        return Preconditions.checkNotNullFromProvides(ChooseMeetingIdViewModel_HiltModules.KeyModule.provide());
    }

    // The holder idiom builds the shared factory once, when create first touches this class.
    private static final class InstanceHolder {
        private static final ChooseMeetingIdViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ChooseMeetingIdViewModel_HiltModules_KeyModule_ProvideFactory();
    }
}
