/*
 * Sets up Sentry crash and ANR reporting and ties the Sentry user to the app's stored session.
 * initializeSentry configures the SDK and installs a before-send hook. The hook logs crashed
 * events to Analytics, with attributes built by getCrashAttributes, and makes sure a user id is
 * set before the event leaves. userId is cached, so sessions are looked up only while it equals
 * ERROR_USER_ID. onSessionDestroyed resets the cache, so the next send looks up the current
 * session again.
 */
package com.rentera.client.module.vendor

import android.content.Context
import android.os.Build
import android.text.TextUtils

import com.rentera.client.XLog
import com.rentera.client.module.app.Analytics
import com.rentera.client.module.app.SessionListener
import com.rentera.client.module.app.SessionManager
import com.rentera.idiom.XDict

import dagger.hilt.android.qualifiers.ApplicationContext

import io.sentry.Sentry
import io.sentry.SentryEvent
import io.sentry.android.core.SentryAndroid
import io.sentry.protocol.User

import java.util.UUID

import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

@Singleton
class SentryReporter @Inject constructor(
    @ApplicationContext private val context: Context,
    private val sessionManagerProvider: Provider<SessionManager>
) : SessionListener {

    /**
     * Cached Sentry user id; ERROR_USER_ID means no lookup has found a session yet.
     */
    private var userId: String = ERROR_USER_ID

    companion object {
        const val TAG = "SentryReporter"
        const val ERROR_USER_ID = ""
    }

    fun initializeSentry() {
        try {
            XLog.i(TAG, "Initializing SentryReporter")

            // Any exception thrown while configuring is caught below and logged, and the app
            // continues without failing.
            SentryAndroid.init(context) { options ->
                options.dsn = "YOUR_SENTRY_DSN"
                options.environment = setEnvironment()
                options.isEnableUserInteractionBreadcrumbs = true
                options.setAttachScreenshot(false)
                options.maxBreadcrumbs = 20
                options.isEnableNdk = true
                // Log crashes to analytics and make sure the user id is set before sending
                options.setBeforeSend { event, _ ->
                    if (event.isCrashed) {
                        Analytics.getInstance(context).logEvent("App Crash")
                        Analytics.getInstance(context).logEvent("APP_CRASH_SENT", getCrashAttributes(event) as HashMap<Any, Any>)
                    }
                    setUserId()
                    return@setBeforeSend event
                }
                // ANR reporting is turned on only on API 30 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    options.isAnrEnabled = true
                }

                // Force the SDK on
                options.isEnabled = true
            }

            // Set user after "Sentry.init"
            setUserId()

        } catch (e: Exception) {
            XLog.e(TAG, "Error initializing SentryReporter: $e")
        }
    }

    /**
     * Builds the attributes from the first exception: a fresh random crash_metric_id, the event id
     * and the timestamp, plus crash_name and crash_stacktrace when they are not empty. A null
     * event or an event with no exceptions gives an empty XDict.
     */
    private fun getCrashAttributes(event: SentryEvent?): XDict {
        event?.let { sentryEvent ->
            if (!sentryEvent.exceptions.isNullOrEmpty()) {
                var type: String? = null
                var stack: String? = null
                val ex = sentryEvent.exceptions?.first()
                type = ex?.type
                stack = ex?.stacktrace.toString()
                val attributes = XDict(
                    "crash_metric_id", UUID.randomUUID().toString(),
                    "crash_id", sentryEvent.eventId,
                    "crash_time", sentryEvent.timestamp
                )
                if (!TextUtils.isEmpty(type)) {
                    attributes["crash_name"] = type!!
                }
                if (!TextUtils.isEmpty(stack)) {
                    attributes["crash_stacktrace"] = stack!!
                }
                return attributes
            } else {
                return XDict()
            }
        }
        return XDict()
    }

    fun captureMessage(message: String) {
        Sentry.captureMessage(message)
    }

    fun checkLastSessionForCrash(): Boolean {
        // A null result from Sentry counts as no crash.
        return Sentry.isCrashedLastRun() ?: false
    }

    /**
     * Looks up the stored session id first, then the anonymous session's id, and falls back to
     * ERROR_USER_ID. Sentry.setUser is called only when this lookup runs.
     */
    private fun setUserId() {
        if (userId == ERROR_USER_ID) {
            val sessionManager = sessionManagerProvider.get()
            userId = sessionManager.storedSession?.id ?:
                     sessionManager.storedAnonymousSession?.session?.sessionId ?:
                     ERROR_USER_ID

            Sentry.setUser(User().apply {
                id = userId
            })
        }
    }

    private fun resetUserId() {
        userId = ERROR_USER_ID
    }

    /**
     * Only clears the cache; the Sentry user is replaced at the next setUserId call.
     */
    override fun onSessionDestroyed() {
        XLog.i(TAG, "Calling onSessionDestroyed")
        resetUserId()
    }

    private fun setEnvironment(): String {
        return "prod"
    }
}
