/*
 * Serves the AnalyticsViewModel key string through the Factory interface. create always returns
 * the same shared instance, and get simply delegates to the static provide.
 */
package com.amazonaws.services.chime.client.meeting.viewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class AnalyticsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
    @Override
    public String get() {
        return provide();
    }

    public static AnalyticsViewModel_HiltModules_KeyModule_ProvideFactory create(
    ) {
        return InstanceHolder.INSTANCE;
    }

    public static String provide() {
        // The module's string is checked for null here, and the call throws rather than passing
        // null along.
        return Preconditions.checkNotNullFromProvides(AnalyticsViewModel_HiltModules.KeyModule.provide());
    }

    // Class initialization of this holder makes the shared factory exist exactly once, created on
    // first use.
    private static final class InstanceHolder {
        private static final AnalyticsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AnalyticsViewModel_HiltModules_KeyModule_ProvideFactory();
    }
}
