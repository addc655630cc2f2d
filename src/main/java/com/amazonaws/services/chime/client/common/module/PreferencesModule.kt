/*
 * Supplies the app's PreferencesRepository as an adapter over the application context. @Singleton
 * means one adapter is built on first injection and reused for the component's lifetime.
 */
package com.amazonaws.services.chime.client.common.module

import android.content.Context

import com.amazonaws.services.chime.client.common.preferences.PreferencesRepository
import com.amazonaws.services.chime.client.common.preferences.RenteraPreferencesRepositoryAdapter

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class PreferencesModule {
    @Provides
    @Singleton
    fun providesPreferencesRepository(@ApplicationContext context: Context): PreferencesRepository {
        return RenteraPreferencesRepositoryAdapter(context)
    }
}
