/*
 * Handles incoming-call alerting and the notifications shown during a call. An incoming-call
 * broadcast carries a meeting id, and the meeting is loaded from the model store. If no
 * missed-call timeout is pending and the meeting is not the current call, the code either posts a
 * persistent notification or opens the answer screen and rings. It then schedules a 60 s timeout
 * event; when that fires, the ringtone stops and a missed-call notification is posted.
 * Active-call, reconnect and recording notices are posted under two fixed ids, so a later post
 * replaces an earlier one with the same id. A private Controller holds one state and a set of
 * flags that both meeting-model overloads share, and turns call, screen-viewing, reconnect and
 * POTS-suggest events into notification updates and sticky EventBus posts.
 */
package com.rentera.client.module.app.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.PowerManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.chime.R;
import com.amazon.chime.rn.broadcastreceivers.models.BusEvent;
import com.amazon.chime.rn.ui.activity.RNActivity;
import com.amazon.chime.rn.utils.Utils;
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository;
import com.amazonaws.services.chime.client.meeting.repository.WaitingRoomPromptRepository;
import com.amazonaws.services.chime.client.util.MeetingLogger;
import com.rentera.client.XLog;
import com.rentera.client.RenteraHelper;
import com.rentera.client.activity.MissedCallOneToOne;
import com.rentera.client.models.AdHocMeeting;
import com.rentera.client.models.Call;
import com.rentera.client.models.CallParticipation;
import com.rentera.client.models.Meeting;
import com.rentera.client.module.app.AudioResources;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.sys.ApplicationForegroundLock;
import com.rentera.client.module.sys.ExternalIntentModule;
import com.rentera.client.service.ActiveCallService;
import com.rentera.util.BuildSDKUtil;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Delegate of RenteraNotificationsModule. It rings and notifies for incoming calls, runs the 60 s
 * missed-call timeout, and posts active-call, reconnect and recording notifications. The reconnect
 * notifications are driven by the Controller state machine.
 */
public class CallNotifications extends RenteraNotificationsModule.Delegate {
    public static final String TAG = CallNotifications.class.getName();
    /**
     * Tag for the screen wake lock taken when an incoming call arrives while the screen is locked.
     */
    public static final String WAKELOCK_TAG = "amazon_chime::coming_call_wakelock";

    /**
     * Intent extra holding the meeting id of an incoming call; onReceiveBroadcast drops the
     * broadcast when it is missing.
     */
    public static final String EXTRA_DATA = "EXTRA_DATA";
    public static final String EXTRA_DATA_PIN = "EXTRA_DATA_PIN";

    /**
     * Used both for the missed-call timeout and for how long the wake lock is held: 1000 * 60 =
     * 60,000 ms.
     */
    private static final int MISSED_CALL_TIMEOUT_MS = 1000 * 60; // 60 seconds

    public static final String ACTION_INCOMING_CALL = "com.rentera.client.module.app.notifications.CallNotifications.INCOMING_CALL";
    public static final String ACTION_CANCEL_RING_CALL = "com.rentera.client.module.app.notifications.CallNotifications.CANCEL_RING_CALL";
    public static final String ACTION_CLEAR_CALL_NOTIFICATION = "com.rentera.client.module.app.notifications.CallNotifications.CLEAR_CALL_NOTIFICATION";
    public static final String ACTION_CLEAR_PERSISTENT_CALL_NOTIFICATION = "com.rentera.client.module.app.notifications.CallNotifications.CLEAR_PERSISTENT_CALL_NOTIFICATION";
    public static final String ACTION_CLEAR_WAITING_ROOM_PROMPT = "com.rentera.client.module.app.notifications.CallNotifications.CLEAR_WAITING_ROOM_PROMPT";

    /**
     * These two actions are not in the actions array, so registerReceiver does not listen for
     * them; the Controller signals suggest and hide through sticky EventBus events instead.
     */
    public static final String ACTION_SUGGEST_POTS = "com.rentera.client.module.app.notifications.CallNotifications.SUGGEST_POTS";
    public static final String ACTION_HIDE_SUGGEST_POTS = "com.rentera.client.module.app.notifications.CallNotifications.HIDE_SUGGEST_POTS";

    /**
     * Handler event ids returned by getEventIds; the missed-call timeout scheduled in
     * onReceiveBroadcast and removed by cancelHandlerEvent uses this id.
     */
    private static final int[] events = new int[]{R.id.rentera_notifications_module_event_call_timeout};
    /**
     * Same five actions that registerReceiver wires up: four on the global filter and the cancel
     * action through LocalBroadcastManager.
     */
    private static final String[] actions = new String[]{ACTION_INCOMING_CALL, ACTION_CANCEL_RING_CALL,
            ACTION_CLEAR_PERSISTENT_CALL_NOTIFICATION, ACTION_CLEAR_CALL_NOTIFICATION, ACTION_CLEAR_WAITING_ROOM_PROMPT};

    /**
     * Ordered-broadcast priorities: a receiver registered with the larger value gets an ordered
     * broadcast before one with the smaller. This class registers with the background value.
     */
    public static final int BROADCAST_PRIORITY_BACKGROUND = 1;
    public static final int BROADCAST_PRIORITY_FOREGROUND = 2;

    /**
     * Fixed id shared by the active-call, audio-reconnect and screen-reconnect notifications. Each
     * notify with it replaces whatever is shown, which is how a reconnect notice swaps back to
     * normal active-call text.
     */
    public static final int NOTIFICATION_ACTIVE_CALL = 589824;
    /**
     * A separate id, so the recording notice sits beside the active-call notification instead of
     * replacing it; notifyRecordingStop cancels by this id.
     */
    public static final int MEETING_BEING_RECORDED = 589825;

    /**
     * Returns the shared static array itself, not a copy.
     */
    @Override
    public String[] getIntentFilterActions() {
        return actions;
    }

    @Override
    public int[] getEventIds() {
        return events;
    }

    @Override
    public void registerReceiver(Context context, BroadcastReceiver receiver) {
        // The global filter starts from the incoming-call action and has the three clear actions
        // added; the background priority ranks this receiver for ordered broadcasts.
        IntentFilter globalIntentFilter = ExternalIntentModule.getInstance(context).getGlobalFilter(ACTION_INCOMING_CALL);
        globalIntentFilter.setPriority(BROADCAST_PRIORITY_BACKGROUND);
        globalIntentFilter.addAction(ACTION_CLEAR_PERSISTENT_CALL_NOTIFICATION);
        globalIntentFilter.addAction(ACTION_CLEAR_CALL_NOTIFICATION);
        globalIntentFilter.addAction(ACTION_CLEAR_WAITING_ROOM_PROMPT);
        // RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps from reaching this receiver;
        // ContextCompat handles platform versions that lack the flag.
        ContextCompat.registerReceiver(context, receiver, globalIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Cancel-ring arrives only as an in-process local broadcast, so it gets its own filter on
        // LocalBroadcastManager; the same receiver instance serves both registrations.
        IntentFilter localIntentFilter = new IntentFilter(ACTION_CANCEL_RING_CALL);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, localIntentFilter);
    }

    @Override
    public void onHandlerEvent(int eventId, Context context, Object data) {
        // The base delegate sees the event first; only the timeout and cancel-ring ids get extra
        // work here.
        super.onHandlerEvent(eventId, context, data);

        AudioResources audioResources = AudioResources.getInstance(context);

        // The timeout fires 60 s after an unanswered incoming call unless cancelHandlerEvent
        // removed it first.
        if (R.id.rentera_notifications_module_event_call_timeout == eventId) {
            XLog.i(TAG, "onHandlerEvent - Handling call timeout. Stopping all ring tones");
            audioResources.stopRingTone();
            // data is the Meeting that onReceiveBroadcast passed to addHandlerTimeoutEvent, so the
            // cast matches what was scheduled.
            createMissedCallNotification(context, (Meeting) data);
            // Tells in-process listeners the ringing ended. The cancel-ring branch sends the same
            // action but posts no missed-call notification.
            RenteraNotificationsModule.getInstance().sendLocalBroadcast("com.rentera.client.module.app.CallNotificationsModule.action.INCOMING_CALL_TIMEOUT");
        } else if (R.id.rentera_notifications_module_event_call_cancel_ring == eventId) {
            XLog.i(TAG, "onHandlerEvent - Handling call cancel. Stopping all ring tones");
            audioResources.stopRingTone();
            RenteraNotificationsModule.getInstance().sendLocalBroadcast("com.rentera.client.module.app.CallNotificationsModule.action.INCOMING_CALL_TIMEOUT");
        }
    }

    /**
     * Dispatches on the intent action. Only the incoming-call branch reads extras; the other
     * branches stop the ringtone, drop the timeout or notify the waiting-room repository.
     */
    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        AudioResources audioResources = AudioResources.getInstance(context);
        if (ACTION_INCOMING_CALL.equals(intent.getAction())) {
            String meetingId = intent.getStringExtra(EXTRA_DATA);
            // Without an id there is nothing to look up, so the broadcast is dropped before any
            // ringing or timeout is set up.
            if (meetingId == null) {
                XLog.e(TAG, "onReceiveBroadcast - Incoming call for meeting contained no meetingId.");
                return;
            }
            // Loaded from the model store by id; the notification builders below return early if
            // this is null.
            Meeting meeting = ModelStore.getInstance(context).retrieve(Meeting.class, meetingId);

            // Read once and used twice: to decide whether to ring or alert, and, after the timeout
            // block, to add a plain notification when the phone is busy.
            boolean isPhoneIdle = RenteraNotificationsModule.getInstance().isPhoneIdle();
            String currentMeetingId = ActiveCallService.getCurrentMeetingIdentifier();
            boolean hasFgHandlerEvent = hasHandlerEvent(R.id.rentera_notifications_module_event_call_timeout);
            XLog.i(TAG, String.format("onReceiveBroadcast - Incoming call for meeting %s: \n" +
                    "hasHandlerEvent: %s \nisPhoneIdle: %s \ncurrentMeetingId: %s", meetingId, hasFgHandlerEvent, isPhoneIdle, currentMeetingId));

            // Rings only when no timeout is pending and this meeting is not the active call.
            // Example: meeting A arrives while the call service holds meeting B and nothing is
            // pending, so this is true. A repeat broadcast for A within 60 s finds the pending
            // event, so this is false and the phone does not ring twice.
            boolean startTimeout = !hasHandlerEvent(R.id.rentera_notifications_module_event_call_timeout) &&
                    !meetingId.equals(currentMeetingId);

            // Only ring phone if we don't already have missed call listener event
            if (startTimeout) {
                // A busy phone skips the ring and answer screen but still gets the timeout, so a
                // missed-call notification follows if nobody answers within 60 s.
                if (isPhoneIdle) {
                    // Chooses the persistent notification over launching the answer activity; see
                    // isPersistentNotificationNeeded for the exact conditions.
                    if (isPersistentNotificationNeeded()) {
                        XLog.i(TAG, String.format("onReceiveBroadcast - Launching persistent notification for incoming call for meeting %s", meetingId));
                        createPersistentIncomingCallNotification(context, meeting);
                    } else {
                        XLog.i(TAG, String.format("onReceiveBroadcast - Launching Answer screen for incoming call for meeting %s", meetingId));
                        // Captured before the answer screen starts. It decides below whether the
                        // ringtone plays.
                        boolean wasUserOnMeetingScreen = getMeetingRepository(context).getIsUserOnMeetingScreen();
                        // true marks an automatic ring, so buildAnswerIntent skips the click log
                        // and the activity receives auto_call_ring set to true.
                        Intent answerIntent = buildAnswerIntent(context, meeting, true);
                        context.startActivity(answerIntent);

                        // wake the phone if locked
                        if (RenteraNotificationsModule.getInstance().isScreenLocked()) {
                            // SCREEN_DIM with ACQUIRE_CAUSES_WAKEUP turns the screen on. acquire
                            // with a timeout releases the lock by itself after 60 s, matching the
                            // missed-call window.
                            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                            PowerManager.WakeLock wakeLock =
                                    powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK |
                                            PowerManager.ACQUIRE_CAUSES_WAKEUP, WAKELOCK_TAG);
                            wakeLock.acquire(MISSED_CALL_TIMEOUT_MS);

                            XLog.i(TAG, String.format("onReceiveBroadcast - Phone is locked. Creating notification and acquiring wake lock for meeting %s", meetingId));
                            // On a locked screen a notification is posted in addition to the
                            // answer activity.
                            createIncomingCallNotification(context, meeting);
                        }

                        // No ringtone if the user was already on the meeting screen before the
                        // answer screen opened.
                        if (!wasUserOnMeetingScreen) {
                            AudioResources.getInstance(context).startRingTone();
                        }
                    }
                }

                XLog.d(TAG, String.format("onReceiveBroadcast - Adding missed call timeout for meeting %s", meetingId));
                // Scheduled whether or not the phone is idle. When it fires, onHandlerEvent stops
                // ringing and posts the missed-call notification; cancel and persistent dismissal
                // remove it through cancelHandlerEvent.
                addHandlerTimeoutEvent(R.id.rentera_notifications_module_event_call_timeout,
                        meeting, MISSED_CALL_TIMEOUT_MS);
            } else {
                XLog.i(TAG, String.format("onReceiveBroadcast - Not starting answer screen or ringtone for %s. Either already ringing or already joined the meeting.", meetingId));
            }

            // Runs even when startTimeout was false, so a busy phone gets a notification for every
            // incoming-call broadcast.
            if (!isPhoneIdle) {
                XLog.i(TAG, String.format("onReceiveBroadcast - Creating call notification as phone is in use for meeting %s", meetingId));
                createIncomingCallNotification(context, meeting);
            }

        } else if (ACTION_CANCEL_RING_CALL.equals(intent.getAction())) {
            // Stops ringing and drops the pending timeout, so no missed-call notification follows.
            XLog.i(TAG, "onReceiveBroadcast - Cancelling ring call");
            audioResources.stopRingTone();
            cancelHandlerEvent(R.id.rentera_notifications_module_event_call_timeout);
        } else if (ACTION_CLEAR_PERSISTENT_CALL_NOTIFICATION.equals(intent.getAction())) {
            // Dismissing the persistent notification also cancels the timeout, so no missed-call
            // notification appears for it.
            XLog.i(TAG, "onReceiveBroadcast - User dismissed the persistent call notification. Hence stopping ringtone");
            audioResources.stopRingTone();
            cancelHandlerEvent(R.id.rentera_notifications_module_event_call_timeout);
        } else if (ACTION_CLEAR_CALL_NOTIFICATION.equals(intent.getAction())) {
            // A dismissed regular notification only stops the ringtone; the timeout stays and can
            // still post a missed-call notification.
            XLog.i(TAG, "onReceiveBroadcast - User dismissed the call notification. Stopping ringtone");
            audioResources.stopRingTone();
        } else if (ACTION_CLEAR_WAITING_ROOM_PROMPT.equals(intent.getAction())) {
            XLog.i(TAG, "onReceiveBroadcast - User dismissed waiting room prompt notification.");
            // Dismissal of the waiting-room prompt is passed to the repository; no sound or
            // timeout is involved.
            getWaitingRoomPromptRepository(context).onPromptDismissed();
        }
    }

    /**
     * True only on API 29 (Q) or newer, with no ApplicationForegroundLock held and the screen
     * unlocked. Example: API 30, no lock held, screen unlocked gives true, so a persistent
     * notification replaces the answer activity. The same device with the screen locked gives
     * false, and the activity and wake-lock path runs instead.
     */
    private boolean isPersistentNotificationNeeded() {
        boolean isSdkQOrGreater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        return isSdkQOrGreater && !ApplicationForegroundLock.isAnyLockHeld() && !RenteraNotificationsModule.getInstance().isScreenLocked();
    }

    /**
     * Builds the ticker from the app name, the comma-joined participant names and the formatted
     * start time, plus the count of checked-in or present participants when above zero. Example:
     * P1 checked in and P2 not give roster "P1, P2", headCount 1, and ticker "<app name> P1, P2
     * <date> ( 1 )".
     */
    private String getCallNotificationTickerText(Context context, Meeting meeting) {
        Call call = meeting.getCall();
        StringBuilder roster = new StringBuilder();
        int headCount = 0;

        List<CallParticipation> participations = call.getParticipations();
        // A ", " separator is appended after every name, including the last.
        for (int i = 0; i < participations.size(); i++) {
            CallParticipation callParticipation = participations.get(i);
            String name = callParticipation.getProfile().getDisplayName();
            roster.append(name + ", ");

            if (callParticipation.isCheckedInOrPresent()) {
                headCount++;
            }
        }

        // Trims the trailing ", ". With no participants the builder is empty and setLength would
        // get -2, which throws, hence the size check.
        if (participations.size() != 0) {
            roster.setLength(roster.length() - 2); // remove the last ,
        }
        String callDetails = RenteraHelper.renteraDateFormat(context, meeting.getStartAt());

        // A zero count adds nothing, so the ticker then ends with the date.
        if (headCount > 0) {
            callDetails += " ( " + headCount + " )";
        }

        String roomTicker = roster.toString();
        String tickerText = context.getResources().getString(R.string.app_name) + " " + roomTicker + " " + callDetails;

        return tickerText;
    }

    /**
     * The title is the call owner's display name with a prefix from Utils.addPrefixToMeetingTitle;
     * the externally-organized flag is passed as its third argument.
     */
    private Spanned getCallNotificationTitle(Context context, Meeting meeting) {
        Call call = meeting.getCall();

        boolean isAnswer = meeting.isMeetingOrganizedExternally();
        SpannableStringBuilder title = new SpannableStringBuilder(Utils.addPrefixToMeetingTitle(context, call.getOwner().getDisplayName(), isAnswer));

        return title;
    }

    /**
     * Ad hoc meetings get a fixed string resource; every other meeting uses its summary.
     */
    private CharSequence getCallNotificationBody(Context context, Meeting meeting) {
        CharSequence text;

        if (meeting instanceof AdHocMeeting) {
            text = context.getResources().getText(R.string.wants_to_biba_with_you);
        } else {
            text = meeting.getSummary();
        }

        return text;
    }

    /**
     * Posts a regular incoming-call notification. Tapping it opens the answer screen; dismissing
     * it sends ACTION_CLEAR_CALL_NOTIFICATION back to this receiver. A null meeting is logged and
     * skipped.
     */
    public void createIncomingCallNotification(Context context, Meeting meeting) {
        if (meeting == null) {
            XLog.w(TAG, "createIncomingCallNotification - Null meeting, unable to create notification");
            return;
        }

        XLog.i(TAG, String.format("createIncomingCallNotification - Building notification for meeting ID %s", meeting.getId()));

        CharSequence tickerText = getCallNotificationTickerText(context, meeting);
        SpannableString spannableTicker = new SpannableString(tickerText);

        CharSequence text = getCallNotificationBody(context, meeting);
        SpannableStringBuilder spannableText = new SpannableStringBuilder(text);

        Spanned contentTitle = getCallNotificationTitle(context, meeting);

        // Flags passed to the notifications module: open on launch, and no action buttons.
        boolean openOnLaunch = true;
        boolean withActions = false;

        Intent clearCallNotificationIntent = new Intent();
        clearCallNotificationIntent.setAction(CallNotifications.ACTION_CLEAR_CALL_NOTIFICATION);
        // The request code is the hash of the meeting id, so each meeting gets its own delete
        // PendingIntent. The flags helper builds the final flag set starting from 0.
        PendingIntent deleteIntent = PendingIntent.getBroadcast(context.getApplicationContext(),
                meeting.getId().hashCode(),
                clearCallNotificationIntent, BuildSDKUtil.buildPendingIntentFlagsUpon(0));

        // buildAnswerIntent with false marks a tap on the notification rather than an automatic
        // ring.
        RenteraNotificationsModule.getInstance().createNotification(meeting,
                buildAnswerIntent(context, meeting, false), spannableTicker,
                contentTitle, spannableText, openOnLaunch, withActions, deleteIntent);
    }

    /**
     * Persistent variant of createIncomingCallNotification, with the same ticker, title, body and
     * answer intent. Dismissal sends ACTION_CLEAR_PERSISTENT_CALL_NOTIFICATION, which also cancels
     * the missed-call timeout.
     */
    public void createPersistentIncomingCallNotification(Context context, Meeting meeting) {
        if (meeting == null) {
            XLog.w(TAG, "createIncomingCallNotification - Null meeting, unable to create notification");
            return;
        }

        XLog.i(TAG, String.format("createIncomingCallNotification - Building notification for meeting ID %s", meeting.getId()));

        CharSequence tickerText = getCallNotificationTickerText(context, meeting);
        SpannableString spannableTicker = new SpannableString(tickerText);

        CharSequence text = getCallNotificationBody(context, meeting);
        SpannableStringBuilder spannableText = new SpannableStringBuilder(text);

        Spanned contentTitle = getCallNotificationTitle(context, meeting);

        boolean openOnLaunch = true;
        // The persistent notification carries no hang-up action.
        boolean showHangup = false;

        Intent clearCallNotificationIntent = new Intent();
        clearCallNotificationIntent.setAction(ACTION_CLEAR_PERSISTENT_CALL_NOTIFICATION);

        // Same per-meeting request code as the regular notification; the differing action keeps
        // the two delete intents apart.
        PendingIntent deleteIntent = PendingIntent.getBroadcast(context.getApplicationContext(),
                meeting.getId().hashCode(),
                clearCallNotificationIntent, BuildSDKUtil.buildPendingIntentFlagsUpon(0));

        RenteraNotificationsModule.getInstance().createPersistentIncomingCallNotification(meeting,
                buildAnswerIntent(context, meeting, false), spannableTicker,
                contentTitle, spannableText, openOnLaunch, showHangup, deleteIntent);
    }

    /**
     * Called from the timeout handler. Ad hoc meetings name only the owner, and scheduled ones add
     * the summary; the ticker joins title and text with a space.
     */
    private void createMissedCallNotification(Context context, Meeting meeting) {
        Call call = meeting.getCall();
        CharSequence title = context.getText(R.string.notification_missed_title);

        String text;
        if (meeting instanceof AdHocMeeting) {
            text = context.getString(R.string.notification_missed_adhoc_text, call.getOwner().getDisplayName());
        } else {
            text = context.getString(R.string.notification_missed_scheduled_text, meeting.getSummary(), call.getOwner().getDisplayName());
        }

        SpannableStringBuilder spannable = new SpannableStringBuilder(title);
        spannable.append(' ');
        spannable.append(text);

        // An ad hoc P2P meeting opens the one-to-one missed-call screen; any other meeting opens
        // the answer screen.
        boolean isAdHocP2P = meeting.isAdHocP2P(context);
        Intent notificationIntent;

        if (isAdHocP2P) {
            notificationIntent = buildOneToOneMissedCallIntent(context, meeting);
        } else {
            notificationIntent = buildAnswerIntent(context, meeting, false);
        }

        // The two false flags and the null delete intent mean this notification does not open on
        // launch, has no actions and reports no dismissal.
        RenteraNotificationsModule.getInstance().createNotification(
                meeting,
                notificationIntent,
                spannable,
                new SpannableStringBuilder(title),
                new SpannableStringBuilder(text),
                false, /* openOnLaunch */
                false,
                null
        );
    }

    /**
     * Builds the intent for the answer screen. It is used both to launch the screen directly and
     * as the tap target for notifications.
     */
    private Intent buildAnswerIntent(Context context, Meeting meeting, boolean isAutoCallRing) {
        if (!isAutoCallRing) {
            MeetingLogger.INSTANCE.uiLog(TAG, "Incoming call notification clicked");
        }

        // Read from the repository at build time, so a notification built earlier carries the
        // value from when it was built.
        boolean wasUserOnMeetingScreen = getMeetingRepository(context).getIsUserOnMeetingScreen();
        Intent answerIntent = new Intent(context, RNActivity.class);
        answerIntent.putExtra("meeting", meeting.getId());
        answerIntent.putExtra("meeting_pin", meeting.getMeetingPin());
        answerIntent.putExtra("was_in_meeting_screen", wasUserOnMeetingScreen);
        answerIntent.putExtra("answer_from_call_notification", true);
        answerIntent.putExtra("auto_call_ring", isAutoCallRing);
        // NEW_TASK is needed to start an activity from a non-Activity context such as a receiver;
        // CLEAR_TOP reuses an existing RNActivity by clearing activities above it.
        answerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return answerIntent;
    }

    /**
     * Opens the one-to-one missed-call screen, passing only the meeting id.
     */
    private Intent buildOneToOneMissedCallIntent(Context context, Meeting meeting) {
        Intent intent = new Intent(context, MissedCallOneToOne.class);
        intent.putExtra("meeting", meeting.getId());
        // Only NEW_TASK here, so an existing instance is not brought forward by clearing the stack
        // above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Short form that builds for the general notification channel by passing false for
     * useActiveCallChannel.
     */
    public Notification buildActiveCallNotification(Context context,
                                                    String meetingId,
                                                    String ticker,
                                                    String title,
                                                    String text,
                                                    boolean vibrate) {
        return buildActiveCallNotification(context, meetingId, ticker, title, text, vibrate, false);
    }

    /**
     * Builds, without posting, an active-call notification whose tap reopens RNActivity with the
     * meeting id and from_call_service set.
     */
    public Notification buildActiveCallNotification(Context context,
                                                    String meetingId,
                                                    String ticker,
                                                    String title,
                                                    String text,
                                                    boolean vibrate,
                                                    boolean useActiveCallChannel) {
        Intent intent = new Intent(context, RNActivity.class);
        intent.putExtra("meeting", meetingId);
        intent.putExtra("from_call_service", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT: this content intent and those of the reconnect
        // and recording notifications all target RNActivity with no action. The system therefore
        // treats them as one PendingIntent, and the latest extras replace the earlier ones.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                BuildSDKUtil.buildPendingIntentFlagsUpon(PendingIntent.FLAG_UPDATE_CURRENT));

        // The active-call channel is paired with low priority below, the general channel with high
        // priority.
        String channelId = useActiveCallChannel ? "chime_active_call_channel_id"
                : "chime_notification_channel_id";

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.worktalk_status)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(ticker)
                .setColor(ContextCompat.getColor(context, R.color.notification_title_color))
                .setPriority(useActiveCallChannel ? NotificationCompat.PRIORITY_LOW : NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(contentIntent);

        // Vibration defaults are added only on request; reconnect and reconnected notices always
        // ask for them.
        if (vibrate) {
            builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        }

        return builder.build();
    }

    /**
     * Builds through the general-channel overload and posts under NOTIFICATION_ACTIVE_CALL,
     * replacing any active-call or reconnect notification already shown.
     */
    public void showActiveCallNotification(Context context,
                                           String meetingId,
                                           String ticker,
                                           String title,
                                           String text,
                                           boolean vibrate) {
        Notification notification = buildActiveCallNotification(context, meetingId, ticker, title, text, vibrate);

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(NOTIFICATION_ACTIVE_CALL, notification);
    }

    /**
     * Posts the reconnect notification under NOTIFICATION_ACTIVE_CALL, with a Leave action and,
     * for non-anonymous sessions, a dial-in action. Every target is RNActivity with from_reconnect
     * and the meeting pin set.
     */
    public void showActiveCallNotificationWithAlternateActions(Context context,
                                                               String meetingId,
                                                               int icon,
                                                               String ticker,
                                                               String title,
                                                               String text,
                                                               boolean vibrate,
                                                               String meetingPin) {
        Intent intent = new Intent(context, RNActivity.class);
        intent.putExtra("meeting", meetingId);
        intent.putExtra("meeting_pin", meetingPin);
        intent.putExtra("from_reconnect", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                BuildSDKUtil.buildPendingIntentFlagsUpon(PendingIntent.FLAG_UPDATE_CURRENT));

        Intent joinPots = new Intent(context, RNActivity.class);
        joinPots.putExtra("meeting", meetingId);
        joinPots.putExtra("meeting_pin", meetingPin);
        joinPots.putExtra("from_reconnect", true);
        // All three PendingIntents use request code 0. The distinct actions keep the join and
        // leave intents apart from the content intent, because extras alone would not distinguish
        // them.
        joinPots.setAction("join_pots_on_reconnect");
        joinPots.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent joinPotsIntent = PendingIntent.getActivity(context, 0, joinPots,
                BuildSDKUtil.buildPendingIntentFlagsUpon(PendingIntent.FLAG_UPDATE_CURRENT));

        Intent leaveCall = new Intent(context, RNActivity.class);
        leaveCall.putExtra("meeting", meetingId);
        leaveCall.putExtra("meeting_pin", meetingPin);
        leaveCall.putExtra("from_reconnect", true);
        leaveCall.setAction("leave_call_on_reconnect");
        leaveCall.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent leaveCallIntent = PendingIntent.getActivity(context, 0, leaveCall,
                BuildSDKUtil.buildPendingIntentFlagsUpon(PendingIntent.FLAG_UPDATE_CURRENT));

        // Decoded on every call. The small icon comes from the caller, which in the reconnect path
        // is a red icon.
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.worktalk_logo_abar);

        String channelId = "chime_notification_channel_id";
        // Leave is always added first, so it keeps its position whether or not the dial-in button
        // follows.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(icon)
                .setLargeIcon(largeIcon)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(ticker)
                .setColor(ContextCompat.getColor(context, R.color.notification_title_color))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .addAction(R.drawable.leave_notification_icon,
                        context.getString(R.string.leave),
                        leaveCallIntent)
                .setContentIntent(contentIntent);

        SessionManager sessionManager = SessionManager.getInstance(context);
        // Anonymous stored sessions get no dial-in button.
        boolean isAnon = sessionManager.hasStoredAnonymousSession();

        // only add POTS Button if user is not anon
        if (!isAnon) {
            builder.addAction(R.drawable.dial_in_notification_icon,
                    context.getString(R.string.join_pots),
                    joinPotsIntent);
        }

        if (vibrate) {
            builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        }

        // Uses the same id as the plain active-call notification, so posting this replaces it
        // until a reconnected notice replaces it in turn.
        Notification notification = builder.build();

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(NOTIFICATION_ACTIVE_CALL, notification);
    }

    /**
     * Shows the recording notice with the joinable meeting's title, vibration, and a tap that
     * reopens RNActivity with from_recording set.
     */
    public void showRecordingNotification(Context context, com.amazonaws.services.chime.client.meeting.data.Meeting meeting) {
        Intent intent = new Intent(context, RNActivity.class);
        intent.putExtra("meeting", meeting.getJoinableMeeting().getId());
        intent.putExtra("meeting_pin", meeting.getJoinableMeeting().getPasscode());
        intent.putExtra("from_recording", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                BuildSDKUtil.buildPendingIntentFlagsUpon(PendingIntent.FLAG_UPDATE_CURRENT));


        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.worktalk_logo_abar);

        String channelId = "chime_notification_channel_id";
        // Vibration defaults are always set here, unlike the active-call builders where they are
        // optional.
        Notification notification = new NotificationCompat.Builder(context, channelId)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.worktalk_status)
                .setLargeIcon(largeIcon)
                .setContentTitle(meeting.getJoinableMeeting().getTitle())
                .setContentText(context.getString(R.string.start_recording_participant_msg))
                .setTicker(context.getString(R.string.start_recording_participant_msg))
                .setColor(ContextCompat.getColor(context, R.color.notification_title_color))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                .setContentIntent(contentIntent)
                .build();

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(MEETING_BEING_RECORDED, notification);
    }

    /*******************************************
     * Notification Controller
     *******************************************/

    private Controller controller = new Controller();

    /**
     * From INITIAL this moves the controller to NORMAL and resets its flags, then returns the
     * active-call notification for the caller to post. The stream id fills the intent's meeting
     * extra, the formatted start time is the title, and the summary is both ticker and text.
     */
    public Notification notifyCallStart(Context context, Meeting meeting, String streamId) {
        controller.onEvent(Event.CALL_START, context, meeting, streamId);
        String tickerText = meeting.getSummary();
        String contentTitle = RenteraHelper.renteraDateFormat(context, meeting.getStartAt());
        String contentText = meeting.getSummary();
        boolean vibrate = false;

        return buildActiveCallNotification(context, streamId, tickerText,
                contentTitle, contentText, vibrate);
    }

    /**
     * Variant for the other meeting model: same controller transition, an empty title, the
     * joinable meeting's title as ticker and text, and a channel chosen by the caller.
     */
    public Notification notifyCallStart(Context context, com.amazonaws.services.chime.client.meeting.data.Meeting meeting, String meetingId, boolean useActiveCallChannel) {

        controller.onEvent(Event.CALL_START, context, meeting, meetingId);

        String tickerText = meeting.getJoinableMeeting().getTitle();
        String contentTitle = "";
        String contentText = meeting.getJoinableMeeting().getTitle();

        return buildActiveCallNotification(context, meetingId, tickerText,
                contentTitle, contentText, false, useActiveCallChannel);

    }

    public void notifyCallStop(Context context) {
        // The cast picks the other meeting-model overload, since a bare null matches both. The
        // states that act on CALL_STOP there reset flags without reading the meeting.
        controller.onEvent(Event.CALL_STOP, context, (com.amazonaws.services.chime.client.meeting.data.Meeting) null, null);
    }

    public void notifyRecordingStart(Context context, com.amazonaws.services.chime.client.meeting.data.Meeting meeting) {
        // A null meeting posts nothing.
        if (meeting != null) {
            showRecordingNotification(context, meeting);
        }
    }

    public void notifyRecordingStop(Context context) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Cancels only the recording notice; the active-call notification keeps its own id.
        notificationManager.cancel(MEETING_BEING_RECORDED);
    }

    /**
     * Only this file's Meeting overload of the Controller acts on screen-viewing events, setting
     * viewingScreen and possibly bringing up the screen reconnect notice.
     */
    public void notifyScreenViewing(Context context, Meeting meeting, String streamId) {
        controller.onEvent(Event.SCREEN_VIEWING_START, context, meeting, streamId);
    }

    public void notifyScreenNotViewing(Context context, Meeting meeting, String streamId) {
        controller.onEvent(Event.SCREEN_VIEWING_STOP, context, meeting, streamId);
    }

    /**
     * Reconnect events exist for both meeting models. Each overload goes to the matching
     * Controller.onEvent, and both share one state.
     */
    public void notifyAudioReconnecting(Context context, com.amazonaws.services.chime.client.meeting.data.Meeting meeting, String meetingId) {
        controller.onEvent(Event.AUDIO_RECONNECTING, context, meeting, meetingId);
    }

    public void notifyAudioReconnecting(Context context, Meeting meeting, String streamId) {
        controller.onEvent(Event.AUDIO_RECONNECTING, context, meeting, streamId);
    }

    public void notifyAudioReconnected(Context context, com.amazonaws.services.chime.client.meeting.data.Meeting meeting, String meetingId) {
        controller.onEvent(Event.AUDIO_RECONNECTED, context, meeting, meetingId);
    }

    public void notifyAudioReconnected(Context context, Meeting meeting, String streamId) {
        controller.onEvent(Event.AUDIO_RECONNECTED, context, meeting, streamId);
    }

    public void notifyScreenReconnecting(Context context, Meeting meeting, String streamId) {
        controller.onEvent(Event.SCREEN_RECONNECTING, context, meeting, streamId);
    }

    public void notifyScreenReconnected(Context context, Meeting meeting, String streamId) {
        controller.onEvent(Event.SCREEN_RECONNECTED, context, meeting, streamId);
    }

    /**
     * No stream id is passed; maybeShowSuggestPOTSDialog reads only the meeting's call.
     */
    public void notifySuggestPOTS(Context context, Meeting meeting) {
        controller.onEvent(Event.SUGGEST_POTS, context, meeting, null);
    }

    public void notifyIgnoreSuggestPOTS(Context context) {
        // The cast selects the overload for this file's Meeting type, which handles
        // SUGGEST_POTS_DECLINED in NORMAL and in both reconnecting states without reading the
        // meeting.
        controller.onEvent(Event.SUGGEST_POTS_DECLINED, context, (Meeting) null, null);
    }

    /**
     * Resolved from the application's singleton component through the Hilt entry point on every
     * call.
     */
    private static MeetingRepository getMeetingRepository(@NonNull Context context) {
        HiltEntryPoint entryPoint = EntryPointAccessors.fromApplication(context, HiltEntryPoint.class);
        return entryPoint.meetingRepository();
    }

    private static WaitingRoomPromptRepository getWaitingRoomPromptRepository(@NonNull Context context) {
        HiltEntryPoint entryPoint = EntryPointAccessors.fromApplication(context, HiltEntryPoint.class);
        return entryPoint.waitingRoomPromptRepository();
    }

    /**
     * Installed in the singleton component so code outside Hilt injection can reach these two
     * repositories through EntryPointAccessors.
     */
    @EntryPoint
    @InstallIn(SingletonComponent.class)
    interface HiltEntryPoint {
        MeetingRepository meetingRepository();

        WaitingRoomPromptRepository waitingRoomPromptRepository();
    }

    /**
     * Inputs fed to Controller.onEvent by the notify methods.
     */
    public enum Event {
        CALL_START,
        CALL_STOP,
        SCREEN_VIEWING_START,
        SCREEN_VIEWING_STOP,
        AUDIO_RECONNECTING,
        AUDIO_RECONNECTED,
        SCREEN_RECONNECTING,
        SCREEN_RECONNECTED,
        SUGGEST_POTS,
        SUGGEST_POTS_DECLINED
    }

    /**
     * INITIAL is before CALL_START or after CALL_STOP, and NORMAL is during a call. Each
     * reconnecting state is entered when the matching reconnect notice is posted.
     */
    private enum State {
        INITIAL,
        NORMAL,
        AUDIO_RECONNECTING,
        SCREEN_RECONNECTING
    }

    /**
     * State machine over Event values. A single instance holds the state, the suggest count and
     * the flags for both onEvent overloads, so events from either meeting model move the same
     * state.
     */
    private class Controller {

        /**
         * After this many declines, SUGGEST_POTS is ignored until the counter is reset by
         * CALL_START from INITIAL or by CALL_STOP.
         */
        private static final int MAX_NUM_TIMES_SUGGEST_POTS = 2;

        private State state = State.INITIAL;
        private int suggestCount = 0;
        /**
         * These flags record the last reported condition even when it does not change state, so a
         * later event can act on it.
         */
        private boolean reconnectingAudio = false;
        private boolean reconnectingScreen = false;
        private boolean viewingScreen = false;
        /**
         * True while POTSSuggest is the latest sticky event posted; prevents posting suggest or
         * hide twice in a row.
         */
        private boolean displaySuggestPOTS = false;

        private Controller() {}

        /**
         * Handles this file's Meeting model. Each event is logged with the current state, the
         * nested switch picks the actions and nextState, and nextState is stored at the end.
         * AUDIO_RECONNECTING and SUGGEST_POTS read meeting.getCall(), so they need a non-null
         * meeting.
         */
        private void onEvent(Event event, Context context, Meeting meeting, String streamId) {

            XLog.i(TAG, String.format("onEvent state: %s event: %s suggestCount: %d ra: %b rs: %b vs: %b", state.toString(), event.toString(), suggestCount, reconnectingAudio, reconnectingScreen, viewingScreen));
            // Defaults to the current state, so branches that only update flags leave the state
            // unchanged.
            State nextState = state;

            switch(state) {
                case INITIAL:
                    switch (event) {
                        // Only CALL_START leaves INITIAL; flags and any shown suggestion are
                        // cleared first.
                        case CALL_START:
                            resetNotificationState(context);
                            nextState = State.NORMAL;
                            break;
                        case CALL_STOP:
                            // Ignore no-op
                            break;
                        case AUDIO_RECONNECTING:
                            break;
                        case AUDIO_RECONNECTED:
                            break;
                        case SCREEN_RECONNECTING:
                            break;
                        case SCREEN_RECONNECTED:
                            break;
                        case SCREEN_VIEWING_START:
                            break;
                        case SCREEN_VIEWING_STOP:
                            break;
                        case SUGGEST_POTS:
                            break;
                        case SUGGEST_POTS_DECLINED:
                            break;
                    }
                    break;

                case NORMAL:
                    switch (event) {
                        case CALL_START:
                            break;
                        case CALL_STOP:
                            resetNotificationState(context);
                            nextState = State.INITIAL;
                            break;
                        case AUDIO_RECONNECTING:
                            // Calls with audio disabled get no audio reconnect notice and stay in
                            // NORMAL.
                            if (meeting.getCall().isAudioEnabled()) {
                                reconnectingAudio = true;
                                startAudioClientReconnectNotification(context, meeting, streamId);
                                nextState = State.AUDIO_RECONNECTING;
                            }
                            break;
                        case AUDIO_RECONNECTED:
                            // A reconnect reported in NORMAL hides any open POTS suggestion and
                            // changes nothing else.
                            hideShowSuggestPOTSDialog(context);
                            break;
                        case SCREEN_RECONNECTING:
                            reconnectingScreen = true;
                            // The screen notice needs both flags. Example: SCREEN_RECONNECTING
                            // with viewingScreen false only records the flag and stays NORMAL. A
                            // later SCREEN_VIEWING_START finds reconnectingScreen true and moves
                            // to SCREEN_RECONNECTING.
                            if (viewingScreen) {
                                startScreenClientReconnectNotification(context, meeting, streamId);
                                nextState = State.SCREEN_RECONNECTING;
                            }
                            break;
                        case SCREEN_RECONNECTED:
                            reconnectingScreen = false;
                            break;
                        case SCREEN_VIEWING_START:
                            viewingScreen = true;
                            if (reconnectingScreen) {
                                startScreenClientReconnectNotification(context, meeting, streamId);
                                nextState = State.SCREEN_RECONNECTING;
                            }
                            break;
                        case SCREEN_VIEWING_STOP:
                            viewingScreen = false;
                            break;
                        case SUGGEST_POTS:
                            maybeShowSuggestPOTSDialog(context, meeting);
                            break;
                        case SUGGEST_POTS_DECLINED:
                            // Counts the decline toward MAX_NUM_TIMES_SUGGEST_POTS and clears
                            // displaySuggestPOTS so a later suggestion can post.
                            suggestCount++;
                            displaySuggestPOTS = false;
                            break;
                    }
                    break;
                case AUDIO_RECONNECTING:
                    switch(event) {
                        case CALL_START:
                            break;
                        case CALL_STOP:
                            resetNotificationState(context);
                            nextState = State.INITIAL;
                            break;
                        case AUDIO_RECONNECTING:
                            break;
                        case AUDIO_RECONNECTED:
                            hideShowSuggestPOTSDialog(context);
                            reconnectingAudio = false;
                            // On audio recovery the notification follows the screen flags.
                            // Example: reconnectingScreen and viewingScreen both set while audio
                            // was down puts the screen notice back and enters SCREEN_RECONNECTING.
                            // Otherwise the audio-reconnected notice shows and the state returns
                            // to NORMAL.
                            if (reconnectingScreen && viewingScreen) {
                                startScreenClientReconnectNotification(context, meeting, streamId);
                                nextState = State.SCREEN_RECONNECTING;
                            } else {
                                stopAudioClientReconnectNotification(context, meeting, streamId);
                                nextState = State.NORMAL;
                            }
                            break;
                        case SCREEN_RECONNECTING:
                        case SCREEN_RECONNECTED:
                            // While the audio notice holds the notification, screen events only
                            // update flags, which are read when audio recovers.
                            reconnectingScreen = event == Event.SCREEN_RECONNECTING;
                            break;
                        case SCREEN_VIEWING_START:
                        case SCREEN_VIEWING_STOP:
                            viewingScreen = event == Event.SCREEN_VIEWING_START;
                            break;
                        case SUGGEST_POTS:
                            maybeShowSuggestPOTSDialog(context, meeting);
                            break;
                        case SUGGEST_POTS_DECLINED:
                            suggestCount++;
                            displaySuggestPOTS = false;
                            break;
                    }
                    break;
                case SCREEN_RECONNECTING:
                    switch(event) {
                        case CALL_START:
                            break;
                        case CALL_STOP:
                            resetNotificationState(context);
                            nextState = State.INITIAL;
                            break;
                        case AUDIO_RECONNECTING:
                            // An audio reconnect replaces the screen notice and switches state,
                            // leaving reconnectingScreen set so the screen notice can return after
                            // audio recovers.
                            if (meeting.getCall().isAudioEnabled()) {
                                reconnectingAudio = true;
                                startAudioClientReconnectNotification(context, meeting, streamId);
                                nextState = State.AUDIO_RECONNECTING;
                            }
                            break;
                        case AUDIO_RECONNECTED:
                            hideShowSuggestPOTSDialog(context);
                            break;
                        case SCREEN_RECONNECTING:
                            break;
                        case SCREEN_RECONNECTED:
                            reconnectingScreen = false;
                            // Screen recovery posts the screen-reconnected notice and returns to
                            // NORMAL.
                            stopScreenClientReconnectNotification(context, meeting, streamId);
                            nextState = State.NORMAL;
                            break;
                        case SCREEN_VIEWING_START:
                            viewingScreen = true;
                            // Reposts the screen notice, replacing anything shown under the shared
                            // id.
                            startScreenClientReconnectNotification(context, meeting, streamId);
                            break;
                        case SCREEN_VIEWING_STOP:
                            viewingScreen = false;
                            // Shows the screen-reconnected notice, but the state stays
                            // SCREEN_RECONNECTING until SCREEN_RECONNECTED arrives.
                            stopScreenClientReconnectNotification(context, meeting, streamId);
                            break;
                        case SUGGEST_POTS:
                            maybeShowSuggestPOTSDialog(context, meeting);
                            break;
                        case SUGGEST_POTS_DECLINED:
                            suggestCount++;
                            displaySuggestPOTS = false;
                            break;
                    }
                    break;
            }

            state = nextState;
        }

        /**
         * Handles the other meeting model and shares its state and flags with the overload above.
         * Only CALL_START, CALL_STOP and the audio events act here; screen and POTS events leave
         * everything unchanged.
         */
        private void onEvent(Event event, Context context, com.amazonaws.services.chime.client.meeting.data.Meeting meeting, String streamId) {

            XLog.i(TAG, String.format("onEvent state: %s event: %s suggestCount: %d ra: %b rs: %b vs: %b", state.toString(), event.toString(), suggestCount, reconnectingAudio, reconnectingScreen, viewingScreen));
            State nextState = state;

            switch(state) {
                case INITIAL:
                    switch (event) {
                        case CALL_START:
                            resetNotificationState(context);
                            nextState = State.NORMAL;
                            break;
                        case CALL_STOP:
                            // Ignore no-op
                            break;
                        case AUDIO_RECONNECTED:
                            break;
                        case AUDIO_RECONNECTING:
                            break;
                        case SCREEN_RECONNECTING:
                            break;
                        case SCREEN_RECONNECTED:
                            break;
                        case SCREEN_VIEWING_START:
                            break;
                        case SCREEN_VIEWING_STOP:
                            break;
                        case SUGGEST_POTS:
                            break;
                        case SUGGEST_POTS_DECLINED:
                            break;
                    }
                    break;

                case NORMAL:
                    switch (event) {
                        case CALL_START:
                            break;
                        case CALL_STOP:
                            resetNotificationState(context);
                            nextState = State.INITIAL;
                            break;
                        // No audio-enabled check here: any AUDIO_RECONNECTING in NORMAL posts the
                        // notice and switches state.
                        case AUDIO_RECONNECTING:
                            reconnectingAudio = true;
                            startAudioClientReconnectNotification(context, meeting, streamId);
                            nextState = State.AUDIO_RECONNECTING;
                            break;
                        case AUDIO_RECONNECTED:
                            // Posts the audio-reconnected notice only when reconnectingAudio is
                            // set; the state stays NORMAL either way.
                            if (reconnectingAudio) {
                                stopAudioClientReconnectNotification(context, meeting, streamId);
                            }
                            nextState = State.NORMAL;
                            break;
                        case SCREEN_RECONNECTING:
                            break;
                        case SCREEN_RECONNECTED:
                            break;
                        case SCREEN_VIEWING_START:
                            break;
                        case SCREEN_VIEWING_STOP:
                            break;
                        case SUGGEST_POTS:
                            break;
                        case SUGGEST_POTS_DECLINED:
                            break;
                    }
                    break;
                case AUDIO_RECONNECTING:
                    switch(event) {
                        case CALL_START:
                            break;
                        case CALL_STOP:
                            resetNotificationState(context);
                            nextState = State.INITIAL;
                            break;
                        case AUDIO_RECONNECTING:
                            break;
                        case AUDIO_RECONNECTED:
                            // Hides any suggestion, clears the flag, and replaces the reconnect
                            // notice with normal active-call text.
                            hideShowSuggestPOTSDialog(context);
                            reconnectingAudio = false;
                            stopAudioClientReconnectNotification(context, meeting, streamId);
                            nextState = State.NORMAL;
                            break;
                        case SCREEN_RECONNECTING:
                            break;
                        case SCREEN_RECONNECTED:
                            break;
                        case SCREEN_VIEWING_START:
                            break;
                        case SCREEN_VIEWING_STOP:
                            break;
                        case SUGGEST_POTS:
                            break;
                        case SUGGEST_POTS_DECLINED:
                            break;
                    }
                    break;
            }

            state = nextState;
        }

        /**
         * Clears the counter and flags and hides any shown suggestion, which leaves
         * displaySuggestPOTS false. The state is not changed here; callers set nextState.
         */
        private void resetNotificationState(Context context) {
            suggestCount = 0;
            reconnectingAudio = false;
            reconnectingScreen = false;
            viewingScreen = false;
            hideShowSuggestPOTSDialog(context);
        }

        /**
         * Reconnect notice for this file's Meeting: red icon, the reconnecting string as ticker
         * and text, the summary as title, vibration on, and the meeting pin for the action
         * intents.
         */
        private void startAudioClientReconnectNotification(Context context, Meeting meeting, String streamId) {
            showActiveCallNotificationWithAlternateActions(
                    context,
                    streamId,
                    R.drawable.icon_notification_red,
                    context.getString(R.string.reconnecting),
                    meeting.getSummary(),
                    context.getString(R.string.reconnecting),
                    true, /* vibrate */
                    meeting.getMeetingPin());
        }

        /**
         * The same notice for the other model, using the joinable meeting's title and passcode.
         */
        private void startAudioClientReconnectNotification(Context context, com.amazonaws.services.chime.client.meeting.data.Meeting meeting, String streamId) {
            showActiveCallNotificationWithAlternateActions(
                    context,
                    streamId,
                    R.drawable.icon_notification_red,
                    context.getString(R.string.reconnecting),
                    meeting.getJoinableMeeting().getTitle(),
                    context.getString(R.string.reconnecting),
                    true, /* vibrate */
                    meeting.getJoinableMeeting().getPasscode());
        }

        /**
         * Replaces the reconnect notice with an active-call notification: audio-reconnected
         * ticker, empty title, the meeting title as text, vibration on.
         */
        private void  stopAudioClientReconnectNotification(Context context, com.amazonaws.services.chime.client.meeting.data.Meeting meeting, String streamId) {
            showActiveCallNotification(context,
                    streamId,
                    context.getString(R.string.audio_reconnected),
                    "",
                    meeting.getJoinableMeeting().getTitle(),
                    true); /* vibrate */

        }

        /**
         * The same swap for this file's Meeting, with the formatted start time as title and the
         * summary as text, matching the layout from notifyCallStart.
         */
        private void  stopAudioClientReconnectNotification(Context context, Meeting meeting, String streamId) {
            showActiveCallNotification(context,
                    streamId,
                    context.getString(R.string.audio_reconnected),
                    RenteraHelper.renteraDateFormat(context, meeting.getStartAt()),
                    meeting.getSummary(),
                    true); /* vibrate */

        }

        /**
         * Posted through showActiveCallNotification, so it has no action buttons; the ticker joins
         * the two network strings with a space.
         */
        private void startScreenClientReconnectNotification(Context context, Meeting meeting, String streamId) {
            showActiveCallNotification(context,
                    streamId,
                    String.format("%s %s", context.getString(R.string.bad_network_screen_sharing), context.getString(R.string.bad_network_screen_sharing_sub)),
                    context.getString(R.string.bad_network_screen_sharing),
                    context.getString(R.string.bad_network_screen_sharing_sub),
                    true /* vibrate */);
        }

        /**
         * Restores the normal active-call layout with a screen-reconnected ticker.
         */
        private void stopScreenClientReconnectNotification(Context context, Meeting meeting, String streamId) {
            showActiveCallNotification(context,
                    streamId,
                    context.getString(R.string.screen_reconnected),
                    RenteraHelper.renteraDateFormat(context, meeting.getStartAt()),
                    meeting.getSummary(),
                    true /* vibrate */);
        }

        /**
         * Posts a sticky POTSSuggest event when the checks below pass. Example: suggestCount 1,
         * audio on and nothing shown posts it. After a second decline suggestCount is 2, and later
         * calls return at once.
         */
        private void maybeShowSuggestPOTSDialog(Context context, Meeting meeting) {

            if (suggestCount >= MAX_NUM_TIMES_SUGGEST_POTS) return;
            // Needs a non-null meeting with a call; no suggestion for calls without audio.
            if (!meeting.getCall().isAudioEnabled()) return;
            if (displaySuggestPOTS) return;

            XLog.i(TAG, "[EventBus] onEvent - Handling ACTION_SUGGEST_POTS event");

            EventBus eventBus = EventBus.getDefault();
            // Removes the sticky hide event first, so a subscriber that registers later gets only
            // the suggestion and not a stale hide.
            eventBus.removeStickyEvent(BusEvent.GlobalMeeting.POTSHideSuggest.class);
            eventBus.postSticky(new BusEvent.GlobalMeeting.POTSSuggest());
            // Set after posting; hideShowSuggestPOTSDialog and SUGGEST_POTS_DECLINED clear it.
            displaySuggestPOTS = true;
        }

        /**
         * Mirror of the suggest path: acts only while a suggestion is showing, then swaps the
         * sticky suggest event for a sticky hide event.
         */
        private void hideShowSuggestPOTSDialog(Context context) {

            if (!displaySuggestPOTS) return;

            XLog.i(TAG, "[EventBus] onEvent - Handling ACTION_HIDE_SUGGEST_POTS event");

            EventBus eventBus = EventBus.getDefault();
            // Drops the sticky suggestion so late subscribers no longer see it, then posts the
            // hide event.
            eventBus.removeStickyEvent(BusEvent.GlobalMeeting.POTSSuggest.class);
            eventBus.postSticky(new BusEvent.GlobalMeeting.POTSHideSuggest());
            displaySuggestPOTS = false;
        }
    }
}
