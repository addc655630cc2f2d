/*
 * Makes the CoreMeetingViewModel key string available as a Factory. Every create call returns one
 * shared instance, and get delegates to the static provide.
 */
package com.amazonaws.services.chime.client.meeting.viewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class CoreMeetingViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
    @Override
    public String get() {
        return provide();
    }

    public static CoreMeetingViewModel_HiltModules_KeyModule_ProvideFactory create(
    ) {
        return InstanceHolder.INSTANCE;
    }

    public static String provide() {
        // Throws if KeyModule.provide returns null, stopping the null before it reaches the key
        // set.
        return Preconditions.checkNotNullFromProvides(CoreMeetingViewModel_HiltModules.KeyModule.provide());
    }

    // Initialization of the holder class on first access creates the shared factory exactly once.
    private static final class InstanceHolder {
        private static final CoreMeetingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CoreMeetingViewModel_HiltModules_KeyModule_ProvideFactory();
    }
}
