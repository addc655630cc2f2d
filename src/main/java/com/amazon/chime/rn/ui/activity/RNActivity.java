/*
 * Hosts the React Native main screen and carries out native meeting work for it. Intents such as
 * notification taps, dial-in URIs, meeting IDs and PINs become launches of MeetingHostActivity,
 * and public methods called from the JS side start, join, schedule or create meetings. Between
 * onResume and onPause the activity holds a foreground lock, shows a connectivity banner,
 * subscribes a global meeting event receiver to EventBus, and asks CallConnectionManager to
 * connect to ActiveCallService when a meeting is ongoing. Meeting API errors and call-state
 * updates pass through the parsers built in onCreate, and the resulting dialogs report back
 * through onDialogEvent. Repositories come from a Hilt singleton entry point.
 */
package com.amazon.chime.rn.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.chime.R;
import com.amazon.chime.rn.alerts.DialogEventListener;
import com.amazon.chime.rn.alerts.alertmappers.CallStateErrorAlertMapper;
import com.amazon.chime.rn.alerts.alertmappers.MeetingErrorAlertMapper;
import com.amazon.chime.rn.alerts.factories.AlertDialogFragmentFactory;
import com.amazon.chime.rn.asynccallbacks.MeetingsAsyncUICallback;
import com.amazon.chime.rn.broadcastreceivers.GlobalMeetingEventReceiver;
import com.amazon.chime.rn.broadcastreceivers.IEventReceiver;
import com.amazon.chime.rn.broadcastreceivers.handlers.RNViewsMeetingsHandler;
import com.amazon.chime.rn.callconnections.CallConnectionManager;
import com.amazon.chime.rn.callconnections.ECallConnectionEvent;
import com.amazon.chime.rn.callconnections.ICallConnectionEventHandler;
import com.amazon.chime.rn.clients.MeetingsClient;
import com.amazon.chime.rn.errorparsers.CallStateErrorParser;
import com.amazon.chime.rn.errorparsers.GenericMeetingErrorParser;
import com.amazon.chime.rn.errorparsers.IErrorParser;
import com.amazon.chime.rn.errorparsers.PINJoinErrorParser;
import com.amazon.chime.rn.errorparsers.PaywallErrorParser;
import com.amazon.chime.rn.eventhandlers.CallStateErrorEventHandler;
import com.amazon.chime.rn.eventhandlers.MeetingErrorEventHandler;
import com.amazon.chime.rn.eventhandlers.MeetingPermissionHandler;
import com.amazon.chime.rn.model.CreateMeetingParams;
import com.amazon.chime.rn.utils.Utils;
import com.amazon.chime.rn.validators.DialogFragmentsValidator;
import com.amazon.chime.rn.validators.IValidator;
import com.amazon.chime.rn.validators.MeetingValidator;
import com.amazon.chime.rn.validators.MeetingsPermissionsValidator;
import com.amazonaws.services.chime.client.common.websocket.WebsocketModule;
import com.amazonaws.services.chime.client.meeting.activity.MeetingHostActivity;
import com.amazonaws.services.chime.client.meeting.bottomsheet.ProfileSheetDialog;
import com.amazonaws.services.chime.client.meeting.data.ProfileSheetData;
import com.amazonaws.services.chime.client.meeting.repository.ChatProfileRepository;
import com.amazonaws.services.chime.client.meeting.repository.MeetingHostLauncherRepository;
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository;
import com.amazonaws.services.chime.client.meeting.repository.WaitingRoomPromptRepository;
import com.amazonaws.services.chime.client.meeting.util.InMeetingUtil;
import com.amazonaws.services.chime.client.upgrade.AppUpdateHandler;
import com.amazonaws.services.chime.client.util.MeetingLogger;
import com.facebook.react.ReactActivity;
import com.wix.reactnativenotifications.core.NotificationIntentAdapter;
import com.wix.reactnativenotifications.core.notification.IPushNotification;
import com.wix.reactnativenotifications.core.notification.PushNotification;
import com.rentera.client.XLog;
import com.rentera.client.RenteraPreferences;
import com.rentera.client.activity.ConfigureAudio;
import com.rentera.client.activity.ContactsActivity;
import com.rentera.client.activity.EnableScheduledMeetingsActivity;
import com.rentera.client.activity.JoinMeetingActivity;
import com.rentera.client.activity.StartMeetingActivity;
import com.rentera.client.models.AdHocMeeting;
import com.rentera.client.models.Call;
import com.rentera.client.models.Contact;
import com.rentera.client.models.Feature;
import com.rentera.client.models.Meeting;
import com.rentera.client.models.Profile;
import com.rentera.client.models.UpcomingMeeting;
import com.rentera.client.module.app.Analytics;
import com.rentera.client.module.app.PermissionsModule;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.sys.ApplicationForegroundLock;
import com.rentera.client.module.sys.XConnectivityModule;
import com.rentera.client.module.sys.audiorouting.RouteManager;
import com.rentera.client.service.ActiveCallService;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XList;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the callback target for the collaborators built in onCreate. CallConnectionManager
 * receives this activity and drives bind and unbind through ICallConnectionEventHandler.
 * bindService reports back through ServiceConnection. ActiveCallService pushes status through
 * CallStateUpdateListener. MeetingPermissionHandler, also built with this activity, continues
 * meeting creation through IMeetingCreatorAfterPermissionCheck.
 */
public class RNActivity extends ReactActivity
        implements DialogEventListener, ICallConnectionEventHandler, ServiceConnection,
        ActiveCallService.CallStateUpdateListener, MeetingPermissionHandler.IMeetingCreatorAfterPermissionCheck {

    private static final String TAG = "RNActivity";
    public static final String INVITE_FOR_MEETING = "INVITE_FOR_MEETING";
    /**
     * Intent extra whose presence marks the intent as a notification tap. The notification payload
     * is saved in handleIntent and opened on the next onResume.
     */
    public static final String RN_NOTIFICATION = "RN_NOTIFICATION";
    /**
     * Created on the thread that constructs the activity. It is used only to retry
     * handleMeetingIntent at 100 ms intervals while MeetingHostActivity is finishing.
     */
    private Handler handler = new Handler();

    /**
     * Inflated lazily on the first onResume and added over the window content. Until then, banner
     * updates from the network receiver are ignored by the null checks in setErrorBannerMsg and
     * removeErrorBanner.
     */
    private View errorBanner;
    /**
     * Registered in onCreate and removed only in onDestroy, so connectivity changes still update
     * the banner while the activity is paused.
     */
    private BroadcastReceiver networkBroadcastReceiver;
    /**
     * Registered the first time checkForUpdate runs and removed in onDestroy. It re-runs
     * checkForUpdate whenever a config update event arrives.
     */
    private BroadcastReceiver remoteConfigBroadcastReceiver;
    private MeetingsClient meetingsClient;
    /**
     * Non-null only while subscribed to EventBus, that is from setBroadcastReceivers in onResume
     * to unsetBroadcastReceivers in onPause.
     */
    private IEventReceiver meetingGlobalReceiver;
    private EventBus eventBus;
    private CallConnectionManager callConnectionManager;
    private IErrorParser pinJoinErrorParser;
    private IErrorParser genericMeetingErrorParser;
    /**
     * Receives status codes pushed by ActiveCallService through onCallStateUpdate.
     */
    private IErrorParser callStateErrorParser;
    private IValidator<Meeting> meetingValidator;
    private DialogFragmentsValidator dialogFragmentsValidator;
    private ActiveCallService activeCallService;
    /**
     * Set from ActiveCallService's current meeting in handleOngoingMeeting. Cleared, together with
     * the call id, after the end-meeting feedback dialog is handled. Feedback submission falls
     * back to an empty string when it is empty.
     */
    private String currentMeetingId;
    private String currentMeetingCallId;
    /**
     * Read only by joinMeeting, which forwards it to JoinMeetingActivity when it is non-empty.
     */
    private String pendingMeetingPIN;
    /**
     * Payload of a tapped notification, held from handleIntent until processPendingNotification
     * consumes it on resume.
     */
    private Bundle notificationData;
    /**
     * Parameters stashed while meeting permissions are requested, then handed to the permission
     * validator in onRequestPermissionsResult. A null value means the request came from the
     * instant-meeting path rather than createMeeting.
     */
    private CreateMeetingParams meetingParams;
    /**
     * Set before createAdHocMeeting is called and reset by every result callback. It turns extra
     * taps into no-ops while a request is outstanding.
     */
    private boolean meetingCreationInProgress;
    /**
     * Acquired on every onResume and released on every onPause, so acquire and release stay paired
     * one-for-one.
     */
    private ApplicationForegroundLock foregroundLock;
    private ChatProfileRepository chatProfileRepository;
    /**
     * Snapshot of whether the React host had an instance at resume time. onPause compares it with
     * the current state and logs an analytics event when the two differ.
     */
    private Boolean hasReactInstanceOnResume = false;
    /**
     * Launcher bound to this activity and to MeetingHostActivity. Most launches and joins go
     * through it, and its jobs are cancelled in onPause.
     */
    private MeetingHostLauncherRepository meetingHostLauncherRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before handleIntent because the intent dispatch below may already launch or join
        // meetings through this repository.
        meetingHostLauncherRepository = getMeetingHostLauncherRepository(this).create(this, MeetingHostActivity.class);

        // Runs on every creation, including recreation with saved state. The PIN join in
        // handleNewIntent further down runs only on a fresh start.
        handleIntent(getIntent());
        // The banner view does not exist yet, so early broadcasts only take effect after the first
        // onResume inflates it.
        setUpNetworkReceiver(this);

        // Shared validator: MeetingErrorEventHandler receives it here, and the lifecycle callbacks
        // below toggle its saved-state flag.
        dialogFragmentsValidator = new DialogFragmentsValidator(this);
        MeetingErrorAlertMapper meetingErrorAlertMapper = new MeetingErrorAlertMapper(getApplicationContext());
        AlertDialogFragmentFactory alertFactory = new AlertDialogFragmentFactory(meetingErrorAlertMapper);
        // A single MeetingErrorEventHandler serves the meeting validator, the paywall parser, the
        // PIN-join parser and the generic parser. The paywall parser is also chained into both of
        // the last two.
        MeetingErrorEventHandler meetingErrorEventHandler = new MeetingErrorEventHandler(this, alertFactory, dialogFragmentsValidator);
        PaywallErrorParser paywallErrorParser = new PaywallErrorParser(meetingErrorEventHandler);
        meetingsClient = new MeetingsClient(this);
        meetingValidator = new MeetingValidator(meetingErrorEventHandler);
        pinJoinErrorParser = new PINJoinErrorParser(meetingErrorEventHandler, paywallErrorParser);
        genericMeetingErrorParser = new GenericMeetingErrorParser(this, meetingErrorEventHandler, paywallErrorParser);
        callConnectionManager = new CallConnectionManager(this);
        CallStateErrorAlertMapper callStateErrorAlertMapper = new CallStateErrorAlertMapper(getApplicationContext());
        CallStateErrorEventHandler callStateErrorEventHandler = new CallStateErrorEventHandler(this, callStateErrorAlertMapper);
        // The call-state chain needs callConnectionManager, which is why it is built after the
        // manager on the line above.
        callStateErrorParser = new CallStateErrorParser(callConnectionManager, callStateErrorEventHandler);

        // Only a fresh start joins by the intent's meeting PIN. A restore after recreation skips
        // this, so the same PIN is not joined twice.
        if (savedInstanceState == null) {
            handleNewIntent(getIntent());
        }
        // Assigned before onResume can run, so setBroadcastReceivers always finds the bus set.
        eventBus = EventBus.getDefault();
        chatProfileRepository = getChatProfileRepository(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered to the existing instance go through the same dispatch as onCreate. The
        // PIN join from handleNewIntent is not repeated for them.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            XLog.i(TAG, "No action taken from handleIntent() as Intent is null");
            return;
        }

        /*
         * If a notification was clicked, save its data here
         * and process it in onResume.
         */
        if (intent.getStringExtra(RN_NOTIFICATION) != null) {
            // Opening is deferred to onResume through processPendingNotification, after the
            // activity's receivers are in place.
            notificationData = NotificationIntentAdapter.extractPendingNotificationDataFromIntent(intent);
            XLog.i(TAG, "Saved notificationData in handleIntent() to trigger on resume");
        } else if (intent.getStringExtra("DialInUri") != null) {
            XLog.i(TAG, "Switching to DialIn from handleIntent()");
            InMeetingUtil.INSTANCE.dialIn(this, intent.getStringExtra("DialInUri"));
        } else if (intent.getStringExtra("meeting") != null ||
                intent.getStringExtra("meeting_pin") != null) {
            XLog.i(TAG, "Calling handleMeetingIntent() from handleIntent()");
            // Taken when either a meeting id or a meeting PIN extra is present.
            // handleMeetingIntent then chooses the launch mode from its boolean flags.
            handleMeetingIntent(intent);
        } else {
            XLog.i(TAG, "No action taken from handleIntent()");
        }
    }

    private void processPendingNotification() {
        // Also handles a missing payload: PushNotification.get may return null, and then nothing
        // is opened.
        if (notificationData != null) {
            IPushNotification notification = PushNotification.get(this, notificationData);
            if (notification != null) {
                notification.onOpened();
            }
        }
        // Cleared whether or not a notification was opened, so a later resume does not replay the
        // same tap.
        notificationData = null;
    }

    /**
     * Launches the meeting host depending on the intent parameters
     * @param intent The intent passed to the activity
     */
    private void handleMeetingIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // While the previous MeetingHostActivity is still finishing, the whole dispatch is
        // reposted every 100 ms. It retries for as long as the repository flag stays set, and only
        // then launches a new host.
        if (getMeetingRepository(this).getIsMeetingActivityFinishing()) {
            XLog.i(TAG, "Waiting for MeetingHostActivity to finish before re-launching from handleMeetingIntent()");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleMeetingIntent(intent);
                }
            }, 100);
            return;
        }

        String meetingPin = intent.getStringExtra("meeting_pin");
        String meetingId = intent.getStringExtra("meeting");
        String accessRequestId = intent.getStringExtra("access_request_id");

        // A back-to-active request wins over every other flag. It is resolved by
        // backToActiveMeeting against the cached active meeting.
        if (intent.getBooleanExtra("answer_back_to_active_meeting", false)) {
            XLog.i(TAG, "Launching MeetingHostActivity for PARAM_BACK_TO_ACTIVE_MEETING from handleMeetingIntent() ");
            backToActiveMeeting(meetingId);
            return;
        }

        // Shared launch intent. Only extras actually present are copied, so the host can tell an
        // absent id or PIN from an empty one.
        Intent launchIntent = new Intent(this, MeetingHostActivity.class);
        if (meetingId != null) {
            launchIntent.putExtra("meeting", meetingId);
        }
        if (meetingPin != null) {
            launchIntent.putExtra("meeting_pin", meetingPin);
        }
        if (accessRequestId != null) {
            launchIntent.putExtra("access_request_id", accessRequestId);
        }
        // NEW_TASK plus CLEAR_TOP: if a MeetingHostActivity already exists in the task, it is
        // brought forward and the activities above it are cleared, instead of a second one being
        // stacked.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Flags are checked in a fixed order and the first true one decides. For example, an
        // intent with both from_pin and from_reconnect set takes the from_pin branch and never
        // reaches the reconnect launcher.
        if (intent.getBooleanExtra("from_join", false)) {
            XLog.i(TAG, "Launching MeetingHostActivity for PARAM_FROM_JOIN from handleIntent() ");
            launchIntent.putExtra("from_join", true);
            startActivity(launchIntent);
        } else if (intent.getBooleanExtra("from_pin", false)) {
            XLog.i(TAG, "Launching MeetingHostActivity for PARAM_FROM_PIN from handleIntent() ");
            launchIntent.putExtra("from_pin", true);
            startActivity(launchIntent);
        } else if (intent.getBooleanExtra("from_call_service", false)) {
            MeetingLogger.INSTANCE.uiLog(TAG, "Active call notification clicked");
            XLog.i(TAG, "Launching MeetingHostActivity for PARAM_FROM_CALL_SERVICE from handleMeetingIntent()");
            launchIntent.putExtra("from_call_service", true);
            startActivity(launchIntent);
        } else if (intent.getBooleanExtra("from_waiting_room_prompt", false)) {
            MeetingLogger.INSTANCE.uiLog(TAG, "Waiting room prompt notification clicked");
            XLog.i(TAG, "Launching MeetingHostActivity for PARAM_FROM_WAITING_ROOM_PROMPT from handleMeetingIntent()");
            launchIntent.putExtra("from_waiting_room_prompt", true);

            WaitingRoomPromptRepository waitingRoomPromptRepository = getWaitingRoomPromptRepository(this);
            // The pending waiting-room prompt is marked dismissed before the host opens, since the
            // user has acted on the notification.
            waitingRoomPromptRepository.onPromptDismissed();
            startActivity(launchIntent);
        } else if (intent.getBooleanExtra("answer_from_call_notification", false)) {
            XLog.i(TAG, "Launching MeetingHostActivity for PARAM_ANSWER_FROM_CALL_NOTIFICATION from handleMeetingIntent()");
            boolean wasInMeetingScreen = intent.getBooleanExtra("was_in_meeting_screen", false);
            boolean autoCallRing = intent.getBooleanExtra("auto_call_ring", false);
            // This branch bypasses launchIntent and goes through the launcher repository. It needs
            // both PIN and id; if either is missing, nothing is launched.
            if (meetingPin != null && meetingId != null) {
                meetingHostLauncherRepository.launchAnswerFromMeetingRing(meetingPin, meetingId, wasInMeetingScreen, autoCallRing);
            }
        } else if (intent.getBooleanExtra("start_answer_screen", false)) {
            XLog.i(TAG,"Launching MeetingHostActivity for START_ANSWER_SCREEN from handleMeetingIntent()");
            launchIntent.putExtra("start_answer_screen", true);
            startActivity(launchIntent);
        } else if (intent.getBooleanExtra("start_waiting_room_answer", false)) {
            XLog.i(TAG,"Launching MeetingHostActivity for START_WAITING_ROOM_ANSWER from handleMeetingIntent()");
            launchIntent.putExtra("start_waiting_room_answer", true);
            startActivity(launchIntent);
        } else if (intent.getBooleanExtra("from_reconnect", false)) {
            MeetingLogger.INSTANCE.uiLog(TAG, "Reconnect notification clicked");
            XLog.i(TAG, "Launching MeetingHostActivity for PARAM_FROM_RECONNECT from handleMeetingIntent()");
            // Reconnect passes the original intent's action through to the launcher; the recording
            // branch below passes null instead.
            meetingHostLauncherRepository.launchMeeting(meetingPin, meetingId, "from_reconnect", intent.getAction());
        } else if (intent.getBooleanExtra("from_recording", false)) {
            MeetingLogger.INSTANCE.uiLog(TAG, "Recording notification clicked");
            XLog.i(TAG, "Launching MeetingHostActivity for PARAM_FROM_RECORDING from handleMeetingIntent()");
            meetingHostLauncherRepository.launchMeeting(meetingPin, meetingId, "from_recording", null);
        } else if (SessionManager.getInstance(this).hasStoredAnonymousSession()) {
            XLog.i(TAG, "Launching MeetingHostActivity for Anonymous User from handleMeetingIntent()");
            // audio_enabled is copied only when the incoming intent has it; if the stored lookup
            // somehow misses, true is used.
            if(intent.hasExtra("audio_enabled")){
                launchIntent.putExtra("audio_enabled",
                        intent.getBooleanExtra("audio_enabled", true));
            }
            startActivity(launchIntent);
        } else {
            // A signed-in user's plain meeting intent is not launched here. A fresh onCreate may
            // still join it by PIN through handleNewIntent.
            XLog.i(TAG, "No action taken from handleMeetingIntent()");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Any exception is logged and counted, and the previous snapshot value is kept for the
            // comparison in onPause.
            hasReactInstanceOnResume = getReactNativeHost().hasInstance();
        } catch (Exception ex) {
            XLog.i(TAG, "Error in checking react instance manager");
            Analytics.getInstance(this).logEvent("UI_APP_REACT_INSTANCE_ERROR");
        }

        foregroundLock = ApplicationForegroundLock.acquire();
        // Inflates the banner once, refreshes it from the current connectivity, and attaches or
        // re-fronts it over the content.
        errorBanner(this);
        // Subscribes only when not already subscribed, so repeated resumes do not double-register
        // on EventBus.
        setBroadcastReceivers();
        // If ActiveCallService reports an ongoing meeting, its ids are recorded and a connection
        // to the service is requested.
        handleOngoingMeeting();
        // Besides the update check, this also makes sure the remote config receiver is registered.
        checkForUpdate();
        // Runs last, after the lock, banner and receivers are set up for this resume.
        processPendingNotification();
    }

    private void checkForUpdate() {
        // The update prompt is skipped while the meeting repository holds an active meeting in its
        // cache.
        if (getMeetingRepository(this).getActiveMeetingFromCache() != null) {
            XLog.i(TAG, "Skip checking for update while a meeting is going on");
        } else {
            AppUpdateHandler appUpdateHandler = getAppUpdateHandler(this);
            if (appUpdateHandler != null) {
                appUpdateHandler.checkForUpdate(this);
            }
        }

        // Runs on every call, including calls from the remote config receiver itself. The null
        // check inside registers the receiver only once.
        setUpRemoteConfigReceiver();
    }

    @Override
    protected void onPause() {
        // Cancels the launcher's outstanding jobs first, so no launch starts after the activity
        // leaves the foreground.
        meetingHostLauncherRepository.cancelJobs();

        try {
            Boolean temp = getReactNativeHost().hasInstance();
            // Reference comparison of Boolean values. The analytics event records the from/to
            // pair, for example from "true" to "false".
            if (temp != hasReactInstanceOnResume) {
                XDict dict = new XDict("from", hasReactInstanceOnResume.toString(), "to", temp.toString());
                XLog.i(TAG, "Mismatch in react instance manager: from " + hasReactInstanceOnResume + " to " + temp);
                Analytics.getInstance(this).logEvent("UI_APP_REACT_INSTANCE_MISMATCH", dict);
            }
        } catch (Exception ex) {
            XLog.i(TAG, "Error in checking react instance manager");
            Analytics.getInstance(this).logEvent("UI_APP_REACT_INSTANCE_ERROR");
        }

        // React Native may fail an assertion during pause; catch it to avoid a crash
        try {
            super.onPause();
        } catch (AssertionError e) {
            XLog.i(TAG, "AssertionError during pause");
            XDict dict = new XDict("source", "RNActivity_PAUSE");
            Analytics.getInstance(this).logEvent("UI_APP_REACT_ASSERTION_ERROR", dict);
        }
        // Releases the lock taken in onResume; the remaining teardown mirrors the setup done
        // there.
        foregroundLock.release();
        unsetBroadcastReceivers();
        // Asks the manager to disconnect from ActiveCallService while the activity is not in the
        // foreground. handleOngoingMeeting requests a reconnect on the next resume.
        callConnectionManager.updateConnectionState(ECallConnectionEvent.REQUEST_DISCONNECT, null);

        AppUpdateHandler appUpdateHandler = getAppUpdateHandler(this);
        if (appUpdateHandler != null) {
            // Removes any soft update alert shown by checkForUpdate so it does not stay up after
            // the pause.
            appUpdateHandler.dismissSoftUpdateAlert();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        MeetingLogger.INSTANCE.uiLog(TAG, "RNActivity onStart");
        // The saved-state flag is true from onSaveInstanceState or onStop until the next onStart
        // or onRestoreInstanceState. This mirrors the period in which Android rejects fragment
        // transactions.
        dialogFragmentsValidator.setHasCalledSaveInstanceState(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MeetingLogger.INSTANCE.uiLog(TAG, "RNActivity onStop");
        dialogFragmentsValidator.setHasCalledSaveInstanceState(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        dialogFragmentsValidator.setHasCalledSaveInstanceState(true);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        dialogFragmentsValidator.setHasCalledSaveInstanceState(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Receivers set up in onCreate and checkForUpdate are removed here, at the end of the
        // activity's life, rather than in onPause.
        unsetNetworkBroadcastReceiver(this);
        unsetRemoteConfigBroadcastReceiver();
        chatProfileRepository.cleanUp();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the contact picker from startContactsActivity; request code 4 is
        // StartMeetingActivity from processUpcomingMeetings.
        switch(requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    String contactsStr = data.getStringExtra("return");
                    // The picker returns its selection as a flattened string under "return", which
                    // is turned back into Contact objects.
                    List<Contact> contacts = XList.unflatten(contactsStr, Contact.class);
                    // Contacts only, no phone numbers, and all three boolean options off. This
                    // differs from the public createMeeting, which turns the first two on.
                    createMeeting(new CreateMeetingParams(contacts, Collections.emptyList(),
                        false, false, false));
                }
                break;
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    // An OK result from StartMeetingActivity continues into the instant-meeting
                    // flow, which still checks for an active meeting and for permissions.
                    startInstantMeetingActivity();
                }
                break;
        }
    }

    private void handleNewIntent(Intent intent) {
        String passcode = intent.getStringExtra("meeting_pin");
        // Null or empty PINs are ignored. The lookup runs with shouldJoin false.
        if (!TextUtils.isEmpty(passcode)) {
            joinUpcomingMeetingByPasscode(passcode, false);
        }
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        XLog.d(TAG, "Connected to active call service");
        // Hands the binder to CallConnectionManager. setCallServiceListeners below casts such a
        // binder to ActiveCallService.LocalBinder.
        callConnectionManager.updateConnectionState(ECallConnectionEvent.ON_SERVICE_CONNECT, service);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        XLog.d(TAG, "Disconnected from active call service");
        callConnectionManager.updateConnectionState(ECallConnectionEvent.ON_SERVICE_DISCONNECT, null);
    }

    @Override
    public void bindCallService() {
        XLog.d(TAG, "Connecting to active call service");
        Intent callServiceIntent = new Intent(this, ActiveCallService.class);
        // bindService returns false when the service cannot be bound. In that case the manager is
        // not told the request succeeded.
        if (bindService(callServiceIntent, this, Context.BIND_AUTO_CREATE)) {
            callConnectionManager.updateConnectionState(ECallConnectionEvent.ON_REQUEST_CONNECT_SUCCESS, null);
        }
    }

    @Override
    public void setCallServiceListeners(IBinder binder) {
        // The cast requires the binder to come from ActiveCallService in this process, as bound in
        // bindCallService.
        ActiveCallService.LocalBinder localBinder = (ActiveCallService.LocalBinder) binder;
        this.activeCallService = localBinder.getService();
        // From here on, ActiveCallService status changes arrive in onCallStateUpdate until
        // unsetCallServiceListeners unregisters this listener.
        activeCallService.registerCallStateListener(this);
    }

    @Override
    public void unbindCallService() {
        XLog.d(TAG, "Disconnecting from active call service");
        unbindService(this);
    }

    @Override
    public void unsetCallServiceListeners() {
        // Safe to call repeatedly: after the first call the reference is null and nothing more
        // happens.
        if (activeCallService != null) {
            activeCallService.unregisterCallStateListener(this);
            activeCallService = null;
        }
    }

    @Override
    public void onCallStateUpdate(XDict data) {
        int status = data.getInt("status");
        // Only the integer status and the raw data are passed on. The message argument is null
        // because the service update carries none here.
        callStateErrorParser.parseError(status, null, data);
    }

    @Override
    public void onDialogEvent(DialogFragment dialogFragment, Bundle dialogData) {
        String dialogFragmentTag = dialogFragment.getTag();
        // Defaults to an empty string when the dialog sent no data, so the positive-button checks
        // below simply fail.
        String eventType = "";
        if (dialogData != null) {
            eventType = dialogData.getString("KEY_DIALOG_EVENT_TYPE", "");
        }

        switch (dialogFragmentTag) {
            // These three call states end the call outright: the connection is dropped and
            // ActiveCallService is stopped.
            case "CALL_STATE_AUTH_REJECTED":
            case "CALL_STATE_JOINED_FROM_ANOTHER_DEVICE":
            case "CALL_STATE_CALL_CAPACITY_FULL":
                callConnectionManager.updateConnectionState(ECallConnectionEvent.REQUEST_DISCONNECT, null);
                Intent callServiceIntent = new Intent(this, ActiveCallService.class);
                stopService(callServiceIntent);
                break;
            // For these states the activity only waits for the service to report the meeting
            // ended; see onCallHungUpDialogEvent.
            case "CALL_STATE_SERVER_HUNG_UP":
            case "CALL_STATE_NETWORK_ERROR":
            case "CALL_STATE_INTERNAL_SERVER_ERROR":
                onCallHungUpDialogEvent(eventType);
                break;
            case "MEETING_PERMISSION_ENABLE_DIALOG":
                onMeetingPermissionEnableEvent(eventType);
                break;
            case "MEETING_PAYWALL_REFUSED_DIALOG":
            case "MEETING_PAYWALL_RESTRICTED_DIALOG":
                onPaywallDialogEvent(eventType);
                break;
            case "MEETINGS_BROADCAST_END_MEETING_HARD_FEEDBACK":
                // -1 is used when no choice came back, and onMeetingEndFeedback ignores it through
                // its default case.
                int choice = -1;
                if (dialogData != null) {
                    choice = dialogData.getInt("KEY_CHOICE_ITEM", -1);
                }
                onMeetingEndFeedback(choice);
                // The ids are cleared only after feedback has been submitted with them.
                currentMeetingId = null;
                currentMeetingCallId = null;
                break;
            default:
                break;
        }

        // Every dialog routed here is dismissed, whether or not its tag matched a case.
        dialogFragment.dismiss();
    }

    private void onMeetingPermissionEnableEvent(final String eventType) {
        if ("DIALOG_EVENT_POSITIVE".equals(eventType)) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A package: URI for this app opens its details page in system settings, where the
            // user can grant the denied meeting permissions.
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    private void onPaywallDialogEvent(final String eventType) {
        if ("DIALOG_EVENT_POSITIVE".equals(eventType)) {
            // The sales link is read from stored preferences at tap time, so the latest stored
            // value is used.
            String paywallSalesUrl = RenteraPreferences.getInstance().getPreference(this, "paywall_sales_url");
            Intent i = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets the VIEW intent open the link in whatever app handles it, in its own
            // task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setData(Uri.parse(paywallSalesUrl));
            startActivity(i);
        }
    }

    private void onMeetingEndFeedback(final int choice) {
        // Choices 101 and 102 submit quick feedback against the meeting id. The boolean is choice
        // == 101, so 101 sends true and 102 sends false. Choice 103 opens the feedback screen for
        // the call id.
        switch (choice) {
            case 101:
            case 102:
                String meetingId = "";
                if (!TextUtils.isEmpty(currentMeetingId)) {
                    meetingId = currentMeetingId;
                }
                Utils.submitFeedbackForCall(this, meetingId, choice == 101, TAG);
                break;
            case 103:
                String callId = "";
                if (!TextUtils.isEmpty(currentMeetingCallId)) {
                    callId = currentMeetingCallId;
                }
                Utils.startFeedbackActivityForCall(callId, this);
                break;
            default:
                break;
        }
    }

    private void onCallHungUpDialogEvent(String eventType) {
        if ("DIALOG_EVENT_POSITIVE".equals(eventType)) {
            final Activity activity = this;
            // One-shot receiver: on the first meeting-ended local broadcast it unregisters itself.
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    LocalBroadcastManager.getInstance(activity).unregisterReceiver(this);
                }
            };
            IntentFilter filter = new IntentFilter("com.rentera.client.service.ActiveCallService.meeting_ended");
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        }
    }

    private void setUpNetworkReceiver(final Activity activity) {
        // The receiver object is created once and reused if this method is called again.
        if (networkBroadcastReceiver == null) {
            networkBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    boolean isConnected;
                    // A system connectivity broadcast carries its own no-connectivity extra. The
                    // custom "juggernaut_connection_changed" action does not, so connectivity is
                    // queried again from XConnectivityModule.
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                        isConnected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                    } else {
                        isConnected = XConnectivityModule.getInstance(activity).getConnectivityInfo().isConnected;
                    }
                    setConnectionErrorBanner(activity, isConnected);
                }
            };
        }

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("juggernaut_connection_changed");
        // RECEIVER_EXPORTED is needed because CONNECTIVITY_ACTION is sent by the system, outside
        // this app's process.
        ContextCompat.registerReceiver(activity, networkBroadcastReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
    }

    private void unsetNetworkBroadcastReceiver(final Activity activity) {
        // The null check and reset make the removal a no-op if the receiver was never set or was
        // already removed.
        if (networkBroadcastReceiver != null) {
            activity.unregisterReceiver(networkBroadcastReceiver);
            networkBroadcastReceiver = null;
        }
    }

    private void setUpRemoteConfigReceiver() {
        if (remoteConfigBroadcastReceiver == null) {
            remoteConfigBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    XLog.i(TAG, "Received CONFIG_UPDATED_EVENT from RemoteConfigManager");
                    // A config update can change whether an update is required, so the check is
                    // re-run. It is still skipped during an active meeting.
                    checkForUpdate();
                }
            };
            IntentFilter filter = new IntentFilter("CONFIG_UPDATED_EVENT");
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
            localBroadcastManager.registerReceiver(remoteConfigBroadcastReceiver, filter);
            XLog.i(TAG, "Registered to receive CONFIG_UPDATED_EVENT from RemoteConfigManager");
        }
    }

    private void unsetRemoteConfigBroadcastReceiver() {
        // Uses the same LocalBroadcastManager that registered the receiver; clearing the field
        // allows a later re-registration.
        if( remoteConfigBroadcastReceiver != null ) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
            localBroadcastManager.unregisterReceiver(remoteConfigBroadcastReceiver);
            remoteConfigBroadcastReceiver = null;
        }
    }

    private void setBroadcastReceivers() {
        if (meetingGlobalReceiver == null) {
            XLog.i(TAG, "[EventBus] Subscribing meetingGlobalReceiver");
            // The handler gets this activity and callConnectionManager, so meeting events from
            // EventBus can drive the call service connection.
            RNViewsMeetingsHandler handler = new RNViewsMeetingsHandler(this, callConnectionManager);
            meetingGlobalReceiver = new GlobalMeetingEventReceiver(handler, eventBus);
            meetingGlobalReceiver.subscribe();
        }

    }

    private void unsetBroadcastReceivers() {
        if (meetingGlobalReceiver != null) {
            XLog.i(TAG, "[EventBus] Unsubscribing meetingGlobalReceiver");
            meetingGlobalReceiver.unsubscribe();
            meetingGlobalReceiver = null;
        }
    }

    private void setConnectionErrorBanner(Activity activity, boolean isConnected) {
        // Three outcomes: offline shows the no-internet text, online but with the websocket not
        // yet connected shows the connecting text, and both connected hides the banner.
        if (isConnected) {
            if (!WebsocketModule.Companion.isJuggernautConnected()) {
                setErrorBannerMsg(activity.getString(R.string.juggernaut_connecting));
            } else {
                removeErrorBanner();
            }
        } else {
            setErrorBannerMsg(activity.getString(R.string.no_internet_connection));
        }
    }

    private void setErrorBannerMsg(String msg) {
        if (errorBanner != null) {
            errorBanner.setVisibility(View.VISIBLE);
            // Updates the text of the banner layout's error_tip view in place on each call.
            TextView tvContent = (TextView) errorBanner.findViewById(R.id.error_tip);
            tvContent.setText(msg);
        }
    }

    private void removeErrorBanner() {
        if (errorBanner != null) {
            errorBanner.setVisibility(View.GONE);
        }
    }

    private void errorBanner(Activity activity) {
        if (errorBanner == null) {
            // Inflated with no parent, so its placement comes from the FrameLayout params passed
            // to addContentView below.
            errorBanner = activity.getLayoutInflater().inflate(R.layout.error_tip_banner, null);
        }

        // Syncs the banner with the current connectivity on each resume, covering broadcasts
        // missed while it did not exist.
        boolean isConnected = XConnectivityModule.getInstance(activity).getConnectivityInfo().isConnected;
        setConnectionErrorBanner(activity, isConnected);

        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        layoutParam.topMargin = 0;
        layoutParam.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        // On later resumes the view is already attached. It is brought to the front instead of
        // being added again, since adding a view that has a parent throws.
        if (errorBanner != null && errorBanner.getParent() != null) {
            errorBanner.getParent().bringChildToFront(errorBanner);
        } else {
            activity.getWindow().addContentView(errorBanner, layoutParam);
        }
    }

    private void handleOngoingMeeting() {
        // ActiveCallService keeps the current meeting statically. A null result means no meeting
        // is ongoing and no connection is requested.
        Meeting joinableMeeting = ActiveCallService.getCurrentMeeting();
        if (joinableMeeting == null) {
            return;
        }
        currentMeetingId = joinableMeeting.getId();
        Call call = joinableMeeting.getCall();
        // A meeting without a call records an empty call id rather than null.
        currentMeetingCallId = call == null ? "" : call.getId();
        callConnectionManager.updateConnectionState(ECallConnectionEvent.REQUEST_CONNECT, null);
    }

    public void createMeeting(final List<String> contactIds,
                       final List<String> phoneNumbers) {
        final List<Contact> contacts = new ArrayList<>();

        // Each id becomes a bare Contact with only its id set, which is all the creation request
        // needs from the JS side.
        for (String id : contactIds) {
            Contact contact = new Contact();
            contact.setId(id);
            contacts.add(contact);
        }

        CreateMeetingParams params =
            new CreateMeetingParams(contacts, phoneNumbers,
                true, true, contacts.size() + phoneNumbers.size() == 1);
        createMeeting(params);
    }

    public void logout(final boolean fromAllDevices) {
        // Sign-out goes through NativeControlActivity only when online. Otherwise the user gets an
        // alert and nothing is signed out.
        if(XConnectivityModule.getInstance(this).getConnectivityInfo().isConnected()) {
            Intent intent = new Intent(this, NativeControlActivity.class);
            // Control action 0 with the all-devices choice. NO_HISTORY keeps the control activity
            // off the back stack.
            intent.putExtra("CONTROL_ACTION_KEY", 0);
            intent.putExtra("SIGN_OUT_ALL_KEY", fromAllDevices);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.logout_error_title)
                    .setMessage(R.string.logout_offline_error_message)
                    .setNegativeButton(R.string.alert_dialog_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MeetingLogger.INSTANCE.uiLog(TAG, getString(R.string.logout_error_title) + " alert - " +
                                    getString(R.string.alert_dialog_confirm) + " button clicked");
                            dialog.dismiss();
                        }
                    }).show();

        }
    }

    public void showSystemSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        // Sets both the older app_package/app_uid extras and the android.provider package extra,
        // so each settings screen finds the app under the key it reads.
        intent.putExtra("app_package", getPackageName());
        intent.putExtra("app_uid", getApplicationInfo().uid);
        intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
        PackageManager pm = getApplicationContext().getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Starts the settings screen only if some activity resolves the intent, so devices without
        // it do nothing instead of failing to start.
        if (list.size() > 0) {
            startActivity(intent);
        }
    }

    public void scheduleMeeting() {
        Intent intent = new Intent(this, EnableScheduledMeetingsActivity.class);
        startActivity(intent);
    }

    public void instantMeeting() {
        final RNActivity context = this;

        // Make an API call to GetUpcomingMeetings to see if the user has any meetings coming up soon.
        // If the user has a meeting coming up, ask the user if they want to join that meeting instead
        // of starting a new meeting.
        MeetingsAsyncUICallback<List<Meeting>> meetingsResultCallback = new MeetingsAsyncUICallback<List<Meeting>>(this, genericMeetingErrorParser)
        {
            @Override
            public void onOk(List<Meeting> meetings) {
                Analytics.logEventSuccess(context,
                        "CCPLegacyAPIGetUpcomingMeetings", true);
                processUpcomingMeetings(meetings);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                XLog.i(TAG, String.format("Error getting upcoming meetings. Code: %s, Message: %s",
                        errorCode, errorMessage));
                Analytics.logEventSuccess(context,
                        "CCPLegacyAPIGetUpcomingMeetings", false);
                // Call processUpcomingMeetings even if there were errors getting upcoming meetings.
                // We will simply start a new meeting if we couldn't retrieve the upcoming meetings.
                processUpcomingMeetings(null);
            }
        };

        // With the feature flag on, the request is bounded by UpcomingMeeting's future-time
        // helper. Otherwise a null request lets the client use its defaults.
        XDict request = Feature.isFeatureFlagEnabled(this, "ExtendedUpcomingMeetings")
                ? UpcomingMeeting.getQueryParameters(String.valueOf(UpcomingMeeting.getFutureTimeMillis(15)))
                : null;
        meetingsClient.listUpcomingMeetings(meetingsResultCallback, request);
    }

    public void joinMeeting() {
        Intent i = new Intent(this, JoinMeetingActivity.class);
        // A pending PIN is forwarded to JoinMeetingActivity and removed from the launching intent,
        // so it is not picked up again from there.
        if (!TextUtils.isEmpty(pendingMeetingPIN)) {
            getIntent().removeExtra("meeting_pin");
            i.putExtra("meeting_pin", pendingMeetingPIN);
        }
        startActivity(i);
    }

    public void backToActiveMeeting(String meetingId) {
        MeetingRepository meetingRepository = getMeetingRepository(this);
        if (meetingRepository != null) {
            // When the user is already on the in-meeting screen, the chat unread count is reset.
            if (meetingRepository.isInMeetingScreen()) {
                meetingRepository.resetMeetingChatUnreadCount();
            }

            com.amazonaws.services.chime.client.meeting.data.Meeting activeMeeting = meetingRepository.getActiveMeetingFromCache();
            // Only a request for the exact meeting in the cache rejoins it with the stored access
            // request id. A null id, no cached meeting, or a different id falls through to
            // joinMeetingInProgress.
            if (meetingId != null &&
                    activeMeeting != null &&
                    activeMeeting.getJoinableMeeting().getId().equals(meetingId)) {

                rejoinActiveMeeting(meetingId, meetingRepository.getMeetingAccessRequestId());
                return;
            }
        }
        joinMeetingInProgress(meetingId);
    }

    public void joinMeetingInProgress(String meetingId) {
        meetingHostLauncherRepository.joinOngoingMeeting(meetingId);
    }

    public void setIsInMeetingChat(boolean isInMeetingChat) {
        MeetingRepository meetingRepository = getMeetingRepository(this);
        // Sets the flag that backToActiveMeeting reads when deciding whether to reset the chat
        // unread count.
        meetingRepository.setIsInMeetingScreen(isInMeetingChat);
    }

    public void joinUpcomingMeetingByPasscode(String meetingPin, boolean shouldJoin) {
        // Only null is rejected here; an empty PIN is passed to the repository as is.
        if (meetingPin == null) {
            return;
        }
        getMeetingByPIN(meetingPin, shouldJoin);
    }

    private void processUpcomingMeetings(List<Meeting> upcomingMeetings) {
        if (upcomingMeetings != null) {
            Profile myProfile = SessionManager.getInstance(this).getStoredSessionAsProfile();
            for (Meeting meeting : upcomingMeetings) {
                // The first meeting in the list that has not started and is organized by the
                // signed-in profile wins. Only that one is offered, and the loop stops.
                if (meeting.getStartedAt() == null &&
                        meeting.getOrganizer() != null &&
                        meeting.getOrganizer().equals(myProfile)) {
                    // The user organizes an upcoming meeting that hasn't started yet,
                    // so offer to start that meeting instead.
                    Intent i = new Intent(this, StartMeetingActivity.class);
                    i.putExtra("join_meeting_id", meeting.getId());
                    // Request code 4. An OK result continues in onActivityResult to
                    // startInstantMeetingActivity.
                    startActivityForResult(i, 4);
                    return;
                }
            }
        }
        // Reached with no qualifying meeting or with a null list from the error path, so a new
        // instant meeting is started.
        startInstantMeetingActivity();
    }

    private void rejoinActiveMeeting(String meetingId, String accessRequestId) {
        Intent i = new Intent(this, MeetingHostActivity.class);
        i.putExtra("meeting", meetingId)
                .putExtra("access_request_id", accessRequestId);
        // Same flags as the host launches in handleMeetingIntent: an existing host is brought
        // forward instead of being duplicated.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    private void getMeetingByPIN(final String meetingPin, final boolean shouldJoin) {
        meetingHostLauncherRepository.joinMeetingByPIN(meetingPin, shouldJoin);
    }

    private void createMeeting(CreateMeetingParams params) {
        // Without permission the params are stashed and permission requested.
        // onRequestPermissionsResult passes them to the validator, which can call
        // createMeetingAfterPermissionCheck.
        if (!PermissionsModule.hasMeetingsPermission(this)) {
            meetingParams = params;
            PermissionsModule.requestMeetingPermission(this);
        } else {
            createMeetingAfterPermissionCheck(params);
        }
    }

    @Override
    public void createMeetingAfterPermissionCheck(CreateMeetingParams params) {
        XLog.i(TAG, String.format("Attempting to create a call with the following contacts: %s, phone numbers: %s",
                params.contacts, params.phoneNumbers));

        // Attempts to prevent scenario where user clicks multiple times creating multiple ad-hoc meetings.
        if (meetingCreationInProgress) {
            return;
        }
        meetingCreationInProgress = true;

        final RNActivity context = this;
        MeetingsAsyncUICallback<AdHocMeeting> meetingsResultCallback = new MeetingsAsyncUICallback<AdHocMeeting>(this, genericMeetingErrorParser) {

            private void emitMetricsForP2pPhoneCall(boolean succeeded) {
                if (params.isP2pPhoneCall()) {
                    Analytics.logEventSuccess(context,
                            "P2pPhoneCallCreated", succeeded);
                }
            }

            @Override
            public void onOk(AdHocMeeting meeting) {
                // Each callback resets the guard before doing anything else, so a failure in the
                // later steps does not leave creation blocked.
                meetingCreationInProgress = false;
                // Audio is enabled on the returned call before the host is launched with the
                // meeting's PIN and id.
                meeting.getCall().setAudioEnabled(true);
                meetingHostLauncherRepository.launchMeeting(meeting.getMeetingPin(), meeting.getId(), null, null);
                emitMetricsForP2pPhoneCall(true);
            }

            @Override
            public void onError(int errorCode, String errorMessage, XDict data) {
                meetingCreationInProgress = false;
                // This overload parses the error with the generic parser directly. The two
                // overloads below defer to the base callback's handling instead.
                genericMeetingErrorParser.parseError(errorCode, errorMessage, data);
                emitMetricsForP2pPhoneCall(false);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                meetingCreationInProgress = false;
                super.onError(errorCode, errorMessage);
                emitMetricsForP2pPhoneCall(false);
            }

            @Override
            public void onError(int errorCode, int messageResId, String defaultMessage) {
                meetingCreationInProgress = false;
                super.onError(errorCode, messageResId, defaultMessage);
                emitMetricsForP2pPhoneCall(false);
            }
        };
        meetingsClient.createAdHocMeeting(AdHocMeeting.getCreateParams(params), meetingsResultCallback);
    }

    @Override
    public void startInstantMeetingAfterPermissionCheck() {
        Intent intent = new Intent(this, MeetingHostActivity.class);
        // The host starts a fresh instant meeting itself; no meeting params are passed.
        intent.putExtra("start_instant_meeting", true)
              .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void startContactsActivity(String doneText) {
        Intent contacts = new Intent(this, ContactsActivity.class);
        contacts.putExtra("allow_empty_select", true);
        contacts.putExtra("done_text", doneText);
        contacts.putExtra(INVITE_FOR_MEETING, true);
        // Request code 1; the selected contacts come back through onActivityResult.
        startActivityForResult(contacts, 1);
    }

    private void startInstantMeetingActivity() {
        MeetingRepository meetingRepository = getMeetingRepository(this);
        // The active meeting is read from the repository cache. If there is one, the user is
        // warned and no new meeting is started.
        final com.amazonaws.services.chime.client.meeting.data.Meeting meeting = meetingRepository.getActiveMeetingFromCache();

        // If the user currently has an active meeting going on, instead of starting a new meeting,
        // we should warn the user that they may need to end their current meeting before starting a new one.
        if (meeting != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.has_ongoing_meeting_error_title)
                .setMessage(R.string.has_ongoing_meeting_error_message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MeetingLogger.INSTANCE.uiLog(TAG, getString(R.string.has_ongoing_meeting_error_title) + " alert - " +
                                getString(R.string.ok) + " button clicked");
                        dialog.dismiss();
                    }
                }).show();
            return;
        }

        if (!PermissionsModule.hasMeetingsPermission(this)) {
            XLog.i(TAG, "App does not have meeting related permission");
            // Clearing the params marks this permission request as the instant-meeting path for
            // the validator in onRequestPermissionsResult.
            meetingParams = null;
            PermissionsModule.requestMeetingPermission(this);
        } else {
            XLog.i(TAG, "App has meeting related permission");
            startInstantMeetingAfterPermissionCheck();
        }
    }

    public void startAudioConfigureActivity() {
        RouteManager routeManager = RouteManager.getInstance(this);
        // Audio configuration opens only when the route manager reports handset-only audio.
        // Otherwise a toast explains why it is unavailable.
        if (routeManager.isHandsetAudioOnly()) {
            Intent intent = new Intent(this, ConfigureAudio.class);
            intent.putExtra("show_dialog", false);
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.handset_only_warning, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with request code 102 go to a freshly built validator. The grant results and the
        // stashed meetingParams, which may be null, are passed on.
        if (requestCode == 102) {
            MeetingsPermissionsValidator meetingsPermissionsValidator = new MeetingsPermissionsValidator(new MeetingPermissionHandler(this));
            Bundle data = new Bundle();
            data.putIntArray("MEETING_PARAM_PERMISSION_RESULT_LIST", grantResults);
            meetingsPermissionsValidator.isValid(meetingParams, data);
        }
        // The superclass is still notified for every request code, so React Native permission
        // requests receive their results too.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void openProfileSheet(ProfileSheetData profileSheetData) {
        ProfileSheetDialog dialog = new ProfileSheetDialog(this, R.style.ChatProfileSheetDialog, profileSheetData, true);
        dialog.show();
    }

    @Override
    protected String getMainComponentName() {
        // Must match the component name registered on the JS side, since React Native uses it to
        // pick the root component to render.
        return "ChimeNative";
    }

    /**
     * Each of these getters resolves the entry point from the application component and returns
     * one binding. They can be used wherever a Context is at hand.
     */
    private static MeetingRepository getMeetingRepository(Context context) {
        HiltEntryPoint hiltEntryPoint =
            EntryPointAccessors
                .fromApplication(context, HiltEntryPoint.class);
        return hiltEntryPoint.meetingRepository();
    }

    private static ChatProfileRepository getChatProfileRepository(Context context) {
        HiltEntryPoint hiltEntryPoint =
            EntryPointAccessors
                .fromApplication(context, HiltEntryPoint.class);
        return hiltEntryPoint.chatProfileRepository();
    }

    private static AppUpdateHandler getAppUpdateHandler(Context context) {
        HiltEntryPoint hiltEntryPoint =
            EntryPointAccessors
                .fromApplication(context, HiltEntryPoint.class);
        return hiltEntryPoint.appUpdateHandler();
    }

    private static MeetingHostLauncherRepository.Factory getMeetingHostLauncherRepository(Context context) {
        HiltEntryPoint hiltEntryPoint =
                EntryPointAccessors
                        .fromApplication(context, HiltEntryPoint.class);
        return hiltEntryPoint.meetingHostLauncherFactory();
    }

    private static WaitingRoomPromptRepository getWaitingRoomPromptRepository(Context context) {
        HiltEntryPoint hiltEntryPoint =
                EntryPointAccessors
                        .fromApplication(context, HiltEntryPoint.class);
        return hiltEntryPoint.waitingRoomPromptRepository();
    }

    /**
     * Hilt entry point installed in the singleton component. It gives this React activity access
     * to application-level bindings without field injection.
     */
    @EntryPoint
    @InstallIn(SingletonComponent.class)
    interface HiltEntryPoint {
        MeetingRepository meetingRepository();
        ChatProfileRepository chatProfileRepository();
        WaitingRoomPromptRepository waitingRoomPromptRepository();
        AppUpdateHandler appUpdateHandler();
        MeetingHostLauncherRepository.Factory meetingHostLauncherFactory();
    }
}
