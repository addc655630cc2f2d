/*
 * Implements PreferencesRepository by forwarding every call, with the held Context, to the
 * RenteraPreferences singleton.
 */
package com.amazonaws.services.chime.client.common.preferences

import android.content.Context
import com.rentera.client.RenteraPreferences

/**
 * Adapter for RenteraPreferences
 */
class RenteraPreferencesRepositoryAdapter(private val context: Context) : PreferencesRepository {

    override fun getPreference(prefName: String): String? {
        return RenteraPreferences.getInstance().getPreference(context, prefName)
    }

    override fun setPreference(key: String, value: Boolean) {
        return RenteraPreferences.getInstance().setPreference(context, key, value)
    }

    /**
     * A single string write is routed through setPreferences as a one-entry map.
     */
    override fun setPreference(key: String, value: String) {
        return setPreferences(mapOf(Pair(key, value)))
    }

    /**
     * Flattens the map into alternating key and value entries passed as varargs: {a=1, b=2}
     * becomes "a", "1", "b", "2" in map iteration order.
     */
    override fun setPreferences(prefs: Map<String, String>) {
        val preferences = mutableListOf<String>()
        for (pref in prefs) {
            preferences.add(pref.key)
            preferences.add(pref.value)
        }
        RenteraPreferences.getInstance().setPreferences(context, *preferences.toTypedArray())
    }
}
