/*
 * Wraps the AnswerViewModel key string in a Factory. One shared instance comes back from every
 * create call, and get returns the same value as the static provide.
 */
package com.amazonaws.services.chime.client.meeting.viewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class AnswerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
    @Override
    public String get() {
        return provide();
    }

    public static AnswerViewModel_HiltModules_KeyModule_ProvideFactory create(
    ) {
        return InstanceHolder.INSTANCE;
    }

    public static String provide() {
        // The call throws if KeyModule.provide ever yields null, rather than passing the null
        // onward.
        return Preconditions.checkNotNullFromProvides(AnswerViewModel_HiltModules.KeyModule.provide());
    }

    // This holder is loaded on the first call to create, so the shared factory is built once, on
    // demand.
    private static final class InstanceHolder {
        private static final AnswerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AnswerViewModel_HiltModules_KeyModule_ProvideFactory();
    }
}
