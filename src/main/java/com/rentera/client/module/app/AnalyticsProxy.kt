/*
 * Implements Analytics.Interface by forwarding each call unchanged to one of two reporters, which
 * are picked again on every call. The analytics getter reads the feature flag each time, then
 * takes the matching reporter from its Provider. Because nothing caches the choice, calls that
 * belong together, such as setSessionInfo and clearSessionInfo or startTimer and endTimer, reach
 * the same reporter only if the flag does not change between them.
 */
package com.rentera.client.module.app

import com.amazonaws.services.chime.client.meeting.repository.FeatureFlagRepository
import com.rentera.client.models.SSOSession
import com.rentera.client.module.vendor.KinesisReporter
import com.rentera.client.module.vendor._PinPointReporter
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

/**
 * Providers are injected instead of the reporters themselves, so a reporter is requested only when
 * a call actually routes to it.
 */
@Singleton
class AnalyticsProxy @Inject constructor(
    private val pinpointProvider: Provider<_PinPointReporter>,
    private val kinesisProvider: Provider<KinesisReporter>,
    private val featureFlagRepository: FeatureFlagRepository
) : Analytics.Interface {
    /**
     * Each access calls Provider.get(); whether that yields one shared instance depends on how the
     * reporter is bound.
     */
    private val pinpoint: _PinPointReporter
            get() = pinpointProvider.get()

    private val kinesis: KinesisReporter
            get() = kinesisProvider.get()

    // Routes every call to Kinesis when the migration flag is on, otherwise to Pinpoint.
    private val analytics: Analytics.Interface
            get() {
                // The flag is read on every call, so a change takes effect on the next call
                // without recreating this singleton.
                if (featureFlagRepository.isFeatureFlagEnabled("PinpointToKinesisMigrationAndroid")) {
                    return kinesis
                }
                return pinpoint
            }

    override fun setSessionInfo(sessionInfo: SSOSession) {
        analytics.setSessionInfo(sessionInfo)
    }

    override fun clearSessionInfo() {
        analytics.clearSessionInfo()
    }

    override fun addGlobalAttribute(attributeName: String, attributeValue: String) {
        analytics.addGlobalAttribute(attributeName, attributeValue)
    }

    override fun removeGlobalAttribute(attributeName: String) {
        analytics.removeGlobalAttribute(attributeName)
    }

    override fun logEvent(name: String) {
        analytics.logEvent(name)
    }

    /**
     * The same map reference is passed through, with no copy made.
     */
    override fun logEvent(name: String, properties: HashMap<Any, Any>) {
        analytics.logEvent(name, properties)
    }

    override fun flushEvents() {
        analytics.flushEvents()
    }

    override fun flushEventsInBatch() {
        analytics.flushEventsInBatch()
    }

    override fun destroy() {
        analytics.destroy()
    }

    override fun startTimer(eventName: String) {
        analytics.startTimer(eventName)
    }

    override fun cancelTimer(eventName: String) {
        analytics.cancelTimer(eventName)
    }

    override fun endTimer(eventName: String) {
        analytics.endTimer(eventName)
    }

    override fun endTimer(eventName: String, properties: HashMap<Any, Any>) {
        analytics.endTimer(eventName, properties)
    }

    override fun endTimer(
        eventName: String,
        properties: HashMap<Any, Any>,
        timeEventName: String
    ) {
        analytics.endTimer(eventName, properties, timeEventName)
    }

    /**
     * Returns whatever the reporter selected at this moment reports.
     */
    override fun endTimerAndLogTime(eventName: String): Long {
        return analytics.endTimerAndLogTime(eventName)
    }

    override fun startHandlingMessages() {
        analytics.startHandlingMessages()
    }
}
