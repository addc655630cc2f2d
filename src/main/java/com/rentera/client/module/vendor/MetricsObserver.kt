package com.rentera.client.module.vendor

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import com.amazonaws.services.chime.client.common.preferences.PreferencesDataStoreRepository
import com.squareup.moshi.JsonEncodingException
import com.squareup.moshi.Moshi
import com.rentera.client.XLog
import com.rentera.client.module.app.Analytics
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.EOFException
import java.text.SimpleDateFormat
import java.util.TimeZone
import javax.inject.Inject
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Collects tracked events through a shared flow, keeps their counts persisted in the DataStore
 * and logs them as an analytics event in batches.
 */
class MetricsObserver @Inject constructor(
    @ApplicationContext private val context: Context,
    private val dispatcher: CoroutineDispatcher,
    private val preferencesDataStoreRepository: PreferencesDataStoreRepository,
    private val moshi: Moshi
) {

    // A Map of all events keyed by its event name and value is its occurrence count
    val currentStatsMap: LinkedHashMap<Any, Any> = linkedMapOf()

    var startEventTimestamp: Long = 0
    var endEventTimestamp: Long = 0
    var totalEventCount: Int = 0
    private val eventFlow = MutableSharedFlow<Pair<String, Long>>()
    private val volumeMetricsDataStoreKey =
        stringPreferencesKey(VOLUME_METRICS_DATASTORE_PREFERENCES_KEY_NAME)
    private var isInitialized = false

    private val supervisorJob: CompletableJob = SupervisorJob()
    private val metricsObserverScope = CoroutineScope(dispatcher + supervisorJob)
    private val dateFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS'Z'").apply {
        // UTC so the literal 'Z' suffix in the pattern is accurate.
        timeZone = TimeZone.getTimeZone("UTC")
    }

    init {
        startMetricsObserver()
    }

    private fun startMetricsObserver() {
        metricsObserverScope.launch {
            eventFlow.collect {
                try {
                    // Restores persisted stats on the first collected event. If this throws, the
                    // event is dropped, isInitialized stays false and the restore is retried on
                    // the next event.
                    if (!isInitialized) updateStatsFromLocalStorage()
                    suspendTrackEvent(it.first, it.second)
                } catch (e: Exception) {
                    XLog.e(TAG, e.message)
                }
            }
        }
    }

    /**
     * Cancels all coroutines running in the metricsObserverScope
     */
    fun cleanUp() {
        // This also cancels the collector started in init, and nothing restarts it.
        supervisorJob.cancelChildren()
    }

    /**
     * Queues an event with [name] and [timestamp] for tracking. The current metrics
     * (a.k.a [currentStatsMap] maps) are sent once they reach the [MAX_METRIC_EVENT_TYPE_LIMIT]
     *
     * @param [name] The name of the emitted event
     * @param [timestamp] The timestamp of the emitted event
     */
    fun trackEvent(name: String, timestamp: Long) {
        // Emits from a new coroutine so callers never suspend. The flow has no replay, so events
        // emitted while no collector is subscribed are not delivered.
        metricsObserverScope.launch { eventFlow.emit(name to timestamp) }
    }

    suspend fun suspendTrackEvent(name: String, timestamp: Long) {
        // Initialize or overwrite startEventTimestamp if it's the first time or it comes in earlier
        startEventTimestamp =
            if (startEventTimestamp == 0L) timestamp else kotlin.math.min(
                startEventTimestamp,
                timestamp
            )
        endEventTimestamp =
            kotlin.math.max(endEventTimestamp, timestamp)

        // Both timestamps are rewritten as Strings on every event, so sendMetrics can cast them to
        // String even after a restore stored them as Long.
        currentStatsMap[START_EVENT_TIMESTAMP] = startEventTimestamp.toString()
        currentStatsMap[END_EVENT_TIMESTAMP] = endEventTimestamp.toString()
        // A missing name gives "null", which parses to 0, so a new event starts at 1.
        currentStatsMap[name] = (currentStatsMap[name].toString().toIntOrNull() ?: 0) + 1
        totalEventCount += 1
        currentStatsMap[TOTAL_EVENT_COUNT] = totalEventCount

        // Saved after every event, before the send check, so counts survive a restart. After a
        // send, resetStats saves an empty map.
        persistEventStatsToDataStore(currentStatsMap)

        // The size counts the min_timestamp, max_timestamp and totalCount keys too, so 23 entries
        // means 20 distinct event names before a batch is sent.
        if (currentStatsMap.size < MAX_METRIC_EVENT_TYPE_LIMIT) {
            return
        }

        sendMetrics(currentStatsMap)
        resetStats()
    }

    /**
     * Clear all variables and repository data
     */
    suspend fun resetStats() {
        totalEventCount = 0
        startEventTimestamp = 0
        endEventTimestamp = 0
        currentStatsMap.clear()
        persistEventStatsToDataStore(currentStatsMap)
    }

    /**
     * Logs the [statsMap] as an analytics event
     */
    fun sendMetrics(statsMap: LinkedHashMap<Any, Any>) {

        // Works on a copy so the formatted dates never replace the millisecond strings in
        // currentStatsMap.
        val finalMetrics = linkedMapOf<Any, Any>().apply { putAll(statsMap) }

        // Formats epoch milliseconds; for example, 0 becomes "1970-01-01 00:00:00.000Z".
        val minTs = dateFormatter.format((finalMetrics[START_EVENT_TIMESTAMP] as String).toLong())
        val maxTs = dateFormatter.format((finalMetrics[END_EVENT_TIMESTAMP] as String).toLong())

        finalMetrics[START_EVENT_TIMESTAMP] = minTs
        finalMetrics[END_EVENT_TIMESTAMP] = maxTs

        Analytics.getInstance(context).logEvent(
            "UI_APP_EXPECTED_CLIENT_METRIC_COUNT",
            finalMetrics
        )
    }

    /**
     * Persists the [statsMap] into the DataStore
     */
    suspend fun persistEventStatsToDataStore(statsMap: LinkedHashMap<Any, Any>) {
        val currentStatsLinkedMap = linkedMapOf<Any, Any>()
            .apply { putAll(statsMap) }

        val mapJsonAdapter = moshi.adapter(Map::class.java)
        val currentStatsJson = mapJsonAdapter.toJson(currentStatsLinkedMap)

        preferencesDataStoreRepository.save(
            volumeMetricsDataStoreKey as Preferences.Key<Any>,
            currentStatsJson
        )
    }

    /**
     * Reads events stats data from the DataStore cache
     */
    private suspend fun getEventStatsStringFromDataStore(): String? {
        return preferencesDataStoreRepository.read(volumeMetricsDataStoreKey as Preferences.Key<Any>) as? String
    }

    /**
     * Restores the counters and timestamps persisted in the DataStore
     */
    suspend fun updateStatsFromLocalStorage() {
        // A missing entry becomes "", which Moshi rejects with an EOFException, handled below as
        // an empty map.
        val statsJson = getEventStatsStringFromDataStore() ?: ""
        val mapJsonAdapter = moshi.adapter(Map::class.java)

        val statsMap = try {
            mapJsonAdapter.fromJson(statsJson) as Map<Any, Any>
        } catch (e: JsonEncodingException) {
            XLog.e(TAG, e.message)
            linkedMapOf()
        } catch (e: EOFException) {
            XLog.e(TAG, e.message)
            linkedMapOf()
        }

        statsMap.forEach { (key, value) ->
            var count: Int
            var timestamp: Long
            value.toString().apply {
                // Moshi reads JSON numbers back as Double: a saved count of 3 comes back as "3.0".
                count = toDoubleOrNull()?.toInt() ?: 0
                timestamp = toLongOrNull() ?: 0
            }

            if (key == START_EVENT_TIMESTAMP || key == END_EVENT_TIMESTAMP) {
                when (key) {
                    START_EVENT_TIMESTAMP -> startEventTimestamp = timestamp
                    END_EVENT_TIMESTAMP -> endEventTimestamp = timestamp
                }
                currentStatsMap[key] = timestamp
            } else {
                if (key == TOTAL_EVENT_COUNT) totalEventCount = count
                currentStatsMap[key] = count
            }
        }

        isInitialized = true
    }

    companion object {
        internal const val VOLUME_METRICS_DATASTORE_PREFERENCES_KEY_NAME =
            "volumeMetricsDataStore"

        internal const val START_EVENT_TIMESTAMP = "min_timestamp"
        internal const val END_EVENT_TIMESTAMP = "max_timestamp"
        internal const val TOTAL_EVENT_COUNT = "totalCount"

        internal const val MAX_METRIC_EVENT_TYPE_LIMIT = 23

        internal const val TAG = "MetricsObserver"
    }
}
