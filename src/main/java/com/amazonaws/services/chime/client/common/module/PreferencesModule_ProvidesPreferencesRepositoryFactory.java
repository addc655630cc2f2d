/*
 * Supplies a PreferencesRepository by resolving a Context from its provider and passing it to
 * PreferencesModule.providesPreferencesRepository. The factory keeps the module and Context
 * provider for its whole life and holds no result, so each get produces whatever the module
 * returns for that call.
 */
package com.amazonaws.services.chime.client.common.module;

import android.content.Context;

import com.amazonaws.services.chime.client.common.preferences.PreferencesRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class PreferencesModule_ProvidesPreferencesRepositoryFactory implements Factory<PreferencesRepository> {
    private final PreferencesModule module;

    // Resolved lazily inside get, not at construction, so the factory can be built before a
    // Context is available.
    private final Provider<Context> contextProvider;

    public PreferencesModule_ProvidesPreferencesRepositoryFactory(PreferencesModule module,
                                                                  Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public PreferencesRepository get() {
        // The Context comes from the provider first; the module method then receives that Context.
        return providesPreferencesRepository(module, contextProvider.get());
    }

    // Static wiring entry point that only forwards both arguments to the constructor.
    public static PreferencesModule_ProvidesPreferencesRepositoryFactory create(
            PreferencesModule module, Provider<Context> contextProvider) {
        return new PreferencesModule_ProvidesPreferencesRepositoryFactory(module, contextProvider);
    }

    public static PreferencesRepository providesPreferencesRepository(PreferencesModule instance,
                                                                     Context context) {
        // A null repository from the module throws a NullPointerException here instead of being
        // injected.
        return Preconditions.checkNotNullFromProvides(instance.providesPreferencesRepository(context));
    }
}
