package com.amazonaws.services.chime.client.common.preferences

/**
 * Contract for string-keyed preferences: read one value, write a string or boolean, or write many
 * strings.
 */
interface PreferencesRepository {
    fun getPreference(prefName: String): String?
    fun setPreference(key: String, value: String)
    fun setPreference(key: String, value: Boolean)
    fun setPreferences(prefs: Map<String, String>)
}
