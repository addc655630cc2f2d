/*
 * Runs an Android bound and started foreground service that holds at most one active meeting call
 * at a time. onStartCommand reads a Meeting from the intent. If it differs from the current one,
 * it registers the broadcast receiver, tears down any previous call, builds a session through the
 * repository and passes it to setCurrentMeeting. That method subscribes to the repository's
 * LiveData, tells React Native the active meeting id and goes foreground with a Wi-Fi lock.
 * Observers and broadcasts play sounds, drive the proximity wake lock and call stopSelf, after
 * which onDestroy unwinds everything through destroyCall. A non-null currentMeeting is the shared
 * marker that a call is live.
 */
package com.amazonaws.services.chime.client.meeting.service

import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.media.MediaPlayer
import android.net.wifi.WifiManager
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.amazon.chime.R
import com.amazon.chime.rn.ReactNativeEventEmitter
import com.amazon.chime.rn.broadcastreceivers.models.BusEvent
import com.amazonaws.services.chime.client.meeting.data.Meeting
import com.amazonaws.services.chime.client.meeting.data.P2PAnswerStatus
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository
import com.amazonaws.services.chime.client.util.MeetingLogger
import com.amazonaws.services.chime.sdk.meetings.device.MediaDevice
import com.amazonaws.services.chime.sdk.meetings.device.MediaDeviceType
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSession
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap
import com.rentera.client.XLog
import com.rentera.client.RenteraPreferences
import com.rentera.client.module.app.AudioResources
import com.rentera.client.module.app.SessionManager
import com.rentera.client.module.app.event.ReactNativeEventPayload
import com.rentera.client.module.app.notifications.CallNotifications
import com.rentera.client.module.app.notifications.RenteraNotificationsModule
import com.rentera.client.module.sys.ExternalIntentModule
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus

@AndroidEntryPoint
class InMeetingCallService : Hilt_InMeetingCallService() {
    /**
     * Injected by Hilt before onCreate runs; every session, LiveData source and cleanup goes
     * through this repository.
     */
    @Inject
    lateinit var meetingRepository: MeetingRepository

    /**
     * Copied from the meeting's joinableMeeting id in setCurrentMeeting and cleared in
     * destroyCall; used in notifications, logs and the leave-call intent.
     */
    private var currentMeetingId: String? = null

    val notificationsModule: RenteraNotificationsModule = RenteraNotificationsModule.getInstance()

    /**
     * Non-null exactly while a call is set up. setCurrentMeeting assigns every lateinit LiveData
     * field right after setting it, so any code that checks it first can touch those fields
     * without hitting an uninitialized property.
     */
    private var currentMeeting: Meeting? = null
    private var currentMeetingSession: MeetingSession? = null

    /**
     * Holds the single receiver registered both locally and app-wide; non-null means it is
     * registered, so setBroadcastReceiver skips a second registration.
     */
    private var localBroadcastReceiver: BroadcastReceiver? = null

    private lateinit var eventBus: EventBus

    /**
     * Created non-reference-counted in setForegroundState, so one release frees it however often
     * acquire ran.
     */
    private var wifiLock: WifiManager.WifiLock? = null

    private val binder: IBinder = LocalBinder()

    /**
     * Player for one-shot cues; each new cue stops and releases the previous one, so only one cue
     * plays at a time.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Kept separate from mediaPlayer so a one-shot cue does not cut off the looping reconnecting
     * tone.
     */
    private var loopMediaPlayer: MediaPlayer? = null

    private var proximityWakeLock: PowerManager.WakeLock? = null
    /**
     * A true value ends the service; stopSelf leads to onDestroy, which does the actual teardown
     * through destroyCall.
     */
    private val meetingEndedObserver = Observer<Boolean> { ended ->
        if (ended) {
            stopSelf()
        }
    }
    /**
     * A null status is ignored; only a known status that is not answered stops the service.
     */
    private val p2pAnswerStatusObserver = Observer<P2PAnswerStatus> { status ->
        if ((status != null) && !status.answered) {
            stopSelf()
        }
    }
    /**
     * The looping tone starts on true and is released on false, so the tone lasts exactly as long
     * as the repository reports reconnecting.
     */
    private val isReconnectingObserver = Observer<Boolean> { reconnecting ->
        val callNotifications = notificationsModule
            .getDelegate(CallNotifications::class.java.name) as
            CallNotifications

        if (reconnecting) {
            callNotifications.notifyAudioReconnecting(this, currentMeeting, currentMeetingId)
            playLoopSound(this, R.raw.reconnecting)
        } else {
            stopAndReleaseLoopMediaPlayer()
        }
    }
    /**
     * Only true reacts; a false value does nothing, and the loop tone is stopped by
     * isReconnectingObserver, not here.
     */
    private val reconnectedObserver = Observer<Boolean> { reconnected ->
        if (reconnected) {
            val notifications = notificationsModule
                .getDelegate(CallNotifications::class.java.name) as
                CallNotifications
            notifications.notifyAudioReconnected(this, currentMeeting, currentMeetingId)
            playSound(this, R.raw.reconnected)
        }
    }
    private val reconnectFailedObserver = Observer<Boolean> { reconnectFailed ->
        if (reconnectFailed) {
            playSound(this, R.raw.reconnect_failed)
        }
    }
    private val isAttendeeAddedObserver = Observer<Boolean> { added ->
        if (added) {
            playSound(this, R.raw.others_joined)
        }
    }
    private val isAttendeeRemovedObserver = Observer<Boolean> { removed ->
        if (removed) {
            playSound(this, R.raw.others_left)
        }
    }
    /**
     * Any non-null value, meaning who muted this user, plays the remote-muted cue; null means not
     * muted and stays silent.
     */
    private val isMutedByObserver = Observer<String?> { mutedBy ->
        if (mutedBy != null) {
            playSound(this, R.raw.remote_muted)
        }
    }

    /**
     * The fields below are bound to the repository's LiveData in setCurrentMeeting and must not be
     * read before a meeting has been set.
     */
    private lateinit var meetingEnded: LiveData<Boolean>
    private lateinit var p2pAnswerStatus: LiveData<P2PAnswerStatus>
    private lateinit var isReconnecting: LiveData<Boolean>
    private lateinit var reconnected: LiveData<Boolean>
    private lateinit var reconnectFailed: LiveData<Boolean>
    private lateinit var isAttendeeAdded: LiveData<Boolean>
    private lateinit var isAttendeeRemoved: LiveData<Boolean>
    private lateinit var isMutedBy: LiveData<String?>
    private lateinit var currentAudioSelection: LiveData<MediaDevice?>
    private lateinit var isAudioEnabled: LiveData<Boolean>

    private val currentAudioSelectionObserver = Observer<MediaDevice?> { mediaDevice ->
        // Listen to isAudioEnabled and currentAudioSelection Result updates to trigger the
        // proximity sensor
        val isAudioEnabled = meetingRepository.isAudioEnabled.value ?: true
        updateProximitySensor(isAudioEnabled = isAudioEnabled, mediaDevice = mediaDevice)
    }

    private val isAudioEnabledObserver = Observer<Boolean> { isAudioEnabled ->
        // Listen to isAudioEnabled and currentAudioSelection Result updates to trigger the
        // proximity sensor
        val currentMediaDevice = meetingRepository.currentAudioSelectionResult.value
        updateProximitySensor(isAudioEnabled = isAudioEnabled, mediaDevice = currentMediaDevice)
    }

    /* Only enable the proximity sensor when
        1. isAudioEnabled is true, and
        2. currentAudioSelectionResult is an audio handset
    */
    private fun updateProximitySensor(isAudioEnabled: Boolean, mediaDevice: MediaDevice?) {
        // For example, audio enabled with a handset turns it on, while audio enabled with a
        // speaker, audio disabled, or no device turns it off.
        if (isAudioEnabled && mediaDevice != null && mediaDevice.type == MediaDeviceType.AUDIO_HANDSET) {
            enableProximitySensor(enable = true)
        } else {
            enableProximitySensor(enable = false)
        }
    }

    /**
     * Retrieves the call service local binder
     */
    inner class LocalBinder : Binder() {
        /**
         * Works only for clients in the same process, which get this service instance directly
         * instead of going through IPC.
         */
        val service: InMeetingCallService
            get() = this@InMeetingCallService
    }

    /**
     * Sets the [EventBus] instance that'll be used to post meeting events.
     */
    override fun onCreate() {
        super.onCreate()
        // The default EventBus instance is shared app-wide, so events posted here reach
        // subscribers elsewhere in the app.
        eventBus = EventBus.getDefault()
    }

    /**
     * Returns the local binder giving access to this service.
     */
    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    /**
     * Called by the system every time a client starts the service by calling startService.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // Set before validation, so the flag reads true even for starts that are about to stop
        // themselves; onDestroy resets it.
        isStarted = true
        if (intent == null) {
            XLog.e(TAG, "intent is null, while starting service: $flags : $startId")
            stopSelf()
            // Not sticky: if the process is killed, the system does not restart the service with a
            // null intent.
            return START_NOT_STICKY
        }

        val meeting = intent.getParcelableExtra<Meeting>(PARAM_MEETING_OBJECT)
        if (meeting == null) {
            XLog.e(TAG, "meeting object missing in intent, while starting service: $flags : $startId")
            stopSelf()
            return START_NOT_STICKY
        }

        // An equal meeting from a repeated start keeps the running session untouched; only a
        // different meeting replaces it.
        if (!requestedMeetingIsCurrentMeeting(meeting)) {
            // Returns early if already registered, so one receiver serves the service's whole
            // lifetime.
            setBroadcastReceiver()

            if (currentMeeting != null) {
                // The previous call leaves foreground and the repository is cleaned before the new
                // session is created, so the cleanup cannot touch the new meeting's state.
                stopCurrentMeeting()
            }

            val meetingSession = createMeetingSession(meeting)
            setCurrentMeeting(meeting, meetingSession)
        }

        return START_NOT_STICKY
    }

    /**
     * Gets called by the system when the service is destroyed.
     */
    override fun onDestroy() {
        isStarted = false
        unsetBroadcastReceiver()
        // The ring tone is stopped even when no call was ever set up.
        AudioResources.getInstance(this).stopRingTone()
        // Skipped when destroyCall already ran, as in the no-answer branch, so teardown happens
        // only once.
        if (currentMeeting != null) {
            setForegroundState(false)
            destroyCall()
        }
        enableProximitySensor(enable = false)
    }

    /**
     * Creates Meeting Session for a given Meeting object
     */
    private fun createMeetingSession(meeting: Meeting?): MeetingSession? {
        MeetingLogger.clientLog(
            TAG,
            "Creating meeting session for meetingId: ${meeting?.joinableMeeting?.id}",
        )

        // The auth token comes from a stored preference and the profile from the stored session;
        // both are handed to the repository, which builds the session.
        val authToken = RenteraPreferences
            .getInstance()
            .getPreference(this, "_aws_wt_session")
        val userProfile = SessionManager.getInstance(this)
            .storedSession
            .profile

        // Also stored on the service as a side effect; setCurrentMeeting later assigns the same
        // value again.
        currentMeetingSession = meetingRepository.createMeetingSession(
            meeting,
            authToken,
            userProfile,
            applicationContext,
        )

        return currentMeetingSession
    }

    /**
     * Do the passed call and available call services suggest the same call in progress.
     */
    private fun requestedMeetingIsCurrentMeeting(requestedMeeting: Meeting?): Boolean {
        // Relies on Meeting equality; a null request never matches, even when no meeting is
        // active.
        return requestedMeeting != null && requestedMeeting == currentMeeting
    }

    /**
     * Sets call service in the foreground state
     */
    @Synchronized
    private fun setForegroundState(enable: Boolean) {
        if (enable) {
            MeetingLogger.clientLog(TAG, "Foreground service starting")
            val notification: Notification

            // Keep Wi-Fi active so that audio doesn't
            // get cut off while on a call
            if (wifiLock == null) {
                val wm = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                wifiLock = wm.createWifiLock(WIFI_LOCK_TYPE, "call_service_wifi_lock")
                wifiLock?.setReferenceCounted(false)
                wifiLock?.acquire()
            } else {
                // The existing lock is kept as it is and no new one is made.
                XLog.w(TAG, "Attempting to acquire the wifiLock without releasing an existing lock.")
            }
            val callNotifications = notificationsModule
                .getDelegate(CallNotifications::class.java.name) as
                CallNotifications
            // Reads currentMeeting and currentMeetingId, so callers must set them before entering
            // foreground, as setCurrentMeeting does.
            notification = callNotifications.notifyCallStart(
                this, currentMeeting, currentMeetingId,
                true,
            )

            // On Android 14 and later, the foreground service types must be passed explicitly;
            // microphone and media playback cover call audio.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startForeground(
                    589824,
                    notification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE or
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK,
                )
            } else {
                startForeground(589824, notification)
            }
        } else {
            // Released only if still held, then dropped, so the next foreground entry creates a
            // fresh lock instead of logging the warning.
            wifiLock?.let {
                if (it.isHeld) {
                    it.release()
                }
                wifiLock = null
            }
            // true removes the ongoing notification together with the foreground state.
            stopForeground(true)
            val callNotifications = notificationsModule
                .getDelegate(CallNotifications::class.java.name) as
                CallNotifications
            callNotifications.notifyCallStop(this)
            MeetingLogger.clientLog(TAG, "Foreground service stopped")
        }
    }

    /**
     * Sets observers on LiveData values for app use
     */
    private fun setObservers() {
        meetingEnded.observeForever(meetingEndedObserver)
        p2pAnswerStatus.observeForever(p2pAnswerStatusObserver)
        isReconnecting.observeForever(isReconnectingObserver)
        reconnected.observeForever(reconnectedObserver)
        reconnectFailed.observeForever(reconnectFailedObserver)
        isAttendeeAdded.observeForever(isAttendeeAddedObserver)
        isAttendeeRemoved.observeForever(isAttendeeRemovedObserver)
        isMutedBy.observeForever(isMutedByObserver)
        currentAudioSelection.observeForever(currentAudioSelectionObserver)
        isAudioEnabled.observeForever(isAudioEnabledObserver)
    }

    // Removes observers on LiveData values
    private fun unsetObservers() {
        meetingEnded.removeObserver(meetingEndedObserver)
        p2pAnswerStatus.removeObserver(p2pAnswerStatusObserver)
        isReconnecting.removeObserver(isReconnectingObserver)
        reconnected.removeObserver(reconnectedObserver)
        reconnectFailed.removeObserver(reconnectFailedObserver)
        isAttendeeAdded.removeObserver(isAttendeeAddedObserver)
        isAttendeeRemoved.removeObserver(isAttendeeRemovedObserver)
        isMutedBy.removeObserver(isMutedByObserver)
        currentAudioSelection.removeObserver(currentAudioSelectionObserver)
        isAudioEnabled.removeObserver(isAudioEnabledObserver)
    }

    /**
     * Clears states and resources before the user join a new meeting
     */
    private fun stopCurrentMeeting() {
        setForegroundState(false)

        meetingRepository.cleanUp()
    }

    /**
     * Starts new meeting for a given Meeting object and MeetingSession object
     */
    private fun setCurrentMeeting(
        requestedMeeting: Meeting,
        requestedMeetingSession: MeetingSession?,
    ) {
        XLog.i(TAG, "[EventBus] Sending BROADCAST_MEETING_STARTED event")
        // The start event goes over EventBus, while the matching end event in destroyCall goes
        // through LocalBroadcastManager.
        eventBus.post(BusEvent.MainMeeting.Other(Intent(BROADCAST_MEETING_STARTED)))

        currentMeetingId = requestedMeeting.joinableMeeting.id
        currentMeeting = requestedMeeting
        currentMeetingSession = requestedMeetingSession

        // Set real-time update observers
        meetingRepository.setRealTimeUpdateObservers(currentMeeting)
        meetingEnded = meetingRepository.meetingEnded
        p2pAnswerStatus = meetingRepository.p2PAnswerStatus
        isReconnecting = meetingRepository.isReconnecting
        reconnected = meetingRepository.isReconnectSuccessful
        reconnectFailed = meetingRepository.reconnectFailed
        isAttendeeAdded = meetingRepository.othersJoined
        isAttendeeRemoved = meetingRepository.othersLeft
        isMutedBy = meetingRepository.mutedBy
        currentAudioSelection = meetingRepository.currentAudioSelectionResult
        isAudioEnabled = meetingRepository.isAudioEnabled
        setObservers()

        val params: WritableMap = WritableNativeMap()
        params.putString("activeMeetingId", currentMeetingId)
        ReactNativeEventEmitter.sendEvent(
            ReactNativeEventPayload.EventType.SetActiveMeetingIdEvent.name,
            params,
        )

        MeetingLogger.clientLog(TAG, "===== Meeting started for meetingId: $currentMeetingId  =====")
        // Last step, because the call notification built here needs the meeting fields set above.
        setForegroundState(true)
    }

    /**
     * Ends call, clears states and resources after user leaves the current meeting
     */
    private fun destroyCall() {
        // Saved because the field is cleared below but is still needed for the final log line.
        val oldMeetingId = currentMeetingId

        // Sent before cleanup so that receivers hear the end while repository state still exists.
        sendBroadcastWithAction(BROADCAST_MEETING_ENDED)
        meetingRepository.cleanUp()
        currentMeetingSession = null
        currentMeeting = null
        currentMeetingId = null

        unsetObservers()

        stopAndReleaseMediaPlayer()
        stopAndReleaseLoopMediaPlayer()

        val params: WritableMap = WritableNativeMap()
        // A null id tells the React Native side that no meeting is active.
        params.putString("activeMeetingId", null)
        ReactNativeEventEmitter.sendEvent(
            ReactNativeEventPayload.EventType.SetActiveMeetingIdEvent.name,
            params,
        )

        MeetingLogger.clientLog(
            TAG,
            "===== Meeting destroyed for meetingId: $oldMeetingId =====",
        )
    }

    /**
     * Sends LocalBroadcastManager with a given action with (static variables) BROADCAST_*
     */
    private fun sendBroadcastWithAction(action: String) {
        val intent = Intent(action)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * Sends [BusEvent.GlobalMeeting] with a given action with (static variables) BROADCAST_*
     */
    private fun sendGlobalMeetingEvent(action: String) {
        val intent = Intent(action)
        val busEvent = BusEvent.GlobalMeeting.Other(intent)
        eventBus.post(busEvent)
    }

    /**
     * Sets BroadcastReceiver for listening broadcasted events
     */
    private fun setBroadcastReceiver() {
        XLog.d(TAG, "set Local Broadcast Receiver")
        if (localBroadcastReceiver != null) {
            return
        }

        val externalModule = ExternalIntentModule.getInstance(this)
        val intentFilter: IntentFilter =
            externalModule.getGlobalFilter(BROADCAST_LEAVE_CALL)
        intentFilter.addAction("com.rentera.client.module.app.Messaging.ACTION_WT_ROOM_UPDATED")
        intentFilter.addAction("com.rentera.client.activity.CallsTabController.action.meeting_updated")

        val localIntentFilter = IntentFilter().apply {
            addAction(BROADCAST_LEAVE_CALL)
            addAction(BROADCAST_END_MEETING_HARD)
            addAction(BROADCAST_ONE_TO_ONE_SHOW_NO_ANSWER)
        }
        val receiver: BroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Actions that reach this receiver but are not listed here are ignored.
                when (intent.action) {
                    BROADCAST_LEAVE_CALL -> {
                        XLog.i(TAG, "[EventBus] Sending BROADCAST_UNBIND_FROM_CALL_SERVICE event")
                        sendGlobalMeetingEvent("com.rentera.client.activity.CallsTabController.unbind_from_call_service")

                        val intentToSend = ExternalIntentModule.getInstance(context)
                            .getGlobalIntent("com.rentera.client.activity.CallsTabController.leave_call").apply {
                                putExtra("meetingId", currentMeetingId)
                            }
                        XLog.i(TAG, "[EventBus] Sending BROADCAST_LEAVE_CALL event")
                        // Posted as sticky so subscribers that register after this moment still
                        // receive the leave-call event with the meeting id.
                        eventBus.postSticky(
                            BusEvent.MainMeeting.LeaveCall(
                                intentToSend
                            )
                        )

                        // Only stops the service; the call itself is torn down later in onDestroy,
                        // which finds currentMeeting still set.
                        endCall()
                    }
                    "com.rentera.client.activity.CallsTabController.action.meeting_updated" -> {
                    }
                    BROADCAST_END_MEETING_HARD -> {
                        XLog.i(TAG, "[EventBus] Sending BROADCAST_UNBIND_FROM_CALL_SERVICE event")
                        sendGlobalMeetingEvent("com.rentera.client.activity.CallsTabController.unbind_from_call_service")

                        val intentToSend = ExternalIntentModule.getInstance(context)
                            .getGlobalIntent("com.rentera.client.activity.CallsTabController.end_meeting_hard")
                        XLog.i(TAG, "[EventBus] Sending BROADCAST_END_MEETING_HARD event")
                        eventBus.postSticky(BusEvent.GlobalMeeting.MeetingEnd(intentToSend))

                        endCall()
                    }
                    BROADCAST_ONE_TO_ONE_SHOW_NO_ANSWER -> {
                        // Acts only when the broadcast's meeting id matches the active meeting, so
                        // a stale no-answer for another call is ignored.
                        if (currentMeeting != null) {
                            val oneToOneMeetingId = intent.getStringExtra(PARAM_MEETING)
                            if (currentMeeting!!.joinableMeeting.id == oneToOneMeetingId) {
                                XLog.i(
                                    TAG,
                                    "[EventBus] Sending BROADCAST_UNBIND_FROM_CALL_SERVICE event",
                                )
                                sendGlobalMeetingEvent("com.rentera.client.activity.CallsTabController.unbind_from_call_service")

                                XLog.i(
                                    TAG,
                                    "[EventBus] Sending BROADCAST_ONE_TO_ONE_SHOW_NO_ANSWER event",
                                )
                                eventBus.postSticky(BusEvent.MainMeeting.NoAnswer())

                                endCall()
                                setForegroundState(false)
                                // Tears down at once instead of waiting for onDestroy; that leaves
                                // currentMeeting null, so onDestroy skips a second teardown.
                                destroyCall()
                            }
                        }
                    }
                }
            }
        }

        ContextCompat.registerReceiver(
            applicationContext,
            receiver,
            intentFilter,
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
        // The same receiver object is also registered locally, which is why unsetBroadcastReceiver
        // unregisters it from both places.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, localIntentFilter)
        localBroadcastReceiver = receiver
    }

    /**
     * Clear broadcast receiver for the context
     */
    private fun unsetBroadcastReceiver() {
        // Does nothing when nothing is registered; clearing the field lets a later
        // setBroadcastReceiver register again.
        localBroadcastReceiver?.let {
            XLog.d(TAG, "unset Local Broadcast Receiver")
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
            applicationContext.unregisterReceiver(it)
            localBroadcastReceiver = null
        }
    }

    /**
     * Plays given sounds over the specified context
     */
    private fun playSound(c: Context, songResource: Int) {
        mediaPlayer?.stop()
        mediaPlayer?.release()
        // MediaPlayer.create returns null when it fails, which the safe calls that follow
        // tolerate.
        mediaPlayer = MediaPlayer.create(c, songResource)
        mediaPlayer?.isLooping = false
        mediaPlayer?.start()
    }

    /**
     * Stops sounds played over the context
     */
    private fun stopAndReleaseMediaPlayer() {
        mediaPlayer?.stop()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    /**
     * Plays sounds in loop mode over the context
     */
    private fun playLoopSound(c: Context, songResource: Int) {
        // Replaces any running loop, so a repeated reconnecting signal restarts the tone instead
        // of layering two loops.
        loopMediaPlayer?.stop()
        loopMediaPlayer?.release()
        loopMediaPlayer = MediaPlayer.create(c, songResource)
        loopMediaPlayer?.isLooping = true
        loopMediaPlayer?.start()
    }

    /**
     * Stops sounds played over
     */
    private fun stopAndReleaseLoopMediaPlayer() {
        loopMediaPlayer?.stop()
        loopMediaPlayer?.release()
        loopMediaPlayer = null
    }

    private fun endCall() {
        // stopSelf returns before onDestroy runs, so the sensor is released here without waiting
        // for teardown.
        stopSelf()
        enableProximitySensor(enable = false)
    }

    /**
     * Enables the proximity sensor feature that would turn off the screen to disable any touch
     * inputs when the device is close to the body of the user
     */
    private fun enableProximitySensor(enable: Boolean) {
        // Called with both true and false, and each call reevaluates the current lock state.
        XLog.i(TAG, "Registering for proximity sensor detection: $enable")

        val powerManager: PowerManager? = getSystemService(POWER_SERVICE) as? PowerManager
        // On devices without proximity screen-off support, this method does nothing either way.
        if (powerManager == null || !powerManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
            return
        } else if (enable && proximityWakeLock?.isHeld != true) {
            proximityWakeLock = proximityWakeLock ?: powerManager.newWakeLock(
                PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
                PROXIMITY_TAG,
            )

            XLog.i(TAG, "Acquiring proximity sensor wake lock")
            // The timeout works out to 12 × 60 × 60 × 1000 = 43,200,000 ms, so the lock is freed
            // after 12 hours even if it is never released.
            proximityWakeLock?.acquire(PROXIMITY_WAKE_LOCK_TIMEOUT_IN_MILLISECONDS)
        } else if (!enable && proximityWakeLock?.isHeld == true) {
            XLog.i(TAG, "Releasing proximity sensor wake lock")
            // This flag keeps the screen off until the object moves away from the sensor, so the
            // screen does not light up against the user's face.
            proximityWakeLock?.release(PowerManager.RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY)
        }
    }

    companion object {
        /**
         * Global flag readable by other code; true from the first onStartCommand until onDestroy.
         */
        var isStarted = false
        const val WIFI_LOCK_TYPE = WifiManager.WIFI_MODE_FULL_HIGH_PERF
        private const val TAG = "InMeetingCallService"
        const val PARAM_ANSWER_FROM_CALL_NOTIFICATION = "answer_from_call_notification"
        const val PARAM_MEETING = "meeting"
        /**
         * The intent extra key that onStartCommand reads the Parcelable Meeting from.
         */
        const val PARAM_MEETING_OBJECT = "meetingObj"

        const val BROADCAST_MEETING_STARTED =
            "com.rentera.client.service.ActiveCallService.meeting_started"
        const val BROADCAST_MEETING_ENDED =
            "com.rentera.client.service.ActiveCallService.meeting_ended"
        const val BROADCAST_END_MEETING_HARD =
            "com.rentera.client.activity.end_meeting_hard"
        /**
         * Heard on both the local and the app-wide registration of the receiver.
         */
        const val BROADCAST_LEAVE_CALL =
            "com.rentera.client.activity.leave_call"
        const val BROADCAST_ONE_TO_ONE_SHOW_NO_ANSWER =
            "com.rentera.client.activity.ONE_TO_ONE_SHOW_NO_ANSWER"

        // tag of the screen-off wakelock
        private const val PROXIMITY_TAG = "chime:meeting"

        // amount of time it takes for the proximity sensor wakelock timeout to fire
        private const val PROXIMITY_WAKE_LOCK_TIMEOUT_IN_MILLISECONDS: Long = 12L * 60 * 60 * 1000
    }
}
