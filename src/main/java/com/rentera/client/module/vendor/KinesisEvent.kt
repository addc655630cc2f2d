/*
 * Holds one analytics event and turns it into a nested JSON record when toString is called.
 * Session id and start time are copied out when the event is constructed. App, platform and client
 * details are read from the caller's maps each time the event is serialized, so later changes to
 * those maps still show up. Metrics and attributes are included only when non-empty. The output
 * has device (platform name/version, model, make), event_type, session, application, client and
 * event_timestamp, and may also have metrics and attributes.
 */
package com.rentera.client.module.vendor

import com.rentera.client.XLog
import java.util.LinkedHashMap
import javax.inject.Inject
import org.json.JSONException
import org.json.JSONObject

class KinesisEvent @Inject constructor(
    private val eventType: String,
    private val eventTimestamp: Long,
    attributesMap: LinkedHashMap<String, Any>?,
    metricsMap: LinkedHashMap<String, Double>?,
    sessionDetails: LinkedHashMap<String, Any>,
    private val appDetails: LinkedHashMap<String, String>,
    private val platformDetails: LinkedHashMap<String, String>,
    private val clientDetails: LinkedHashMap<String, String>)
{
    /**
     * Read once, so later changes to sessionDetails do not affect this event.
     */
    private val sessionId: Any? = sessionDetails["session_id"]
    private val sessionStartTimestamp: Any? = sessionDetails["start_timestamp"]
    /**
     * A non-null map passed in is used directly, so addMetric and addAttribute modify the caller's
     * map.
     */
    private val metrics: LinkedHashMap<String, Double> = metricsMap ?: LinkedHashMap()
    private val attributes: LinkedHashMap<String, Any> = attributesMap ?: LinkedHashMap()

    /**
     * Passing a null value removes the name instead of storing null.
     */
    fun addAttribute(name: String, value: String?) {
        if (value != null) {
            attributes[name] = value
        } else {
            attributes.remove((name))
        }
    }

    fun addMetric(name: String, value: Double?) {
        if (value != null) {
            metrics[name] = value
        } else {
            metrics.remove(name)
        }
    }

    override fun toString(): String {
        // Runs outside the try, so a JSONException while building the object propagates out of
        // toString.
        val json = toJSONObject()

        return try {
            // Indent JSON output for formatting by INDENTATION (pretty print)
            json.toString(INDENTATION)
        } catch (jsonException: JSONException) {
            val jsonExceptionMessage: String? = jsonException.message
            XLog.e(TAG, "Error: $jsonExceptionMessage. Falling back to original toString()")
            json.toString()
        }
    }

    /**
     * Retrieves JSONObject representation of Kinesis event.
     */
    @Throws(JSONException::class)
    private fun toJSONObject() : JSONObject {
        val json = JSONObject()
        // JSONObject.put with a null value removes the key, so any detail missing from its map is
        // simply left out of the output.
        json.put(DEVICE, createDeviceObject())
        json.put(EVENT_TYPE, eventType)
        json.put(SESSION, createSessionObject())
        json.put(APPLICATION, createApplicationObject())
        json.put(CLIENT_DETAILS_NAME, createClientObject())

        // JSONObject receives snapshot copies; keys are omitted entirely when the maps are empty.
        val metricsJson = JSONObject(metrics.toMap())
        val attributesJson = JSONObject(attributes.toMap())
        if (metricsJson.length() > 0) {
            json.put(METRICS, metricsJson)
        }
        if (attributesJson.length() > 0) {
            json.put(ATTRIBUTES, attributesJson)
        }

        if (json.has(CLASS)) {
            json.remove(CLASS)
        }
        if (json.has(HASHCODE)) {
            json.remove(HASHCODE)
        }

        // Epoch milliseconds as passed to the constructor.
        json.put(EVENT_TIMESTAMP, eventTimestamp)
        return json
    }

    @Throws(JSONException::class)
    private fun createPlatformObject() : JSONObject {
        val json = JSONObject()
        json.put(PLATFORM_DETAILS_NAME, platformDetails[PLATFORM_DETAILS_NAME]);
        json.put(PLATFORM_DETAILS_VERSION, platformDetails[PLATFORM_DETAILS_VERSION]);

        return json
    }

    @Throws(JSONException::class)
    private fun createDeviceObject() : JSONObject {
        val json = JSONObject();
        json.put(PLATFORM_DETAILS_PLATFORM, createPlatformObject());
        json.put(PLATFORM_DETAILS_MODEL, platformDetails[PLATFORM_DETAILS_MODEL]);
        json.put(PLATFORM_DETAILS_MAKE, platformDetails[PLATFORM_DETAILS_MAKE]);

        return json;
    }

    @Throws(JSONException::class)
    private fun createClientObject() : JSONObject {
        val json = JSONObject()
        json.put(CLIENT_ID, clientDetails[CLIENT_ID])
        return json;
    }

    @Throws(JSONException::class)
    private fun createSessionObject(): JSONObject {
        val json = JSONObject()
        json.put(START_TIMESTAMP, sessionStartTimestamp)
        json.put(SESSION_ID, sessionId)
        return json
    }

    @Throws(JSONException::class)
    private fun createApplicationObject(): JSONObject {
        val json = JSONObject()
        json.put(VERSION_NAME, appDetails[VERSION_NAME])
        json.put(VERSION_CODE, appDetails[VERSION_CODE])
        return json
    }

    companion object {
        const val TAG = "KinesisEvent"
        const val INDENTATION = 4
        // JSON keys
        const val EVENT_TYPE = "event_type"
        const val EVENT_TIMESTAMP = "event_timestamp"
        const val METRICS = "metrics"
        const val ATTRIBUTES = "attributes"
        const val APPLICATION = "application"
        const val DEVICE = "device"
        const val SESSION = "session"
        const val SESSION_ID = "session_id"
        const val START_TIMESTAMP = "start_timestamp"
        const val CLIENT_DETAILS_NAME = "client"
        const val CLIENT_ID = "client_id"
        // Platform details
        const val PLATFORM_DETAILS_NAME = "name"
        const val PLATFORM_DETAILS_VERSION = "version"
        const val PLATFORM_DETAILS_MODEL = "model"
        const val PLATFORM_DETAILS_MAKE = "make"
        const val PLATFORM_DETAILS_PLATFORM = "platform"
        // App Details
        const val VERSION_NAME = "version_name"
        const val VERSION_CODE = "version_code"
        const val CLASS = "class"
        const val HASHCODE = "hashCode"
    }
}
