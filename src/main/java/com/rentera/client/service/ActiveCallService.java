/*
 * Runs the one active call as an Android service. onStartCommand reads a meeting id from the
 * intent and looks the meeting up in the model store, then either joins it or first hangs up the
 * current call and joins after that. setCurrentMeeting routes the join result, audio connection
 * events and model change events into one shared XDict call state; service_call_state_listeners
 * pushes that state to every registered CallStateUpdateListener and then trims it. While a call is
 * active the service holds a Wi-Fi lock, runs in the foreground with a call notification and keeps
 * the meeting chat room open. App broadcasts for leave, hard end, no answer and audio connection
 * change end or switch the call, and two Handler loops repeat the first-caller cue and refresh
 * running-late participants.
 */
package com.rentera.client.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.chime.R;
import com.amazon.chime.rn.ReactNativeEventEmitter;
import com.amazon.chime.rn.broadcastreceivers.models.BusEvent;
import com.amazonaws.services.chime.client.meeting.activity.MeetingHostActivity;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.rentera.client.XLog;
import com.rentera.client.audio.audioclient.AudioClientController;
import com.rentera.client.models.AdHocMeeting;
import com.rentera.client.models.Call;
import com.rentera.client.models.CallParticipation;
import com.rentera.client.models.GetSelfParticipant;
import com.rentera.client.models.Meeting;
import com.rentera.client.models.MeetingFeedbackPrompt;
import com.rentera.client.models.MeetingSettingsChangeEvent;
import com.rentera.client.models.Profile;
import com.rentera.client.models.RecordingEvent;
import com.rentera.client.models.Roster;
import com.rentera.client.models.Session;
import com.rentera.client.models.XBaseModel;
import com.rentera.client.models.RenteraChannelEventDispatcher;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.models.RenteraModel;
import com.rentera.client.models.worktalkmessaging.WTRoom;
import com.rentera.client.module.app.AudioResources;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.app.WorkTalkMessaging;
import com.rentera.client.module.app.event.ReactNativeEventPayload;
import com.rentera.client.module.app.notifications.CallNotifications;
import com.rentera.client.module.app.notifications.RenteraNotificationsModule;
import com.rentera.client.module.sys.ApplicationForegroundLock;
import com.rentera.client.module.sys.ExternalIntentModule;
import com.rentera.client.module.sys.ScreenShareModule;
import com.rentera.client.module.sys.VideoSharingModule;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XAsyncVoidCallback;
import com.rentera.idiom.XDict;
import com.rentera.util.MeetingHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Only one call is active at a time. The current meeting is held in a static field, so every
 * instance and every caller of getCurrentMeeting sees the same value, and it stays null when no
 * call is running.
 */
public class ActiveCallService extends RenteraService {

    /**
     * Intent extra keys. Of these, only PARAM_MEETING is read in this class: it carries the
     * meeting id used by onStartCommand, by the broadcast receiver and by the remote-mute
     * notification intent.
     */
    public static final String PARAM_FROM_LIST = "from_history";
    public static final String PARAM_FROM_JOIN = "from_join";
    public static final String PARAM_FROM_ANSWER = "from_answer";
    public final static String PARAM_ANSWER_FROM_JOIN = "answer_from_join";
    public final static String PARAM_ANSWER_FROM_PIN_ENTRY = "answer_from_pin_entry";
    public static final String PARAM_FROM_PIN = "from_pin";
    public static final String PARAM_FROM_WAITING_ROOM_PROMPT = "from_waiting_room_prompt";
    public static final String PARAM_FROM_CALL_SERVICE = "from_call_service";
    public static final String PARAM_FROM_RECORDING = "from_recording";
    public static final String PARAM_FROM_RECONNECT = "from_reconnect";
    public static final String PARAM_MEETING_PIN = "meeting_pin";

    public static final String PARAM_MEETING_ACCESS_REQUEST_ID = "access_request_id";
    public static final String PARAM_MEETING = "meeting";
    public static final String PARAM_BACK_TO_ACTIVE_MEETING = "answer_back_to_active_meeting";
    public static final String ARG_KEY_MEETING_EXTERNALLY_ORGANIZED = "meeting_externally_organized";

    private final static String TAG = "RenteraClient:ActiveCallService";
    /**
     * Action names for broadcasts and bus events. MEETING_ENDED and UPDATE_MENUS go out through
     * LocalBroadcastManager, and MEETING_STARTED and the moderator changes are wrapped in EventBus
     * events. The receiver registered in setBroadcastReceiver acts on LEAVE_CALL,
     * END_MEETING_HARD, ONE_TO_ONE_SHOW_NO_ANSWER and AUDIO_CONNECTION_CHANGED.
     */
    public static final String BROADCAST_MEETING_STARTED = "com.rentera.client.service.ActiveCallService.meeting_started";
    public static final String BROADCAST_MEETING_ENDED = "com.rentera.client.service.ActiveCallService.meeting_ended";
    public static final String BROADCAST_UPDATE_MENUS = "com.rentera.client.service.ActiveCallService.update_menus";
    public static final String BROADCAST_SELF_MODERATOR_STATUS_CHANGE = "com.rentera.client.service.ActiveCallService.self_moderator_status_change";
    public static final String BROADCAST_OTHERS_MODERATOR_STATUS_CHANGE = "com.rentera.client.service.ActiveCallService.others_moderator_status_change";
    public static final String BROADCAST_LEAVE_CALL = "com.rentera.client.activity.ActiveCallService.leave_call";
    public static final String BROADCAST_END_MEETING_HARD_ENDER = "com.rentera.client.activity.ActiveCallService.end_meeting_hard.ender";
    public static final String BROADCAST_END_MEETING_HARD = "com.rentera.client.activity.ActiveCallService.end_meeting_hard";
    public static final String BROADCAST_ONE_TO_ONE_SHOW_NO_ANSWER = "com.rentera.client.activity.ActiveCallService.ONE_TO_ONE_SHOW_NO_ANSWER";
    public static final String BROADCAST_AUDIO_CONNECTION_CHANGED = "com.rentera.client.activity.ActiveCallService.AUDIO_CONNECTION_CHANGED";
    public static final String BROADCAST_MEETING_SETTINGS_UPDATED = "com.rentera.client.service.ActiveCallService.meeting_settings_updated";
    public static final String BROADCAST_MEETING_EXTRA = "com.rentera.client.service.ActiveCallService.meeting_extra";


    /**
     * Keys and status values of the XDict in currentCallState, which is passed to
     * CallStateUpdateListener.onCallStateUpdate. After each delivery, the "call" entry is removed
     * and an ERROR status is reset to INIT, so a listener must read these values during the
     * callback.
     */
    public static final String CALL_STATE_STATUS = "status";
    public static final int CALL_STATE_STATUS_INIT = 0;
    public static final int CALL_STATE_STATUS_CONNECTING = 1;
    public static final int CALL_STATE_STATUS_CONNECTED = 2;
    public static final int CALL_STATE_STATUS_RECONNECTING = 3;
    /**
     * Unlike ERROR, this status is not reset after delivery, so it stays in the state until
     * setCurrentMeeting or a successful join replaces the dict.
     */
    public static final int CALL_STATE_STATUS_SERVER_HUNGUP = 8;
    /**
     * Set by the join error, connectionFailed and reconnectFailed paths.
     * service_call_state_listeners delivers it once, then removes the error message and sets
     * status back to INIT. The error code is left in the dict.
     */
    public static final int CALL_STATE_STATUS_ERROR = 0x900;
    public static final String CALL_STATE_START_TIME = "start_time";
    public static final String CALL_STATE_ELAPSED_TIME = "elapsed_time";
    public static final String CALL_STATE_CALL_UPDATE = "call";
    public static final String CALL_STATE_ERROR_CODE = "error_code";
    public static final String CALL_STATE_ERROR_MESSAGE = "error_message";
    public static final String CALL_STATE_MESSAGE = "message";

    public static final String NEW_MODERATOR_NAME = "new_moderator_name";
    private ApplicationForegroundLock foregroundLock;

    /**
     * Public and static, and set directly by setCurrentMeeting and cleared in the destroyCall ok
     * callback. getCurrentMeeting reads it under the class lock, but many paths here read the
     * field itself.
     */
    public static Meeting currentMeeting;
    /**
     * Overwritten from the start intent and from AUDIO_CONNECTION_CHANGED before the meeting is
     * looked up. It is sent to React Native and put into notification and mute intents.
     */
    private static String currentMeetingId;
    /**
     * True while the repeating first-caller cue is armed. onChange sets it when presence drops to
     * one. compareNewParticipations clears it once someone joins and presence is above one, and
     * setCurrentMeeting also clears it.
     */
    boolean isInFirstCallCue = false;
    /*
     * This handler play the audio config alert every 60 seconds, if you are the first
     * person in the online meeting.
     */
    @SuppressLint("HandlerLeak")
    Handler firstCallTimerTask = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            //TODO: check for null always, whatever we do here, in case the handler is not cleared!!
            if(currentMeeting == null) {
                // With no meeting, pending ticks are dropped and nothing is rescheduled, which
                // ends the loop until onChange starts it again.
                firstCallTimerTask.removeMessages(1);
                return;
            }
            if (currentMeeting.getCall().isAudioEnabled()
                    && currentCallState.getInt("status") == CALL_STATE_STATUS_CONNECTED
                    && currentMeeting.getCall().getComms() != null) {
                if (isInFirstCallCue) {
                    XLog.i("First caller", "First caller ring");
                    currentMeeting.getCall().getComms().getAudioClient().playCue(6,
                            false, true);
                }
            }
            // Reschedules on every tick that has a meeting, even when the cue conditions fail. The
            // loop stops only through removeMessages(1) or a null meeting.
            this.sendEmptyMessageDelayed(1, 60000);
        }
    };

    /**
     * Handed to clients in onBind. LocalBinder returns this instance directly, so bound clients
     * call methods such as registerCallStateListener on the live service.
     */
    private final IBinder binder = new LocalBinder();
    private BroadcastReceiver localBroadcastReceiver;
    /**
     * Replaced with a new dict by setCurrentMeeting (CONNECTING) and by the join ok callback
     * (CONNECTED). The connection callbacks and onChange change it in place, so every listener
     * gets the same object.
     */
    protected XDict currentCallState;
    private WifiManager.WifiLock wifiLock;
    /**
     * Guarded by its own monitor in register, unregister and service_call_state_listeners.
     * Duplicates are refused when a listener registers.
     */
    private final ArrayList<CallStateUpdateListener> callStateListeners = new ArrayList<CallStateUpdateListener>();

    /**
     * Participations whose running-late ETA is still in the future. The list is guarded by its own
     * monitor, and while it is non-empty RunningLateUpdateHandler ticks every 10 seconds.
     */
    private final List<CallParticipation> runningLateParticipations = new ArrayList<>();
    private RunningLateUpdateHandler runningLateUpdateHandler;
    /**
     * The chat room that is currently open, kept so that meetingRoomUnsubscribe can close it. Null
     * when no room is open.
     */
    private WTRoom meetingChatRoom;
    /**
     * Created in onCreate for Meeting, RecordingEvent and MeetingSettingsChangeEvent.
     * setForegroundState(true) subscribes it on the current meeting and setForegroundState(false)
     * unsubscribes it.
     */
    private RenteraChannelEventDispatcher channelEventListener;
    private EventBus eventBus;

    /**
     * Creates the channel dispatcher once for the service's lifetime, before any onStartCommand
     * can use it in setForegroundState.
     */
    public void onCreate() {
        super.onCreate();
        XLog.d(TAG, "COMMS service create tid: " + Thread.currentThread().getId());
        channelEventListener = new RenteraChannelEventDispatcher("callChannelEventListener", thisContext,
                Meeting.class, RecordingEvent.class, MeetingSettingsChangeEvent.class);
        eventBus = EventBus.getDefault();
    }

    /**
     * Both getters are static synchronized, so they lock the class object, not the service
     * instance that setCurrentMeeting locks.
     */
    public static synchronized Meeting getCurrentMeeting() {
        return currentMeeting;
    }

    public static synchronized String getCurrentMeetingIdentifier() {
        return currentMeetingId;
    }

    /**
     * Every start asks for one meeting. A null intent, as the system may pass when it restarts a
     * service, stops the service. Starting again with the meeting that is already current changes
     * nothing. A different meeting either replaces the running call or starts the first one. The
     * return value is always START_NOT_STICKY, so the system does not recreate the service with a
     * null intent after killing it.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (intent == null) {
            XLog.e(TAG, "intent is null, while starting service: " + flags + " : " + startId);
            stopSelf();
            return Service.START_NOT_STICKY;
        }

        XLog.i(TAG, "STATE-> COMMS onStartCommand tid: " + Thread.currentThread().getId()
                + " startid:" + startId
                + " intent:" + intent
                + " this is " + this + " current meeting is " + currentMeeting);

        // The id is stored before the equality check, so even a repeat start for the current
        // meeting overwrites currentMeetingId.
        currentMeetingId = intent.getStringExtra(PARAM_MEETING);
        Meeting requested_meeting = ModelStore.getInstance(this).retrieve(Meeting.class, currentMeetingId);

        // requestedMeetingIsCurrentMeeting is false when the lookup returns null, so an unknown id
        // does not take this early return.
        if (requestedMeetingIsCurrentMeeting(requested_meeting)) {
            return Service.START_NOT_STICKY;
        }
        // setBroadcastReceiver registers only once. Later calls return early because the receiver
        // field is already set.
        setBroadcastReceiver();
        if (ActiveCallService.getCurrentMeeting() != null) {
            // An active call exists: switchMeeting hangs it up and joins the requested meeting
            // only once the hangup succeeds.
            switchMeeting(requested_meeting);
        } else {
            com.rentera.client.models.SSOSession current_profile = SessionManager.getInstance(this).getStoredSession();
            // First call in this service: join with the stored session's profile, then go to the
            // foreground. setForegroundState(true) needs currentMeeting, so it must run after
            // setCurrentMeeting.
            setCurrentMeeting(current_profile.getProfile(), requested_meeting);
            setForegroundState(true);
        }
        return Service.START_NOT_STICKY;
    }

    /**
     * Keeps at most one chat room open by closing the previous one first. The room is fetched by
     * id asynchronously and opened in the callback. When the meeting has no chat room,
     * meetingChatRoom stays null after the unsubscribe.
     */
    private void meetingRoomSubscribe() {
        meetingRoomUnsubscribe();
        meetingChatRoom = currentMeeting.getChatRoom();
        if (meetingChatRoom == null) {
            XLog.e(TAG, "Cannot subscribe to a null meeting chat room.");
            return;
        }
        WorkTalkMessaging.getInstance(this).getRoom(meetingChatRoom.getId(),
                new XAsyncCallback<WTRoom>() {
                    @Override
                    public void ok(WTRoom room) {
                        // Opens by the id of the room that was fetched, not the id of the
                        // meeting's stored room object, though both come from the same id.
                        WorkTalkMessaging.getInstance(ActiveCallService.this).openRoom(
                                room.getId(), null);
                    }
                });
    }

    /**
     * Closes the room and reports it left, then clears the field so that a second call does
     * nothing.
     */
    private void meetingRoomUnsubscribe() {
        if (meetingChatRoom != null) {
            WorkTalkMessaging.getInstance(this).closeRoom(meetingChatRoom.getId());
            WorkTalkMessaging.getInstance(this).meetingChatRoomLeft(meetingChatRoom);
            meetingChatRoom = null;
        }
    }

    /**
     * Leaves the foreground first, which releases the Wi-Fi lock and unsubscribes the channel
     * listener from the old meeting, and then hangs up. The new meeting is joined only in the ok
     * callback. If the hangup fails, only the error is logged: the old meeting stays current and
     * the service stays out of the foreground.
     */
    private void switchMeeting(final Meeting requested_meeting) {
        // The session is read before the asynchronous hangup so the callback joins with it.
        // Session is passed where a Profile is expected, so it is a Profile subtype.
        final Session profile = SessionManager.getInstance(this).getStoredSession();
        setForegroundState(false);
        getCurrentMeeting().getCall().hangUp(this, new XAsyncVoidCallback() {
            @Override
            public void ok() {
                XLog.i(TAG, "CURRENT CALL STOPPED " + ActiveCallService.getCurrentMeeting().getCall().getId());
                setCurrentMeeting(profile, requested_meeting);
                setForegroundState(true);

            }
            @Override
            public void error(int error_code, String message) {
                XLog.e(TAG, "FAILED STOPPING CURRENT CALL " + error_code + " " + message);
            }
        });
    }
    /**
     * Makes new_meeting the current meeting and joins its call. A new ModelChangeListener is built
     * for each call, so isInitial and prevParticipations start fresh. The state is reset to
     * CONNECTING, and any armed first-caller cue is disarmed before the join can report a presence
     * count. joinCall gets two callbacks: an XAsyncVoidCallback for the join result, and a
     * ConnectionListener for later audio connection changes.
     */
    protected synchronized void setCurrentMeeting(final Profile profile, Meeting new_meeting) {
        ActiveCallService.currentMeeting = new_meeting;
        final Call currentCall = currentMeeting.getCall();
        meetingRoomSubscribe();
        // A new dict, not a reset of the old one, so values left from the previous call, such as a
        // SERVER_HUNGUP code, are gone.
        currentCallState = new XDict(CALL_STATE_STATUS, CALL_STATE_STATUS_CONNECTING);
        isInFirstCallCue = false;
        firstCallTimerTask.removeMessages(1);
        call_update_listener = new ModelChangeListener(currentCall);
        currentCall.joinCall(thisContext,
                profile,
                call_update_listener,
                new XAsyncVoidCallback() {
                    public void ok() {
                        // Success replaces the state dict again. It carries the call so that
                        // listeners and the default listener can read it in this delivery; the
                        // call entry is then stripped.
                        currentCallState = new XDict(CALL_STATE_STATUS, CALL_STATE_STATUS_CONNECTED);
                        currentCallState.put(CALL_STATE_CALL_UPDATE, currentCall);
                        service_call_state_listeners(currentCallState);
                        XLog.i(TAG, "[EventBus] Sending BROADCAST_MEETING_STARTED event");
                        // MEETING_STARTED is posted on EventBus and not broadcast locally, so
                        // LocalBroadcastManager receivers do not see it.
                        eventBus.post(new BusEvent.MainMeeting.Other(new Intent(BROADCAST_MEETING_STARTED)));
                        // Muted at join: the call is muted, a sticky event with the name of
                        // whoever set mute-on-join is posted, and menus are refreshed. Being
                        // sticky, the event also reaches subscribers that register later.
                        if (currentMeeting.shouldMuteOnJoin()) {
                            currentCall.setMute(true);
                            Intent intent = ExternalIntentModule.getInstance(thisContext).getGlobalIntent("com.rentera.client.activity.CallsTabController.mute_on_join");
                            intent.putExtra("com.rentera.client.activity.CallsTabController.mute_on_join_message",
                                    currentCall.getMuteOnJoinBy().getDisplayName());
                            XLog.i(TAG, "[EventBus] Sending BROADCAST_MUTE_ON_JOIN event");
                            eventBus.postSticky(new BusEvent.MainMeeting.MuteOnJoin(intent));
                            LocalBroadcastManager.getInstance(ActiveCallService.this)
                                    .sendBroadcast(new Intent(BROADCAST_UPDATE_MENUS));
                        }
                        if (currentCall.isRecording()) {
                            XLog.i(TAG, "[EventBus] Sending BROADCAST_MEETING_STARTED_RECORDING event");
                            // The sticky stop event is removed before the start event is posted,
                            // so a late subscriber sees only the current recording state.
                            eventBus.removeStickyEvent(BusEvent.GlobalMeeting.MeetingRecordStop.class);
                            eventBus.postSticky(new BusEvent.GlobalMeeting.MeetingRecordStart());
                        }

                        // The flag is set by the AUDIO_CONNECTION_CHANGED branch when self video
                        // was on before the switch. It is cleared here, before video is restarted
                        // on the new call, so the restart happens once.
                        if (currentCall.isVideoToBeRestarted()) {
                            currentCall.setIsVideoToBeRestarted(false);
                            currentCall.setSelfVideoEnabled(true);
                            VideoSharingModule.getInstance(ActiveCallService.this).start(currentCall, true);
                        }
                        MeetingFeedbackPrompt feedbackDAO = RenteraDAO.getInstance().forClass(MeetingFeedbackPrompt.class);
                        // Loaded asynchronously. Because the meeting may have ended by the time
                        // the prompt arrives, the callback checks for a current meeting before
                        // setting the feedback flag.
                        feedbackDAO.loadSingleton(ActiveCallService.this, MeetingFeedbackPrompt.getQueryParams(currentMeeting), new XAsyncCallback<MeetingFeedbackPrompt>() {
                            @Override
                            public void ok(MeetingFeedbackPrompt model) {
                                if (getCurrentMeeting() != null) {
                                    currentMeeting.setShowFeedback(model.shouldShowFeedback());
                                }
                            }
                        });

                        // Tell the React Native side which meeting is active.
                        WritableMap params = new WritableNativeMap();
                        params.putString("activeMeetingId", currentMeetingId);
                        ReactNativeEventEmitter.sendEvent(ReactNativeEventPayload.EventType.SetActiveMeetingIdEvent.name(), params);
                    }
                    // Join failure: error fields are put into the existing CONNECTING dict and
                    // delivered once. service_call_state_listeners then resets status to INIT.
                    public void error(int error_code, String message) {
                        XLog.e(TAG, "Failed to connect to server. " + error_code + " " + message);
                        currentCallState.put(CALL_STATE_STATUS, CALL_STATE_STATUS_ERROR);
                        currentCallState.put(CALL_STATE_ERROR_CODE, error_code);
                        currentCallState.put(CALL_STATE_ERROR_MESSAGE, message);
                        service_call_state_listeners(currentCallState);
                    }
                },
                new AudioClientController.ConnectionListener() {
                    // True from the first startReconnect until the reconnect succeeds, fails or is
                    // cancelled. It keeps repeated startReconnect calls from restarting cue 2.
                    boolean reconnecting = false;

                    // Stores the error without notifying listeners. The ERROR status is delivered
                    // with the next call to service_call_state_listeners and reset to INIT
                    // afterwards.
                    public void connectionFailed(int error_code, String message) {
                        currentCallState.put(CALL_STATE_STATUS, CALL_STATE_STATUS_ERROR);
                        currentCallState.put(CALL_STATE_ERROR_CODE, error_code);
                        currentCallState.put(CALL_STATE_ERROR_MESSAGE, message);
                    }

                    // Each reconnect attempt updates status and the notification and tells
                    // listeners. Cue 2 is started only on the first attempt of a run, with the
                    // second argument true, unlike the other cues here.
                    public void startReconnect() {
                        currentCallState.put(CALL_STATE_STATUS, CALL_STATE_STATUS_RECONNECTING);
                        ((CallNotifications)RenteraNotificationsModule
                                .getInstance()
                                .getDelegate(CallNotifications.class.getName()))
                                .notifyAudioReconnecting(thisContext, currentMeeting, currentMeetingId);
                        if (reconnecting == false) {
                            if (currentCall.getComms() != null)
                                currentCall.getComms().getAudioClient().playCue(2, true, true);
                        }
                        reconnecting = true;
                        service_call_state_listeners(currentCallState);
                    }

                    @Override
                    public void onPoorNetwork() {
                        ((CallNotifications) RenteraNotificationsModule
                                .getInstance()
                                .getDelegate(CallNotifications.class.getName()))
                                .notifySuggestPOTS(thisContext, currentMeeting);
                    }

                    @Override
                    public void onRecoveredNetwork() {
                        ((CallNotifications) RenteraNotificationsModule
                                .getInstance()
                                .getDelegate(CallNotifications.class.getName()))
                                .notifyAudioReconnected(thisContext, currentMeeting, currentMeetingId);
                    }

                    // Restores CONNECTED and the reconnected notification, stops cue 2 and plays
                    // cue 3, and clears the flag so the next outage starts cue 2 again.
                    public void reconnectOk() {
                        currentCallState.put(CALL_STATE_STATUS, CALL_STATE_STATUS_CONNECTED);
                        ((CallNotifications)RenteraNotificationsModule
                                .getInstance()
                                .getDelegate(CallNotifications.class.getName()))
                                .notifyAudioReconnected(thisContext, currentMeeting, currentMeetingId);
                        reconnecting = false;
                        if (currentCall.getComms() != null) {
                            currentCall.getComms().getAudioClient().stopCue(2);
                            currentCall.getComms().getAudioClient().playCue(3, false, true);
                        }
                        service_call_state_listeners(currentCallState);
                    }

                    // Ends the reconnect run as an error. Cue 2 is swapped for cue 4, and the
                    // error message (no code) is delivered once before being cleared.
                    public void reconnectFailed(int error_code, String message) {
                        currentCallState.put(CALL_STATE_STATUS, CALL_STATE_STATUS_ERROR);
                        currentCallState.put(CALL_STATE_ERROR_MESSAGE, message);
                        reconnecting = false;
                        if (currentCall.getComms() != null) {
                            currentCall.getComms().getAudioClient().stopCue(2);
                            currentCall.getComms().getAudioClient().playCue(4, false, true);
                        }
                        service_call_state_listeners(currentCallState);
                    }

                    @Override
                    public void reconnectCancelled() {
                        reconnecting = false;
                        if (currentCall.getComms() != null) {
                            currentCall.getComms().getAudioClient().stopCue(2);
                        }
                    }

                    // The server ended the connection. The camera device id and video sharing are
                    // torn down first, and then SERVER_HUNGUP is delivered with msgWhat as the
                    // error code. This status is not reset after delivery.
                    public void disconnectServerHungup(int msgWhat) {
                        // Clear the camera device ID and tear down video sharing
                        VideoSharingModule videoSharingModule = VideoSharingModule.getInstance(thisContext);
                        videoSharingModule.clearCameraDeviceId();
                        videoSharingModule.destroy();
                        currentCallState.put(CALL_STATE_STATUS, CALL_STATE_STATUS_SERVER_HUNGUP);
                        currentCallState.put(CALL_STATE_ERROR_CODE, msgWhat);
                        service_call_state_listeners(currentCallState);
                    }
                }
        );
    }

    /**
     * Relies on Meeting.equals. A null request never matches, even when no meeting is current.
     */
    private boolean requestedMeetingIsCurrentMeeting(Meeting requestedMeeting) {
        return requestedMeeting != null && requestedMeeting.equals(currentMeeting);
    }
    /**
     * Enters the foreground for currentMeeting when state is true and leaves it otherwise. Both
     * branches read getCurrentMeeting, so the caller must make sure a meeting is current.
     * Synchronized on the service, which keeps the wifiLock checks and assignments from racing.
     */
    private synchronized void setForegroundState(boolean state) {
        if (state) {
            // attach to notification
            Call currentCall = currentMeeting.getCall();
            // The lock is created only when none exists, and it is not reference-counted, so one
            // release frees it however many times acquire ran. A second true call without a false
            // in between only logs a warning.
            if (wifiLock == null) {
                WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                this.wifiLock = wifi.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "call_service_wifi_lock");
                this.wifiLock.setReferenceCounted(false);
                wifiLock.acquire();
            } else {
                XLog.w(TAG, "Attemptiong to acquire the wifiLock without releasing an existing lock.");
            }
            CallNotifications notifications = (CallNotifications)RenteraNotificationsModule
                    .getInstance()
                    .getDelegate(CallNotifications.class.getName());
            Notification notification = notifications.notifyCallStart(thisContext, currentMeeting, currentMeetingId);
            // From UPSIDE_DOWN_CAKE on, the foreground service types are passed explicitly, as
            // microphone and media playback. Both branches use the same notification id, so a
            // later startForeground replaces the same notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startForeground(589824,
                        notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE |
                                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                startForeground(589824, notification);
            }
            // Channel events for the meeting start flowing only once the service is in the
            // foreground, and stop at the start of the false branch.
            getCurrentMeeting().subscribe(this, this.channelEventListener);
        } else {
            // Unsubscribes first, while getCurrentMeeting is still the meeting that was
            // subscribed, then releases the lock and clears the field so a later true call creates
            // a new one.
            getCurrentMeeting().unsubscribe(this, this.channelEventListener);
            if (wifiLock != null) {
                if (wifiLock.isHeld()) {
                    wifiLock.release();
                }
                wifiLock = null;
            }
            // detach from notification
            stopForeground(true);
            ((CallNotifications)RenteraNotificationsModule
                    .getInstance()
                    .getDelegate(CallNotifications.class.getName()))
                    .notifyCallStop(this);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Teardown order: stop the first-caller ticks, unregister the receivers so no broadcast lands
     * mid-teardown, stop any ringtone, close the chat room, and only when a meeting is current,
     * leave the foreground and hang up. The hangup finishes asynchronously, after onDestroy has
     * returned.
     */
    public void onDestroy() {
        XLog.i(TAG, "onDestroy - Destroying active call service due to state change to DESTROY");
        if (firstCallTimerTask != null) {
            firstCallTimerTask.removeMessages(1);
        }
        unsetBroadcastReceiver();
        // Stop any ringtone that may still be playing.
        AudioResources.getInstance(this).stopRingTone();
        meetingRoomUnsubscribe();
        if (getCurrentMeeting() != null) {
            setForegroundState(false);
            destroyCall();
        }
    }

    /**
     * Hangs up the current call. On success it broadcasts MEETING_ENDED locally, clears
     * currentMeeting and sends React Native a null active meeting id. On failure it only logs, and
     * the meeting stays current.
     */
    protected synchronized void destroyCall() {
        currentMeeting.getCall().hangUp(this, new XAsyncVoidCallback() {

            @Override
            public void ok() {
                sendBroadcastWithAction(BROADCAST_MEETING_ENDED);
                currentMeeting = null;
                // Clear the active meeting id on the React Native side.
                WritableMap params = new WritableNativeMap();
                params.putString("activeMeetingId", null);
                ReactNativeEventEmitter.sendEvent(ReactNativeEventPayload.EventType.SetActiveMeetingIdEvent.name(), params);
            }

            @Override
            public void error(int error_code, String message) {
                XLog.e(TAG, " Call was not destroyed " + ActiveCallService.getCurrentMeeting().getCall());
            }
        });
    }

    /**
     * The parameter hides the static currentMeeting, so both callbacks work on the meeting passed
     * in even if the current meeting changes before the server answers. A null meeting returns at
     * once. compareNewParticipations calls this when no self participation was found in the
     * participation list or stored on the call.
     */
    public void getSelfParticipantAndUpdateSelf(final Context context, final Meeting currentMeeting) {
        if (currentMeeting == null) {
            return;
        }
        final GetSelfParticipant selfParticipantDAO = new GetSelfParticipant(currentMeeting.getId());
        selfParticipantDAO.loadSingleton(context, selfParticipantDAO.getQueryParams(),
                new XAsyncCallback<CallParticipation>() {
                    @Override
                    public void ok(CallParticipation ret) {
                        // Stores the fetched self participation on the call, if the meeting still
                        // has one.
                        Call call = currentMeeting.getCall();
                        if (call != null) {
                            call.setSelfParticipation(ret);
                        }
                        XLog.i(TAG, "Got self participant for meeting " + currentMeeting.getId());
                    }

                    @Override
                    public void error(int error_code, String message) {
                        XLog.e(TAG, "Failed getting participant for meeting " + currentMeeting.getId());
                    }
                }
        );

    }

    public IBinder onBind(Intent intent) {
	    return binder;
    }

    /**
     * Adds the listener once. If a call is already active, it also posts that listener one
     * immediate update with the current call. The new Handler binds to the calling thread's
     * looper, so the caller must be on a thread with a Looper. Posting defers the update until
     * after registration returns.
     */
    public void registerCallStateListener(final CallStateUpdateListener listener) {
        synchronized(this.callStateListeners) {
            if (!this.callStateListeners.contains(listener)) {
                this.callStateListeners.add(listener);
                if (this.currentCallState != null && ActiveCallService.getCurrentMeeting() != null) {
                    Handler call_state_notifier = new Handler();
                    // send a ok state right away invoking a announce on the presence count and ui.
                    call_state_notifier.post(new Runnable() {
                        @Override
                        public void run() {
                            XLog.i(TAG, "Roster connected -- sending "
                                    + ActiveCallService.getCurrentMeeting().getCall().getPresenceCount());
                            // Only this listener is told, not the others, and the call entry stays
                            // in the shared dict until the next service_call_state_listeners
                            // strips it.
                            currentCallState.put(CALL_STATE_CALL_UPDATE, ActiveCallService.getCurrentMeeting().getCall());
                            listener.onCallStateUpdate(currentCallState);
                        }
                    });
                }
            }
        }
    }

    /**
     * Does nothing when the listener is not registered.
     */
    public void unregisterCallStateListener(CallStateUpdateListener listener) {
        synchronized(this.callStateListeners) {
            if (this.callStateListeners.contains(listener)) {
                this.callStateListeners.remove(listener);
            }
        }
    }

    /*
     * For notifying external listeneres
     */
    private synchronized void service_call_state_listeners(XDict call_state) {
        synchronized (callStateListeners) {
            for (int i = 0; i < callStateListeners.size(); i++) {
                callStateListeners.get(i).onCallStateUpdate(call_state);
            }
            service_default_call_state_listener(call_state);
            if (call_state.get(CALL_STATE_CALL_UPDATE) !=  null) {
                call_state.remove(CALL_STATE_CALL_UPDATE);
            }
            // clear stored error if there was one earlier.
            if ((Integer)call_state.get(CALL_STATE_STATUS) == CALL_STATE_STATUS_ERROR) {
                call_state.remove(CALL_STATE_ERROR_MESSAGE);
                call_state.put("status", CALL_STATE_STATUS_INIT);
            }
        }
    }

    /**
     * Clears the one-shot local flags "volume_update" and "signal_strength_update" on the call in
     * the state, after all listeners have seen them. A state without a call is left alone.
     */
    private void service_default_call_state_listener(XDict call_state) {
        Call callUpdate = (Call)call_state.get(CALL_STATE_CALL_UPDATE);
        if (callUpdate == null) {
            return;
        }
        if ( callUpdate.getLocalBooleanAttr("volume_update")) {
            callUpdate.setLocalAttr("volume_update", false);
        }
        if (callUpdate.getLocalBooleanAttr("signal_strength_update")) {
            callUpdate.setLocalAttr("signal_strength_update", false);
        }

    }

    /**
     * Set by setCurrentMeeting for each joined call. doRunningLateUpdates uses it to push a forced
     * onChange.
     */
    ModelChangeListener call_update_listener;

    /**
     * Turns channel events for one call into participation diffs, cues, remote-mute handling and
     * call state updates. It keeps the previous participation list so that each update can be
     * compared with the last one.
     */
    public class ModelChangeListener extends RenteraModel.ModelChangeListener<Call> {
        /**
         * True until the first onChange, so the first-caller cue is never armed by the first
         * update.
         */
        private boolean isInitial = true;
        private final Call thisCall;
        /**
         * The participation list from the last onChange, compared against the next list by
         * indexOf, which relies on CallParticipation.equals.
         */
        public List<CallParticipation> prevParticipations = new ArrayList<>();
        private ModelChangeListener(Call thisCall) {
            // Qualified superclass constructor call: RenteraModel.ModelChangeListener is an inner
            // class, so thisCall becomes its enclosing instance.
            thisCall.super();
            this.thisCall = thisCall;
        }

        @Override
        public void onEvent(Object source, int eventType, XDict data) {
            synchronized (thisCall) {
                if (currentMeeting == null) return;
                String klass = data.getString("klass");
                if (thisCall.getRosterChannel().equals(source) &&
                        klass.equals("Roster")) {
                    String type = data.getString("type");
                    XDict attrs = data.getXDict("record");
                    // Only "update" and "create" records are applied, and only when there is no
                    // roster yet or the record invalidates the current one.
                    if ("update".equals(type) || "create".equals(type)) {
                        Roster oldRoster = thisCall.getRoster();
                        if (oldRoster == null || oldRoster.modelDataInvalidatedBySubscriptionUpdate(attrs)) {
                            // True when PSTN presence flips. Example: isPSTNPresent false with a
                            // pots count of 1 in the data gives true, as does isPSTNPresent true
                            // with a count of 0, and only then is UPDATE_MENUS sent after the
                            // roster update.
                            boolean changed = (thisCall.isPSTNPresent() ?
                                    Roster.getPresentPotsCountFromData(attrs) == 0 :
                                    Roster.getPresentPotsCountFromData(attrs) > 0);
                            thisCall.updateRoster(attrs);
                            onChange(thisCall);
                            if (changed) {
                                LocalBroadcastManager.getInstance(ActiveCallService.this)
                                        .sendBroadcast(new Intent(BROADCAST_UPDATE_MENUS));
                            }
                            checkRemoteMute(thisCall);
                        }
                    }
                //TODO: should a call/model listener listen for roster updates? why??
                } else if (thisCall.getChannel().equals(source) &&
                        klass.equals("Call")) {
                    // After the base handling, a separate Call is built from the record and given
                    // the current meeting. It is used only to check for a remote mute, not to
                    // replace the call.
                    super.onEvent(source, eventType, data);
                    XDict attrs = data.getXDict("record");
                    Call call = Call.initWithMap(attrs, Call.class);
                    call.setMeeting(getCurrentMeeting());
                    checkRemoteMute(call);
                }
            }
        }

        @Override
        public void onChange(Call call) {
            if (ActiveCallService.currentMeeting == null) {
                XLog.e(TAG, "Ignoring call state update, with current meeting being null.");
                return;
            }
            final Call currentCall = ActiveCallService.currentMeeting.getCall();

            // Start the first caller cue only once, when we are alone in the meeting.
            if (!isInitial && !(ActiveCallService.currentMeeting instanceof AdHocMeeting)) {
                if (!isInFirstCallCue && currentCall.getPresenceCount() == 1) {
                    isInFirstCallCue = true;
                    firstCallTimerTask.sendEmptyMessage(1);
                }
            }
            isInitial = false;
            
            // Updates flagged as volume, signal or running-late only skip the diff, so they play
            // no join or leave cues and change no running-late entries.
            if (!(currentCall.getLocalBooleanAttr("volume_update") ||
                    currentCall.getLocalBooleanAttr("signal_strength_update") ||
                    currentCall.getLocalBooleanAttr("running_late_update"))) {
                compareNewParticipations(currentCall);
            }

            // Stored for every update, including the ones whose diff was skipped.
            setPreviousParticipations(currentCall.getParticipations());

            currentCallState.put(CALL_STATE_CALL_UPDATE, currentCall);
            service_call_state_listeners(currentCallState);
            ScreenShareModule.getInstance(ActiveCallService.this)
                    .updateScreenShareStateFromCallParticipations(currentCall.getParticipations());
            VideoSharingModule.getInstance(ActiveCallService.this)
                    .updateVideoShareState(currentCall.getParticipations(),
                            ActiveCallService.currentMeeting.isVideoSharingAlloweForSelf());
        }

        /**
         * Looks in call's participations for the entry that equals the session and has a profile.
         * If another profile muted it, the current call is muted, a remotely-muted notification
         * opening MeetingHostActivity is raised, cue 7 plays and menus are refreshed. This runs on
         * every roster or call event while such a muter is set.
         */
        private void checkRemoteMute(Call call) {
            Call currentCall = ActiveCallService.currentMeeting.getCall();
            List<CallParticipation> participations = call.getParticipations();
            if (currentCall == null || participations == null) {
                return;
            }

            Session session = SessionManager.getInstance(ActiveCallService.this).getStoredSession();

            for (CallParticipation participation : participations) {
                if (participation.getProfile() != null && participation.equals(session)) {
                    Profile muter = participation.getMuter();
                    if (muter != null && !muter.equals(session)) {
                        // Computed before setMute(true), so it records whether the call was
                        // already muted before this remote mute. && binds tighter than ||: muted,
                        // or else audio disabled with a POTS self participation at volume -1.
                        boolean isCurrentCallMuted = currentCall.getMute() ||
                                !currentCall.isAudioEnabled() &&
                                        currentCall.getSelfParticipation().isPOTS() &&
                                        currentCall.getSelfParticipation().getVolume() == -1;

                        currentCall.setMute(true);

                        Intent intent = new Intent(thisContext, MeetingHostActivity.class);
                        intent.putExtra(PARAM_MEETING, currentMeetingId);
                        // CLEAR_TOP brings an existing MeetingHostActivity to the front rather
                        // than stacking a new one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        RenteraNotificationsModule.createRemotelyMutedNotification(thisContext, intent, muter, isCurrentCallMuted);

                        if (currentCall.getComms() != null) {
                            currentCall.getComms().getAudioClient().playCue(7, false, true);
                        }

                        LocalBroadcastManager.getInstance(ActiveCallService.this).sendBroadcast(new Intent(BROADCAST_UPDATE_MENUS));
                    }
                }
            }
        }

        /**
         * Diffs the new participation list against prevParticipations, counting only entries with
         * a profile. Each one updates the running-late list and may set the self participation,
         * send presenter or moderator events and count a join or leave. Afterwards it plays join
         * and leave cues, disarms the first-caller cue, fetches the self participation if it is
         * still unknown, and refreshes menus when the count rises above two.
         */
        public void compareNewParticipations(Call currentCall) {
            Call call = getCurrentMeeting().getCall();
            List<CallParticipation> newParticipations = currentCall.getParticipations();
            if (newParticipations == null) {
                return;
            }
            Session current_profile = SessionManager.getInstance(ActiveCallService.this).getStoredSession();
            boolean gotSelfParticipant = false;
            int newParticipantsCount = 0;
            int joinedParticipants = 0;
            int leftParticipants = 0;
            for (CallParticipation participant : newParticipations) {
                if (participant.getProfile() != null) {
                    newParticipantsCount++;

                    // Every update either adds or removes the participant, so the running-late
                    // list follows each participant's current flag.
                    boolean shouldAddToRunningLate = participant.isRunningLate();
                    if (shouldAddToRunningLate) {
                        ActiveCallService.this.addRunningLateParticipation(participant);
                    } else {
                        ActiveCallService.this.removeRunningLateParticipation(participant);
                    }

                    int participantIdx = prevParticipations.indexOf(participant);
                    // Matching the session by equals is how the self participation is found; it is
                    // stored on the call every time it appears.
                    if (participant.equals(current_profile)) {
                        call.setSelfParticipation(participant);
                        gotSelfParticipant = true;
                    }
                    // In event mode, presenter state is sent when the self participant first
                    // appears or its speaker flag changes, as a sticky event and to the audio
                    // client.
                    if (call != null && currentMeeting.isEventModeEnabled() &&
                            participant.equals(current_profile)) {
                        CallParticipation prevParticipant = null;
                        if (participantIdx != -1) {
                            prevParticipant = prevParticipations.get(participantIdx);
                        }
                        if (prevParticipant == null || participant.isSpeaker() != prevParticipant.isSpeaker()) {
                            Intent intent = ExternalIntentModule.getInstance(ActiveCallService.this)
                                    .getGlobalIntent("broadcast_update_presenter");
                            intent.putExtra("extra_is_presenter", participant.isSpeaker());
                            XLog.i(TAG, "[EventBus] Sending BROADCAST_UPDATE_PRESENTER event");
                            eventBus.postSticky(new BusEvent.MainMeeting.UpdatePresenter(intent));
                            if (call.getComms() != null) {
                                call.getComms().getAudioClient().setPresenter(participant.isSpeaker());
                            }
                        }
                    }
                    if (participantIdx != -1) {
                        CallParticipation prevParticipation = prevParticipations.get(participantIdx);
                        // check and send broadcast to CallActivity to update Menu , if the moderator status of selected participant is changed.
                        if (currentMeeting.isMeetingModerated() && !prevParticipation.isCallAdmin() && participant.isCallAdmin()) {
                            if (participant.equals(current_profile)) {
                                // notify to self that the moderator status has changed.
                                LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(ActiveCallService.this);
                                Intent intent = new Intent(BROADCAST_SELF_MODERATOR_STATUS_CHANGE);
                                XLog.i(TAG, "[EventBus] Sending BROADCAST_SELF_MODERATOR_STATUS_CHANGE event");
                                eventBus.post(new BusEvent.MainMeeting.Other(intent));
                                broadcastManager.sendBroadcast(new Intent(BROADCAST_UPDATE_MENUS));
                            } else if (call.getSelfParticipation().isCallAdmin()) {
                                // notify to all other participants that there is new Moderator for this meeting.
                                LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(ActiveCallService.this);
                                Intent intent = new Intent(BROADCAST_OTHERS_MODERATOR_STATUS_CHANGE);
                                intent.putExtra(NEW_MODERATOR_NAME, participant.getProfile().getDisplayName());
                                XLog.i(TAG, "[EventBus] Sending BROADCAST_OTHERS_MODERATOR_STATUS_CHANGE event");
                                eventBus.post(new BusEvent.GlobalMeeting.Other(intent));
                                broadcastManager.sendBroadcast(new Intent(BROADCAST_UPDATE_MENUS));
                            }
                        }

                        // A participant who becomes checked in or present counts as joined, and
                        // one who stops counts as left. One whose state is unchanged counts as
                        // neither.
                        if (participant.isCheckedInOrPresent() && !prevParticipation.isCheckedInOrPresent()) {
                            joinedParticipants++;
                        } else if (prevParticipation.isCheckedInOrPresent() && !participant.isCheckedInOrPresent()) {
                            leftParticipants++;
                        }

                        // keep track of ephemeral data like volume etc - this is a way
                        // to propagate volume changes to individual participations
                        participant.copyEphemeralData(prevParticipation);
                    } else {
                        // this is only here so that we can highlight the
                        // actual speaking participations
                        if (participant.isCheckedInOrPresent()) {
                            joinedParticipants++;
                        }
                        // Participants new to the list start at volume 0 and signal strength 2,
                        // and are counted as joined if already checked in or present.
                        participant.setVolume(0);
                        participant.setSignalStrength(2);
                    }
                }
            }

            // No self entry in this list and none stored on the call: fetch it from the server
            // asynchronously.
            if (!gotSelfParticipant && call.getSelfParticipation() == null) {
                getSelfParticipantAndUpdateSelf(ActiveCallService.this, currentMeeting);
            }

            // Cue 0 for joins and cue 1 for leaves play only outside event mode and when the call
            // has roster notify on and comms. A join also ends the first-caller cue once presence
            // is above one.
            if (joinedParticipants > 0) {
                if (!currentMeeting.isEventModeEnabled()) {
                    if (call.getRosterNotify() && call.getComms() != null) {
                        call.getComms().getAudioClient().playCue(0, false, true);
                    }
                }
                if (isInFirstCallCue) {
                    if (call.getPresenceCount() > 1) {
                        if (call.getComms() != null) {
                            call.getComms().getAudioClient().stopCue(6);
                        }
                        isInFirstCallCue = false;
                        firstCallTimerTask.removeMessages(1);
                    }
                }
            }
            if (leftParticipants > 0) {
                if (!currentMeeting.isEventModeEnabled()) {
                    if (call.getRosterNotify() && call.getComms() != null) {
                        call.getComms().getAudioClient().playCue(1, false, true);
                    }
                }
            }

            // Counts profiled entries in the previous list, the same rule used for
            // newParticipantsCount.
            int participantsCount = 0;
            for (CallParticipation participant : prevParticipations) {
                if (participant.getProfile() != null) {
                    participantsCount++;
                }
            }

            // Only the upward crossing past two refreshes menus. Example: 2 before and 3 now sends
            // UPDATE_MENUS; 3 before and 4 now, or 3 before and 2 now, sends nothing.
            if (participantsCount <= 2 && newParticipantsCount > 2) {
                LocalBroadcastManager.getInstance(ActiveCallService.this).sendBroadcast(new Intent(BROADCAST_UPDATE_MENUS));
            }
        }

        /**
         * Stores the list as given, without copying it.
         */
        public void setPreviousParticipations(List<CallParticipation> prevParticipations) {
            this.prevParticipations = prevParticipations;
        }

    }
    /**
     * Sends through LocalBroadcastManager only, so only receivers in this app process registered
     * there get it.
     */
    private void sendBroadcastWithAction(String action) {
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Posts a non-sticky GlobalMeeting.Other event on EventBus, so only subscribers registered at
     * that moment receive it.
     */
    private void sendGlobalMeetingEvent(String action) {
        Intent intent = new Intent(action);
        BusEvent.GlobalMeeting.Other event = new BusEvent.GlobalMeeting.Other(intent);
        eventBus.post(event);
    }

    /**
     * Registers one receiver object twice: on the application context with the global filter, not
     * exported, and with LocalBroadcastManager for the four call-control actions. onReceive
     * handles the actions from both. The field guard makes repeat calls do nothing until
     * unsetBroadcastReceiver clears it.
     */
    private void setBroadcastReceiver () {
        XLog.d(TAG, "set Local Broadcast Receiver");
        if (localBroadcastReceiver != null) {
            // the receiver is already set
            return;
        }
        localBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Leave: tell the UI to unbind, post a sticky leave event with the meeting id,
                // then stop the service. onDestroy does the actual hangup.
                if (BROADCAST_LEAVE_CALL.equals(action)) {
                    XLog.i(TAG, "[EventBus] Sending BROADCAST_UNBIND_FROM_CALL_SERVICE event");
                    sendGlobalMeetingEvent("com.rentera.client.activity.CallsTabController.unbind_from_call_service");

                    Intent leave_call_intent =
                            ExternalIntentModule.getInstance(context)
                                    .getGlobalIntent("com.rentera.client.activity.CallsTabController.leave_call");
                    leave_call_intent.putExtra("meetingId", ActiveCallService.getCurrentMeeting().getId());
                    XLog.i(TAG, "[EventBus] Sending BROADCAST_LEAVE_CALL event");
                    eventBus.postSticky(new BusEvent.MainMeeting.LeaveCall(leave_call_intent));

                    endCall();
                } else if (BROADCAST_END_MEETING_HARD.equals(action)) {
                    XLog.i(TAG, "[EventBus] Sending BROADCAST_UNBIND_FROM_CALL_SERVICE event");
                    sendGlobalMeetingEvent("com.rentera.client.activity.CallsTabController.unbind_from_call_service");

                    // The ender arrives as a flattened Profile extra. endingSelf is true when the
                    // self participant's profile equals it.
                    final Profile ender = XBaseModel.unflatten(intent.getStringExtra(BROADCAST_END_MEETING_HARD_ENDER), Profile.class);
                    final Meeting currentMeeting = ActiveCallService.getCurrentMeeting();
                    final CallParticipation selfParticipant = MeetingHelper.getSelfParticipant(currentMeeting);
                    final boolean endingSelf = selfParticipant != null && selfParticipant.getProfile().equals(ender);
                    final boolean shouldShowFeedback = currentMeeting.shouldShowFeedback(context);
                    // Feedback takes priority: rating title and message. Otherwise, when self
                    // ended the meeting, both are null; when someone else did, the title is
                    // "meeting ended" and the message names the ender, for example a display name
                    // of Sam gives the has_ended_the_meeting text with Sam.
                    final String title = shouldShowFeedback ?
                            getString(R.string.rating_title) : (endingSelf ? null : getString(R.string.meeting_ended));
                    final String message;
                    if (shouldShowFeedback) {
                        message = getString(R.string.rating_message);
                    } else if (endingSelf) {
                        message = null;
                    } else {
                        message = getString(R.string.has_ended_the_meeting, ender.getDisplayName());
                    }

                    Intent endedIntent =
                            ExternalIntentModule.getInstance(context)
                                    .getGlobalIntent("com.rentera.client.activity.CallsTabController.end_meeting_hard");

                    endedIntent.putExtra("com.rentera.client.activity.CallsTabController.end_meeting_hard_title", title);
                    endedIntent.putExtra("com.rentera.client.activity.CallsTabController.end_meeting_hard_message", message);
                    endedIntent.putExtra("com.rentera.client.activity.CallsTabController.end_meeting_hard_show_feedback", shouldShowFeedback);

                    XLog.i(TAG, "[EventBus] Sending BROADCAST_END_MEETING_HARD event");
                    eventBus.postSticky(new BusEvent.GlobalMeeting.MeetingEnd(endedIntent));

                    endCall();
                } else if (BROADCAST_ONE_TO_ONE_SHOW_NO_ANSWER.equals(action)) {
                    // Here currentMeeting is the static field. The event applies only when a
                    // meeting is current and its id matches the extra; otherwise it is ignored.
                    if (currentMeeting == null) return;
                    String meetingIdentifier = intent.getStringExtra(PARAM_MEETING);
                    if (!currentMeeting.getId().equals(meetingIdentifier)) {
                        return;
                    }

                    XLog.i(TAG, "[EventBus] Sending BROADCAST_UNBIND_FROM_CALL_SERVICE event");
                    sendGlobalMeetingEvent("com.rentera.client.activity.CallsTabController.unbind_from_call_service");

                    XLog.i(TAG, "[EventBus] Sending BROADCAST_ONE_TO_ONE_SHOW_NO_ANSWER event");
                    eventBus.postSticky(new BusEvent.MainMeeting.NoAnswer());

                    // stopSelf does not run onDestroy inside this call, so currentMeeting is still
                    // set when the end-meeting action is sent on the next line.
                    endCall();

                    currentMeeting.sendEndMeetingActionAndIgnoreResult(ActiveCallService.this);
                } else if (BROADCAST_AUDIO_CONNECTION_CHANGED.equals(action)) {
                    // Switches to the meeting named in the extra. If self video was on in that
                    // meeting's call, it is marked to restart, and the join ok callback in
                    // setCurrentMeeting consumes the mark. switchMeeting hangs up the current call
                    // first.
                    currentMeetingId = intent.getStringExtra(PARAM_MEETING);
                    Meeting new_meeting =
                            ModelStore.getInstance(ActiveCallService.this).retrieve(Meeting.class, currentMeetingId);

                    // Re-create video if connection is changed.
                    if (new_meeting.getCall() != null
                            && new_meeting.getCall().getSelfVideoEnabled()) {
                        new_meeting.getCall().setIsVideoToBeRestarted(true);
                    }
                    switchMeeting(new_meeting);
                } else if ("com.rentera.client.activity.CallsTabController.action.meeting_updated".equals(action)) {
                    // A meeting update may change the chat room, so the room is subscribed again;
                    // meetingRoomSubscribe closes the old one first.
                    meetingRoomSubscribe();
                }
            }
        };

        // Create and register the Global broadcast receivers for broadcast that comes from
        // the another application module other than ActiveCallService
        IntentFilter globalFilter = ExternalIntentModule.getInstance(this).getGlobalFilter(BROADCAST_LEAVE_CALL);
        globalFilter.addAction("com.rentera.client.module.app.Messaging.ACTION_WT_ROOM_UPDATED");
        globalFilter.addAction("com.rentera.client.activity.CallsTabController.action.meeting_updated");
        ContextCompat.registerReceiver(getApplicationContext(), localBroadcastReceiver, globalFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Create and register the broadcast receivers for BROADCAST events from ActiveCallService to other module in App
        // only for internal app communication
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_LEAVE_CALL);
        filter.addAction(BROADCAST_END_MEETING_HARD);
        filter.addAction(BROADCAST_ONE_TO_ONE_SHOW_NO_ANSWER);
        filter.addAction(BROADCAST_AUDIO_CONNECTION_CHANGED);
        LocalBroadcastManager.getInstance(this).registerReceiver(localBroadcastReceiver, filter);
    }

    /**
     * Unregisters from both places it was registered and clears the field so setBroadcastReceiver
     * can register again.
     */
    private void unsetBroadcastReceiver() {
        if (localBroadcastReceiver != null) {
            XLog.d(TAG, "unset Local Broadcast Receiver");
            LocalBroadcastManager.getInstance(this).unregisterReceiver(localBroadcastReceiver);
            getApplicationContext().unregisterReceiver(localBroadcastReceiver);
            localBroadcastReceiver = null;
        }
    }

    /**
     * Only stops the service. Hangup, foreground exit and receiver cleanup all happen in
     * onDestroy.
     */
    private void endCall() {
        this.stopSelf();
    }

    /**
     * Static, holding the service through a WeakReference, so a pending message does not keep a
     * destroyed service reachable. It is created lazily by addRunningLateParticipation with the
     * no-argument Handler constructor, so it binds to that thread's Looper.
     */
    private static class RunningLateUpdateHandler extends Handler {
        private final static int MSG_UPDATE_RUNNING_LATE = 1;

        private final WeakReference<ActiveCallService> service;

        private RunningLateUpdateHandler(ActiveCallService service) {
            this.service = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_RUNNING_LATE:
                    ActiveCallService activeCallService = service.get();
                    if (activeCallService != null) {
                        // Reschedules before running the update. If the update empties the list,
                        // removeRunningLateParticipation removes this pending message and the loop
                        // stops. Once the service is collected, nothing is rescheduled.
                        sendEmptyMessageDelayed(MSG_UPDATE_RUNNING_LATE, 10000);
                        activeCallService.doRunningLateUpdates();
                    }
            }
        }
    }

    public class LocalBinder extends Binder {
        public ActiveCallService getService() {
            return ActiveCallService.this;
        }
    }

    /**
     * Adds the participation only when its ETA is present and not yet past; an entry that is
     * already listed is replaced by the newer object at the end. Adding the first entry starts the
     * 10-second loop unless a tick is already pending. A participation whose ETA has already
     * passed is neither added nor removed here; the next tick prunes it.
     */
    private void addRunningLateParticipation(CallParticipation participation) {
        synchronized (runningLateParticipations) {
            long now = new Date().getTime();
            Date etaDate = participation.getRunningLateETA();
            if (etaDate != null && etaDate.getTime() >= now) {
                if (runningLateParticipations.contains(participation)) {
                    runningLateParticipations.remove(participation);
                }
                runningLateParticipations.add(participation);
                if (runningLateParticipations.size() == 1) {
                    if (runningLateUpdateHandler == null) {
                        runningLateUpdateHandler = new RunningLateUpdateHandler(this);
                    }
                    if (!runningLateUpdateHandler.hasMessages(RunningLateUpdateHandler.MSG_UPDATE_RUNNING_LATE)) {
                        runningLateUpdateHandler.sendEmptyMessage(RunningLateUpdateHandler.MSG_UPDATE_RUNNING_LATE);
                    }
                }
            }
        }
    }

    /**
     * Removes by equals; emptying the list cancels the pending tick.
     */
    private void removeRunningLateParticipation(CallParticipation participation) {
        synchronized (runningLateParticipations) {
            runningLateParticipations.remove(participation);
            if (runningLateUpdateHandler != null && runningLateParticipations.size() == 0) {
                runningLateUpdateHandler.removeMessages(RunningLateUpdateHandler.MSG_UPDATE_RUNNING_LATE);
            }
        }
    }

    /**
     * Runs on each tick: removes entries whose ETA is missing or past, then pushes one onChange
     * with running_late_update set. That skips the participation diff but refreshes listeners. The
     * flag is cleared again after onChange returns.
     */
    private void doRunningLateUpdates() {
        synchronized (runningLateParticipations) {
            long now = new Date().getTime();
            for (int i = 0; i < runningLateParticipations.size(); ++i) {
                CallParticipation p = runningLateParticipations.get(i);
                Date eta = p.getRunningLateETA();
                if (eta == null || eta.getTime() < now) {
                    removeRunningLateParticipation(p);
                    // Steps back one index because remove shifted the next entry into slot i. The
                    // nested synchronized on the same list re-enters the monitor already held.
                    --i;
                }
            }
            if (call_update_listener != null && getCurrentMeeting() != null) {
                Call call = getCurrentMeeting().getCall();
                call.setLocalAttr("running_late_update", true);
                call_update_listener.onChange(call);
                call.setLocalAttr("running_late_update", false);
            }
        }
    }


    /**
     * Called with the shared state dict, possibly once right after registering and then on every
     * state push. The call entry and any error status are cleared after each round, so copy what
     * you need during the callback.
     */
    public interface CallStateUpdateListener {
        void onCallStateUpdate(XDict newState);
    }
}
