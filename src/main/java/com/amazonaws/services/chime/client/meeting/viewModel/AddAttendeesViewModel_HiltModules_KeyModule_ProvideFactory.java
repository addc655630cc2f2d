/*
 * Exposes the AddAttendeesViewModel key string as a Factory. One shared instance serves every
 * create call, and both get and provide go through KeyModule.provide with a null check.
 */
package com.amazonaws.services.chime.client.meeting.viewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class AddAttendeesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
    @Override
    public String get() {
        return provide();
    }

    public static AddAttendeesViewModel_HiltModules_KeyModule_ProvideFactory create(
    ) {
        return InstanceHolder.INSTANCE;
    }

    public static String provide() {
        // checkNotNullFromProvides throws if the module ever returns null, so null never reaches
        // the key set.
        return Preconditions.checkNotNullFromProvides(AddAttendeesViewModel_HiltModules.KeyModule.provide());
    }

    // The holder class is initialized on the first call to create, so the single instance is built
    // once and only when first needed.
    private static final class InstanceHolder {
        private static final AddAttendeesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AddAttendeesViewModel_HiltModules_KeyModule_ProvideFactory();
    }
}
