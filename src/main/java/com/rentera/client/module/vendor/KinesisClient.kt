/*
 * Builds analytics events that carry the same session, app version, platform and client details,
 * all gathered once when the client is constructed. The session id is made from a random UUID
 * trimmed to 8 characters, a '-', and the session start time. createEvent hands the shared detail
 * maps to each new KinesisEvent by reference. It then copies in the current global attributes,
 * which callers on any thread may add or remove. Because the maps are shared, a later
 * updateClientID changes the client id of events that were already created.
 */
package com.rentera.client.module.vendor

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat
import com.rentera.util.AndroidDeviceUUIDFactory
import java.text.SimpleDateFormat
import java.util.LinkedHashMap
import java.util.Locale
import java.util.UUID
import javax.inject.Inject

/**
 * sessionStartTimestamp is epoch milliseconds. It is passed to SimpleDateFormat.format for the
 * session id and also stored as start_timestamp.
 */
class KinesisClient @Inject constructor(
    context: Context,
    private val sessionStartTimestamp: Long
) {
    private val context: Context
    private val packageManager: PackageManager
    private val packageInfo: PackageInfo
    private val versionName: String
    private val versionCode: String

    private val sessionIdTimeFormat: SimpleDateFormat
    private val sessionId: String

    /**
     * These four maps are built once in init, and every event refers to these same instances
     * rather than to copies.
     */
    private val sessionDetails: LinkedHashMap<String, Any>
    private val appDetails: LinkedHashMap<String, String>
    private val platformDetails: LinkedHashMap<String, String>
    private val clientDetails: LinkedHashMap<String, String>
    /**
     * Guarded by synchronizing on the map itself; addGlobalAttribute, removeGlobalAttribute and
     * createEvent all take this lock.
     */
    private val globalAttributes: MutableMap<String, String>

    @Suppress("DEPRECATION")
    fun createEvent(eventType: String): KinesisEvent {
        // Attributes and metrics are passed as null, so each event allocates its own empty maps
        // and never shares them with other events.
        val event = KinesisEvent(
            eventType,
            System.currentTimeMillis(),
            null,
            null,
            sessionDetails,
            appDetails,
            platformDetails,
            clientDetails
        )

        // Iterates a copy made by toMap(), not the live map. Attributes added or removed later do
        // not affect events already created. The copy is made under the map's lock, as the map
        // is changed on other threads.
        for ((key, value) in synchronized(globalAttributes) { globalAttributes.toMap() }) {
            event.addAttribute(key, value)
        }

        return event
    }

    /**
     * Produces "<last 8 UUID chars>-<yyyyMMdd>-<HHmmssSSS>". A 36-character UUID is longer than 8,
     * so only its final 8 characters are kept. Requires sessionIdTimeFormat to be assigned
     * already.
     */
    private fun generateSessionId(): String {
        val uuid = UUID.randomUUID().toString()
        // A Long is accepted by DateFormat.format as epoch milliseconds and is rendered in the
        // device's default time zone.
        val sessionId = sessionIdTimeFormat.format(sessionStartTimestamp)
        val uniquePart = trimOrPadString(uuid, SESSION_ID_UNIQUE_LENGTH, SESSION_ID_PAD_CHAR)
        return "$uniquePart$SESSION_ID_DELIMITER$sessionId"
    }

    private fun getSessionDetails() : LinkedHashMap<String, Any> {
        val map = LinkedHashMap<String, Any>()
        map["session_id"] = sessionId
        map["start_timestamp"] = sessionStartTimestamp
        return map
    }

    private fun getAppDetails() : LinkedHashMap<String, String> {
        val map = LinkedHashMap<String, String>()
        map["version_name"] = versionName
        map["version_code"] = versionCode
        return map
    }

    @Suppress("DEPRECATION")
    private fun getPlatformDetails() : LinkedHashMap<String, String> {
        val map = LinkedHashMap<String, String>()
        map["name"] = PLATFORM
        map["version"] = Build.VERSION.RELEASE
        map["model"] = Build.MODEL
        map["make"] = Build.MANUFACTURER
        return map
    }

    private fun getClientDetails() : LinkedHashMap<String, String> {
        val map = LinkedHashMap<String, String>()
        // client_id starts as the device UUID from AndroidDeviceUUIDFactory until updateClientID
        // replaces it.
        val factory = AndroidDeviceUUIDFactory.getInstance(context)
        val id = factory.deviceUUID.toString()
        map["client_id"] = id

        return map
    }

    /**
     * Mutates the clientDetails map that every event holds, so events built earlier but serialized
     * later also report the new id.
     */
    fun updateClientID(clientID: String) {
        (clientDetails)["client_id"] = clientID;
    }

    /**
     * A null name or value is silently ignored, and an existing name is overwritten.
     */
    fun addGlobalAttribute(attributeName: String?, attributeValue: String?) {
        if (attributeName == null) return
        if (attributeValue == null) return
        synchronized(globalAttributes) { globalAttributes[attributeName] = attributeValue }
    }

    fun removeGlobalAttribute(attributeName: String?) {
        if (attributeName == null) return
        synchronized(globalAttributes) { globalAttributes.remove(attributeName) }
    }

    /**
     * Trims or pads a string into specified length
     */
    private fun trimOrPadString(
        inputString: String,
        stringLength: Int,
        padCharacter: Char
    ): String {
        // A negative length is clamped to 0, which makes the result empty.
        var localStringLength = stringLength
        if (localStringLength < 0) {
            localStringLength = 0
        }
        val buffer = StringBuffer()
        // trim, if necessary
        if (inputString.length > localStringLength - 1) {
            buffer.append(inputString.substring(inputString.length - localStringLength))
        } else {
            // need to pad
            var i = 0
            while (i < localStringLength - inputString.length) {
                buffer.append(padCharacter)
                i++
            }
            buffer.append(inputString)
        }
        return buffer.toString()
    }

    companion object {

        /**
         * The length of the random string part of a Kinesis session ID
         */
        const val SESSION_ID_UNIQUE_LENGTH = 8
        /**
         * The delimiter for the session ID random string and the session start time.
         */
        const val SESSION_ID_DELIMITER = '-'
        /**
         * The character to pad a random alphanumeric character string that's too short
         * when generating a Kinesis session ID
         */
        const val SESSION_ID_PAD_CHAR = '_'
        /* * format for session start date in session id */
        const val SESSION_ID_DATE_FORMAT = "yyyyMMdd"
        /* * format for session start time in session id */
        const val SESSION_ID_TIME_FORMAT = "HHmmssSSS"
        const val KINESIS_SESSION_ID_KEY = "KinesisSessionId"
        const val PLATFORM = "android"
        const val PREFERENCES_AND_FILE_MANAGER_SUFFIX = "48edf8f3-9ae3-4651-b08c-8be9d305106d"
    }

    /**
     * Order matters: the date format must exist before generateSessionId, sessionId before
     * getSessionDetails, and context before getClientDetails.
     */
    init {
        this.context = context
        packageManager = context.packageManager
        packageInfo = packageManager.getPackageInfo(context.packageName, 0)
        // A null versionName becomes an empty string.
        versionName = packageInfo.versionName.orEmpty()
        // The long version code is turned into a string; it includes the major part on platforms
        // that have one.
        versionCode = PackageInfoCompat.getLongVersionCode(packageInfo).toString()

        sessionIdTimeFormat =
            SimpleDateFormat("$SESSION_ID_DATE_FORMAT$SESSION_ID_DELIMITER$SESSION_ID_TIME_FORMAT", Locale.US)
        sessionId = generateSessionId()

        sessionDetails = getSessionDetails()
        appDetails = getAppDetails()
        platformDetails = getPlatformDetails()
        clientDetails = getClientDetails()

        this.globalAttributes = LinkedHashMap()
    }
}
