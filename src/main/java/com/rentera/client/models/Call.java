/*
 * Models one call: the server record in data (endpoints, roster channel, recording flag) plus the
 * local audio session built on the shared AudioClientController. joinCall resets the mute, video
 * and blur flags, runs setup_comms to initialise the controller, then runs startCall. startCall
 * resolves host, port, token and codec, configures the audio client and calls comms.start. Its
 * success callback starts audio routing, subscribes the roster, starts screen share and sends
 * device-state updates. Volume and signal reports are posted to the main thread, written onto
 * participants and forwarded to the single updateListener. comms, appContext and
 * currentCallProfile are only set by joinCall, so hangUp, setMute, route and noise-suppression
 * calls must come after it.
 */
package com.rentera.client.models;

import android.content.Context;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import com.selrator.bibacommon.ProxyConfig;
import com.rentera.client.XLog;
import com.rentera.client.RenteraHelper;
import com.rentera.client.RenteraPreferences;
import com.rentera.client.activity.ConfigureAudio;
import com.rentera.client.audio.audioclient.AttendeeUpdate;
import com.rentera.client.audio.audioclient.AudioClientController;
import com.rentera.client.audio.audioclient.AudioClientException;
import com.rentera.client.audio.audioclient.AudioClientSignalStrengthChangeListener;
import com.rentera.client.audio.audioclient.AudioClientVolumeStateChangeListener;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.app.notifications.RenteraNotificationsModule;
import com.rentera.client.module.sys.ProxyManagerModule;
import com.rentera.client.module.sys.ScreenShareModule;
import com.rentera.client.module.sys.VideoSharingModule;
import com.rentera.client.module.sys.XConnectivityModule;
import com.rentera.client.module.sys.audiorouting.RouteManager;
import com.rentera.client.module.vendor.PinPointReporter;
import com.rentera.client.service.ActiveCallService;
import com.rentera.client.xbridge.XBridge;
import com.rentera.idiom.TaggableXEventListener;
import com.rentera.idiom.XAsyncVoidCallback;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XFunction;
import com.rentera.net.rest.RenteraAuthenticator;
import com.rentera.util.NetworkStatsUtils;

import java.util.List;

/**
 * Remote call resource; the String constants below are keys into the server data dictionary,
 * except the ATTR_ keys, which name local attributes.
 */
@RenteraModelProperties(remoteType = "call", resourcePath = "/calls")
public class Call extends RenteraModel {
    public static final String ALERT_BODY = "alert_body";
    /**
     * HOST and MEDIA_HOST hold "name:port" strings that getHost, getPort, getMediaHost and
     * getMediaPort split on the colon.
     */
    public static final String HOST = "host";
    public static final String MEDIA_HOST = "media_host";
    public static final String AUDIO_WS_URL = "audio_ws_url";
    public static final String CONTROL_URL = "control_url";
    public static final String STUN_SERVER_URL = "stun_server_url";
    public static final String TURN_CONTROL_URL = "turn_control_url";
    public static final String SIGNALING_URL = "signaling_url";
    public static final String SHARED_SCREENS = "shared_screens";
    public static final String MUTE_ON_JOIN_BY = "mute_on_join_by";
    public static final String IS_RECORDING = "is_recording";

    /**
     * Stores the meeting in referenceCache under MEETING instead of writing it into data.
     */
    public void setMeeting(Meeting meeting) {
        referenceCache.put(MEETING, meeting);
    }
    public static final String MEETING = "meeting";
    public Meeting getMeeting() { return mapObjectReference(MEETING, Meeting.class); }
    /**
     * Only a Webinar can make the local profile a non-speaker; for any other meeting type, or when
     * no local participation is found, it counts as a speaker. startCall passes the result to
     * comms.start.
     */
    public boolean currentProfileIsSpeaker() {
        Meeting meeting = getMeeting();
        if (meeting instanceof Webinar) {
            CallParticipation self = getSelfParticipation();
            if (self != null) {
                return self.isSpeaker();
            }
        }
        return true;
    }
    public static final String LAST_ACTIVITY = "last_activity";
    public static final String OWNER = "owner";
    public static final String MOBILE_BITHUB_URL = "mobile_bithub_url";
    public static final String ROSTER_CHANNEL = "roster_channel";
    public static final String ROSTER = "roster";
    public static final String ROSTER_NOTIFY = "roster_notify";
    public static final String PARTICIPATIONS = "participations";

    // Available Remote Methods
    public static final String REMOTE_METHOD_MUTE_OTHERS = "mute_others";
    public static final String REMOTE_METHOD_ENABLE_MUTE_ON_JOIN = "enable_mute_on_join";
    public static final String REMOTE_METHOD_DISABLE_MUTE_ON_JOIN = "disable_mute_on_join";
    public static final String REMOTE_METHOD_START_RECORDING = "start_recording";
    public static final String REMOTE_METHOD_STOP_RECORDING = "stop_recording";

    /**
     * Local attributes: the two update flags are set after each batch of audio client reports, and
     * ATTR_IS_AUDIO_CALL decides whether startCall enables audio routing and device-state updates.
     */
    public static final String ATTR_SIGNAL_STRENGTH_UPDATE = "signal_strength_update";
    public static final String ATTR_VOLUME_UPDATE = "volume_update";
    public static final String ATTR_RUNNING_LATE_UPDATE = "running_late_update";
    public static final String ATTR_IS_AUDIO_CALL = "is_audio_call";

    public Call() {
        super(XBridge.Module.CONFERENCE_MODULE);
    }

    public void updateRoster(XDict dict) {
        getRoster().updateModel(dict);
    }

    /* GETTERS */

    public Roster getRoster() {
        // Builds the roster lazily from the roster channel the first time and caches it under
        // ROSTER. The back-link to this call is set even on a cached roster that lacks one. The
        // null check covers fromRosterChannel returning null.
        Roster r = mapObjectReference(ROSTER, Roster.class);
        if (r == null) {
            r = Roster.fromRosterChannel(getRosterChannel());
            setObjectReference(ROSTER, r);
        }
        if (r != null && r.getCall() == null) {
            r.setCall(this);
        }
        return r;
    }

    /**
     * Reads participants straight from the PARTICIPATIONS data, bypassing the roster; only
     * _getCallParticipationForProfileId uses it.
     */
    List<CallParticipation> _getParticipations() {
        return mapListReference(PARTICIPATIONS, CallParticipation.class, false);
    }

    public String getRosterChannel() { return data.getString(ROSTER_CHANNEL); }
    public Boolean getRosterNotify() { return data.getBoolean(ROSTER_NOTIFY); }

    /**
     * A call counts as large when the roster reports a non-empty summary count; a null summary
     * gives false.
     */
    public Boolean isLargeMeeting() { return getRosterSummaryCount() != null && getRosterSummaryCount().size() > 0; }

    public XDict getRosterSummaryCount() {
        return getRoster().getSummaryCount();
    }

    public List<CallParticipation> getParticipations() {
        return getRoster().getParticipants();
    }

    /**
     * Returns true at the first checked-in or present participant; an empty roster gives false.
     */
    public boolean hasActiveParticipants() {
        List<CallParticipation> ps = getParticipations();
        for (int i = 0; i < ps.size(); i++) {
            CallParticipation p = getParticipations().get(i);
            if (p.isCheckedInOrPresent()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts checked-in or present participants, e.g. three participants with two present gives 2.
     */
    public int getPresenceCount() {
        List<CallParticipation> ps = getParticipations();
        int count = 0;
        for (int i = 0; i < ps.size(); i++) {
            CallParticipation p = getParticipations().get(i);
            if (p.isCheckedInOrPresent()) {
                count++;
            }
        }
        return count;
    }

    public String getParticipationsAsCommaDelimitedListOfDisplayNames() {
        StringBuilder participantDisplayNames = new StringBuilder();
        for (CallParticipation p : getParticipations()) {
            participantDisplayNames.append(p.getProfile().getDisplayName()).append(", ");
        }
        // drop the trailing separator, if any
        if (participantDisplayNames.length() >= 2) {
            // Trims the final ", ", so "A, B, " becomes "A, B"; with no participants the result
            // stays "".
            participantDisplayNames.setLength(participantDisplayNames.length() - 2);
        }
        return participantDisplayNames.toString();
    }

    public Profile getOwner() { return mapObjectReference(OWNER, Profile.class); }

    /**
     * For HOST "name:8443" this gives "name" and getPort gives "8443"; a HOST without a colon
     * makes getPort throw ArrayIndexOutOfBoundsException.
     */
    public String getHost() { return this.data.getString(HOST).split(":")[0]; }
    public String getPort() { return this.data.getString(HOST).split(":")[1]; }

    public String getMediaHost() {
        String mediaHost = this.data.getString(MEDIA_HOST);
        // When MEDIA_HOST is empty, media traffic goes to the HOST name.
        if (!RenteraHelper.isEmpty(mediaHost)) {
            return mediaHost.split(":")[0];
        } else {
            return getHost();
        }
    }

    /**
     * Port from MEDIA_HOST minus 200, e.g. "media:8200" gives 8000. "media" with no port gives 0.
     * An empty MEDIA_HOST falls back to HOST's port unchanged. A non-numeric port throws
     * NumberFormatException, which startCall catches.
     */
    public int getMediaPort() {
        String mediaHost = this.data.getString(MEDIA_HOST);
        if (RenteraHelper.isEmpty(mediaHost)) {
            return Integer.parseInt(getPort());
        }
        String[] tokens = mediaHost.split(":");
        if (tokens.length < 2) {
            // if no port is supplied just return 0
            return 0;
        }
        String portStr = tokens[1];
        int port = Integer.parseInt(portStr);
        return port - 200;
    }

    public String getAudioWsUrl() { return this.data.getString(AUDIO_WS_URL); }
    public String getControlUrl() { return this.data.getString(CONTROL_URL); }
    public String getStunUrl() { return this.data.getString(STUN_SERVER_URL); }
    public String getTurnControlUrl() { return this.data.getString(TURN_CONTROL_URL); }
    public String getSignalingUrl() { return this.data.getString(SIGNALING_URL); }
    public Double getLastActivity() { return this.data.getDouble(LAST_ACTIVITY); }
    public boolean isAudioEnabled() { return getLocalBooleanAttr(ATTR_IS_AUDIO_CALL); }
    public void setAudioEnabled(boolean isAudioCall) { setLocalAttrs(ATTR_IS_AUDIO_CALL, isAudioCall); }
    /**
     * True when the roster counts at least one present phone (pots) participant in this call.
     */
    public boolean isPSTNPresent() { return getRoster().getPresentPotsCountInCurrentCall() > 0; }
    /**
     * Only stored and read through its accessors; this class never acts on it.
     */
    private boolean isVideoToBeRestarted = false;
    public void setIsVideoToBeRestarted(boolean isVideoToBeRestarted) { this.isVideoToBeRestarted = isVideoToBeRestarted; }
    public boolean isVideoToBeRestarted() { return this.isVideoToBeRestarted; }

    public String getBithubUrl() { return this.data.getString(MOBILE_BITHUB_URL); }
    public Profile getMuteOnJoinBy() { return mapObjectReference(MUTE_ON_JOIN_BY, Profile.class); }
    /**
     * Pushes a change through the same listener the audio callbacks use; does nothing once hangUp
     * has cleared it.
     */
    public void triggerUpdate() {
        if (updateListener != null)
            updateListener.onChange(this);
    }

    /**
     * Self-reference used inside the handler-posted lambdas to set local attributes and notify the
     * listener.
     */
    protected Call thisCall = this;

    /* call participants */

    // find a participant in this call.
    public CallParticipation getCallParticipationForProfileId(String pid) {
        // Searches the roster's participants; _getCallParticipationForProfileId below searches the
        // raw PARTICIPATIONS list instead.
        List<CallParticipation> participations = getParticipations();
        return getCallParticipationFromParticipants(participations, pid);
    }
    public CallParticipation _getCallParticipationForProfileId(String pid) {
        List<CallParticipation> participations = _getParticipations();
        return getCallParticipationFromParticipants(participations, pid);
    }

    private CallParticipation getCallParticipationFromParticipants(List<CallParticipation> participations, String pid) {
        // Linear scan returning the first participant whose profile id equals pid, or null; each
        // participant must have a profile with a non-null id.
        for (CallParticipation participant : participations) {
            if (participant.getProfile().getId().equals(pid)) {
                return participant;
            }
        }
        return null;
    }

    /* Call lifecycle */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set by joinCall and used later by hangUp and sendCallParticipationClientState, so neither
     * works before a join.
     */
    protected Context appContext;
    protected CallParticipation selfParticipation;
    protected Profile currentCallProfile;
    protected TaggableXEventListener connectivityChangeEventListener;
    /**
     * True between start and stop of device-state updates; setAudioClientRoute only resends client
     * state while it is set.
     */
    protected boolean callParticipationDeviceStateUpdatesActive = false;
    private ModelChangeListener updateListener;

    /**
     * Initializes the shared AudioClientController with logging, assets and listeners, then
     * preloads audio cues. An AudioClientException is reported to callConnectCallback, and
     * joinCall then does not start the call.
     */
    private void setup_comms(int logLevel, final Context context) {
        // Store our audio comms controller
        // Init comms singleton with log level and asset manager
        commsSetupFailed = false;
        try {
            // The controller is a shared instance, and init is called on it on every setup. The
            // connectionListener passed in is the one stored by joinCall just before.
            comms = AudioClientController.getInstance();
            comms.init(new XFunction() {
                @Override
                public Object exec(Object... args) {
                    XLog.d(getTag(), "Comms message " + args[0]);
                    return VOID_RETURN;
                }
            }, logLevel, context.getAssets(), connectionListener, new AudioClientVolumeStateChangeListener() {
                @Override
                public void onVolumeStateChange(AttendeeUpdate[] updates) {
                    // Each volume report is matched to a participant by profile id, and unknown
                    // ids are skipped. The volume is stored and the local mute flag cleared. One
                    // change notification is sent per batch, not per update.
                    handler.post(()-> {
                        for (AttendeeUpdate update : updates) {
                            XLog.d(TAG, String.format("Profile Id: %s, volume level: %s", update.getProfileId(), update.getData()));
                            CallParticipation particpant = getCallParticipationForProfileId(update.getProfileId());
                            if (particpant != null) {
                                particpant.setVolume(update.getData());
                                particpant.setLocalMuted(false);
                            }
                        }
                        thisCall.setLocalAttr(ATTR_VOLUME_UPDATE, true);
                        if (updateListener != null) {
                            updateListener.onChange(thisCall);
                        }
                    });
                        }
            }, new AudioClientSignalStrengthChangeListener() {
                @Override
                public void onSignalStrengthChange(AttendeeUpdate[] updates) {
                    // Same pattern as the volume listener: signal strength per matched
                    // participant, then one flag update and notification per batch.
                    handler.post(()-> {
                        for (AttendeeUpdate update : updates) {
                            XLog.d(TAG, String.format("Profile Id: %s, signal strength: %s", update.getProfileId(), update.getData()));
                            CallParticipation particpant = getCallParticipationForProfileId(update.getProfileId());
                            if (particpant != null ) {
                                particpant.setSignalStrength(update.getData());
                            }
                        }
                        thisCall.setLocalAttr(ATTR_SIGNAL_STRENGTH_UPDATE, true);
                        if (updateListener != null) {
                            updateListener.onChange(thisCall);
                        }
                    });
                }
            }, 0L);
            XLog.d(getTag(), "Created AudioController " + comms);
            // Audio cues are preloaded only after init succeeds.
            comms.getAudioClient().preloadAudioCues();
        } catch (AudioClientException e) {
            e.printStackTrace();
            // joinCall checks this flag right after setup_comms and skips startCall; the error has
            // already gone to callConnectCallback, which joinCall stores first.
            commsSetupFailed = true;
            callConnectCallback.error(-1, "Exception in audio client init " + e.getMessage());
        }
    }

    private boolean commsSetupFailed = false;
    private XAsyncVoidCallback callConnectCallback;
    private AudioClientController comms;
    private AudioClientController.ConnectionListener connectionListener;

    /**
     * Order matters: network stats reporting starts and callbacks and profile are stored before
     * setup_comms, because its failure path reports through callConnectCallback and startCall
     * reads currentCallProfile.
     */
    public void joinCall(Context context, Profile self, ModelChangeListener updateListener, XAsyncVoidCallback callConnectCallback, AudioClientController.ConnectionListener connectionListener) {
        NetworkStatsUtils.getInstance().startReportingNetworkStats(NetworkStatsUtils.Event.MOBILE_MEETING);
        XLog.i(this.getTag(), "JoinCall ->active call is " + ActiveCallService.getCurrentMeeting().getCall());
        currentCallProfile = self;
        appContext = context.getApplicationContext();
        this.updateListener = updateListener;
        this.callConnectCallback = callConnectCallback;
        this.connectionListener = connectionListener;
        muted = false;
        selfVideoEnabled = false;
        backgroundBlur = false;
        // Passes log level 1 when XLog is in any mode other than NONE, otherwise 5.
        int logLevel = XLog.getInstance().getMode() != XLog.LoggerMode.NONE ? 1 : 5;
        setup_comms(logLevel, context);
        if (commsSetupFailed) {
            return;
        }
        startCall(appContext, self, isAudioEnabled(), updateListener);
    }

    /**
     * Tears down in order: screen share, camera sharing, roster subscription, then the update
     * listener. Audio routing and device-state updates are only stopped when the call had audio,
     * matching startCall, which only starts them then. Finally comms is destroyed asynchronously.
     */
    public void hangUp(Context context, final XAsyncVoidCallback callDestroyedCallback) {
        // Clean up screen share module if active
        ScreenShareModule ss = ScreenShareModule.getInstance(appContext);
        ss.stop();

        VideoSharingModule videoSharingModule =
                VideoSharingModule.getInstance(appContext);

        videoSharingModule.clearCameraDeviceId();
        videoSharingModule.destroy();

        Roster roster = getRoster();
        if (roster != null) {
            roster.unsubscribe(appContext);
        }

        // Clearing the listener stops later volume, signal and triggerUpdate notifications, since
        // each checks it for null.
        this.updateListener = null;

        if (isAudioEnabled()) {
            // stop sending audio state update to the server.
            stopCallParticipationDeviceStateUpdates(appContext);

            RouteManager.getInstance(appContext).endCall();
        }
        RenteraNotificationsModule.clearRemoteMuteNotification(appContext);
        // The local participant is found by the stored session id, not by currentCallProfile; this
        // is the only use of the context argument.
        Session session = SessionManager.getInstance(context).getStoredSession();
        if (session != null) {
            CallParticipation currentParticipant = getCallParticipationForProfileId(session.getId());
            if (currentParticipant != null) {
                // mark the local participant as hung up
                currentParticipant.setStatus("hung_up");
            }
        }
        // On success the PinPoint native instance and RouteManager are torn down before the caller
        // hears ok; on error only the caller is told, and that teardown does not run.
        XAsyncVoidCallback destroyCallback = new XAsyncVoidCallback() {
            @Override
            public void ok() {
                XLog.d(Call.this.getTag(), "COMMS DESTROY OK for call " + Call.this.getId());
                PinPointReporter.destroyNativeInstance("audioclient");
                RouteManager.getInstance(appContext).teardown();
                callDestroyedCallback.ok();
            }

            @Override
            public void error(int errorCode, String msg) {
                XLog.e(Call.this.getTag(), "Unable to destroy comms err:" + errorCode + " " + msg);
                callDestroyedCallback.error(errorCode, msg);
            }

        };
        comms.destroy(destroyCallback);
        // Network stats reporting ends right away, without waiting for destroyCallback.
        NetworkStatsUtils.getInstance().endReportingNetworkStats(NetworkStatsUtils.Event.MOBILE_MEETING);
    }

    /**
     * Returns null before joinCall. Otherwise it looks up currentCallProfile in the roster's
     * participants with indexOf, which relies on element equality. When there is no match it falls
     * back to the participation stored by setSelfParticipation, which may itself be null.
     */
    public CallParticipation getSelfParticipation() {
        if (currentCallProfile == null) {
            XLog.e(TAG, String.format("Looking up the local participation on a call that has not yet been joined."));
            return null;
        }
        List<CallParticipation> participations = getParticipations();
        int idx;
        idx = participations.indexOf(currentCallProfile);
        return (idx == -1) ? selfParticipation : participations.get(idx);
    }

    public void setSelfParticipation(CallParticipation participation) {
        this.selfParticipation = participation;
    }

    public Profile getCurrentCallProfile() {
        // Only logs; callers still get null and must handle it.
        if (currentCallProfile == null) {
            XLog.e(TAG, String.format("Looking up the current profile on a call that has not yet been joined."));
        }
        return currentCallProfile;
    }

    /* Call controls */
    private void startCall(final Context context, Profile self, final boolean enableAudio, final ModelChangeListener update_listener) {
        // Any exception here, including NumberFormatException from the port or codec preferences,
        // is reported through callConnectCallback with code -1.
        try {
            // The server_tincan and server_tincan_port preferences override the call's media host
            // and port. With no overrides and MEDIA_HOST "media:8200", the call connects to media
            // on port 8000.
            String overrideHost = RenteraPreferences.getInstance().getPreference(context, "server_tincan");
            String overridePort = RenteraPreferences.getInstance().getPreference(context, "server_tincan_port");
            String token = RenteraAuthenticator.getInstance(context).getAuthToken();
            if (RenteraHelper.isEmpty(overrideHost)) {
                overrideHost = getMediaHost();
            }

            if (RenteraHelper.isEmpty(overridePort)) {
                currentCallServerPort = getMediaPort();
            } else {
                currentCallServerPort = Integer.parseInt(overridePort);
            }

            // An empty auth token stops the connect with error code 1, after host and port are
            // resolved but before any audio client setup.
            if (RenteraHelper.isEmpty(token)) {
                callConnectCallback.error(1, "Unable to find auth token");
                return;
            }
            String audioWsUrl = getAudioWsUrl();

            // set class variables
            currentCallServerName = overrideHost;
            currentCallAuthToken = token;
            currentCallId = getId();
            // currentCallProfileId holds the current profile id and is passed to comms.start in that
            // position.
            currentCallProfileId = currentCallProfile.getId();
            // The server_codec preference must hold an integer; a missing or non-numeric value
            // throws and is caught below.
            int codec = Integer.parseInt(RenteraPreferences.getInstance().getPreference(context, "server_codec"));
            currentCallCodec = codec;

            XLog.i(getTag(), "AUDIO COMMS STARTING");
            XLog.i(getTag(), "server-> " + currentCallServerName + ":" + currentCallServerPort);
            XLog.i(getTag(), "thread-> " + currentCallId);
            XLog.i(getTag(), "locale-> " + currentCallProfileId);
            XLog.i(getTag(), "codec->  " + currentCallCodec);
            // RouteManager is set up before comms.start; hangUp's destroy callback tears it down.
            RouteManager.getInstance(context).setup();

            // Audio client settings must be sent before comms.start.
            setupCallMagick(context);
            // When the feature is on, the stored noise-suppression choice, true if never set, is
            // written back and applied to comms before connecting.
            if (Feature.isBeethovenNsEnabledForUser(context)) {
                boolean isNoiseSuppressionEnabled = getVoiceFocusNoiseSuppression(context);
                setVoiceFocusNoiseSuppression(isNoiseSuppressionEnabled, context);
            }
            // The proxy configuration is chosen per server name.
            ProxyConfig config = ProxyManagerModule.getInstance(context).getPreferredConfig(currentCallServerName);
            // For calls without audio, both negated enableAudio arguments are true.
            comms.start(currentCallServerName,
                    currentCallServerPort,
                    currentCallAuthToken,
                    currentCallId,
                    currentCallProfileId,
                    currentCallCodec,
                    !enableAudio,
                    !enableAudio,
                    currentProfileIsSpeaker(),
                    audioWsUrl,
                    config,
                    new XAsyncVoidCallback() {
                        @Override
                        public void ok() {
                            XLog.d(getTag(), "SERVICE IS CONNECTED TO THE SERVER OK.");
                            if (enableAudio) {
                                RouteManager.getInstance(context).startCall(Call.this);
                            }

                            callConnectCallback.ok();

                            Roster roster = getRoster();
                            if (roster != null) {
                                roster.subscribe(context, update_listener);
                            }
                            ScreenShareModule.getInstance(appContext).start(Call.this);

                            if (enableAudio) {
                                startCallParticipationDeviceStateUpdates(context);
                            }
                        }

                        @Override
                        public void error(int errorCode, String msg) {
                            callConnectCallback.error(errorCode, msg);
                            XLog.d(getTag(), "FAILED CONNECTING TO THE SERVER " + errorCode + " " + msg);
                        }

                    });
        }
        catch (Exception e) {
            callConnectCallback.error(-1, "Exception in connect " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Sends the client state once right away, then again on every connectivity event. The listener
     * is kept in a field so stopCallParticipationDeviceStateUpdates can remove it.
     */
    protected void startCallParticipationDeviceStateUpdates(Context context) {

        // 1.) Immediately send a call participation client state notification to the server
        sendCallParticipationClientState();

        // enable updates by flagging them on
        callParticipationDeviceStateUpdatesActive = true;

        // create a network connectivity change listener that is called when the network connectivity change event triggered.
        connectivityChangeEventListener =  new TaggableXEventListener("callConnectivityListener") {
            public void onEvent(Object source, int evtName, XDict payload) {
                sendCallParticipationClientState();
            }
        };
        XConnectivityModule.getInstance(context).addListener(connectivityChangeEventListener);
    }

    protected void stopCallParticipationDeviceStateUpdates(Context context) {
        // disable updates by flagging them off
        callParticipationDeviceStateUpdatesActive = false;
        // Removes the listener registered by the matching start call.
        XConnectivityModule.getInstance(context).removeListener(connectivityChangeEventListener);
    }

    public void sendCallParticipationClientState() {
        // Does nothing until a local participation can be found.
        CallParticipation participant = getSelfParticipation();
        if (participant == null) {
            return;
        }
        // Reports the current audio client route with the participant, so comms must already
        // exist.
        CallParticipationClientState.createCallParticipationDeviceState(appContext, participant, comms.getAudioClient().getRoute());
    }

    public void bounce() {
        comms.getAudioClient().sendMessage(1);
    }

    // various settings that affect call quality/audio
    private void setupCallMagick(Context context) {
        // The native output rate of the system stream is used for both speaker and microphone
        // buffer sizing below.
        int spkNativeRate = AudioTrack.getNativeOutputSampleRate(android.media.AudioManager.STREAM_SYSTEM);
        comms.getAudioClient().sendMessage(4, spkNativeRate);

        comms.getAudioClient().sendMessage(5, 16000);

        int playoutChannelConfig = android.media.AudioFormat.CHANNEL_OUT_MONO;
        int playoutAudioFormat = android.media.AudioFormat.ENCODING_PCM_16BIT;
        // getMinBufferSize returns bytes; for mono 16-bit PCM each sample is 2 bytes, so dividing
        // by 2 gives samples, e.g. 3840 bytes is 1920 samples.
        int spkMinBufSizeInSamples = AudioTrack.getMinBufferSize(spkNativeRate,
                playoutChannelConfig,
                playoutAudioFormat) / 2;

        int micChannelConfig = android.media.AudioFormat.CHANNEL_IN_MONO;
        int micAudioFormat = android.media.AudioFormat.ENCODING_PCM_16BIT;
        int micMinBufSizeInSamples = AudioRecord.getMinBufferSize(spkNativeRate,
                micChannelConfig,
                micAudioFormat) / 2;

        XLog.i(getTag(), "spkMinBufSizeInSamples "+ spkMinBufSizeInSamples +" micMinBufSizeInSamples " + micMinBufSizeInSamples);

        // Microphone buffer size goes with message 2 and speaker buffer size with message 3.
        comms.getAudioClient().sendMessage(2, micMinBufSizeInSamples);
        comms.getAudioClient().sendMessage(3, spkMinBufSizeInSamples);

        int useOpenSlSetting = ConfigureAudio.getOpenSLMicForSpeakerphonePref(context);
        comms.getAudioClient().sendMessage(6, useOpenSlSetting);

        // Feature bitmask where 1024 is always set; with debug recording and noise suppression on
        // and attenuation off it is 32|512|1024 = 1568.
        int audioFeatureFlags = 0;

        if (Feature.isAudioDebugRecordingEnabledForUser(context)) {
            audioFeatureFlags = audioFeatureFlags | 32;
        }
        if (Feature.isBeethovenNsEnabledForUser(context)) {
            audioFeatureFlags = audioFeatureFlags | 512;
        }
        // disable speaker attenuation when the feature is enabled
        if (Feature.isAudioDisableSpeakerAttenuationEnabledForUser(context)) {
            audioFeatureFlags = audioFeatureFlags | 2048;
        }
        audioFeatureFlags = audioFeatureFlags | 1024;
        comms.getAudioClient().sendMessage(7, audioFeatureFlags);

        // cvp enabled
        int cvp_status_int = RenteraPreferences.getInstance().preferenceIsTrue(context, "enable_cvp_pref") ? 1 : 0;
        comms.getAudioClient().sendMessage(8, cvp_status_int);
    }

    /**
     * Local mirror of the requested mute state; joinCall resets it to false.
     */
    private boolean muted = false;
    public void setMute(final boolean mute) {
        // A repeat of the current state makes no comms call. muted is updated before comms
        // answers, so getMute reflects the request even when comms reports an error, which is only
        // logged.
        if (muted == mute) return;  // bail if already muted/unmuted

        muted = mute;
        XAsyncVoidCallback muteCallback = new XAsyncVoidCallback() {
            @Override
            public void ok() {
                XLog.i(getTag(), "Set muted to " + mute);
            }

            @Override
            public void error(int code, String error) {
                XLog.e(getTag(), "Failed to set muted to " + mute);
            }
        };
        comms.setMute(mute, muteCallback);
    }

    public boolean getMute() { return muted; }

    /**
     * Only stored and reset by joinCall; this class does not act on it.
     */
    private boolean selfVideoEnabled = false;

    public void setSelfVideoEnabled(boolean selfVideoEnabled) {
        this.selfVideoEnabled = selfVideoEnabled;
    }

    public boolean getSelfVideoEnabled() { return selfVideoEnabled; }

    private boolean backgroundBlur = false;
    public void setBackgroundBlur(boolean backgroundBlur) { this.backgroundBlur = backgroundBlur; }
    public boolean getBackgroundBlur() { return backgroundBlur; }

    public void setVoiceFocusNoiseSuppression(final boolean isNoiseSuppressionEnabled, final Context context) {
        // The preference is saved before comms is called, so a failed apply, which is only logged,
        // still leaves the new value stored.
        RenteraPreferences.getInstance().setPreference(context, "enable_cvp_voice_focus_pref", isNoiseSuppressionEnabled);
        XAsyncVoidCallback muteCallback = new XAsyncVoidCallback() {
            @Override
            public void ok() {
                XLog.i(getTag(), "Set voiceFocusNoiseSuppression to " + isNoiseSuppressionEnabled);
            }
            @Override
            public void error(int i, String s) {
                XLog.e(getTag(), "Failed to set voiceFocusNoiseSuppression to " + isNoiseSuppressionEnabled);
            }
        };
        comms.setVoiceFocusNoiseSuppression(isNoiseSuppressionEnabled, muteCallback);
    }

    public boolean getVoiceFocusNoiseSuppression(final Context context) {
        // Noise suppression defaults to on until the preference has been set.
        if (!RenteraPreferences.getInstance().preferenceIsSet(context, "enable_cvp_voice_focus_pref")) {
            return true;
        }
        return RenteraPreferences.getInstance().preferenceIsTrue(context, "enable_cvp_voice_focus_pref");
    }

    /**
     * Null until joinCall has run setup_comms.
     */
    public AudioClientController getComms() { return  comms; }

    public Object getICalendarEvent() { return null; }

    public int getAudioClientRoute() {
        return comms.getAudioClient().getRoute();
    }

    /**
     * Wraps the caller's callback. On success it resends client state while device-state updates
     * are active and then passes ok on. On error it logs and passes the error on.
     */
    public void setAudioClientRoute(int value, XAsyncVoidCallback setRouteCallback) {
        XAsyncVoidCallback cb = new XAsyncVoidCallback(setRouteCallback) {
            @Override
            public void ok() {
                // since the route has changed, send out the updated client state
                if (callParticipationDeviceStateUpdatesActive) {
                    sendCallParticipationClientState();
                }
                super.ok();
            }

            @Override
            public void error(int code, String error) {
                XLog.e(getTag(), "Error setting the AudioClient route:\n" +
                        "  [" + String.valueOf(code) + "] " + error);
                super.error(code, error);
            }
        };
        comms.setRoute(value, cb);
    }

    public boolean isRecording() { return this.data.getBoolean(IS_RECORDING); }

    /**
     * Connection parameters captured by startCall for logging and comms.start.
     */
    private String currentCallServerName;
    private int currentCallServerPort;
    private String currentCallAuthToken;
    private String currentCallId;
    private String currentCallProfileId;
    private int currentCallCodec;
}
