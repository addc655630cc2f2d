/*
 * Wraps one screen-client worker for a meeting's screen share, turning start, stop, view and
 * unview requests into calls on that worker and returning an integer status for each. Boolean
 * flags record which requests already succeeded, so repeats return BIT_HUB_DUPLICATE_REQUEST, and
 * each flag is rolled back when the worker returns a non-zero status or throws. The worker reports
 * back through handleCallback, which forwards selected states to the BitHubListener given to
 * start, destroys the worker on close, and times the gap between a successful view and its first
 * frame. start must succeed before view reaches the worker; a view after an earlier start call
 * re-posts start and resumes viewing once the open state arrives.
 */
package com.amazonaws.services.chime.client.meeting.bithub

import android.content.Context
import android.os.Looper
import com.amazonaws.services.chime.client.meeting.data.BitHubListener
import com.amazonaws.services.chime.client.meeting.data.Meeting
import com.selrator.screenclient.ScreenClient
import com.selrator.screenclient.ScreenClientCallback
import com.selrator.screenclient.ScreenClientImage
import com.selrator.screenclient.ScreenClientWorker
import com.rentera.client.XLog
import com.rentera.client.module.app.Analytics
import com.rentera.client.module.sys.ProxyManagerModule
import com.rentera.net.rest.RenteraAuthenticator

/**
 * A wrapper class to manage the lifecycle of BitHub [ScreenClientWorker] object
 * @param context the android context
 */
class BitHubController(private val context: Context) {

    companion object {
        private const val TAG = "BitHubController"

        private const val PROXY_AUTH_DEFAULT_CHALLENGE = ""
        private const val PROXY_AUTH_DIALOG_REQUEST_CODE = -1

        /**
         * The Exit Code to indicate that the Start/Stop/View/Unview resulted in success
         */
        const val BIT_HUB_OK = 0

        /**
         * The Exit Code to indicate that the Start/Stop/View/Unview was a duplicate request
         */
        const val BIT_HUB_DUPLICATE_REQUEST = 101

        /**
         * The Exit Code to indicate that the View was requested without a BitHub session
         */
        const val BIT_HUB_SESSION_NOT_STARTED = 102

        /**
         * The Exit Code to indicate that the Start/Stop/View/Unview resulted in some error
         */
        const val BIT_HUB_DEFAULT_ERROR = 100
    }

    /**
     * Set by start and kept after a failed start, so view can re-issue start with the same
     * arguments; view checks isInitialized because reading them before the first start throws.
     */
    private lateinit var meeting: Meeting
    private lateinit var listener: BitHubListener

    /**
     * True from the moment start passes its duplicate check until that start fails; stop leaves it
     * set.
     */
    private var isStarted = false
    /**
     * Set by a successful stop; while true, handleCallback drops every state except
     * SCREEN_CLIENT_STATE_CLOSE.
     */
    private var isStopped = false
    private var isViewing = false
    /**
     * Set when view has to restart the session; the next SCREEN_CLIENT_STATE_OPEN consumes it and
     * posts view.
     */
    private var isViewPending = false
    /**
     * Reset to true on each successful view or presenter switch; the next screen or cursor frame
     * clears it and ends the latency timer.
     */
    private var isInitialFrame = true

    /**
     * Null before start, after a failed start, and once destroyBitHubSession has run on the main
     * looper.
     */
    private var bitHubWorker: ScreenClientWorker? = null

    /**
     * Start the BitHub Screen Share Session
     * @param [meeting] An instance of [Meeting]
     * @param [listener] An instance of [BitHubListener]
     */
    fun start(meeting: Meeting, listener: BitHubListener): Int {
        var status = BIT_HUB_DEFAULT_ERROR

        if (isStarted) {
            XLog.i(TAG, "Already started the BitHub ScreenShare. Ignoring the redundant START request!")
            return BIT_HUB_DUPLICATE_REQUEST
        } else {
            // Marked before the worker exists so a repeated call is refused while this one runs;
            // rolled back below on failure.
            isStarted = true
            this.meeting = meeting.copy()
            this.listener = listener
        }

        try {
            XLog.i(TAG, "Creating ScreenClientWorker instance...")
            // If creation throws, the catch only logs and status stays BIT_HUB_DEFAULT_ERROR, so
            // the failure path below runs.
            bitHubWorker = ScreenClientWorker.getNewInstance(
                    /* attendeeId = */ meeting.currentAttendee.profileId,
                    /* meetingId = */ "",
                    /* screenDataUrl = */ meeting.mediaPlacement.screenDataUrl,
                    /* authToken = */ RenteraAuthenticator.getInstance(context).getAuthToken(),
                    /* proxyConfig = */ ProxyManagerModule.getInstance(context).getPreferredConfigFromURL(
                            meeting.mediaPlacement.screenDataUrl),
                    /* callback = */ object : ScreenClientCallback {
                override fun onCallBack(state: ScreenClient.ScreenClientState?, screenImage: ScreenClientImage?) {
                    // Routes every worker state into handleCallback, where the flags decide what
                    // reaches the listener.
                    handleCallback(state, screenImage)
                }
            },
                    /* context = */ context
            )
        } catch (e: Exception) {
            XLog.i(TAG, "Exception in opening screen client: ${e.message}")
        }

        //Start the session
        bitHubWorker?.run {
            XLog.i(TAG, "Requesting to START Screen Share...")
            try {
                // Inside run the receiver is the worker, so this calls the worker's no-argument
                // start, not this class's start; the same holds for stop, view and unview below.
                status = start()

                // error throws IllegalStateException, which the catch just below turns into a log
                // line; status keeps the failing code.
                if (status != BIT_HUB_OK) {
                    //Failed to start session
                    error("ScreenClientWorker start failed with status=$status.")
                }
            } catch (e: Exception) {
                XLog.e(TAG, "Exception in starting Screen Share: ${e.message}")
            }

        } ?: XLog.i(TAG, "Can't start Screen Share when BitHub ScreenClientWorker is null")

        // Covers a throwing creation, a null worker, and a worker start that returned non-zero or
        // threw; a worker start returning 5 leaves status 5, which the caller receives after
        // cleanup.
        if (status != BIT_HUB_OK) {
            //Failed to start session
            XLog.i(TAG, "Reset isStarted to false and bitHubWorker to null on failure to start bithub session")
            isStarted = false
            try {
                // Destroyed synchronously here, unlike destroyBitHubSession, which posts to the
                // main looper.
                bitHubWorker?.destroy()
            } catch (e: Exception) {
                XLog.e(TAG, "Exception in destroying Screen Share: ${e.message}")
            }
            bitHubWorker = null
        }

        return status
    }

    /**
     * Stop the BitHub Screen Share Session
     */
    fun stop(): Int {
        var status = BIT_HUB_DEFAULT_ERROR

        if (isStopped) {
            XLog.i(TAG, "Already stopped the BitHub ScreenShare. Ignoring the redundant STOP request!")
            return BIT_HUB_DUPLICATE_REQUEST
        } else {
            // Set before calling the worker, so callbacks arriving during the stop are already
            // filtered by handleCallback.
            isStopped = true
        }

        bitHubWorker?.run {
            XLog.i(TAG, "Requesting to STOP Screen Share...")
            try {
                status = stop()
                if (status != BIT_HUB_OK) {
                    //Failed to stop session
                    error("ScreenClientWorker stop failed with status=$status.")
                }
            } catch (e: Exception) {
                XLog.e(TAG, "Exception in stopping Screen Share: ${e.message}")
            }

        } ?: XLog.i(TAG, "Can't stop Screen Share when BitHub ScreenClientWorker is null")

        // A null worker also lands here, since status stays BIT_HUB_DEFAULT_ERROR.
        if (status != BIT_HUB_OK) {
            XLog.i(TAG, "Reset isStopped to false on failure to stop bithub session")
            isStopped = false
        }

        return status
    }

    /**
     * Request to view the Screen Share
     */
    fun view(): Int {
        var status = BIT_HUB_DEFAULT_ERROR

        if (isViewing) {
            XLog.i(TAG, "Already viewing the BitHub ScreenShare. Ignoring the redundant VIEW request!")
            return BIT_HUB_DUPLICATE_REQUEST
        }

        // isStarted is true as soon as start succeeds, even before SCREEN_CLIENT_STATE_OPEN
        // arrives, so this path goes straight to the worker.
        if (isStarted) {
            isViewing = true
        } else {
            XLog.i(TAG, "Requested viewing the BitHub ScreenShare when BitHub session has not started!")
            // False if start was never called, so view then returns BIT_HUB_SESSION_NOT_STARTED
            // and schedules nothing. Example: start fails and resets isStarted, view posts
            // start(meeting, listener), and when OPEN arrives handleCallback posts view again.
            if (::meeting.isInitialized && ::listener.isInitialized) {
                //View can be called before the session is connected and the callback for SCREEN_CLIENT_OPEN is received.
                //In such cases the view() will be tried to executed again after the SCREEN_CLIENT_OPEN is received.
                isViewPending = true
                // Posted rather than called, so start runs on the main looper after this view has
                // returned.
                android.os.Handler(Looper.getMainLooper()).post { start(meeting, listener) }
            }
            return BIT_HUB_SESSION_NOT_STARTED
        }

        bitHubWorker?.run {
            XLog.i(TAG, "Requesting to VIEW Screen Share...")
            try {
                status = view()

                if (status != BIT_HUB_OK) {
                    //Failed to start viewing
                    error("ScreenClientWorker view failed with status=$status.")
                }
            } catch (e: Exception) {
                XLog.e(TAG, "Exception in viewing Screen Share: ${e.message}")
            }

        } ?: XLog.i(TAG, "Can't view Screen Share when BitHub ScreenClientWorker is null")

        //If failed to start viewing, reset
        if (status != BIT_HUB_OK) {
            XLog.i(TAG, "Reset isViewing to false on failure to begin viewing")
            isViewing = false
        } else {
            // Arms the first-frame latency measurement that handleCallback ends.
            isInitialFrame = true
            startLatencyTimer()
            XLog.i(TAG, "Started timer for BitHub Screen Share VIEW Latency!")
        }

        return status
    }

    /**
     * Request to un-view the Screen Share
     */
    fun unview(): Int {
        var status = BIT_HUB_DEFAULT_ERROR

        // Unlike the other requests, a redundant unview returns BIT_HUB_DEFAULT_ERROR, not
        // BIT_HUB_DUPLICATE_REQUEST.
        if (!isViewing) {
            XLog.i(TAG, "Not viewing the BitHub ScreenShare. Ignoring the UNVIEW request!")
            return BIT_HUB_DEFAULT_ERROR
        } else {
            // Cleared before calling the worker so frames stop being forwarded at once; restored
            // below if the worker fails.
            isViewing = false
        }

        bitHubWorker?.run {
            XLog.i(TAG, "Requesting to UNVIEW Screen Share...")
            try {
                status = unview()

                if (status != BIT_HUB_OK) {
                    error("ScreenClientWorker unview failed with status=$status.")
                }
            } catch (e: Exception) {
                XLog.e(TAG, "Exception in unviewing Screen Share: ${e.message}")
            }

        } ?: XLog.i(TAG, "Can't unview Screen Share when BitHub ScreenClientWorker is null")

        if (status != BIT_HUB_OK) {
            //Failed to end viewing
            XLog.i(TAG, "Reset isViewing to true on failure to end viewing")
            isViewing = true
        }

        return status
    }

    /**
     * Destroy the BitHub Screen Share Session
     */
    private fun destroyBitHubSession() {
        // Runs later on the main looper, so bitHubWorker is still set when handleCallback returns.
        android.os.Handler(Looper.getMainLooper()).post {
            bitHubWorker?.run {
                XLog.i(TAG, "Requesting to DESTROY Screen Share...")
                try {
                    destroy()
                } catch (e: Exception) {
                    XLog.e(TAG, "Exception in destroying Screen Share: ${e.message}")
                } finally {
                    // Cleared even when destroy throws, so later requests find no worker.
                    bitHubWorker = null
                }
            } ?: XLog.i(TAG, "Can't destroy Screen Share when BitHub ScreenClientWorker is null")
        }
    }

    /**
     * Start Latency Timer for BitHub Screen Share View
     */
    private fun startLatencyTimer() {
        // Started on each successful view and on each presenter switch while viewing;
        // reportLatency ends it with the same key.
        Analytics.getInstance(context).startTimer("UI_APP_MEETING_BIT_HUB_SCREEN_SHARE_VIEW")
    }

    /**
     * Report Latency Timer for BitHub Screen Share View
     */
    private fun reportLatency() {
        Analytics.getInstance(context).endTimer("UI_APP_MEETING_BIT_HUB_SCREEN_SHARE_VIEW")
    }

    /**
     * Handle BitHub Screen Client callbacks
     * The callback returns the SHARE STATE and IMAGE
     */
    private fun handleCallback(state: ScreenClient.ScreenClientState?, screenImage: ScreenClientImage?) {

        // After stop only CLOSE still gets through, so the worker can still be destroyed.
        if (isStopped && state != ScreenClient.ScreenClientState.SCREEN_CLIENT_STATE_CLOSE) {
            XLog.i(TAG, "Received state [$state] after stopping BitHub Session. IGNORED!")
            return
        }

        XLog.i(TAG, "Received state [$state] screenImage [$screenImage]")

        when (state) {
            // Opens the proxy authentication dialog on the main looper; the listener is not called
            // for this state.
            ScreenClient.ScreenClientState.SCREEN_CLIENT_STATE_PROXY_AUTH_FAIL -> {
                android.os.Handler(Looper.getMainLooper()).post {
                    ProxyManagerModule.getInstance(context).openProxyAuthenticationDialog(
                            PROXY_AUTH_DEFAULT_CHALLENGE,
                            PROXY_AUTH_DIALOG_REQUEST_CODE,
                            null
                    )
                }
            }
            ScreenClient.ScreenClientState.SCREEN_CLIENT_STATE_OPEN -> {
                // Completes a view that view deferred while the session was not started.
                if (isViewPending) {
                    isViewPending = false
                    android.os.Handler(Looper.getMainLooper()).post { view() }
                }

                // Forwarded whether or not viewing, unlike the frame, presenter-switch and
                // reconnect states.
                listener.onCallBack(this, state, screenImage)
            }
            ScreenClient.ScreenClientState.SCREEN_CLIENT_STATE_CLOSE -> {
                // The listener is not told about CLOSE; only the worker is torn down.
                destroyBitHubSession()
            }
            ScreenClient.ScreenClientState.SCREEN_CLIENT_STATE_RECEIVE_SCREEN_CAPTURE,
            ScreenClient.ScreenClientState.SCREEN_CLIENT_STATE_RECEIVE_CURSOR_CAPTURE -> {

                if (isViewing) {

                    // Only the first frame after a view or presenter switch ends the timer; later
                    // frames just pass to the listener.
                    if (isInitialFrame) {
                        isInitialFrame = false
                        reportLatency()
                        XLog.i(TAG, "Reported BitHub Screen Share VIEW Latency!")
                    }

                    listener.onCallBack(this, state, screenImage)
                }
            }
            ScreenClient.ScreenClientState.SCREEN_CLIENT_STATE_PRESENTER_SWITCH -> {
                if (isViewing) {
                    // Times a new presenter's first frame separately from the original view.
                    isInitialFrame = true
                    startLatencyTimer()
                    XLog.i(TAG, "Restarted timer for BitHub Screen Share VIEW Latency on Presenter Switch!")
                    listener.onCallBack(this, state, screenImage)
                }
            }
            ScreenClient.ScreenClientState.SCREEN_CLIENT_STATE_RECONNECTING -> {
                if (isViewing) {
                    listener.onCallBack(this, state, screenImage)
                }
            }
            else -> {
            }
        }
    }
}
