/*
 * Writes and reads untyped values in a single app-wide Preferences DataStore file called
 * chimeAndroidDataStore.
 */
package com.amazonaws.services.chime.client.common.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first

/**
 * The module that interacts with android's datastore
 */
@Singleton
class PreferencesDataStoreRepository @Inject constructor(
    @ApplicationContext private val context: Context
) {
    /**
     * The preferencesDataStore delegate gives one DataStore per file name. Declaring it in this
     * singleton keeps every read and write on that one instance.
     */
    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "chimeAndroidDataStore")

    /**
     * edit suspends until the change has been written atomically.
     */
    suspend fun save(key: Preferences.Key<Any>, value: Any) {
        context.dataStore.edit { dataStoreMap ->
            dataStoreMap[key] = value
        }
    }

    /**
     * first() takes the current snapshot and stops collecting. The result is null when the key has
     * never been saved.
     */
    suspend fun read(key: Preferences.Key<Any>): Any? {
        val preferences = context.dataStore.data.first()
        return preferences[key]
    }
}
