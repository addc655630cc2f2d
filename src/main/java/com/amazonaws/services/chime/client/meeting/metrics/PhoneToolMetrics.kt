/*
 * Collects profile-image statistics and reports them to analytics. Two sets keep each image URL in
 * at most one of them, and the latest load result for a URL decides which. endRecording logs the
 * sizes of those sets. updateProfilesLoaded logs the counts it is given together with the roster
 * size last stored by updateRosterSize, so that size should be set first.
 */
package com.amazonaws.services.chime.client.meeting.metrics

import android.content.Context
import com.rentera.client.XLog
import com.rentera.client.module.app.Analytics

/**
 * Record profile images downloaded and loaded
 */
class PhoneToolMetrics(private val context: Context) {
    /**
     * Sets, so repeated results for one URL count once.
     */
    private val imageLoaded = mutableSetOf<String>()
    private val imageFailedToLoad = mutableSetOf<String>()
    var rosterSize = 0
        private set

    fun startRecording() {
        XLog.i(TAG, "Start recording")
    }

    fun endRecording() {
        XLog.i(TAG, "Stop recording")
        // A LinkedHashMap keeps the attributes in insertion order, and it passes the HashMap cast
        // because it is a subclass.
        val attributes: HashMap<String, Any?> = linkedMapOf()
        attributes["success_count"] = imageLoaded.size
        attributes["failure_count"] = imageFailedToLoad.size
        Analytics.getInstance(context).logEvent("UI_APP_MEETING_GET_IMAGE_STAT", attributes as HashMap<Any, Any>)
        XLog.i(TAG, "Recorded MEETING_GET_IMAGE_STAT with $attributes")
    }

    fun updateProfilesLoaded(successCount: Int, failureCount: Int, retryCount: Int) {
        val attributes: HashMap<String, Any?> = linkedMapOf()
        attributes["profiles_success_count"] = successCount
        attributes["profiles_failure_count"] = failureCount
        attributes["profiles_retry_count"] = retryCount
        // Whatever updateRosterSize last stored, or 0 if it was never called.
        attributes["meeting_roster_size"] = rosterSize
        Analytics.getInstance(context).logEvent("UI_APP_MEETING_PROFILES_ACQUIRED", attributes as HashMap<Any, Any>)
        XLog.i(TAG, "Recorded MEETING_PROFILES_ACQUIRED with $attributes")
    }

    fun updateRosterSize(rosterSize: Int) {
        this.rosterSize = rosterSize
    }

    /**
     * For example, a URL that fails and then succeeds ends with success count 1 and failure count
     * 0.
     */
    fun updateImageLoaded(profileUrl: String, success: Boolean) {
        if (success) {
            imageLoaded.add(profileUrl)
            imageFailedToLoad.remove(profileUrl)
        } else {
            imageFailedToLoad.add(profileUrl)
            imageLoaded.remove(profileUrl)
        }
    }

    val imagesLoadedCount: Int
        get() = imageLoaded.size

    val imagesFailedToLoadCount: Int
        get() = imageFailedToLoad.size

    companion object {
        private const val TAG = "PhonetoolMetrics"
    }
}
