/*
 * Builds a PreferencesDataStoreRepository from a Context supplied by its provider, with a new
 * repository constructed on each get.
 */
package com.amazonaws.services.chime.client.common.preferences;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class PreferencesDataStoreRepository_Factory implements Factory<PreferencesDataStoreRepository> {
    private final Provider<Context> contextProvider;

    public PreferencesDataStoreRepository_Factory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public PreferencesDataStoreRepository get() {
        // The Context is looked up at call time, then passed straight to the constructor through
        // newInstance.
        return newInstance(contextProvider.get());
    }

    public static PreferencesDataStoreRepository_Factory create(
            Provider<Context> contextProvider) {
        return new PreferencesDataStoreRepository_Factory(contextProvider);
    }

    public static PreferencesDataStoreRepository newInstance(Context context) {
        // Direct constructor call; the result cannot be null, so no precondition check is applied.
        return new PreferencesDataStoreRepository(context);
    }
}
