/*
 * Records analytics events and sends them to a Kinesis stream through a KinesisRecorder that
 * stores records on disk until they are submitted. logEvent hands the event name to the metrics
 * observer, adds the device orientation, and turns the attributes into a KinesisEvent from
 * kinesisClient. Numeric values become metrics and all other values become text attributes, then
 * the record is saved on an IO coroutine. flushEvents, flushEventsInBatch and destroy each launch
 * a submit of every stored record. The timer methods share metricStartTimeMap: startTimer stores a
 * start time, and endTimer logs the elapsed milliseconds as an event attribute.
 */
package com.rentera.client.module.vendor

import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper

import com.amazonaws.AmazonClientException
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisRecorder
import com.amazonaws.services.chime.client.meeting.repository.SessionManagerRepository
import com.rentera.client.XLog
import com.rentera.client.RenteraContextHelper
import com.rentera.client.models.SSOSession
import com.rentera.client.module.app.Analytics

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

@Singleton
class KinesisReporter @Inject constructor(
    @ApplicationContext private val context: Context,
    private val kinesisConfig: KinesisConfig,
    private val metricsObserver: MetricsObserver,
    private val sessionManagerRepository: Provider<SessionManagerRepository>
) : Analytics.Interface {

    private val kinesisHandler = Handler(Looper.getMainLooper())
    // A save or submit that fails ends only its own coroutine, not the later ones.
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Maps an event name to its start time in milliseconds; -1 marks a timer that was cancelled or
     * has already ended, so a second endTimer call logs nothing.
     */
    private val metricStartTimeMap = HashMap<String, Long>()

    private var kinesisDirectory: String = "CHIME_KINESIS_DIRECTORY"
    /**
     * Built on first use, which is the first save or submit, so it is created on an IO coroutine;
     * records go to a private app directory.
     */
    private val kinesisRecorder by lazy {
        KinesisRecorder(
            context.getDir(kinesisDirectory, Context.MODE_PRIVATE),
            kinesisConfig.apiRegion,
            kinesisConfig.provider,
            kinesisConfig.kinesisRecorderConfig
        ).apply {
            // Seeds the global attributes from the stored sessions, once, when the recorder is
            // first created.
            initSessionInfo()
        }
    }

    private val kinesisClient: KinesisClient = KinesisClient(context, System.currentTimeMillis())

    companion object {
        const val TAG: String = "KinesisReporter"
        const val PREFERENCE_API_POOL: String = "kinesis_api_pool_id"
        const val PREFERENCE_API_REGION: String = "kinesis_api_region"
        const val PREFERENCE_CRED_REGION: String = "kinesis_cred_region"
        const val SESSION_ID: String = "profile_id"
        const val DEVICE_ID: String = "device_id"
        const val CHIME_VERSION: String = "chime_version"
        const val KINESIS_STREAM: String = "client_metrics_data_stream"

        const val WEB_WORKER = "web_worker"
        const val USING_KINESIS = "usingKinesisReporter"
    }

    /**
     * The anonymous session is applied first and the stored session second, so when both exist the
     * stored session's profile and device ids overwrite the anonymous ones under the same keys.
     */
    private fun initSessionInfo() {
        sessionManagerRepository.get().getSessionManager().getStoredAnonymousSession()?.apply {
            setSessionInfo(this.session)
        }
        sessionManagerRepository.get().getSessionManager().getStoredSession()?.apply {
            setSessionInfo(this)
        }
    }

    override fun startHandlingMessages() {
        // No-op
    }

    /**
     * A null session leaves any earlier ids in place but still refreshes the version attribute.
     */
    override fun setSessionInfo(session: SSOSession?) {
        if (session != null) {
            addGlobalAttribute(SESSION_ID, session.id)
            addGlobalAttribute(DEVICE_ID, session.lwaDevice.deviceId)
            kinesisClient.updateClientID(session.lwaDevice.deviceId)
        }
        // Always get the Chime version name
        addGlobalAttribute(CHIME_VERSION, RenteraContextHelper.getManifestVersionName(context))
    }

    /**
     * Removes only the two identity attributes; the version attribute stays on later events.
     */
    override fun clearSessionInfo() {
        removeGlobalAttribute(SESSION_ID)
        removeGlobalAttribute(DEVICE_ID)
    }

    override fun addGlobalAttribute(attributeName: String, attributeValue: String) {
        kinesisClient.addGlobalAttribute(attributeName, attributeValue)
    }

    override fun removeGlobalAttribute(attributeName: String) {
        kinesisClient.removeGlobalAttribute(attributeName)
    }

    /**
     * Runs the whole two-argument logEvent on an IO coroutine, so observer tracking and event
     * building also leave the caller's thread.
     */
    override fun logEvent(name: String) {
        coroutineScope.launch {
            logEvent(name, null)
        }
    }

    /**
     * Observer tracking and event building run on the caller's thread, and only the save to the
     * recorder is deferred. A non-null attributes map is changed in place, because the orientation
     * key is written into it.
     */
    override fun logEvent(name: String, attributes: HashMap<Any, Any>?) {
        // The expected-count metric itself is not passed to the metrics observer
        if (name != "UI_APP_EXPECTED_CLIENT_METRIC_COUNT") {
            metricsObserver.trackEvent(
                name,
                System.currentTimeMillis()
            )
        }
        val eventAttributes = addDeviceOrientationMetricsToAttributes(attributes)

        val kinesisEvent = kinesisClient.createEvent(name).apply {
            addAttributesToEvent(this, eventAttributes)
        }

        coroutineScope.launch {
            // Saving only writes to the recorder's local store; nothing is sent until one of the
            // submit paths runs.
            kinesisRecorder.saveRecord(kinesisEvent.toString(), KINESIS_STREAM)
        }
    }

    /**
     * Keys are stored by their toString value. For example, {"load_time": 250L, "screen": "home"}
     * adds the metric load_time = 250.0 and the attribute screen = "home".
     */
    private fun addAttributesToEvent(event: KinesisEvent, attributes: HashMap<Any, Any>?): KinesisEvent {
        attributes?.entries?.forEach { entry ->
            val key = entry.key
            val value = entry.value
            if (value is Number) {
                event.addMetric(key.toString(), (value).toDouble())
            } else {
                event.addAttribute(key.toString(), value.toString())
            }
        }

        // Mark every event as sent through this reporter
        event.addAttribute(WEB_WORKER, USING_KINESIS)

        return event
    }

    override fun flushEvents() {
        coroutineScope.launch {
            safeSubmitAllRecords()
        }
    }

    override fun flushEventsInBatch() {
        coroutineScope.launch {
            safeSubmitAllRecords()
        }
    }

    /**
     * The submit is launched and not awaited, so the observer cleanup runs before the records may
     * have been sent.
     */
    override fun destroy() {
        coroutineScope.launch {
            safeSubmitAllRecords()
        }
        metricsObserver.cleanUp()
    }

    /**
     * Catches only AmazonClientException. Any other exception ends just this coroutine, because
     * the scope uses a SupervisorJob.
     */
    private fun safeSubmitAllRecords() {
        try {
            kinesisRecorder.submitAllRecords()
        } catch (e: AmazonClientException) {
            XLog.e(TAG, "UnknownHostException: Unable to resolve host. The application is not connected to the internet. If the records are valid then they will be saved and sent later.", e)
        }
    }

    /**
     * Calling this again before endTimer replaces the earlier start time.
     */
    override fun startTimer(eventName: String) {
        metricStartTimeMap[eventName] = System.currentTimeMillis()
    }

    /**
     * Writes -1 even for a timer that was never started, so a later endTimer finds the key and
     * returns without logging.
     */
    override fun cancelTimer(eventName: String) {
        metricStartTimeMap[eventName] = -1L
    }

    /**
     * Example: started at 1000 and ended at 1250, it logs load_time = 250 and then resets the
     * entry to -1.
     */
    override fun endTimer(eventName: String) {
        if (!metricStartTimeMap.containsKey(eventName)) {
            return
        }
        metricStartTimeMap[eventName]?.let { startTime ->
            if (startTime != -1L) {
                val loadTime = System.currentTimeMillis() - startTime
                val attributes = HashMap<Any, Any>()
                attributes["load_time"] = loadTime
                logEvent(eventName, attributes)
                metricStartTimeMap[eventName] = -1L
            }
        }
    }

    override fun endTimer(eventName: String, properties: HashMap<Any, Any>?) {
        endTimer(eventName, properties, "load_time")
    }

    /**
     * Elapsed time goes under timeEventName, and a null name leaves it out. Non-null properties
     * are copied afterwards, so a property with the same key replaces the measured time.
     */
    override fun endTimer(
        eventName: String,
        properties: HashMap<Any, Any>?,
        timeEventName: String?
    ) {
        if (metricStartTimeMap.containsKey(eventName)) {
            metricStartTimeMap[eventName]?.let { startTime ->
                if (startTime != -1L) {
                    val loadTime = System.currentTimeMillis() - startTime
                    val attributes = HashMap<Any, Any>()
                    timeEventName?.let { timeName ->
                        attributes[timeName] = loadTime
                    }
                    if (properties == null) {
                        logEvent(eventName, attributes)
                        metricStartTimeMap[eventName] = -1L
                    } else {
                        properties.keys.forEach {
                            if (properties[it] != null) {
                                attributes[it] = properties[it]!!
                            }
                        }
                        logEvent(eventName, attributes)
                        metricStartTimeMap[eventName] = -1L
                    }
                }
            }
        }
    }

    /**
     * Returns the elapsed milliseconds without logging an event and resets the timer. It returns 0
     * when the timer is missing, cancelled or already ended.
     */
    override fun endTimerAndLogTime(eventName: String): Long {
        if (metricStartTimeMap.containsKey(eventName)) {
            metricStartTimeMap[eventName]?.let { startTime ->
                if (startTime != -1L) {
                    val loadTime = System.currentTimeMillis() - startTime
                    metricStartTimeMap[eventName] = -1L
                    return loadTime
                }
            }
        }
        return 0L
    }

    /**
     * Any orientation other than portrait or landscape, such as ORIENTATION_UNDEFINED, adds no
     * DeviceOrientation key.
     */
    private fun addDeviceOrientationMetricsToAttributes(attributes: HashMap<Any, Any>?): HashMap<Any, Any> {
        var localAttributes = attributes
        if (localAttributes == null) {
            localAttributes = HashMap<Any, Any>()
        }

        val orientation: Int = context.resources.configuration.orientation

        when (orientation) {
            Configuration.ORIENTATION_PORTRAIT -> localAttributes["DeviceOrientation"] = "portrait"
            Configuration.ORIENTATION_LANDSCAPE -> localAttributes["DeviceOrientation"] = "landscape"
        }
        return localAttributes
    }
}
