/*
 * Runs the Calls tab of the hosting activity. It swaps between the Home list fragment and one
 * in-call fragment (group roster, one-to-one ringing, or no-answer), keeps the in-call button bar
 * and option menus in step with the active meeting, and turns taps, dialog results and activity
 * results into meeting actions. Most screen changes are deferred: setters store a pending meeting,
 * fragment or destroy flag and reselect the Calls tab, and handleTabSelect applies them inside
 * that tab's fragment transaction. Meeting events arrive through EventBus receivers and local
 * broadcasts that are subscribed while the tab is selected or an anonymous session exists. Dialog
 * results come back to onDialogResult keyed by the request id each alert was given, and several
 * activity results are funnelled there as well.
 */
package com.rentera.client.activity.tab_controllers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.chime.R;
import com.amazon.chime.rn.broadcastreceivers.GlobalMeetingEventReceiver;
import com.amazon.chime.rn.broadcastreceivers.IEventReceiver;
import com.amazon.chime.rn.broadcastreceivers.RenteraMainMeetingEventReceiver;
import com.amazon.chime.rn.broadcastreceivers.handlers.IMeetingsRosterHandler;
import com.amazon.chime.rn.broadcastreceivers.handlers.RenteraMainViewsMeetingsHandler;
import com.amazon.chime.rn.broadcastreceivers.models.BusEvent;
import com.amazon.chime.rn.utils.Utils;
import com.rentera.client.XLog;
import com.rentera.client.RenteraHelper;
import com.rentera.client.RenteraPreferences;
import com.rentera.client.activity.BibaActivity;
import com.rentera.client.activity.ConferenceInfoActivity;
import com.rentera.client.activity.ContactsActivity;
import com.rentera.client.activity.EnableScheduledMeetingsActivity;
import com.rentera.client.activity.FeedbackActivity;
import com.rentera.client.activity.JoinMeetingActivity;
import com.rentera.client.activity.ScreenShareActivity;
import com.rentera.client.activity.StartMeetingActivity;
import com.rentera.client.activity.VideoConferenceActivity;
import com.rentera.client.activity.WTRoomMessagesActivity;
import com.rentera.client.activity.XAsyncUICallback;
import com.rentera.client.activity.XAsyncUIVoidCallback;
import com.rentera.client.activity.fragment.ChimeDialogFragment;
import com.rentera.client.activity.fragment.Contacts;
import com.rentera.client.activity.fragment.Home;
import com.rentera.client.activity.fragment.RosterBase;
import com.rentera.client.activity.fragment.RosterFragment;
import com.rentera.client.activity.fragment.RosterOneToOne;
import com.rentera.client.activity.fragment.RosterOneToOneNoAnswer;
import com.rentera.client.activity.fragment.RenteraBasicDialogFragment;
import com.rentera.client.activity.fragment.RenteraFragment;
import com.rentera.client.activity.telephony.DTMFActivity;
import com.rentera.client.models.Attendance;
import com.rentera.client.models.Call;
import com.rentera.client.models.CallParticipation;
import com.rentera.client.models.Contact;
import com.rentera.client.models.Feature;
import com.rentera.client.models.Meeting;
import com.rentera.client.models.MeetingSettingsChangeEvent;
import com.rentera.client.models.PasscodeReminder;
import com.rentera.client.models.Profile;
import com.rentera.client.models.RosterParticipant;
import com.rentera.client.models.SSOSession;
import com.rentera.client.models.Session;
import com.rentera.client.models.Webinar;
import com.rentera.client.models.XBaseModel;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.models.RenteraModel;
import com.rentera.client.models.worktalkmessaging.WTRoom;
import com.rentera.client.module.app.Analytics;
import com.rentera.client.module.app.AudioResources;
import com.rentera.client.module.app.FeedbackUtil;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.Paywall;
import com.rentera.client.module.app.PermissionsModule;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.app.notifications.CallNotifications;
import com.rentera.client.module.app.notifications.RenteraNotificationsModule;
import com.rentera.client.module.sys.ScreenShareModule;
import com.rentera.client.module.sys.VideoSharingModule;
import com.rentera.client.module.sys.XConnectivityModule;
import com.rentera.client.module.sys.XTelephonyModule;
import com.rentera.client.module.sys.audiorouting.RouteManager;
import com.rentera.client.service.ActiveCallService;
import com.rentera.client.xbridge.module.RestModule;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XList;
import com.rentera.util.DeviceUtils;
import com.rentera.util.MeetingHelper;
import com.rentera.util.RenteraVideoUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Expects onActivityCreate to have run setupCustomButtonBar before the other callbacks, because
 * the button fields are used directly by the menu, receiver and dialog code.
 */
public class CallsTabController extends BibaActivity.BibaTabController {
  public static final String TAG = "CallsTabController";

  /**
   * Request code for the contact picker that creates a new call. Together with the codes below,
   * the request codes in use are 1 to 9 plus the literal 10 in onActivityResult, each distinct, so
   * that switch can tell the launched screens apart.
   */
  public static final int CONTACTS_REQUEST_CODE_CREATE_CALL = 1;
  /**
   * Option-menu item ids run from 11 to 20. Each id is also passed as the item's order, so the
   * position of an item in the overflow follows these numbers.
   */
  public static final int MENU_MUTE_OTHERS = 14;
  public static final int MENU_ADD_PRESENTERS = 13;

  // result codes returned from the meeting views
  public static final int MEETING_VIEWS_RESULT_ERROR = Activity.RESULT_FIRST_USER + 1;
  /**
   * Activity.RESULT_FIRST_USER is 1, so ERROR is 2 and the codes that follow are 3 through 10.
   * handleMeetingViewsResultCodes maps each of them to one onDialogResult branch.
   */
  public static final int MEETING_VIEWS_RESULT_HARD_END = Activity.RESULT_FIRST_USER + 2;
  public static final int MEETING_VIEWS_RESULT_SERVER_HUNGUP = Activity.RESULT_FIRST_USER + 3;
  public static final int MEETING_VIEWS_RESULT_SWITCH_POTS = Activity.RESULT_FIRST_USER + 4;
  public static final int MEETING_VIEWS_RESULT_DISCONNECT_AUDIO = Activity.RESULT_FIRST_USER + 5;
  public static final int MEETING_VIEWS_RESULT_HARD_END_FEEDBACK = Activity.RESULT_FIRST_USER + 6;
  public static final int MEETING_VIEWS_RESULT_SERVER_DISCONNECTED = Activity.RESULT_FIRST_USER + 7;
  public static final int MEETING_VIEWS_RESULT_START_SCREEN_SHARE = Activity.RESULT_FIRST_USER + 8;
  public static final int MEETING_VIEWS_RESULT_START_VIDEO_SHARE = Activity.RESULT_FIRST_USER + 9;

  /**
   * What-value of the no-answer message and its delay: 1000 * 60 = 60,000 ms, counted from the
   * first time the one-to-one screen is attached.
   */
  public static final int ONE_TO_ONE_NO_ANSWER = 1;
  public static final int ONE_TO_ONE_NO_ANSWER_TIMEOUT = 1000 * 60;
  public static final int MENU_ITEM_INFO = 11;
  public static final int MENU_ADD_CALLER = 12;
  public static final int MENU_ALLOW_ATTENDEE_UNMUTE_TOGGLE = 15;
  public static final int MENU_EVENT_MODE_TOGGLE = 16;
  public static final int MENU_CLOSE = 17;
  public static final int MENU_RECORDING_TOGGLE = 18;
  public static final int MENU_LOCK_TOGGLE = 19;
  public static final int MENU_ENTER_MODERATOR_PASSCODE = 20;
  public static final int CONTACTS_REQUEST_CODE_ADD_CALLER = 3;
  public static final int JOIN_OR_CREATE_MEETING = 4;
  public static final int DETAIL_VIEW_REQUEST_CODE = 7;
  /**
   * Derived codes: DETAIL_VIEW_RESULT_HARD_END equals 4, and the presenter pickers take 5 and 6,
   * just above JOIN_OR_CREATE_MEETING, so they don't clash with request codes 1 to 4 or 7 to 9.
   */
  public static final int DETAIL_VIEW_RESULT_HARD_END = JOIN_OR_CREATE_MEETING;
  public static final int CONTACTS_REQUEST_CODE_ADD_PRESENTER = JOIN_OR_CREATE_MEETING + 1;
  public static final int CONTACTS_REQUEST_CODE_REMOVE_PRESENTER = CONTACTS_REQUEST_CODE_ADD_PRESENTER + 1;
  public static final int SCREEN_SHARE_REQUEST_CODE = 2;
  public static final int VIDEO_SHARE_REQUEST_CODE = 8;
  public static final int DTMF_VIEW_REQUEST_CODE = 9;
  /**
   * Fragment tags for dialogs. The screen-share and video-share tags are used to dismiss the
   * bandwidth warning when the matching share ends.
   */
  public static final String SCREEN_SHARE_DIALOG_TAG = "ScreenShareDialog";
  public static final String IN_CALL_FRAGMENT = "current_fragment";
  public static final String VIDEO_SHARE_DIALOG_TAG = "VideoShareDialog";
  public static final String HIDE_POTS_SUGGEST_DIALOG_TAG = "HideSuggestPOTS";
  public static final String MEETING_ENDED_DIALOG_TAG = "xHasEndedTheMeeting";
  public static final String REMOVE_PRESENTER = "remove_presenter";
  /**
   * Preference keys that store "true" once the user accepts a bandwidth warning. startScreenShare
   * and showVideoConference skip their warnings when the stored value is exactly "true".
   */
  public static final String PREFERENCE_SCREENSHARE_BANDWIDTH_WARNING = "screenshare_bandwidth_warning_displayed";
  public static final String PREFERENCE_VIDEOSHARE_BANDWIDTH_WARNING = "videoshare_bandwidth_warning_displayed";
  /**
   * Item types of the post-call feedback dialog built in onContextItemSelected; the chosen type
   * comes back as the result of the roster_dialog_x_has_ended_the_meeting_feedback branch in
   * onDialogResult.
   */
  public static final int TYPE_POSITIVE_FEEDBACK = 101;
  public static final int TYPE_NEGATIVE_FEEDBACK = 102;
  public static final int TYPE_FEEDBACK = 103;
  public static final int TYPE_SKIP_FEEDBACK = 104;

  /**
   * Results of the new-video-share dialog, read by the new_video_share_dialog branch in
   * onDialogResult; any result other than 1, TYPE_VIDEO_ONLY or TYPE_VIDEO_SPEAKER is logged as a
   * cancel.
   */
  public static final int TYPE_VIDEO_SPEAKER = 110;
  public static final int TYPE_VIDEO_ONLY = 111;
  public static final int TYPE_VIDEO_CANCEL = 112;

  /**
   * Leave-button context menu ids. Each is also the item's order, so the menu lists End meeting
   * (16), Leave (17), Disconnect audio (18), Switch to dial-in (20) and Cancel (21) when all are
   * present. The numbers 16 to 18 repeat option-menu ids, but context items are handled only by
   * onContextItemSelected.
   */
  private static final int CONTEXT_MENU_END_MEETING = 16;
  private static final int CONTEXT_MENU_LEAVE_MEETING = 17;
  private static final int CONTEXT_MENU_DISCONNECT_AUDIO = 18;
  private static final int CONTEXT_MENU_SWITCH_DIALIN = 20;
  private static final int CONTEXT_MENU_CANCEL = 21;
  public static final String EXTRA_IS_PRESENTER = "extra_is_presenter";
  public static final String EXTRA_DIALOG_ACTION = "DIALOG_ACTION";
  /**
   * Proximity cut-off as a fraction of the sensor's maximum range: with a 5.0 range, a reading of
   * 0.4 gives 0.08, below 0.1, which counts as near.
   */
  protected static final float PROXIMITY_THRESHOLD = 0.1f;
  /**
   * Fragment classes whose events this controller accepts; filled by the static block and checked
   * in eventListenerRespondsToSource.
   */
  private static final Set<Class<? extends RenteraFragment>> respondsTo = new HashSet<Class<? extends RenteraFragment>>();
  public static final String BROADCAST_LEAVE_CALL = "com.rentera.client.activity.CallsTabController.leave_call";
  public static final String BROADCAST_UPDATE_PRESENTER = "broadcast_update_presenter";
  public static final String BROADCAST_UNBIND_FROM_CALL_SERVICE = "com.rentera.client.activity.CallsTabController.unbind_from_call_service";
  public static final String BROADCAST_MEETING_STARTED_RECORDING = "com.rentera.client.activity.CallsTabController.start_recording";
  public static final String BROADCAST_MEETING_STOPPED_RECORDING = "com.rentera.client.activity.CallsTabController.stop_recording";

  public static final String BROADCAST_ONE_TO_ONE_SHOW_NO_ANSWER = "com.rentera.client.activity.CallsTabController.ONE_TO_ONE_SHOW_NO_ANSWER";
  public static final String BROADCAST_END_MEETING_HARD = "com.rentera.client.activity.CallsTabController.end_meeting_hard";
  public static final String ACTION_MEETING_HARD_END_CONFIRMED = "com.rentera.client.activity.CallsTabController.action.hard_end_confirmed";
  public static final String BROADCAST_END_MEETING_HARD_MESSAGE = "com.rentera.client.activity.CallsTabController.end_meeting_hard_message";
  public static final String BROADCAST_END_MEETING_HARD_TITLE = "com.rentera.client.activity.CallsTabController.end_meeting_hard_title";
  public static final String ACTION_LEAVE_CALL_ON_RECONNECT = "com.rentera.client.activity.CallsTabController.action.leave_call_on_reconnect";
  public static final String ACTION_JOIN_POTS_ON_RECONNECT = "com.rentera.client.activity.CallsTabController.action.join_pots_on_reconnect";
  public static final String BROADCAST_MUTE_ON_JOIN = "com.rentera.client.activity.CallsTabController.mute_on_join";
  public static final String BROADCAST_MUTE_ON_JOIN_MESSAGE = "com.rentera.client.activity.CallsTabController.mute_on_join_message";
  public static final String BROADCAST_CALL_LOCKED = "com.rentera.client.activity.CallsTabController.call_locked";
  public static final String ACTION_CALL_LOCKED = "com.rentera.client.activity.CallsTabController.action.call_locked";

  public static final String BROADCAST_END_MEETING_SHOW_FEEDBACK = "com.rentera.client.activity.CallsTabController.end_meeting_hard_show_feedback";

  public static final String ACTION_MEETING_UPDATED = "com.rentera.client.activity.CallsTabController.action.meeting_updated";

  public static final String INSTANT_UPCOMING_MEETING = "instant_upcoming_meeting";

  static {
    // onEvent compares exact classes, so listing a class here only routes it when onEvent also
    // names it.
    respondsTo.add(Home.class);
    respondsTo.add(RosterOneToOne.class);
    respondsTo.add(RosterFragment.class);
    respondsTo.add(RosterOneToOneNoAnswer.class);
  }

  /**
   * Lazily creates one handler shared by every controller instance. A Handler built with the
   * no-argument constructor binds to the looper of the thread making the first call, which here is
   * the UI thread that sets up the one-to-one screen.
   */
  public static NoAnswerHandler getNoAnswerHandler(Context context) {
    if (noAnswerHandlerInstance == null) {
      noAnswerHandlerInstance = new NoAnswerHandler(context);
    }

    return noAnswerHandlerInstance;
  }

  private static NoAnswerHandler noAnswerHandlerInstance;

  /**
   * Fires the one-to-one no-answer timeout. setInCallFragment queues the message, events 518 and
   * 519 in handleRosterEvents remove it, and when it does fire it becomes a local broadcast
   * carrying the meeting id.
   */
  public static class NoAnswerHandler extends Handler {

    /**
     * The handler is kept in a static field and outlives activities, so it keeps the application
     * context rather than the caller's activity.
     */
    private Context app;

    private NoAnswerHandler(Context context) {
      app = context.getApplicationContext();
    }

    @Override
    public void handleMessage(Message msg) {
      // msg.obj holds the meeting id that setInCallFragment passed to obtainMessage; other message
      // codes are ignored.
      if (msg.what == ONE_TO_ONE_NO_ANSWER) {
        Intent intent = new Intent("com.rentera.client.activity.ActiveCallService.ONE_TO_ONE_SHOW_NO_ANSWER");
        intent.putExtra("meeting", (String) msg.obj);
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
      }
    }
  }

  /**
   * The attached in-call fragment, or null while Home is shown. Its class name is also its
   * fragment tag, which is how restore and tab selection find it again.
   */
  private Fragment inCallFragment = null;
  /**
   * Meeting shown by the in-call fragment. It can differ from
   * ActiveCallService.getCurrentMeeting(), which many methods read instead.
   */
  private Meeting currentMeeting = null;
  private WTRoom meetingChatRoom;
  /**
   * Meeting id waiting to be opened on the next Calls tab selection; handleTabSelect consumes it
   * and clears it.
   */
  private String pendingMeeting;
  /**
   * Fully qualified fragment class name waiting to be shown on the next tab selection.
   */
  private String pendingFragment;
  /**
   * Join PIN waiting to be handed to the join screen; handleHomeEvent event 14 passes it on and
   * handleTabSelect then clears it.
   */
  private String pendingMeetingPIN;
  /**
   * Created on the UI thread with the controller; used to post a tab reselection after a pending
   * destroy.
   */
  private final Handler handler = new Handler();
  /**
   * In-call button bar and its buttons, looked up once in setupCustomButtonBar and updated by
   * invalidateCustomButtonBar.
   */
  View buttonBar;
  ImageButton buttonLeave;
  ImageButton buttonChat;

  ImageButton buttonDTMF;
  ImageButton buttonMute;
  ImageButton buttonMyVideo;
  ImageButton buttonSpk;
  ImageButton buttonReconnectAudio;
  Button buttonStartScreenShare;
  Button buttonVideoScreen;
  /**
   * Set by setPendingDestroy and cleared by handleTabSelect after the fragment has been removed in
   * that transaction.
   */
  private boolean pendingDestroy = false;
  /**
   * Fallback after a forced end: it broadcasts a hard end with the flattened profile of the
   * current call, unless the service's meeting is already ending. doForceEndMeeting posts it, and
   * onMeetingsEndPrepare removes it once the end arrives normally.
   */
  private final Runnable forceEndTimeoutAction = new Runnable() {
    @Override
    public void run() {
      Meeting meeting = ActiveCallService.getCurrentMeeting();
      if (meeting != null && !meeting.isEnding()) {
        Intent intent = new Intent("com.rentera.client.activity.ActiveCallService.end_meeting_hard");
        intent.putExtra("com.rentera.client.activity.ActiveCallService.end_meeting_hard.ender",
            meeting.getCall().getCurrentCallProfile().flatten());
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
      }
    }
  };
  /**
   * Carried from setPendingDestroy to destroyInCallFragmentAndShowCallList so feedback is shown in
   * the same transaction.
   */
  private boolean pendingDestroyShowFeedback = false;
  /**
   * True from createMeeting until the meeting starts or creation fails; while set, the info menu
   * item stays hidden.
   */
  private boolean creatingMeeting;

  /**
   * Removes sticky EventBus events left by a previous call, so receivers that subscribe for the
   * next call don't replay its presenter, mute, recording, leave or end events.
   */
  private void dismissPreviousCallBroadcasts(Context context) {
    Class[] broadcastClasses = { BusEvent.MainMeeting.UpdatePresenter.class,
            BusEvent.MainMeeting.MuteOnJoin.class,
            BusEvent.MainMeeting.LeaveCallOnReconnect.class,
            BusEvent.MainMeeting.JoinPOTSOnReconnect.class,
            BusEvent.GlobalMeeting.MeetingEnd.class,
            BusEvent.GlobalMeeting.MeetingRecordStart.class,
            BusEvent.GlobalMeeting.MeetingRecordStop.class,
            BusEvent.MainMeeting.LeaveCall.class,
            BusEvent.GlobalMeeting.POTSSuggest.class,
            BusEvent.GlobalMeeting.POTSHideSuggest.class };

    // removeStickyEvent clears the last sticky event posted for each class; classes with none are
    // left as they are.
    for (Class<Object> clazz : broadcastClasses) {
      EventBus.getDefault().removeStickyEvent(clazz);
    }
  }

  // Closes the context menu and attached dialogs; optionally schedules the in-call fragment for removal.
  public void dismissPreviousCallUIState(boolean closeInCallFragment) {

    // Can be called before the controller is attached to an activity, in which case there is
    // nothing to close.
    if (activity == null) {
      return;
    }
    activity.closeContextMenu();
    activity.helper().dismissAttachedDialogs();
    // The fragment is only scheduled for removal; it goes away on the next Calls tab selection
    // through handleTabSelect.
    if (inCallFragment != null) {
      if (closeInCallFragment) {
        setPendingDestroyInCallFragmentAndShowCallList(false);
      }
    }
  }

  @Override
  public void onActivityCreate() {
    // Wires the button bar once, when the hosting activity is created.
    setupCustomButtonBar();
  }

  @Override
  public void onActivityPause() {
    // Anonymous sessions run in standard navigation; pausing puts the action bar back into tab
    // mode. Receivers are dropped only if this tab is the selected one, mirroring where
    // onActivityResume subscribes them.
    if (SessionManager.getInstance(activity).hasStoredAnonymousSession()
            || activity.getSupportActionBar().getNavigationMode() == ActionBar.NAVIGATION_MODE_STANDARD) {
      activity.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    }
    if (activity.getSelectedTabController().equals(this)) {
      unsetBroadcastReceiver();
    }
  }

  @Override
  public void onActivityResume() {
    // Anonymous sessions subscribe even when another tab is selected, since their UI stays in the
    // call.
    if (SessionManager.getInstance(activity).hasStoredAnonymousSession()
            || activity.getSelectedTabController().equals(this)) {
      setBroadcastReceiver();
    }
    if (SessionManager.getInstance(activity).hasStoredAnonymousSession()) {
      activity.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }
    // Button state may have changed while paused, for example mute or audio route, so it is read
    // again from the service.
    invalidateCustomButtonBar();
  }

  @Override
  public void onActivityDestroy() {
    // The audio route receiver outlives tab switches and pauses, so it is unregistered only here.
    if (audioRouteReceiver != null) {
      LocalBroadcastManager.getInstance(activity).unregisterReceiver(audioRouteReceiver);
      audioRouteReceiver = null;
    }
  }

  /**
   * Selecting the Calls tab triggers handleTabSelect, which starts this meeting and clears the id.
   */
  public void setPendingMeeting(String meetingId) {
    pendingMeeting = meetingId;
    activity.selectTabByLabel(R.string.Calls);
  }

  /**
   * Same deferred path as setPendingMeeting; only used when no destroy or meeting is pending,
   * because handleTabSelect checks those first.
   */
  public void setPendingFragment(String classname) {
    pendingFragment = classname;
    activity.selectTabByLabel(R.string.Calls);
  }

  /**
   * Only reaches the join screen when no destroy, meeting, fragment or in-call screen is pending,
   * the last branch of handleTabSelect.
   */
  public void setPendingMeetingPIN(String meetingPIN) {
    pendingMeetingPIN = meetingPIN;
    activity.selectTabByLabel(R.string.Calls);
  }

  /**
   * Sticky events are cleared before the UI state so a closing screen can't react to an event from
   * the old call.
   */
  public void dismissPreviousMeeting() {
    dismissPreviousCallBroadcasts(activity);
    dismissPreviousCallUIState(true);
  }

  @Override
  public void onTabSelected(final ActionBar.Tab tab, FragmentTransaction ft) {
    // If handleTabSelect consumed a pending action it already set the fragments up; otherwise Home
    // is attached, created once under its simple class name. Anonymous sessions never get a Home
    // fragment.
    activity.getSupportActionBar().setTitle("");
    if (!handleTabSelect(tab, ft)) {
      Fragment home = activity.getSupportFragmentManager().findFragmentByTag(Home.class.getSimpleName());
      if (home == null && !SessionManager.getInstance(activity).hasStoredAnonymousSession()) {
        home = Fragment.instantiate(activity, Home.class.getName(), args);
        ft.add(android.R.id.content, home, Home.class.getSimpleName());
      }

      if (home != null) {
        ft.attach(home);
      }
    }

    // Subscribing on every selection is harmless because setBroadcastReceiver skips any receiver
    // already set.
    setBroadcastReceiver();
    activity.supportInvalidateOptionsMenu();
  }

  @Override
  public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    // Runs queued fragment transactions first so findFragmentByTag in handleTabSelect sees
    // fragments that were just added.
    activity.executeFragmentManagerPendingTransactions();
    handleTabSelect(tab, ft);
    activity.supportInvalidateOptionsMenu();
  }

  private boolean handleTabSelect(ActionBar.Tab tab, FragmentTransaction ft) {
    // Applies at most one pending action per selection, in this priority: destroy, start meeting,
    // pending fragment, reattach current fragment, then the join PIN. It returns true when it
    // placed an in-call fragment or Home itself.
    if (pendingDestroy) {
      destroyInCallFragmentAndShowCallList(pendingDestroyShowFeedback, ft);
      pendingDestroy = false;
      if (pendingMeeting != null) {
        // A meeting queued during the destroy is started on the next selection, posted so it runs
        // after this transaction is done.
        handler.post(new Runnable() {
          @Override
          public void run() {
            activity.selectTabByLabel(R.string.Calls);
          }
        });
      }
      return true;
    } else if (pendingMeeting != null) {
      // A MeetingEnd left sticky from an earlier meeting would otherwise end the screens of the
      // one being started.
      EventBus.getDefault().removeStickyEvent(BusEvent.GlobalMeeting.MeetingEnd.class);
      onStartMeeting(pendingMeeting, activity.getSupportFragmentManager(), ft);
      // Cleared after onStartMeeting so a failed start (no meeting found) is not retried on every
      // selection.
      pendingMeeting = null;
      return true;
    } else if (pendingFragment != null) {
      setInCallFragment(pendingFragment, activity.getSupportFragmentManager(), ft);
      pendingFragment = null;
      return true;
    } else if (inCallFragment != null) {
      // Reselecting the tab reattaches the same fragment by its class name; setInCallFragment
      // finds it by tag instead of creating a new one.
      setInCallFragment(inCallFragment.getClass().getName(), activity.getSupportFragmentManager(), ft);
      return true;
    } else if (!TextUtils.isEmpty(pendingMeetingPIN)) {
      // Returns false after opening the join screen so onTabSelected still attaches Home behind
      // it.
      handleHomeEvent((Home) activity.getSupportFragmentManager().findFragmentByTag(Home.class.getSimpleName()), 14, null);
      pendingMeetingPIN = null;
    }
    return false;
  }

  @Override
  public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    // Anonymous sessions keep their lock state, receivers and titles because they stay in the call
    // while the tab changes.
    activity.helper().onTabUnselected();
    if (SessionManager.getInstance(activity).hasStoredAnonymousSession()) {
      //we don't unlockUI for anonymous sessions
    } else {
      activity.helper().unlockUI(true);
      if (inCallFragment != null) {
        ft.detach(inCallFragment);

        // Only the group roster shows the button bar, so only it needs to hide the bar on leaving
        // the tab.
        if (RosterFragment.class.getName().equals(inCallFragment.getClass().getName())) {
          buttonBar.setVisibility(View.GONE);
        }
      }

      Fragment home = activity.getSupportFragmentManager().findFragmentByTag(Home.class.getSimpleName());
      if (home != null) {
        ft.detach(home);
      }

      unsetBroadcastReceiver();

      activity.getSupportActionBar().setTitle("");
      activity.getSupportActionBar().setSubtitle(null);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Saves the meeting id and the in-call fragment's class name, which is also its fragment tag,
    // for onRestoreInstanceState.
    super.onSaveInstanceState(outState);
    if (currentMeeting != null) {
      outState.putString("meeting", currentMeeting.getId());
    }
    if (inCallFragment != null) {
      outState.putString(IN_CALL_FRAGMENT, inCallFragment.getClass().getName());
    }
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    XLog.d("FragmentManager ", " -- on restore instance state");

    super.onRestoreInstanceState(savedInstanceState);

    String meeting = savedInstanceState.getString("meeting");
    // The meeting is read back from ModelStore, so a restore after the store was cleared leaves
    // currentMeeting null.
    if (RenteraModel.isIdValid(meeting)) {
      Meeting m = ModelStore.getInstance(activity).retrieve(Meeting.class, meeting);
      currentMeeting = m;
      if (currentMeeting != null) {
        meetingChatRoom = currentMeeting.getChatRoom();
      }
    }

    String currentFragment = savedInstanceState.getString(IN_CALL_FRAGMENT);
    if (currentFragment != null) {
      // Looks the fragment up by tag because the fragment manager restores its own fragments; this
      // only re-links the field.
      inCallFragment = activity.getSupportFragmentManager().findFragmentByTag(currentFragment);
    }

    // A fragment with no meeting behind it can't be shown, so it is scheduled for removal and Home
    // comes back.
    if (currentMeeting == null && inCallFragment != null) {
      setPendingDestroyInCallFragmentAndShowCallList(false);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Anonymous users in an unmoderated meeting get no items at all; onPrepareOptionsMenu then
    // returns false for them.
    if (SessionManager.getInstance(activity).hasStoredAnonymousSession() && ActiveCallService.getCurrentMeeting() != null && !ActiveCallService.getCurrentMeeting().isMeetingModerated()) {
      return super.onCreateOptionsMenu(menu);
    }
    menuEnterModeratorPasscode = menu.add(Menu.NONE, MENU_ENTER_MODERATOR_PASSCODE, MENU_ENTER_MODERATOR_PASSCODE, R.string.enter_moderator_passcode);
    menuMuteOthers = menu.add(Menu.NONE, MENU_MUTE_OTHERS, MENU_MUTE_OTHERS, R.string.mute_others);
    menuRecordingToggle = menu.add(Menu.NONE, MENU_RECORDING_TOGGLE, MENU_RECORDING_TOGGLE, R.string.start_recording);
    menuLockToggle = menu.add(Menu.NONE, MENU_LOCK_TOGGLE, MENU_LOCK_TOGGLE, R.string.lock_meeting);

    // Anonymous users get only the four moderator-related items, all hidden until
    // onPrepareOptionsMenu shows them for a moderated meeting.
    if (SessionManager.getInstance(activity).hasStoredAnonymousSession()) {
      menuMuteOthers.setVisible(false);
      menuRecordingToggle.setVisible(false);
      menuLockToggle.setVisible(false);
      activity.addUILockables(menuMuteOthers, menuEnterModeratorPasscode, menuRecordingToggle, menuLockToggle);
      return super.onCreateOptionsMenu(menu);
    }

    // Full item set for signed-in users; only info and close are placed on the action bar.
    menuItemInfo = menu.add(Menu.NONE, MENU_ITEM_INFO, MENU_ITEM_INFO, "info").setIcon(R.drawable.info_icon);
    MenuItemCompat.setShowAsAction(menuItemInfo, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
    menuAllowAttendeeUnmuteToggle = menu.add(Menu.NONE, MENU_ALLOW_ATTENDEE_UNMUTE_TOGGLE, MENU_ALLOW_ATTENDEE_UNMUTE_TOGGLE, R.string.disable_attendee_unmute);
    menuEventModeToggle = menu.add(Menu.NONE, MENU_EVENT_MODE_TOGGLE, MENU_EVENT_MODE_TOGGLE, R.string.enable_event_mode);
    menuAddCaller = menu.add(Menu.NONE, MENU_ADD_CALLER, MENU_ADD_CALLER, R.string.invite_contacts);
    menuAddPresenter = menu.add(Menu.NONE, MENU_ADD_PRESENTERS, MENU_ADD_PRESENTERS, R.string.add_presenters);
    menuClose = menu.add(Menu.NONE, MENU_CLOSE, MENU_CLOSE, R.string.Close);
    MenuItemCompat.setShowAsAction(menuClose, MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
    // Items registered as UI lockables are handled by the activity's lockUI and unlockUI calls,
    // such as those setKeyGuard makes.
    activity.addUILockables(menuItemInfo, menuMuteOthers, menuAllowAttendeeUnmuteToggle, menuEventModeToggle, menuAddCaller, menuEnterModeratorPasscode, menuClose, menuRecordingToggle, menuLockToggle);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // This branch also covers users with no stored session, and it uses only the four items
    // created for anonymous users.
    if (SessionManager.getInstance(activity).hasStoredAnonymousSession() || SessionManager.getInstance(activity).getStoredSession() == null) {
      Meeting meeting = ActiveCallService.getCurrentMeeting();
      if (meeting != null && meeting.isMeetingModerated()) {
        menu.close();
        // Users who can administer see mute, recording and lock; the rest see only the passcode
        // entry.
        boolean hasGotModerator = meeting.canAdminister(false);
        menuMuteOthers.setVisible(hasGotModerator);
        menuRecordingToggle.setVisible(hasGotModerator);
        menuEnterModeratorPasscode.setVisible(!hasGotModerator);
        menuLockToggle.setVisible(hasGotModerator);
        Call call = meeting.getCall();
        boolean isRecording = call != null ? call.isRecording() : false;
        menuRecordingToggle.setTitle(isRecording ? R.string.stop_recording : R.string.start_recording);
        // A local "is_local_locked" attribute, when set, wins over the bridge's lock state, so the
        // title follows the user's latest toggle.
        boolean isLocked = meeting.hasLocalAttr("is_local_locked") ? meeting.getLocalBooleanAttr("is_local_locked") : meeting.isBridgeLocked();
        menuLockToggle.setTitle(isLocked ? R.string.unlock_meeting : R.string.lock_meeting);
      } else {
        return false;
      }
    } else {
      menu.close();
      // Info is shown only on Home and not while a meeting is being created.
      menuItemInfo.setVisible(!creatingMeeting && inCallFragment == null);
      Meeting meeting = ActiveCallService.getCurrentMeeting();

      // Most in-call actions need the group roster on screen and an active meeting; with
      // rosterInUse false every flag below is false.
      boolean rosterInUse = meeting != null && inCallFragment != null && RosterFragment.class.getName().equals(inCallFragment.getClass().getName());
      boolean canAdminister = rosterInUse && meeting.canAdminister(false);
      // Mute is allowed when either canAdminister(false) or canAdminister(true) holds, which the
      // other controls don't accept.
      boolean canMute = canAdminister || (rosterInUse && meeting.canAdminister(true));
      boolean isAdhoc = rosterInUse && meeting.isAdHocP2P(activity);
      boolean isEventModeEnabled = rosterInUse && meeting.isEventModeEnabled();

      menuMuteOthers.setVisible(canMute);
      menuAllowAttendeeUnmuteToggle.setVisible(canMute && !isAdhoc);
      menuEventModeToggle.setVisible(canAdminister && !isAdhoc);
      menuAddCaller.setVisible(rosterInUse);
      menuAddPresenter.setVisible(canAdminister && isEventModeEnabled);
      menuRecordingToggle.setVisible(canAdminister);
      menuLockToggle.setVisible(canAdminister);

      // The no-answer screen swaps the menu for a Close action and a No answer title.
      if (inCallFragment != null && RosterOneToOneNoAnswer.class.getName().equals(inCallFragment.getClass().getName())) {
        menuClose.setVisible(true);
        menuAddCaller.setVisible(false);
        menuEnterModeratorPasscode.setVisible(false);
        activity.getSupportActionBar().setTitle(R.string.no_answer);
      } else {
        menuClose.setVisible(false);
      }

      if (inCallFragment != null && RosterOneToOne.class.getName().equals(inCallFragment.getClass().getName())) {
        activity.getSupportActionBar().setTitle(R.string.call);
      }

      if (rosterInUse) {
        // Titles describe the action the item will take: if attendee unmute is disabled the item
        // offers to enable it.
        menuAllowAttendeeUnmuteToggle.setTitle(meeting.isAttendeeUnmuteDisabled() ? R.string.enable_attendee_unmute : R.string.disable_attendee_unmute);
        menuEventModeToggle.setTitle(isEventModeEnabled ? R.string.disable_event_mode : R.string.enable_event_mode);
        Call call = meeting.getCall();
        boolean isRecording = call != null ? call.isRecording() : false;
        menuRecordingToggle.setTitle(isRecording ? R.string.stop_recording : R.string.start_recording);
        boolean isLocked = meeting.hasLocalAttr("is_local_locked") ? meeting.getLocalBooleanAttr("is_local_locked") : meeting.isBridgeLocked();
        menuLockToggle.setTitle(isLocked ? R.string.unlock_meeting : R.string.lock_meeting);
      }
    }
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Info and close work without a meeting; every other item below needs the service's current
    // meeting.
    switch (item.getItemId()) {
      case MENU_ITEM_INFO: {
        handleHomeEvent((Home) activity.getSupportFragmentManager().findFragmentByTag(Home.class.getSimpleName()), 13, null);
        return true;
      }
      case MENU_CLOSE: {
        setPendingDestroyInCallFragmentAndShowCallList(false);
        return true;
      }
    }

    Meeting meeting = ActiveCallService.getCurrentMeeting();
    if (meeting == null) {
      return true;
    }
    switch (item.getItemId()) {
      case MENU_ADD_CALLER: {
        Intent intentContacts = new Intent(activity, ContactsActivity.class);
        // Passes the current attendees so the picker can tell which contacts are already in the
        // call.
        intentContacts.putExtra("exist_contacts", XList.flatten(currentMeeting.getAttendees()));
        activity.startActivityForResult(intentContacts, CONTACTS_REQUEST_CODE_ADD_CALLER);
        return true;
      }
      case MENU_ADD_PRESENTERS: {
        // The picked non-speakers come back under CONTACTS_REQUEST_CODE_ADD_PRESENTER and become
        // presenters in onActivityResult.
        showSpeakers(R.string.add_presenters, R.string.add_menu, RosterParticipant.NonSpeaker.class, CONTACTS_REQUEST_CODE_ADD_PRESENTER);
        return true;
      }
      case MENU_MUTE_OTHERS: {
        muteOthers(meeting);
        return true;
      }
      case MENU_ALLOW_ATTENDEE_UNMUTE_TOGGLE: {
        // Webinars refuse this toggle with an error alert instead of the confirmation.
        if (meeting instanceof Webinar) {
          activity.helper().alert(activity.getString(R.string.attendee_unmute_error), activity.getString(R.string.webinar_title));
        } else {
          // The confirmation alert's result returns to the enable_attendee_unmute branch of
          // onDialogResult, which flips the setting on the server.
          boolean isAttendeeUnmuteDisabledValue = meeting.isAttendeeUnmuteDisabled();
          activity.helper().alert(activity.getString(isAttendeeUnmuteDisabledValue ? R.string.enable_attendee_unmute : R.string.disable_attendee_unmute),
                  activity.getString(isAttendeeUnmuteDisabledValue ? R.string.enable_attendee_unmute_msg : R.string.disable_attendee_unmute_msg),
                  activity.getString(isAttendeeUnmuteDisabledValue ? R.string.enable_attendee_unmute_label : R.string.disable_attendee_unmute_label), null, R.id.enable_attendee_unmute, false, "allowAttendeeUnmuteToggle");
        }
        return true;
      }
      case MENU_EVENT_MODE_TOGGLE: {
        if (meeting instanceof Webinar) {
          activity.helper().alert(activity.getString(R.string.attendee_unmute_error), activity.getString(R.string.webinar_title));
        } else {
          // Same confirm-then-apply flow, answered in the enable_event_mode branch of
          // onDialogResult.
          boolean enableEventModeEnabledValue = meeting.isEventModeEnabled();
          activity.helper().alert(activity.getString(enableEventModeEnabledValue ? R.string.disable_event_mode : R.string.enable_event_mode),
                  activity.getString(enableEventModeEnabledValue ? R.string.disable_event_mode_msg : R.string.enable_event_mode_msg),
                  activity.getString(enableEventModeEnabledValue ? R.string.disable_event_mode_label : R.string.enable_event_mode_label), null, R.id.enable_event_mode, false, "enableEventModeToggle");
        }
        return true;
      }
      case MENU_RECORDING_TOGGLE: {
        toggleRecording(meeting);
        return true;
      }
      case MENU_LOCK_TOGGLE: {
        toggleLockAlert(meeting);
        return true;
      }
      case MENU_ENTER_MODERATOR_PASSCODE: {
        // The typed passcode comes back as "response" in the enter_moderator_passcode branch of
        // onDialogResult.
        activity.helper().alert(activity.getString(R.string.enter_moderator_passcode), activity.getString(R.string.enter_moderator_passcode_to_gain_permissions), activity.getString(R.string.enter_moderator_passcode_enter), activity.getString(R.string.enter_moderator_passcode_cancel), null, true, R.id.enter_moderator_passcode, new XDict(), "");
        return true;
      }
    }
    return false;
  }

  /**
   * Opens the contact picker scoped to one participant class, showing local entries without
   * presence; the selection returns to onActivityResult under requestCode.
   */
  private void showSpeakers(int msgString, int buttonStringString, Class<? extends RosterParticipant.Attendee> scope, int resultCode) {
    Intent selectorIntent = new Intent(activity, ContactsActivity.class);
    selectorIntent.putExtra("title", activity.getString(msgString));
    selectorIntent.putExtra("done_text", activity.getString(buttonStringString));
    selectorIntent.putExtra("show_presence", Contacts.eArgValueShowPresence.INVISIBLE);
    selectorIntent.putExtra("argument_show_local", true);
    selectorIntent.putExtra("scope", scope);
    activity.startActivityForResult(selectorIntent, resultCode);
  }

  private void muteOthers(final Meeting meeting) {
    // Remote mute can be disabled for a meeting, but a host (canAdminister(true)) can still use
    // it.
    final boolean isHost = meeting.canAdminister(true);
    if (meeting.isRemoteMuteDisabled() && !isHost) {
      activity.helper().alert(activity.getString(R.string.remote_mute_disabled_msg), activity.getString(R.string.remote_mute_disabled_title));
    } else {
      meeting.getCall().callRemoteMethod(activity, "mute_others", new XAsyncUICallback<XDict>(activity) {
        @Override
        protected void onOk(XDict model) {
          XLog.i(TAG, "Mute all OK.");
        }
      });
      // The roster is muted locally right away, without waiting for the server's reply.
      if (inCallFragment != null && inCallFragment instanceof RosterFragment) {
        ((RosterFragment) inCallFragment).fakeMuteAll();
      }
    }
  }

  private void toggleRecording(Meeting meeting) {
    // Uses canAdminister(false), a different check from muteOthers, before honoring a
    // disabled-recording setting.
    boolean isHost = meeting.canAdminister(false);
    if (meeting.isRecordMeetingDisabled() && !isHost) {
      activity.helper().alert(activity.getString(R.string.record_meeting_disabled_msg), activity.getString(R.string.record_meeting_disabled_title));
    } else {
      Call call = meeting.getCall();
      if (call != null) {
        boolean isRecording = call.isRecording();
        // The command is chosen from the current call state, so the same item starts or stops
        // recording.
        String command = isRecording ? "stop_recording" : "start_recording";
        call.callRemoteMethod(activity, command, new XAsyncUICallback<XDict>(activity) {
          @Override
          protected void onOk(XDict model) {
          }

          @Override
          protected void onError(int code, String message) {
            // A 403 sub-code gets its own administrator message; other errors use the callback's
            // default handling.
            if (RestModule.getErrorSubCode(code, message) == 403) {
              activity.helper().alert(activity.getString(R.string.record_meeting_being_disabled_by_administrator));
            } else {
              super.onError(code, message);
            }
          }
        });
      }
    }
  }

  private void toggleLockAlert(Meeting meeting) {
    // Shows an unlock or lock confirmation depending on the bridge state; both report to
    // lock_meeting_alert_dialog in onDialogResult, which calls toggleLock.
    if (meeting.isBridgeLocked()) {
      activity.helper().alert(activity.getString(R.string.are_you_sure, activity.getString(R.string.unlock_lower)), activity.getString(R.string.unlock_alert), activity.getString(R.string.unlock), activity.getString(R.string.cancel), null, R.id.lock_meeting_alert_dialog, "unlock_meeting_dialog");
    } else {
      activity.helper().alert(activity.getString(R.string.are_you_sure, activity.getString(R.string.lock_lower)), activity.getString(R.string.lock_alert), activity.getString(R.string.lock), activity.getString(R.string.cancel), null, R.id.lock_meeting_alert_dialog, "lock_meeting_dialog");
    }
  }

  /**
   * Called only after the user confirms; the meeting decides which way to toggle.
   */
  private void toggleLock() {
    Meeting meeting = ActiveCallService.getCurrentMeeting();
    meeting.toggleLockOrUnlockMeeting(activity);
  }

  private void setInCallFragment(final String fragmentClass, FragmentManager fm, FragmentTransaction ft) {
    // Nothing can be shown without a meeting, since each fragment is given the meeting id.
    if (currentMeeting == null) {
      return;
    }

    // Home is detached in the same transaction so it isn't left under the call screen.
    Fragment home = activity.getSupportFragmentManager().findFragmentByTag(Home.class.getSimpleName());
    if (home != null) {
      ft.detach(home);
    }

    // Switching to another fragment class removes the old one; staying on the same class keeps it.
    if (inCallFragment != null && !fragmentClass.equals(inCallFragment.getClass().getName())) {
      if (RosterOneToOne.class.getName().equals(inCallFragment.getClass().getName())) {
        // Stop the RING_BACK sound if we are transitioning to a new fragment.
        AudioResources.getInstance(activity).stop(AudioResources.Asset.RING_BACK);
      }
      ft.remove(inCallFragment);
    }

    // Reuses a fragment the manager already holds under this class name, for example after a
    // restore or a detach, before creating one.
    inCallFragment = fm.findFragmentByTag(fragmentClass);
    if (inCallFragment == null) {
      Bundle args = new Bundle();
      args.putString("meeting", currentMeeting.getId());
      inCallFragment = Fragment.instantiate(activity, fragmentClass, args);
      ft.add(R.id.content, inCallFragment, fragmentClass);
    }

    ft.attach(inCallFragment);

    // Ring-back plays while the one-to-one screen waits; the no-answer timeout is queued only if
    // none is pending, so reselecting the tab doesn't restart the 60 s wait.
    if (RosterOneToOne.class.getName().equals(fragmentClass)) {
      AudioResources.getInstance(activity).play(AudioResources.Asset.RING_BACK);
      NoAnswerHandler noAnswerHandler = getNoAnswerHandler(activity);
      if (!noAnswerHandler.hasMessages(ONE_TO_ONE_NO_ANSWER)) {
        noAnswerHandler.sendMessageDelayed(noAnswerHandler.obtainMessage(ONE_TO_ONE_NO_ANSWER, currentMeeting.getId()), ONE_TO_ONE_NO_ANSWER_TIMEOUT);
      }
    }

    // The group roster shows the button bar and the meeting title, prefixed for externally
    // organized meetings, with its subtitle when there is one.
    if (RosterFragment.class.getName().equals(fragmentClass)) {
      invalidateCustomButtonBar();
      buttonBar.setVisibility(View.VISIBLE);
      activity.getSupportActionBar().setTitle(com.amazon.chime.rn.utils.Utils.addPrefixToMeetingTitle(activity.getApplicationContext(), currentMeeting.getSummary(), currentMeeting.isMeetingOrganizedExternally()));
      String subtitle = currentMeeting.getSubTitle();
      if (subtitle != null) {
        activity.getSupportActionBar().setSubtitle(subtitle);
      }
    } else {
      buttonBar.setVisibility(View.GONE);
    }

    // Menu visibility depends on which fragment is now attached.
    activity.supportInvalidateOptionsMenu();

  }

  /**
   * Marks the in-call fragment for removal; the removal happens when the Calls tab is selected again.
   */
  private void setPendingDestroy(boolean showFeedback) {
    // Whether the Calls tab is selected or reselected, both paths reach handleTabSelect, which
    // does the removal.
    pendingDestroy = true;
    pendingDestroyShowFeedback = showFeedback;
    activity.selectTabByLabel(R.string.Calls);
  }

  /**
   * Lets other code see that the in-call screen is on its way out before the next tab selection
   * removes it.
   */
  public boolean isPendingDestroyInCallFragment() {
    return pendingDestroy;
  }

  /**
   * Public entry point; the actual removal waits for the next Calls tab selection.
   */
  public void setPendingDestroyInCallFragmentAndShowCallList(boolean showFeedback) {
    setPendingDestroy(showFeedback);
  }

  /**
   * Called from handleTabSelect with the tab's transaction, so removal, Home and feedback all land
   * together.
   */
  public void destroyInCallFragmentAndShowCallList(boolean showFeedback, FragmentTransaction ft) {
    if (inCallFragment != null) {
      // Ring-back must stop here as the one-to-one screen can be removed without going through
      // setInCallFragment.
      if (RosterOneToOne.class.getName().equals(inCallFragment.getClass().getName())) {
        // Stop the RING_BACK sound if we are transitioning to a new fragment.
        AudioResources.getInstance(activity).stop(AudioResources.Asset.RING_BACK);
      }
      ft.remove(inCallFragment);
    }
    // showFeedback reads currentMeeting, so it must run before the field is cleared below.
    if (showFeedback) {
      showFeedback();
    }
    Fragment home = activity.getSupportFragmentManager().findFragmentByTag(Home.class.getSimpleName());
    // Home is created once under its simple class name and skipped for anonymous sessions, as in
    // onTabSelected.
    if (home == null && !SessionManager.getInstance(activity).hasStoredAnonymousSession()) {
      home = Fragment.instantiate(activity, Home.class.getName(), args);
      ft.add(android.R.id.content, home, Home.class.getSimpleName());
    }
    if (home != null) {
      ft.attach(home);
    }

    // Clearing both fields makes later tab selections attach Home instead of reattaching a call
    // screen.
    inCallFragment = null;
    currentMeeting = null;
    buttonBar.setVisibility(View.GONE);

    activity.getSupportActionBar().setTitle("");
    activity.getSupportActionBar().setSubtitle(null);
    activity.supportInvalidateOptionsMenu();
  }

  private void showFeedback() {
    // Opens the call feedback screen for the call of currentMeeting.
    Utils.startFeedbackActivityForCall(currentMeeting.getCall().getId(), activity);
  }

  @Override
  public boolean eventListenerRespondsToSource(Class<?> aClass) {
    // Membership is by exact class, matching the == checks in onEvent.
    return respondsTo.contains(aClass);
  }

  @Override
  public void onEvent(Object source, int event, XDict args) {
    // Home events and roster events use separate code sets, so the source class picks the handler
    // before the number is read.
    if (Home.class == source.getClass()) {
      handleHomeEvent((Home) source, event, args);
    } else if (RosterOneToOne.class == source.getClass() || RosterFragment.class == source.getClass() || RosterOneToOneNoAnswer.class == source.getClass()) {
      handleRosterEvents(source, event, args);
    }
  }

  private void handleHomeEvent(Home home, int event, XDict args) {
    // Event codes come from the Home fragment, from onActivityResult (5), handleTabSelect (14),
    // onOptionsItemSelected (13) and the call error dialog (11).
    final SSOSession storedSession = SessionManager.getInstance(activity).getStoredSession();
    switch (event) {
      case 1:
        // Event 1 shows a loading title; 2 and 4 clear it, and 2 also refreshes the menu.
        activity.setTitle(R.string.loading_meetings);
        activity.supportInvalidateOptionsMenu();
        break;

      case 2:
        activity.setTitle("");
        activity.supportInvalidateOptionsMenu();
        break;

      case 4:
        activity.setTitle("");
        break;

      case 5: {
        // Event 5 opens the contact picker allowing an empty selection; its result starts a call
        // in onActivityResult under CONTACTS_REQUEST_CODE_CREATE_CALL.
        Intent intentContacts = new Intent(activity, ContactsActivity.class);
        intentContacts.putExtra("allow_empty_select", true);
        intentContacts.putExtra("done_text", activity.getString(R.string.contacts_call_menu));
        activity.startActivityForResult(intentContacts, CONTACTS_REQUEST_CODE_CREATE_CALL);
        break;
      }

      case 14: {
        Intent intent = new Intent(activity, JoinMeetingActivity.class);
        // Moves the PIN from the launching intent to the join screen so the same PIN isn't used
        // again when the activity intent is read later.
        if (!TextUtils.isEmpty(pendingMeetingPIN)) {
          activity.getIntent().removeExtra("meeting_pin");
          intent.putExtra("meeting_pin", pendingMeetingPIN);
        }
        activity.startActivity(intent);
        break;
      }

      case 15: {
        // Event 15 starts an upcoming meeting by id; a successful result returns
        // JOIN_OR_CREATE_MEETING, which onActivityResult turns into event 5.
        String id = args.getString(INSTANT_UPCOMING_MEETING);
        Intent intentInstantJoinMeeting = new Intent(activity, StartMeetingActivity.class);
        intentInstantJoinMeeting.putExtra("join_meeting_id", id);
        activity.startActivityForResult(intentInstantJoinMeeting, JOIN_OR_CREATE_MEETING);
        break;
      }
      case 12: {
        // Event 12 shows the paywall when scheduling is paywalled for this user, otherwise the
        // screen that enables scheduled meetings.
        if (storedSession.getSettings().isScheduleMeetingPaywalled()) {
          Paywall.getInstance(activity).showError(activity);
        } else {
          Intent intentMonetization = new Intent(activity, EnableScheduledMeetingsActivity.class);
          activity.startActivity(intentMonetization);
        }

        break;
      }
      case 13: {
        // Event 13, from the info menu item, opens conference info only when a session is stored.
        if (storedSession != null) {
          Intent intentConferenceInfo = new Intent(activity, ConferenceInfoActivity.class);
          activity.startActivity(intentConferenceInfo);
        }
        break;
      }
      case 8:
      case 11: {
        // Events 8 and 11 reload the meeting before joining, so joinability is judged on fresh
        // data.
        final Meeting meeting = (Meeting) args.get("meeting");
        activity.setTitle(R.string.joining_meeting);
        meeting.reload(activity, new XAsyncUIVoidCallback(activity) {
          @Override
          public void onOk() {
            activity.setTitle("");
            if (meeting.isJoinable()) {
              // Relaunches the hosting activity with the meeting id; CLEAR_TOP brings the existing
              // one forward and clears activities above it.
              Intent intent = new Intent(activity, BibaActivity.class);
              intent.putExtra("meeting", meeting.getId());
              intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
              activity.startActivity(intent);
            } else {
              try {
                activity.helper().alert(activity.getString(R.string.meeting_ended), activity.getString(R.string.meeting_is_not_joinable, meeting.getSummary()), null, R.id.home_dialog_meeting_not_joinable, true, "meetingNotJoinable");
                // Home is refreshed so the ended meeting drops off the list; it is null when
                // called from the call-error receiver while Home isn't present.
                if (home != null) {
                  home.refresh();
                }
              } catch (IllegalStateException ex) {
                XLog.e(TAG, "Unable to show meeting not joinable dialog");
                ex.printStackTrace();
              }
            }
          }

          @Override
          public void onError(int code, String message) {
            activity.setTitle("");
            activity.helper().alert(activity.getString(R.string.alert_dialog_title),
                    activity.getString(R.string.unable_to_refresh_meeting),
                    activity.getString(R.string.alert_dialog_confirm),
                    null,
                    R.id.roster_dialog_reconnect_error,
                    true,
                    "reconnectErrorAudioDialog");
          }
        });
        break;
      }
      case 9: {
        // Event 9 stops the active call service.
        Intent intent = new Intent(activity, ActiveCallService.class);
        activity.stopService(intent);
        break;
      }
    }
  }

  //this method will handle roster that is attached to one to one and basic roster both
  public void handleRosterEvents(Object source, int event, XDict args) {
    // Event codes come from the roster fragments, plus 5 sent by onUpdatePresenter and 7 sent by
    // the switch-to-dial-in menu item with a null source.
    switch (event) {
      case 2:
      case 5:
        // Events 2 and 5 only need the buttons redrawn from the service's call state.
        invalidateCustomButtonBar();
        break;
      case 777:
        // Event 777 opens message entry to every attendee except the signed-in user, then closes
        // the call screen.
        if (currentMeeting != null) {
          SSOSession session = SessionManager.getInstance(activity).getStoredSession();
          activity.helper().startMessageEntry(currentMeeting.getAttendeesExcluding(session));
          setPendingDestroyInCallFragmentAndShowCallList(false);
        }
        break;
      case 518:
        // Event 518 cancels the no-answer timeout and moves from the one-to-one screen to the
        // group roster.
        getNoAnswerHandler(activity).removeMessages(ONE_TO_ONE_NO_ANSWER);
        if (currentMeeting != null) {
          setPendingFragment(RosterFragment.class.getName());
        }
        break;
      case 519: {
        // Event 519 cancels the timeout and hangs up the meeting named in args.
        getNoAnswerHandler(activity).removeMessages(ONE_TO_ONE_NO_ANSWER);
        String id = args.getString("meeting");
        hangUp(id);
        break;
      }
      case 768:
        // Event 768 keeps the screen on and starts proximity sensing; 769 undoes both in reverse
        // order.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        registerProximitySensor();
        break;
      case 769:
        unregisterProximitySensor();
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        break;
      case 6: {
        activity.helper().doOnCallStateError(args, TAG);
        break;
      }
      case 7:
        // Event 7 ignores its args and reads dial-in details from the service's current meeting.
        setupDialInOption();
        break;
      case 8: {
        // Builds the dial-in reminder text: number and passcode, then a link preferring the vanity
        // URL over the screen share URL, then the dial-in meeting id when present. With only a
        // screen share URL set, the message has the number line followed by that link.
        final String passcode = RenteraHelper.formatPasscode(args.getString("passcode"));
        final String number = args.getString("number");
        final String sUrl = args.getString("screenshare_url");
        final String vUrl = args.getString("vanity_url");
        final String dialinMeetingId = args.getString("dialin_meeting_id");
        StringBuffer dialInMessage = new StringBuffer();
        dialInMessage.append(activity.getString(R.string.send_dialin_confirm_message, number, passcode));
        String dialinUrl = TextUtils.isEmpty(vUrl) ? sUrl : vUrl;
        if (!TextUtils.isEmpty(dialinUrl)) {
          dialInMessage.append(activity.getString(R.string.dialin_confirm_link, dialinUrl));
        }
        if (!TextUtils.isEmpty(dialinMeetingId)) {
          dialInMessage.append(activity.getString(R.string.dialin_confirm_meeting_id, dialinMeetingId));
        }
        // args go to the alert; the email_dialin_confirm_dialog branch of onDialogResult reads
        // profile_id and dialin_meeting from the dict it gets back.
        activity.helper().alert(activity.getString(R.string.send_dialin_reminder), dialInMessage.toString(), activity.getString(R.string.send), null, R.id.email_dialin_confirm_dialog, false, args, "EmailDialin");
        break;
      }
      case 9: {
        // hangup_msg picks the dialog: 60 and the default close the call permanently, 69 also
        // calls doConnectAudio(false), and 62 shows a recoverable error.
        int hangupMessage = args.getInt("hangup_msg");
        switch (hangupMessage) {
          case 60:
            activity.helper().permanentCallError(R.id.roster_dialog_call_server_disconnected, activity.getString(R.string.disconnected), activity.getString(R.string.server_err_msg_disconnected));
            break;
          case 69:
            String message = activity.getString(R.string.joined_on_another_device);
            doConnectAudio(false);
            activity.helper().permanentCallError(R.id.roster_dialog_call_server_hungup_disconnect_audio, activity.getString(R.string.disconnected), message);
            break;
          case 62:
            message = activity.getString(R.string.hung_up_err_msg_internal_server);
            activity.helper().recoverableCallError(activity.getString(R.string.disconnected), message);
            break;
          default:
            message = activity.getString(R.string.joined_on_another_device);
            activity.helper().permanentCallError(R.id.roster_dialog_call_server_hungup, activity.getString(R.string.disconnected), message);
            break;
        }
        break;
      }
      case 10: {
        // Event 10 turns the passed participation into a single remove-speaker entry and sends it
        // to updatePresenters.
        CallParticipation cp = (CallParticipation) args.get(REMOVE_PRESENTER);
        RosterParticipant.RemoveSpeaker removeSpeaker =
                XBaseModel.initWithMap(cp.getData(), RosterParticipant.RemoveSpeaker.class);
        List<RosterParticipant.RemoveSpeaker> list = new ArrayList<RosterParticipant.RemoveSpeaker>();
        list.add(removeSpeaker);
        updatePresenters(RosterParticipant.RemoveSpeaker.class, list);
        break;
      }
    }

  }

  /**
   * Listens on the speaker button; its isMenuOpen and routeMenu are read by
   * invalidateCustomButtonBar and onContextMenuClosed.
   */
  private final AudioRouteSelector audioRouteSelector = new AudioRouteSelector();
  private MenuItem menuItemInfo;
  private MenuItem menuAddCaller;
  private MenuItem menuMuteOthers;
  private MenuItem menuAddPresenter;
  private MenuItem menuEventModeToggle;
  private MenuItem menuClose;
  private MenuItem menuAllowAttendeeUnmuteToggle;
  private MenuItem menuRecordingToggle;
  private MenuItem menuLockToggle;
  private MenuItem menuEnterModeratorPasscode;
  /**
   * Three local broadcast receivers and two EventBus receivers; each field is null while
   * unsubscribed, which setBroadcastReceiver relies on to avoid double registration.
   */
  private BroadcastReceiver audioRouteReceiver;
  private BroadcastReceiver videoShareReceiver;
  private IEventReceiver meetingGlobalReceiver;
  private IEventReceiver meetingMainViewReceiver;
  /**
   * Proximity sensor state, set up in registerProximitySensor; sensorEventListener is null
   * whenever no listener is registered.
   */
  Sensor proximitySensor;
  SensorManager sensorManager;
  protected SensorEventListener sensorEventListener;
  protected float proximitySensorMaxRange = 0.0f;

  private void setBroadcastReceiver() {
    XLog.d(TAG, "set Broadcast Receiver");

    // Callbacks the meeting receivers invoke; each one maps a meeting event onto this controller's
    // UI state.
    IMeetingsRosterHandler meetingHandler = new IMeetingsRosterHandler() {
      @Override
      public void onMeetingsEndPrepare() {
        // An end is under way, so the forced-end fallback is cancelled and the proximity lock
        // released before the UI is reset.
        buttonLeave.removeCallbacks(forceEndTimeoutAction);
        unregisterProximitySensor();
        dismissPreviousCallUIState(false);

      }

      @Override
      public void onMeetingsEndSkipDialog() {
        setPendingDestroyInCallFragmentAndShowCallList(false);

      }

      @Override
      public void onUnbindCallService() {
        // The roster screens hold a binding to the call service that has to be released before it
        // goes away.
        if ((inCallFragment instanceof RosterFragment) || (inCallFragment instanceof RosterOneToOne)) {
          ((RosterBase) inCallFragment).disconnectFromCallService();
        }
      }

      @Override
      public void onMeetingRecordStart() {
        // Announces recording and keeps the menu title in step; the item is null if the options
        // menu hasn't been built.
        activity.helper().alert(activity.getString(R.string.start_recording_title), activity.getString(R.string.start_recording_msg), inCallFragment, R.id.meeting_record_dialog, true, "recording_dialog");
        if (menuRecordingToggle != null) {
          menuRecordingToggle.setTitle(R.string.stop_recording);
        }
      }

      @Override
      public void onMeetingRecordEnd() {
        activity.helper().alert(activity.getString(R.string.stop_recording_title), activity.getString(R.string.stop_recording_msg), inCallFragment, R.id.meeting_record_dialog, true, "recording_dialog");
        if (menuRecordingToggle != null) {
          menuRecordingToggle.setTitle(R.string.start_recording);
        }
      }

      @Override
      public void onLeaveCall() {
        setPendingDestroyInCallFragmentAndShowCallList(false);
      }

      @Override
      public void onUpdatePresenter(boolean isPresenter, String profileId) {
        boolean wasMuted = false;
        boolean userIsOrganizer = false;
        // A presenter change to false while audio is enabled mutes the user; the name wasMuted
        // means "muted now". For example, losing presenter rights with audio on sets mute and
        // redraws the bar through event 5.
        if (!isPresenter && currentMeeting != null && currentMeeting.getCall().isAudioEnabled()) {
          wasMuted = true;
        }
        if (currentMeeting != null && currentMeeting.getOrganizer() != null && profileId.equals(currentMeeting.getOrganizer().getId())){
          userIsOrganizer = true;
        }

        if (wasMuted) {
          currentMeeting.getCall().setMute(true);
          handleRosterEvents(CallsTabController.this, 5, null);
        }

        // The organizer gets the mute but no alert about their own presenter change.
        if (userIsOrganizer) {
          return;
        }
        String message = isPresenter
                ? activity.getString(R.string.presenter_message)
                : activity.getString(R.string.no_presenter_message);
        activity.helper().alert(
              activity.getString(R.string.presenter), message,
              activity.getString(R.string.alert_dialog_confirm),
              null,
              R.id.presenter_notification_dialog, true, CallsTabController.TAG
        );
      }

      @Override
      public void onLockCall() {
        invalidateCustomButtonBar();
      }

      @Override
      public void onMeetingUpdate() {
        // Takes the service's meeting and reselects the Calls tab so the change reaches the
        // screen; the chat room is read from the new meeting.
        currentMeeting = ActiveCallService.getCurrentMeeting();
        activity.selectTabByLabel(R.string.Calls);
        meetingChatRoom = currentMeeting.getChatRoom();
      }

      @Override
      public void onNoAnswer() {
        // With a meeting the no-answer screen is shown; without one the call screen is closed.
        if (currentMeeting != null) {
          setPendingFragment(RosterOneToOneNoAnswer.class.getName());
        } else {
          setPendingDestroyInCallFragmentAndShowCallList(false);
        }
      }

      @Override
      public void onJoinPOTSUponReconnect(XDict args) {
        setupDialInOption();
      }

      @Override
      public void onLeaveCallUponReconnect() {
        // The service is stopped before the UI leaves, so the roster unbinds first inside
        // endCallService.
        endCallService();
        leaveCallUI(false);
      }

      @Override
      public void onMeetingRoomUpdate() {
        // Only redraws the chat icon when a chat room is known.
        if (meetingChatRoom != null) {
          showButtonChat();
        }
      }

      @Override
      public void onMuteUponJoin() {
        dismissPreviousCallUIState(false);
      }

      @Override
      public void onConfirmMeetingEnd() {
        leaveCallUI(false);
      }
    };
    // One handler wraps the callbacks for both EventBus receivers.
    RenteraMainViewsMeetingsHandler meetingEventHandler = new RenteraMainViewsMeetingsHandler(activity, meetingHandler);

    // Each receiver is created and subscribed only when its field is null, so repeated calls from
    // onTabSelected and onActivityResume don't subscribe twice.
    if (meetingGlobalReceiver == null) {
      XLog.i(TAG, "[EventBus] subscribing meetingGlobalReceiver");
      meetingGlobalReceiver = new GlobalMeetingEventReceiver(meetingEventHandler, EventBus.getDefault());
      meetingGlobalReceiver.subscribe();
    }

    if (meetingMainViewReceiver == null) {
      XLog.i(TAG, "[EventBus] subscribing meetingMainViewReceiver");
      meetingMainViewReceiver = new RenteraMainMeetingEventReceiver(activity, meetingHandler, EventBus.getDefault(),false);
      meetingMainViewReceiver.subscribe();
    }

    if (audioRouteReceiver == null) {
      audioRouteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          String action = intent.getAction();
          // A change in available routes can change the icon set, while a finished route change
          // only re-enables the speaker button.
          if ("com.rentera.client.module.sys.audiorouting.ACTION_AVAILABLE_ROUTES_CHANGED".equals(action)) {
            invalidateCustomButtonBar();
          } else if ("com.rentera.client.module.sys.audiorouting.ACTION_ROUTE_CHANGED".equals(action)) {
            buttonSpk.setEnabled(true);
          }
        }
      };
      IntentFilter filter = new IntentFilter("com.rentera.client.module.sys.audiorouting.ACTION_ROUTE_CHANGED");
      filter.addAction("com.rentera.client.module.sys.audiorouting.ACTION_AVAILABLE_ROUTES_CHANGED");
      LocalBroadcastManager.getInstance(activity).registerReceiver(audioRouteReceiver, filter);
    }

    if (screenReceiver == null) {
      screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          String action = intent.getAction();
          // START and SWITCH toast the presenter's name only when a presenter profile is known;
          // END dismisses any pending bandwidth warning and redraws the buttons.
          CallParticipation presenter = ScreenShareModule.getInstance(context).getCurrentPresenter();
          if ("com.rentera.client.module.sys.ScreenShareModule.START_SCREEN_SHARE".equals(action)
                  || "com.rentera.client.module.sys.ScreenShareModule.SWITCH_SCREEN_SHARE".equals(action)) {
            if (presenter != null && presenter.getProfile() != null) {
              Profile profile = ScreenShareModule
                      .getInstance(context)
                      .getCurrentPresenter()
                      .getProfile();
              String message = activity.getString(R.string.sharing_screen_msg, profile.getDisplayName());
              invalidateCustomButtonBar();
              Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
          } else if ("com.rentera.client.module.sys.ScreenShareModule.END_SCREEN_SHARE".equals(action)) {
            RenteraBasicDialogFragment.dismissDialog(activity, SCREEN_SHARE_DIALOG_TAG);
            invalidateCustomButtonBar();
          }
        }
      };
      IntentFilter filter = new IntentFilter("com.rentera.client.module.sys.ScreenShareModule.START_SCREEN_SHARE");
      filter.addAction("com.rentera.client.module.sys.ScreenShareModule.SWITCH_SCREEN_SHARE");
      filter.addAction("com.rentera.client.module.sys.ScreenShareModule.END_SCREEN_SHARE");
      LocalBroadcastManager.getInstance(activity).registerReceiver(screenReceiver, filter);
    }

    if (videoShareReceiver == null) {
      videoShareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          String action = intent.getAction();
          if ("com.rentera.client.module.sys.VideoShareModule.START_VIDEO_SHARE".equals(action)) {
            invalidateCustomButtonBar();
            // Devices on the video blacklist get a different toast, but the buttons are redrawn
            // either way.
            if (DeviceUtils.isDeviceBlackListedForVideo(activity)) {
              String message = activity.getString(R.string.video_share_not_available_for_device_message);
              Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            } else {
              String message = activity.getString(R.string.video_share_message);
              Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
          } else if ("com.rentera.client.module.sys.VideoShareModule.END_VIDEO_SHARE".equals(action)) {
            RenteraBasicDialogFragment.dismissDialog(activity, VIDEO_SHARE_DIALOG_TAG);
            // When sharing ends, or the update says self video was disabled, the call's self-video
            // flag is cleared so the video button matches.
            setSelfVideoEnabled(false);
            invalidateCustomButtonBar();
          } else if ("com.rentera.client.module.sys.VideoShareModule.UPDATE_VIDEO_SHARE".equals(action)) {
            boolean myVideoDisabled = intent.getBooleanExtra("key_my_video_disabled", false);
            if (myVideoDisabled) {
              setSelfVideoEnabled(false);
              invalidateCustomButtonBar();
            }
          }
        }
      };
      IntentFilter filter = new IntentFilter("com.rentera.client.module.sys.VideoShareModule.START_VIDEO_SHARE");
      filter.addAction("com.rentera.client.module.sys.VideoShareModule.END_VIDEO_SHARE");
      filter.addAction("com.rentera.client.module.sys.VideoShareModule.UPDATE_VIDEO_SHARE");
      LocalBroadcastManager.getInstance(activity).registerReceiver(videoShareReceiver, filter);
    }
  }

  private void showButtonChat() {
    // Uses the unread icon when the meeting's chat room has one or more unread messages, otherwise
    // the plain icon.
    int icon = R.drawable.button_chat;

    if (meetingChatRoom != null) {
      if (meetingChatRoom.getUnreadCount() > 0) {
        icon = R.drawable.button_chat_unread;
      }
    }

    buttonChat.setImageResource(icon);
  }

  private BroadcastReceiver screenReceiver;

  /**
   * The audio route receiver is left registered; only onActivityDestroy removes it.
   */
  private void unsetBroadcastReceiver() {
    XLog.d(TAG, "unset Broadcast Receiver");
    if (meetingGlobalReceiver != null) {
      XLog.i(TAG, "[EventBus] unsubscribing meetingGlobalReceiver");
      meetingGlobalReceiver.unsubscribe();
      meetingGlobalReceiver = null;
    }
    if (meetingMainViewReceiver != null) {
      XLog.i(TAG, "[EventBus] unsubscribing meetingMainViewReceiver");
      meetingMainViewReceiver.unsubscribe();
      meetingMainViewReceiver = null;
    }
    if (screenReceiver != null) {
      // LocalBroadcastManager.getInstance resolves to one instance for the application context, so
      // unregistering through it reaches receivers registered through the activity.
      LocalBroadcastManager.getInstance(activity.getApplicationContext()).unregisterReceiver(screenReceiver);
      screenReceiver = null;
    }
    if (videoShareReceiver != null) {
      LocalBroadcastManager.getInstance(activity.getApplicationContext()).unregisterReceiver(videoShareReceiver);
      videoShareReceiver = null;
    }
  }

  public void onStartMeeting(String meetingId, FragmentManager fm, FragmentTransaction ft) {
    // A started meeting ends the creating state that hid the info menu.
    creatingMeeting = false;
    // The model store copy wins; the service's meeting is the fallback when the store has none.
    Meeting fromStore = ModelStore.getInstance(activity).retrieve(Meeting.class, meetingId);
    if (fromStore == null) {
      currentMeeting = ActiveCallService.getCurrentMeeting();
    } else {
      currentMeeting = fromStore;
    }
    if (currentMeeting == null) {
      return;
    }
    meetingChatRoom = currentMeeting.getChatRoom();

    // Starts the call service only when it isn't already running this meeting, so reopening the
    // screen doesn't restart the call.
    if (!currentMeeting.equals(ActiveCallService.getCurrentMeeting())) {
      Intent intent = new Intent(activity, ActiveCallService.class);
      intent.putExtra("meeting", currentMeeting.getId());
      activity.startService(intent);
    }

    SSOSession session = SessionManager.getInstance(activity).getStoredSession();
    // The one-to-one ringing screen is used only for an ad hoc peer-to-peer call placed by this
    // user and not opened from history; every other case gets the group roster.
    if (!currentMeeting.isAdHocP2P(activity) || !currentMeeting.isOutgoing(session) || activity.getLastIntent().getBooleanExtra("from_history", false)) {
      XLog.i(TAG, "Starting meeting from intent");
      setInCallFragment(RosterFragment.class.getName(), fm, ft);
    } else {
      XLog.i(TAG, "Starting AdHocMeeting from intent. pc:" + (currentMeeting.getCall().getPresenceCount() < 2));
      setInCallFragment(RosterOneToOne.class.getName(), fm, ft);
    }
  }

  private void endCallService() {
    // The roster must unbind from the service before it is stopped below.
    if ((inCallFragment instanceof RosterFragment) || (inCallFragment instanceof RosterOneToOne)) {
      ((RosterBase) inCallFragment).disconnectFromCallService();
    }

    // dismiss all attached dialogs (if any)
    activity.helper().dismissAttachedDialogs();

    Intent intent = new Intent(activity, ActiveCallService.class);
    activity.stopService(intent);
  }

  private void hangUp(String meetingId) {
    // Hangs up only if the service's meeting matches meetingId and isn't already ending. The
    // server result is asynchronous and handled the same on success and failure: send the
    // end-meeting action and close the screen.
    final SSOSession session = SessionManager.getInstance(activity).getStoredSession();
    Meeting meeting = ActiveCallService.getCurrentMeeting();
    if (meeting != null && !meeting.isEnding()) {
      final Meeting sameMeeting = meeting;
      if (meeting.getId().equals(meetingId)) {
        Call call = meeting.getCall();
        if (call != null) {
          String mine = session.getId();
          CallParticipation cpart = call.getCallParticipationForProfileId(mine);
          if(cpart != null ) {
            cpart.callRemoteMethodOnCallParticipation(activity, "hangup", new XAsyncUICallback<XDict>(activity) {
              @Override
              public void onOk(XDict model) {
                sameMeeting.sendEndMeetingActionAndIgnoreResult(activity);
                setPendingDestroyInCallFragmentAndShowCallList(false);
              }

              @Override
              public void onError(int code, String message) {
                XLog.w(TAG, "Failed to issue HangUp command.");
                sameMeeting.sendEndMeetingActionAndIgnoreResult(activity);
                setPendingDestroyInCallFragmentAndShowCallList(false);
              }
            });
          }
        }
      }
    }
    // Runs right away on every path, before the hangup callback returns, so the local call ends
    // whatever the server does.
    endCallService();
  }

  private void doForceEndMeeting(final String meetingId) {
    final Meeting meeting = ActiveCallService.getCurrentMeeting();
    // Clears any earlier fallback so only one is queued for this end.
    buttonLeave.removeCallbacks(forceEndTimeoutAction);
    // queue the fallback that broadcasts a hard end unless the meeting is already ending
    buttonLeave.post(forceEndTimeoutAction);
    // The end request is sent only for the matching meeting; its result is ignored, and the queued
    // fallback covers the hard end.
    if (meeting != null && meeting.getId().equals(meetingId)) {
      meeting.endMeeting(activity, new XAsyncUICallback<XDict>(activity) {
        @Override
        protected void onOk(XDict model) {
        }

        @Override
        protected void onError(int code, String message) {
        }
      });
    }
  }

  private void doConnectAudio(boolean retry) {
    // A first attempt disables the reconnect button; a retry from the reconnect dialog leaves it
    // as it is.
    if (!retry) {
      buttonReconnectAudio.setEnabled(false);
    }
    activity.helper().connectAudioOnCurrentCall(retry);
  }


  private void setupCustomButtonBar() {
    // Looks up the button views and wires their listeners; the bar starts hidden until the group
    // roster is shown.
    buttonBar = activity.findViewById(R.id.button_bar);
    buttonLeave = (ImageButton) activity.findViewById(R.id.leave);
    buttonChat = (ImageButton) activity.findViewById(R.id.chat);
    buttonDTMF = (ImageButton) activity.findViewById(R.id.dtmf_send_call_tone);
    buttonMute = (ImageButton) activity.findViewById(R.id.mute_button);
    buttonMyVideo = (ImageButton) activity.findViewById(R.id.my_video_button);
    buttonSpk = (ImageButton) activity.findViewById(R.id.spk_button);
    buttonReconnectAudio = (ImageButton) activity.findViewById(R.id.reconnect_button);
    buttonStartScreenShare = (Button) activity.findViewById(R.id.screen_share_button);
    buttonVideoScreen = (Button) activity.findViewById(R.id.video_screen);

    buttonBar.setVisibility(View.GONE);

    buttonLeave.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Without a meeting the leave button just closes the call screen.
        Meeting meeting = ActiveCallService.getCurrentMeeting();
        if (meeting == null) {
          setPendingDestroyInCallFragmentAndShowCallList(false);
        } else {
          boolean showMenu = true;
          // A locked bridge with two parties (peer-to-peer or exactly two attendees) is ended at
          // once for signed-in users instead of opening the menu; invalidateCustomButtonBar
          // unregisters the context menu under the same condition.
          if (meeting.isBridgeLocked() && (meeting.isP2P(activity) || meeting.getAttendees().size() == 2)) {
            if (!SessionManager.getInstance(activity).hasStoredAnonymousSession()) {
              doForceEndMeeting(meeting.getId());
              showMenu = false;
            }
          }

          if (showMenu) {
            activity.openContextMenu(buttonLeave);
          }
        }
      }
    });

    buttonChat.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The room is put in ModelStore under its id so the messages screen can load it from the
        // "room_id" extra.
        if (meetingChatRoom != null) {
          String roomId = meetingChatRoom.getId();
          ModelStore.getInstance(activity).store(meetingChatRoom, roomId);
          Intent intent = new Intent(activity, WTRoomMessagesActivity.class);
          intent.putExtra("room_id", roomId);
          activity.startActivityForResult(intent, DETAIL_VIEW_REQUEST_CODE);
        }
      }
    });

    buttonDTMF.setImageResource(R.drawable.button_keypad);
    buttonDTMF.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(activity, DTMFActivity.class);
        activity.startActivityForResult(intent, DTMF_VIEW_REQUEST_CODE);
      }
    });

    buttonMute.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Meeting meeting = ActiveCallService.getCurrentMeeting();
        if (meeting == null) {
          return;
        }

        // Hosts can unmute even when attendee unmute is disabled; muting is never blocked here.
        boolean isModerator = meeting.canAdminister(true);
        boolean isUnmuteDisabled = meeting.isAttendeeUnmuteDisabled();
        Call call = meeting.getCall();
        final boolean newMuteState = !call.getMute();

        if (!newMuteState && isUnmuteDisabled && !isModerator) {
          activity.helper().alert(activity.getString(R.string.unmute_disabled_msg), activity.getString(R.string.unmute_disabled_title));
        } else {
          buttonMute.setEnabled(false);
          // keep the button disabled for 1000 ms so repeated taps don't toggle the mute state again.
          buttonMute.postDelayed(new Runnable() {
            @Override
            public void run() {
              buttonMute.setEnabled(true);
            }
          }, 1000);
          call.setMute(newMuteState);

          // Clears the remote-mute notification once the user is unmuted.
          if (!call.getMute()) {
            RenteraNotificationsModule.clearRemoteMuteNotification(activity.getApplicationContext());
          }


          // The selected state and accessibility announcement are updated only while audio is
          // connected.
          if (call.isAudioEnabled()) {
            final boolean mute = call.getMute();

            buttonMute.setSelected(mute);
            buttonMute.announceForAccessibility(activity.getString(mute ? R.string.mute_on : R.string.mute_off));
          }
          invalidateCustomButtonBar();
        }
      }
    });
    buttonMyVideo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Blacklisted devices get an alert whose third result opens the compatibility page in
        // onDialogResult.
        if (DeviceUtils.isDeviceBlackListedForVideo(activity)) {
          activity.helper().alert(activity.getString(R.string.video_not_available_for_device_title),
                  activity.getString(R.string.video_not_available_for_device_message),
                  activity.getString(R.string.video_ok),
                  activity.getString(R.string.video_supported_devices),
                  null,
                  R.id.video_not_available_device_dialog,
                  "VideoNotAvailableDialog");
        } else {
          if (currentMeeting != null) {
            Call call = currentMeeting.getCall();
            if (call != null) {
              // Turning video off stops sharing and clears the flag; turning it on is refused in
              // event mode and in webinars.
              if (call.getSelfVideoEnabled()) {
                setSelfVideoEnabled(false);
                VideoSharingModule.getInstance(activity).stop();
                buttonMyVideo.setSelected(false);
                buttonMyVideo.announceForAccessibility(activity.getString(R.string.video_off));
              } else {
                if (!currentMeeting.isVideoSharingAlloweForSelf()) {
                  XLog.i(TAG, "Event Mode is enabled so not allowing to start the video for self");
                  activity.helper().alert(activity.getString(R.string.video_disabled_message),
                          activity.getString(R.string.video_disabled_title));
                  return;
                }

                if (currentMeeting instanceof Webinar) {
                  XLog.i(TAG, "Meeting is webinar so not allowing to start the video for self");
                  activity.helper().alert(activity.getString(R.string.video_not_available_message),
                          activity.getString(R.string.video_not_available_title));
                  return;
                }
                // When the user is to be asked about the speaker, that dialog's answer returns to
                // the new_video_share_dialog branch in onDialogResult, which then enables video.
                if (RenteraVideoUtils.shouldAskToUseSpeaker(activity, currentMeeting,TAG)) {
                  RenteraVideoUtils.showUserSpeakerOption(activity, R.string.video_share_message_without_meeting);
                } else {
                  setSelfVideoEnabled(true);
                  showVideoConference();
                  buttonMyVideo.setSelected(true);
                  buttonMyVideo.announceForAccessibility(activity.getString(R.string.video_on));
                }
              }
            }
          }
          invalidateCustomButtonBar();
        }
      }
    });

    // The speaker button either toggles between two routes or opens a route menu; see
    // AudioRouteSelector.
    buttonSpk.setOnClickListener(audioRouteSelector);

    buttonReconnectAudio.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        buttonReconnectAudio.setEnabled(false);
        // The reconnect answer returns to roster_dialog_reconnect in onDialogResult, which
        // re-enables the button on any answer other than 1.
        activity.helper().alert(activity.getString(R.string.reconnect_audio_query), null, null, R.id.roster_dialog_reconnect, false, "reconnectAudioDialog");
      }
    });

    buttonStartScreenShare.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        startScreenShare();
      }
    });

    buttonVideoScreen.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showVideoConference();
      }
    });

  }

  private void showVideoConference() {
    XLog.i(TAG, "User wants to goto Video Screen");
    // Checks in order: a call exists, the device can share video, the bandwidth warning when not
    // on Wi-Fi, then camera permission for self video.
    Meeting meeting = ActiveCallService.getCurrentMeeting();
    if (meeting != null) {
      Call call = meeting.getCall();
      if (call != null) {
        boolean isVideoSharingEnabledForThisDevice = VideoSharingModule.getInstance(activity).canVideoShare();
        if (isVideoSharingEnabledForThisDevice) {
          XConnectivityModule xConnectivityModule = XConnectivityModule.getInstance(activity);
          boolean isConnectedToWifi = xConnectivityModule.getConnectivityInfo().isWifi;
          if (!isConnectedToWifi) {
            XLog.i(TAG, "User is not connected to Wifi while going to Video screen");
            RenteraPreferences preferences = RenteraPreferences.getInstance();
            String isBandwithFlagDisplayed = preferences.getPreference(activity, PREFERENCE_VIDEOSHARE_BANDWIDTH_WARNING);
            // The warning is shown until accepted once; accepting in onDialogResult stores "true"
            // and calls this method again.
            if (!"true".equals(isBandwithFlagDisplayed)) {
              activity.helper().alert(
                      activity.getString(R.string.bandwidth_warning_title),
                      activity.getString(R.string.bandwidth_warning_msg),
                      null,
                      R.id.video_share_bandwidth_warning_dialog,
                      false, VIDEO_SHARE_DIALOG_TAG);
              return;
            }
          }

          XLog.i(TAG, "Continuing to Video screen");

          if (call.getSelfVideoEnabled()) {
            // Self video is kept only if the meeting allows it and isn't a webinar; otherwise it
            // is turned off and the video screen opens without it.
            if (meeting.isVideoSharingAlloweForSelf() && !(meeting instanceof Webinar)) {
              if (!PermissionsModule.hasVideoCameraPermission(activity)) {
                XLog.i(TAG, "App doesnt have the Camera Permission therefore going to request it");
                // The answer arrives in onRequestPermissionsResult, which opens the video screen
                // either way.
                PermissionsModule.requestVideoCameraPermission(activity);
              } else {
                Intent intent = VideoConferenceActivity.getIntentForVideoShare(activity);
                activity.startActivityForResult(intent, VIDEO_SHARE_REQUEST_CODE);
              }
            } else {
              setSelfVideoEnabled(false);
              XLog.i(TAG, "Event Mode is enabled for user. Launching video screen without self video");
              Intent intent = VideoConferenceActivity.getIntentForVideoShare(activity);
              activity.startActivityForResult(intent, VIDEO_SHARE_REQUEST_CODE);
            }
          } else {
            Intent intent = VideoConferenceActivity.getIntentForVideoShare(activity);
            activity.startActivityForResult(intent, VIDEO_SHARE_REQUEST_CODE);
          }
        } else {
          XLog.e(TAG, "Failed to meet the requirements of Video due to open GL requirement");
          activity.helper().alert(activity.getString(R.string.gl_not_supported_message),
                  activity.getString(R.string.gl_not_supported_title));
        }
      }
    }
  }

  /**
   * Writes to the service's current meeting, not currentMeeting; with no meeting or call nothing
   * changes.
   */
  private void setSelfVideoEnabled(boolean enabled) {
    Meeting meeting = ActiveCallService.getCurrentMeeting();
    if (meeting != null) {
      Call call = meeting.getCall();
      if (call != null) {
        call.setSelfVideoEnabled(enabled);
      }
    }
  }

  private void showEndCallDialog() {
    // Confirmation for ending for everyone; the meeting id travels in the dict to
    // roster_dialog_hard_end_meeting_confirm, which calls doForceEndMeeting.
    activity.helper().alert(activity.getString(R.string.disconnect_all_callers),
            activity.getString(R.string.end_meeting_confirm),
            activity.getString(R.string.end_for_all),
            activity.getString(R.string.cancel),
            null, R.id.roster_dialog_hard_end_meeting_confirm,
            new XDict("meeting", ActiveCallService.getCurrentMeeting().getId()), "pendingEndMeetingDialog");
  }
  /**
   * Shows chat only for a chat room tied to a meeting and a user who has messaging permission or
   * is in an anonymous session.
   */
  private void isChatButtonCanShow() {
    boolean isChatButtonCanShow = false;
    final SSOSession session = SessionManager.getInstance(activity).getStoredSession();
    if (meetingChatRoom != null && meetingChatRoom.getMeetingId() != null &&
        (session != null && session.hasPermission(Session.Permission.messaging) ||
            SessionManager.getInstance(activity).hasStoredAnonymousSession())) {
      isChatButtonCanShow = true;
    }
    buttonChat.setVisibility(isChatButtonCanShow ? View.VISIBLE : View.GONE);
  }

  private void invalidateCustomButtonBar() {
    // Redraws the bar from the service's meeting; it is called after most state changes, so it
    // must stay cheap and side-effect free apart from the views and the leave menu registration.
    Meeting meeting = ActiveCallService.getCurrentMeeting();
    boolean isTelephonyEnabledForThisUser = Feature.isTelephonyEnabledForUser(activity);

    // With no meeting, the core buttons show in default state and the reconnect, screen share and
    // video screen buttons are hidden.
    if (meeting == null) {
      buttonMute.setVisibility(View.VISIBLE);
      buttonLeave.setVisibility(View.VISIBLE);
      buttonSpk.setVisibility(View.VISIBLE);
      buttonMyVideo.setVisibility(View.VISIBLE);
      if (isTelephonyEnabledForThisUser) {
        buttonDTMF.setVisibility(View.VISIBLE);
      }
      buttonReconnectAudio.setVisibility(View.GONE);
      buttonStartScreenShare.setVisibility(View.GONE);
      buttonVideoScreen.setVisibility(View.GONE);
    } else {
      if (meeting.isBridgeLocked() && (meeting.isP2P(activity) || meeting.getAttendees().size() == 2) && !SessionManager.getInstance(activity).hasStoredAnonymousSession()) {
        activity.unregisterForContextMenu(buttonLeave);
      } else {
        activity.registerForContextMenu(buttonLeave);
      }

      Call call = meeting.getCall();
      buttonLeave.setImageResource(R.drawable.button_end);

      showButtonChat();

      buttonMyVideo.setVisibility(View.VISIBLE);

      // The keypad appears only when telephony is enabled for the user and a phone participant is
      // present.
      if (isTelephonyEnabledForThisUser && call.isPSTNPresent()) {
        buttonDTMF.setVisibility(View.VISIBLE);
      } else {
        buttonDTMF.setVisibility(View.GONE);
      }

      if (call.isAudioEnabled()) {
        buttonMute.setVisibility(View.VISIBLE);
        buttonSpk.setVisibility(View.VISIBLE);
        buttonLeave.setVisibility(View.VISIBLE);
        buttonReconnectAudio.setVisibility(View.GONE);

        RouteManager route = RouteManager.getInstance(activity);
        RouteManager.RouteDisplayList displayList = route.getAvailableRoutesForDisplay();
        // If the route menu is open, it is closed; with more than two routes it is reopened so it
        // lists the current routes.
        if (audioRouteSelector.isMenuOpen) {
          activity.closeContextMenu();
          if (displayList.routes.size() > 2) {
            // reopen the route menu with the current routes
            buttonSpk.performClick();
          }
        }
        int audioRoute = displayList.selectedRoute.route;
        // Route values 0 and 1 show the unselected icon and 2 and 3 the selected one; with more
        // than two routes the bluetooth drawables replace the speaker ones.
        switch (audioRoute) {
          case 0:
          case 1:
            buttonSpk.setSelected(false);
            buttonSpk.setImageResource(displayList.routes.size() > 2 ? R.drawable.button_bluetooth : R.drawable.button_speaker);
            buttonSpk.setContentDescription(activity.getString(displayList.routes.size() > 2 ? R.string.bluetooth : R.string.speakerphone));
            break;
          case 2:
          case 3:
            buttonSpk.setSelected(true);
            buttonSpk.setImageResource(displayList.routes.size() > 2 ? R.drawable.button_bluetooth_on : R.drawable.button_speaker_on);
            buttonSpk.setContentDescription(activity.getString(displayList.routes.size() > 2 ? R.string.bluetooth_on : R.string.speakerphone_on));
            break;
        }

        final boolean mute = call.getMute();
        buttonMute.setSelected(mute);
        buttonMute.setImageResource(mute ? R.drawable.button_mute_on : R.drawable.button_mute);
      } else {
        // Without audio, mute and speaker hide and the reconnect button is offered.
        buttonMute.setVisibility(View.GONE);
        buttonSpk.setVisibility(View.GONE);
        buttonLeave.setVisibility(View.VISIBLE);
        buttonReconnectAudio.setVisibility(View.VISIBLE);
        buttonReconnectAudio.setImageResource(R.drawable.button_no_audio);
        buttonReconnectAudio.setEnabled(true);
      }

      buttonMyVideo.setSelected(call.getSelfVideoEnabled());
      buttonMyVideo.setImageResource(call.getSelfVideoEnabled() ? R.drawable.button_video_on : R.drawable.button_video);

      CallParticipation currentPresenter = ScreenShareModule.getInstance(activity).getCurrentPresenter();
      // The screen share button appears only while someone is presenting.
      buttonStartScreenShare.setVisibility(currentPresenter != null ? View.VISIBLE : View.GONE);

      boolean isVideoSharingActive = VideoSharingModule.getInstance(activity).isVideoSharingActive();
      if (isVideoSharingActive && !DeviceUtils.isDeviceBlackListedForVideo(activity)) {
        buttonVideoScreen.setVisibility(View.VISIBLE);
      } else {
        buttonVideoScreen.setVisibility(View.GONE);
      }
    }
    isChatButtonCanShow();
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo info) {
    // Builds the leave menu; items are sorted by their order, which equals their id.
    if (v.equals(buttonLeave)) {
      Meeting meeting = ActiveCallService.getCurrentMeeting();
      if(meeting.getCall() == null) {
        return;
      }

      // Disconnect audio is offered only with audio on and a presence count above 0.
      if (meeting.getCall().isAudioEnabled() && meeting.getCall().getPresenceCount() > 0) {
        menu.add(Menu.NONE, CallsTabController.CONTEXT_MENU_DISCONNECT_AUDIO, CallsTabController.CONTEXT_MENU_DISCONNECT_AUDIO, R.string.disconnect_audio);
      }

      final SSOSession session = SessionManager.getInstance(activity).getStoredSession();
      String stored = session.getId();
      if (meeting.hasPOTSNumberAndPasscode(activity, stored)) {
        menu.add(Menu.NONE, CallsTabController.CONTEXT_MENU_SWITCH_DIALIN, CallsTabController.CONTEXT_MENU_SWITCH_DIALIN, R.string.switch_to_dialin);
      }

      menu.add(Menu.NONE, CallsTabController.CONTEXT_MENU_LEAVE_MEETING, CallsTabController.CONTEXT_MENU_LEAVE_MEETING, R.string.leave_meeting);

      // End meeting is added only for users who pass canAdminister(false).
      if (meeting.canAdminister(false)) {
        menu.add(Menu.NONE, CallsTabController.CONTEXT_MENU_END_MEETING, CallsTabController.CONTEXT_MENU_END_MEETING, R.string.end_meeting);
      }

      menu.add(Menu.NONE, CallsTabController.CONTEXT_MENU_CANCEL, CallsTabController.CONTEXT_MENU_CANCEL, R.string.cancel);
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    Meeting meeting = ActiveCallService.getCurrentMeeting();
    if (meeting == null) {
      return false;
    }

    boolean consumed = false;
    switch (item.getItemId()) {
      case CallsTabController.CONTEXT_MENU_DISCONNECT_AUDIO:
        doConnectAudio(false);
        consumed = true;
        break;
      case CallsTabController.CONTEXT_MENU_LEAVE_MEETING:
        // Leaving ends the service first; the feedback dialog's choice then returns to the
        // roster_dialog_x_has_ended_the_meeting_feedback branch, which leaves the UI.
        endCallService();
        if (meeting.shouldShowFeedback(activity.getApplicationContext())) {
          Analytics.getInstance(activity).logEvent("UserActionMeetingFeedbackScreenView");
          ChimeDialogFragment.Builder builder = (ChimeDialogFragment.Builder) new ChimeDialogFragment.Builder()
                  .addItem(new ChimeDialogFragment.Item(-1, R.drawable.feedback_positive, TYPE_POSITIVE_FEEDBACK, R.string.feedback_positive))
                  .addItem(new ChimeDialogFragment.Item(-1, R.drawable.feedback_negative, TYPE_NEGATIVE_FEEDBACK, R.string.feedback_negative))
                  .addItem(new ChimeDialogFragment.Item(-1, R.drawable.feedback, TYPE_FEEDBACK, R.string.feedback_message))
                  .addItem(new ChimeDialogFragment.Item(R.string.skip, -1, TYPE_SKIP_FEEDBACK))
                  .setTitle(activity.getString(R.string.rating_title))
                  .setMessage(activity.getString(R.string.rating_message))
                  .setRequestCode(R.id.roster_dialog_x_has_ended_the_meeting_feedback)
                  .setTag(MEETING_ENDED_DIALOG_TAG)
                  .setCancelOnTouchOutside(true);
          builder.build(activity.helper());
        } else {
          leaveCallUI(false);
        }
        consumed = true;
        break;

      case CallsTabController.CONTEXT_MENU_END_MEETING:
        // Leaves consumed false; the choice is made in the confirmation dialog.
        showEndCallDialog();
        break;
      case CallsTabController.CONTEXT_MENU_SWITCH_DIALIN:
        final SSOSession session = SessionManager.getInstance(activity).getStoredSession();
        String stored = session.getId();
        XDict potsDialin = meeting.getPOTSDialin(activity, stored);
        // Reuses roster event 7, which sets up dial-in from the service's meeting and ignores the
        // dict passed here.
        handleRosterEvents(null, 7, potsDialin);
        consumed = true;
        break;
      case CallsTabController.CONTEXT_MENU_CANCEL:
        consumed = true;
        break;
    }

    return consumed;
  }

  @Override
  public void onContextMenuClosed(Menu menu) {
    super.onContextMenuClosed(menu);
    // The leave button is re-enabled on any menu close, whichever menu closed.
    buttonLeave.setEnabled(true);

    // Identity check against the route menu so closing the leave menu doesn't clear the route
    // flag.
    if (menu == audioRouteSelector.routeMenu) {
      // the audio route menu was closed
      audioRouteSelector.isMenuOpen = false;
    }
  }

  /**
   * Handles the speaker button. One route does nothing, two routes toggle, and more than two open
   * a checkable menu built from RouteManager's display list.
   */
  private class AudioRouteSelector implements View.OnClickListener {
    /**
     * Set when the route menu is created, so onContextMenuClosed can recognize it; isMenuOpen is
     * true from showContextMenu until then.
     */
    private ContextMenu routeMenu;
    private boolean isMenuOpen = false;

    @Override
    public void onClick(View view) {
      final RouteManager routeMgr = RouteManager.getInstance(activity);
      final RouteManager.RouteDisplayList list = routeMgr.getAvailableRoutesForDisplay();
      // A single route leaves nothing to switch to.
      if (list.routes.size() == 1) {
        return;
      }
      if (list.routes.size() > 2) {
        // The menu listener is attached only for this open and removed when a route is picked.
        view.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
          @Override
          public void onCreateContextMenu(ContextMenu menu, final View v, ContextMenu.ContextMenuInfo menuInfo) {
            routeMenu = menu;
            MenuItem.OnMenuItemClickListener c = new MenuItem.OnMenuItemClickListener() {
              @Override
              public boolean onMenuItemClick(MenuItem item) {
                // The click handler switches the route and redraws the buttons on the next loop
                // pass, after the menu has closed.
                v.setOnCreateContextMenuListener(null);
                routeMgr.setAudioRoute(item.getItemId());
                buttonSpk.post(new Runnable() {
                  @Override
                  public void run() {
                    invalidateCustomButtonBar();
                  }
                });
                return true;
              }
            };
            for (RouteManager.RouteDisplayData data : list.routes) {
              MenuItem item = menu.add(Menu.NONE, data.route, data.order, data.label);
              item.setOnMenuItemClickListener(c);
              item.setIcon(data.drawable);
              item.setCheckable(true);
              // The checked item is found by identity with the selected entry in this display
              // list.
              item.setChecked(data == list.selectedRoute);
            }
          }
        });
        view.showContextMenu();
        isMenuOpen = true;
      } else {
        int newAudioRoute;
        // With no selected route, route 0 is used on devices with telephony and 2 otherwise. With
        // two routes, the one not selected is chosen: if routes[0] is selected, routes[1] is set.
        if (list.selectedRoute == null) {
          boolean hasTelephony = XTelephonyModule.getInstance(activity).hasTelephony();
          newAudioRoute = hasTelephony ? 0 : 2;
        } else {
          newAudioRoute = (list.selectedRoute == list.routes.get(0) ? list.routes.get(1) : list.routes.get(0)).route;
        }

        routeMgr.setAudioRoute(newAudioRoute);
        invalidateCustomButtonBar();
      }

      // Same 1000 ms debounce as the mute button.
      buttonSpk.setEnabled(false);
      // keep the button disabled for 1000 ms so repeated taps don't toggle the route again.
      buttonSpk.postDelayed(new Runnable() {
        @Override
        public void run() {
          buttonSpk.setEnabled(true);
        }
      }, 1000);

      // The announcement uses the route read before the change, so a previous 2 or 3 is announced
      // as off and a previous 0 or 1 as on.
      if (list.selectedRoute == null) {
        return;
      }
      switch (list.selectedRoute.route) {
        case 2:
        case 3:
          buttonSpk.setSelected(false);
          buttonSpk.announceForAccessibility(activity.getString(list.routes.size() > 2 ? R.string.bluetooth_off : R.string.speakerphone_off));
          break;
        case 0:
        case 1:
          buttonSpk.setSelected(true);
          buttonSpk.announceForAccessibility(activity.getString(list.routes.size() > 2 ? R.string.bluetooth_on : R.string.speakerphone_on));
          break;
      }
    }

  }


  @Override
  public boolean onDialogResult(int requestCode, int result, XDict args) {
    // Results for alerts opened in this controller, plus the ones handleMeetingViewsResultCodes
    // sends with a null args dict; branches that don't return true fall through to the parent's
    // handler.
    if (requestCode == R.id.roster_dialog_reconnect) {
      if (result == 1) {
        doConnectAudio(true);
      } else {
        buttonReconnectAudio.setEnabled(true);
      }
      return true;
    } if (requestCode == R.id.roster_dialog_reconnect_error) {
      // For an anonymous session, the reconnect error alert ends the session.
      if (SessionManager.getInstance(activity).hasStoredAnonymousSession()) {
        SessionManager.getInstance(activity).stopAnonymousSession(activity);
      }
    }  else if (requestCode == R.id.roster_dialog_hard_end_meeting_confirm) {
      if (result == 1) {
        // Only a confirm (1) ends the meeting; cancel falls through to the parent.
        doForceEndMeeting(args.getString("meeting"));
        return true;
      }
    } else if (requestCode == R.id.roster_dialog_call_server_hungup) {
      // The server hung up: stop the service and leave the call UI.
      endCallService();
      leaveCallUI(false);
      return true;
    } else if (requestCode == R.id.roster_dialog_call_server_hungup_disconnect_audio) {
      return true;
    } else if (requestCode == R.id.roster_dialog_x_has_ended_the_meeting) {
      leaveCallUI(false);
      return true;
    } else if (requestCode == R.id.roster_dialog_x_has_ended_the_meeting_feedback) {
      switch (result) {
        // Result 3 and Skip both leave; Feedback leaves with the feedback screen; thumbs up or
        // down are sent for the meeting id, or an empty id if none, before leaving.
        case 3:
        case CallsTabController.TYPE_SKIP_FEEDBACK: {
          leaveCallUI(false);
          break;
        }
        case CallsTabController.TYPE_FEEDBACK: {
          leaveCallUI(true);
          break;
        }
        case CallsTabController.TYPE_POSITIVE_FEEDBACK:
        case CallsTabController.TYPE_NEGATIVE_FEEDBACK: {
          String meetingId = (currentMeeting == null) ? "" : currentMeeting.getId();
          boolean positive = result == CallsTabController.TYPE_POSITIVE_FEEDBACK;
          Utils.submitFeedbackForCall(activity, meetingId, positive, TAG);
          leaveCallUI(false);
          break;
        }
      }
    } else if (requestCode == R.id.lock_meeting_alert_dialog) {
      // Only a confirm toggles; the dialog text was chosen from the lock state in toggleLockAlert.
      if (result == 1) {
        //toggle the meeting lock
        toggleLock();
      }
    } else if (requestCode == R.id.suggest_pots_dialog) {
      // Accepting the dial-in suggestion sets up dial-in; declining tells the call notifications
      // to stop suggesting it.
      if (result == 1) {
        setupDialInOption();
      } else {
        CallNotifications callNotifications = (CallNotifications) RenteraNotificationsModule.getInstance().getDelegate(CallNotifications.class.getName());
        callNotifications.notifyIgnoreSuggestPOTS(activity);
      }
      return true;
    } else if (requestCode == R.id.email_dialin_confirm_dialog) {
      // Sends a passcode reminder for the meeting and profile from the dict; success needs no UI,
      // failure shows the server message.
      if (result == 1) { //send the dial-in reminder
        final String profile_id = args.getString("profile_id");
        final String meeting = args.getString("dialin_meeting");
        RenteraDAO.getInstance().forClass(PasscodeReminder.class).create(activity, PasscodeReminder.getCreateParams(meeting, profile_id), new XAsyncUICallback<PasscodeReminder>(activity) {
          @Override
          public void onError(int code, String message) {
            XLog.e(TAG, "Error sending passcode reminder: " + code + " message: " + message);
            activity.helper().alert(message, activity.getString(R.string.send_dialin_fail));
          }

          @Override
          public void onOk(PasscodeReminder model) {}
        });
        XLog.i(TAG, "Issuing email request to resend dialin information to: " + profile_id);

      }
      return true;
    } else if (requestCode == R.id.new_screen_share_dialog) {
      if (result == 1) {
        startScreenShare();
      }
    } else if (requestCode == R.id.new_video_share_dialog) {
      switch (result) {
        case 1: {
          setSelfVideoEnabled(true);
          showVideoConference();
          break;
        }
        case CallsTabController.TYPE_VIDEO_ONLY: {
          Analytics.getInstance(activity).logEvent("UserActionMeetingsEnableVideoOnly");
          setSelfVideoEnabled(true);
          showVideoConference();
          break;
        }
        case CallsTabController.TYPE_VIDEO_SPEAKER: {
          Analytics.getInstance(activity).logEvent("UserActionMeetingsEnableVideoWithSpeaker");
          RenteraVideoUtils.enableSpeaker(activity, buttonSpk, TAG);
          setSelfVideoEnabled(true);
          showVideoConference();
          break;
        }
        default:
          Analytics.getInstance(activity).logEvent("UserActionMeetingsEnableVideoCancel");
      }
    } else if (requestCode == R.id.video_not_available_device_dialog || requestCode == R.id.video_share_not_available_device_dialog) {
      // Result 3 is the second button of the unsupported-device alerts, which opens the device
      // compatibility page in a browser.
      if (result == 3) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://answers.chime.aws/articles/662/video-conferencing-on-android-device-compatibility.html"));
        activity.startActivity(intent);
      }
    } else if (requestCode == R.id.screen_share_bandwidth_warning_dialog) {
      // The screen-share warning is recorded as shown on any answer; only a confirm starts
      // sharing.
      RenteraPreferences preferences = RenteraPreferences.getInstance();
      preferences.setPreferences(activity, PREFERENCE_SCREENSHARE_BANDWIDTH_WARNING, "true");
      if (result == 1) {
        startScreenShare();
      }
      return true;
    } else if (requestCode == R.id.video_share_bandwidth_warning_dialog) {
      // The video-share warning is recorded only when accepted, so declining shows it again next
      // time.
      if (result == 1) {
        XLog.i(TAG, "User wants to see video screen even in non wifi mode");
        RenteraPreferences preferences = RenteraPreferences.getInstance();
        preferences.setPreferences(activity, PREFERENCE_VIDEOSHARE_BANDWIDTH_WARNING, "true");
        showVideoConference();
      }
      return true;
    } else if (requestCode == R.id.roster_dialog_call_error) {
      // Uses the meeting captured here because the screen and currentMeeting are torn down below.
      final Meeting meeting = currentMeeting;
      switch (result) {
        case 1: {
          // Retry (1) waits for the meeting_ended local broadcast, then re-enables audio and
          // rejoins through Home event 11; the receiver unregisters itself after one delivery.
          BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
              if (meeting.getCall() != null) {
                meeting.getCall().setAudioEnabled(true);
                Home home = (Home) activity.getSupportFragmentManager().findFragmentByTag(Home.class.getSimpleName());
                handleHomeEvent(home, 11, new XDict("meeting", meeting));
              }
              LocalBroadcastManager.getInstance(activity).unregisterReceiver(this);
            }
          };

          IntentFilter filter = new IntentFilter("com.rentera.client.service.ActiveCallService.meeting_ended");
          LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
          break;
        }
        case 2: {
          // Dial-in (2) places the call after the meeting ends, or runs the dial-in setup when no
          // dial-in URI is known.
          final String profileId = SessionManager.getInstance(activity).getStoredSession().getId();
          XDict potsDialin = meeting.getPOTSDialin(activity, profileId);
          if (potsDialin != null) {
            Uri uri = (Uri) potsDialin.get("dialin");
            if (uri == null) {
              setupDialInOption();
            } else {
              switchToDialin(uri);
            }
          }
          break;
        }
      }

      // Every answer, retry and dial-in included, ends the service and closes the call screen.
      endCallService();
      setPendingDestroyInCallFragmentAndShowCallList(false);
      return true;
    } else if (requestCode == R.id.roster_dialog_call_server_disconnected) {
      endCallService();
      leaveCallUI(false);
      return true;
    } else if (requestCode == R.id.enable_attendee_unmute) {
      if (result == 1) {
        Meeting meeting = currentMeeting;
        if (meeting == null) {
          return true;
        }

        // The change is applied locally before the server answers; onError puts back the old
        // value. Record and remote mute settings are sent unchanged.
        final boolean newValue = !meeting.isAttendeeUnmuteDisabled();
        MeetingSettingsChangeEvent.Builder refreshedSetting = new MeetingSettingsChangeEvent.Builder(currentMeeting);
        refreshedSetting.setDisableAttendeeUnmute(newValue);
        refreshedSetting.setDisableRecordMeeting(currentMeeting.isRecordMeetingDisabled());
        refreshedSetting.setDisableRemoteMute(currentMeeting.isRemoteMuteDisabled());

        currentMeeting.setAttendeeUnmuteDisabled(newValue);

        RenteraDAO.getInstance().forClass(MeetingSettingsChangeEvent.class).create(activity.getApplicationContext(), refreshedSetting.build(), new XAsyncUICallback<MeetingSettingsChangeEvent>(activity) {
          @Override
          protected void onOk(MeetingSettingsChangeEvent event) {
            Meeting meeting = ActiveCallService.getCurrentMeeting();
            if (meeting != null) {
              // apply the settings returned by the server to the active meeting
              meeting.updateFromMeetingSettingsChangeEvent(event.getData());
              XLog.i(TAG, String.format("Disable attendee unmute updated to %b", meeting.isAttendeeUnmuteDisabled()));
            }
          }

          @Override
          protected void onError(int code, String message) {
            Meeting meeting = ActiveCallService.getCurrentMeeting();
            if (meeting != null) {
              super.onError(code, message);
              meeting.setAttendeeUnmuteDisabled(!newValue);
            }
          }
        });
      }
    } else if (requestCode == R.id.enable_event_mode) {
      if (result == 1) {
        Meeting meeting = currentMeeting;
        if (meeting == null) {
          return true;
        }

        // Event mode drives two settings: enabling it (newValue true) disables recording and
        // remote mute, adds this user as presenter and turns mute-on-join on; disabling it
        // reverses all three and removes every presenter.
        final boolean newValue = !meeting.isEventModeEnabled();
        MeetingSettingsChangeEvent.Builder refreshedSetting = new MeetingSettingsChangeEvent.Builder(currentMeeting);
        refreshedSetting.setDisableRecordMeeting(newValue);
        refreshedSetting.setDisableRemoteMute(newValue);
        refreshedSetting.setDisableAttendeeUnmute(currentMeeting.isAttendeeUnmuteDisabled());

        currentMeeting.setRecordMeetingDisabled(newValue);
        currentMeeting.setRemoteMuteDisabled(newValue);

        RenteraDAO.getInstance().forClass(MeetingSettingsChangeEvent.class).create(activity.getApplicationContext(), refreshedSetting.build(), new XAsyncUICallback<MeetingSettingsChangeEvent>(activity) {

          @Override
          protected void onOk(MeetingSettingsChangeEvent event) {
            Meeting meeting = ActiveCallService.getCurrentMeeting();
            if (meeting != null) {
              // apply the settings returned by the server to the active meeting
              meeting.updateFromMeetingSettingsChangeEvent(event.getData());
              XLog.i(TAG, String.format("Record meeting disabled updated to %b and remote mute disabled updated to %b", meeting.isRecordMeetingDisabled(), meeting.isRemoteMuteDisabled()));
              if (newValue) {
                addOrganizorAsPresenter(meeting);
              } else {
                removeAllPresenters(meeting);
              }

            }

            //Mute others on join update
            String callerMethod = newValue ? "enable_mute_on_join" : "disable_mute_on_join";
            if (meeting != null) {
              meeting.getCall().callRemoteMethod(activity, callerMethod, new XAsyncUICallback<XDict>(activity) {
                @Override
                protected void onOk(XDict model) {
                  XLog.d(TAG, "Mute others on join OK.");
                }
              });
            }
          }

          @Override
          protected void onError(int code, String message) {
            Meeting meeting = ActiveCallService.getCurrentMeeting();
            if (meeting != null) {
              super.onError(code, message);
              meeting.setRecordMeetingDisabled(!newValue);
              meeting.setRemoteMuteDisabled(!newValue);
            }
          }
        });
      }
    } else if (requestCode == R.id.call_dialog_send_logs_confirm) {
      if (result == 1) {
        // Sends call logs for the call id with the typed response; declining ends an anonymous
        // session.
        String message = args.getString("response");
        String callId = args.getString("com.rentera.client.activity.FeedbackActivity.CALL_ID");
        FeedbackUtil.getInstance(activity)
                .sendFeedback(null, FeedbackActivity.Mode.CALL, true, callId, 0, message, null, FeedbackUtil.getCallback(activity));
      } else {
        if (SessionManager.getInstance(activity).hasStoredAnonymousSession()) {
          SessionManager.getInstance(activity).stopAnonymousSession(activity);
        }
      }
    } else if (requestCode == R.id.send_logs_success_dialog || requestCode == R.id.send_logs_fail_dialog) {
      if (SessionManager.getInstance(activity).hasStoredAnonymousSession()) {
        SessionManager.getInstance(activity).stopAnonymousSession(activity);
      }
    } else if (requestCode == R.id.enter_moderator_passcode) {
      if (result == 1) {
        // Sends the typed passcode as the meeting control code for currentMeeting.
        String enterModeratorPasscode = args.get("response").toString();
        currentMeeting.sendMeetingControlCode(activity, enterModeratorPasscode);
      }
    }
    return super.onDialogResult(requestCode, result, args);
  }

  /**
   * Makes the user's own participant a presenter; returns quietly when the user has no
   * participation.
   */
  private void addOrganizorAsPresenter(Meeting meeting){
    CallParticipation cp = MeetingHelper.getSelfParticipant(meeting);
    if(cp == null) {
      return;
    }
    RosterParticipant.AddSpeaker addSpeaker = XBaseModel.initWithMap(cp.getData(),
        RosterParticipant.AddSpeaker.class);
    List<RosterParticipant.AddSpeaker> listOfspeakers = new ArrayList<RosterParticipant.AddSpeaker>();
    listOfspeakers.add(addSpeaker);
    updatePresenters(RosterParticipant.AddSpeaker.class, listOfspeakers);
  }

  /**
   * Collects every speaking participant into one remove-speaker request; returns without a request
   * when there is no call or no participation list.
   */
  private void removeAllPresenters(Meeting meeting){
    Call call = meeting.getCall();
    if(call == null) {
      return;
    }
    List<CallParticipation> participations = call.getParticipations();
    if(participations == null) {
      return;
    }
    List<RosterParticipant.RemoveSpeaker> removePresenters = new ArrayList<RosterParticipant.RemoveSpeaker>();
    for(CallParticipation cp : participations){
      if(cp.isSpeaker()){
        RosterParticipant.RemoveSpeaker removeSpeaker = XBaseModel.initWithMap(cp.getData(),
            RosterParticipant.RemoveSpeaker.class);
        removePresenters.add(removeSpeaker);
      }
    }
    updatePresenters(RosterParticipant.RemoveSpeaker.class,removePresenters);
  }
  /**
   * Replaces any earlier listener field, so it must pair with unregisterProximitySensor. Devices
   * without a proximity sensor leave the listener null and skip sensing.
   */
  protected void registerProximitySensor() {
    sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    if (proximitySensor == null) {
      XLog.i(TAG, "Device has no proximity sensor.");
      return;
    }
    proximitySensorMaxRange = proximitySensor.getMaximumRange();

    sensorEventListener = new SensorEventListener() {
      @Override
      public void onSensorChanged(SensorEvent event) {
        // Normalizes the reading by the sensor's range. Near readings lock the screen only on
        // route 0; far readings always unlock.
        float distance = event.values[0];
        float s = distance / proximitySensorMaxRange;
        XLog.v("Proximity", "Proximity sensor value " + distance + " max_range:" + proximitySensorMaxRange + " n: " + s);
        if (s < PROXIMITY_THRESHOLD && ActiveCallService.getCurrentMeeting() != null) {
          RouteManager routeManager = RouteManager.getInstance(activity);
          int activeRoute = routeManager.getAudioRoute();
          if (activeRoute == 0) {
            setKeyGuard(true);
          }
        } else {
          setKeyGuard(false);
        }
      }

      @Override
      public void onAccuracyChanged(Sensor sensor, int accuracy) {
      }
    };

    sensorManager.registerListener(sensorEventListener, proximitySensor, SensorManager.SENSOR_DELAY_UI);

  }

  protected void unregisterProximitySensor() {
    // Unlocking here ensures the screen isn't left dark when sensing stops while near.
    if (sensorEventListener != null) {
      sensorManager.unregisterListener(sensorEventListener);
      sensorEventListener = null;
      setKeyGuard(false);
    }
  }

  /**
   * Hides the content and action bar, goes full screen and sets brightness to 0.01 when enabled;
   * disabling restores them, and -1 lets the window use its preferred brightness again.
   */
  protected void setKeyGuard(boolean enable) {
    Window mWindow = activity.getWindow();
    WindowManager.LayoutParams params = mWindow.getAttributes();
    ViewGroup contentGroup = (ViewGroup) mWindow.getDecorView().findViewById(android.R.id.content);
    View rootLayout = contentGroup.getChildAt(0);

    if (enable) {
      activity.lockUI();
      activity.getSupportActionBar().hide();
      params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;

    } else {
      activity.unlockUI();
      activity.getSupportActionBar().show();
      params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    params.screenBrightness = enable ? 0.01f : -1.0f;
    rootLayout.setVisibility(enable ? View.INVISIBLE : View.VISIBLE);

    mWindow.setAttributes(params);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Each request code matches a screen launched in this controller; the literal 10 has no named
    // constant.
    switch (requestCode) {
      case CONTACTS_REQUEST_CODE_REMOVE_PRESENTER:
        if (resultCode == Activity.RESULT_OK) {
          updatePresenters(RosterParticipant.RemoveSpeaker.class,
                  XList.unflatten(data.getStringExtra("return"), RosterParticipant.Speaker.class));
        }
        break;
      case CONTACTS_REQUEST_CODE_CREATE_CALL:
        if (resultCode == Activity.RESULT_OK) {
          // The contacts picked start a new meeting that is neither locked, passcode-protected nor
          // peer-to-peer.
          createMeeting(XList.unflatten(data.getStringExtra("return"), Contact.class), false, false, false);
        }
        break;
      case CONTACTS_REQUEST_CODE_ADD_CALLER:
        if (resultCode == Activity.RESULT_OK) {
          addCaller(XList.unflatten(data.getStringExtra("return"), Contact.class));
        }
        break;
      case JOIN_OR_CREATE_MEETING:
        if (resultCode == Activity.RESULT_OK) {
          // A successful join or create reopens the contact picker through Home event 5.
          handleHomeEvent((Home) activity.getSupportFragmentManager().findFragmentByTag(Home.class.getSimpleName()), 5, null);
        }
        break;
      case CONTACTS_REQUEST_CODE_ADD_PRESENTER:
        if (resultCode == Activity.RESULT_OK) {
          updatePresenters(RosterParticipant.AddSpeaker.class,
                  XList.unflatten(data.getStringExtra("return"), RosterParticipant.NonSpeaker.class));
        }
        break;
      case SCREEN_SHARE_REQUEST_CODE:
      case DETAIL_VIEW_REQUEST_CODE:
      case VIDEO_SHARE_REQUEST_CODE:
      case DTMF_VIEW_REQUEST_CODE:
        // Meeting screens report through shared result codes; see handleMeetingViewsResultCodes.
        handleMeetingViewsResultCodes(requestCode, resultCode, data);
        break;
      case 10:
        // On OK, switches the current meeting to dial-in when dial-in details exist for this user;
        // the error and hard-end results close the call and, for anonymous sessions, end the
        // session.
        if (resultCode == Activity.RESULT_OK) {
          SessionManager sessionManager = SessionManager.getInstance(activity);
          if (sessionManager != null && sessionManager.getStoredSession() != null) {
            String profileId = sessionManager.getStoredSession().getId();
            if (profileId != null) {
              Meeting currentMeeting = ActiveCallService.getCurrentMeeting();
              if (currentMeeting != null) {
                XDict potsDial = currentMeeting.getPOTSDialin(activity, profileId);
                if (potsDial != null) {
                  endCallAndSwitchToDialin(potsDial);
                }
              }
            }
          }
        } else if (resultCode == MEETING_VIEWS_RESULT_ERROR || resultCode == MEETING_VIEWS_RESULT_HARD_END) {
          endCallService();
          setPendingDestroyInCallFragmentAndShowCallList(false);
          if (SessionManager.getInstance(activity).hasStoredAnonymousSession()) {
            leaveAnonymousSession(false);
          }
        }
        break;
    }
  }

  private void handleMeetingViewsResultCodes(int requestCode, int resultCode, Intent data) {
    // OK only redraws the bar after the video or keypad screens; cancel does nothing, and every
    // other code is mapped to a dialog result.
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == VIDEO_SHARE_REQUEST_CODE || requestCode == DTMF_VIEW_REQUEST_CODE) {
        invalidateCustomButtonBar();
      }
    } else if (resultCode != Activity.RESULT_CANCELED) {
      // The meeting screen can pass the user's dialog choice; without it the action is 1. For
      // example, SWITCH_POTS with no extra becomes suggest_pots_dialog with 1, which sets up
      // dial-in.
      int action = data.getIntExtra(EXTRA_DIALOG_ACTION, 1);
      switch (resultCode) {
        case MEETING_VIEWS_RESULT_HARD_END:
          onDialogResult(R.id.roster_dialog_x_has_ended_the_meeting, action, null);
          break;
        case MEETING_VIEWS_RESULT_SERVER_HUNGUP:
          onDialogResult(R.id.roster_dialog_call_server_hungup, action, null);
          break;
        case MEETING_VIEWS_RESULT_SERVER_DISCONNECTED:
          onDialogResult(R.id.roster_dialog_call_server_disconnected, action, null);
          break;
        case MEETING_VIEWS_RESULT_HARD_END_FEEDBACK:
          onDialogResult(R.id.roster_dialog_x_has_ended_the_meeting_feedback, action, null);
          break;
        case MEETING_VIEWS_RESULT_ERROR:
          onDialogResult(R.id.roster_dialog_call_error, action, null);
          break;
        case MEETING_VIEWS_RESULT_SWITCH_POTS:
          onDialogResult(R.id.suggest_pots_dialog, action, null);
          break;
        case MEETING_VIEWS_RESULT_START_SCREEN_SHARE:
          // A start-share result from the screen share screen itself is ignored, so it doesn't
          // reopen itself.
          if (requestCode != SCREEN_SHARE_REQUEST_CODE) {
            startScreenShare();
          }
          break;
        case MEETING_VIEWS_RESULT_START_VIDEO_SHARE:
          onDialogResult(R.id.new_video_share_dialog, action, null);
      }
    }
  }

  public void createMeeting(List<Contact> contacts, final boolean defaultLock, final boolean createBridgePasscode, boolean p2p) {
    XLog.i(TAG, "Attempting to create call with " + contacts);
    // Hides the info item until onStartMeeting or the error callback clears the flag.
    creatingMeeting = true;
    activity.createMeeting(contacts, defaultLock, createBridgePasscode, p2p, new XAsyncUIVoidCallback(activity) {
      @Override
      protected void onError(int code, String message) {
        creatingMeeting = false;
      }

      @Override
      protected void onOk() {

      }
    });
  }
  public void addCaller(List<Contact> contacts) {
    Meeting meeting = ActiveCallService.getCurrentMeeting();
    if(meeting == null) {
      return;
    }

    // One attendance request per contact, each reported on its own.
    for (final Contact contact : contacts) {
      RenteraDAO.getInstance().forClass(Attendance.class).create(activity, Attendance.getCreateParams(meeting, contact), new XAsyncUICallback<Attendance>(activity) {
        @Override
        public void onOk(Attendance model) {
          XLog.i(TAG, "Added caller " + contact.getId());
        }
      });
    }
  }
  public void updatePresenters(Class<? extends RosterParticipant.Attendee> scope, List<? extends RosterParticipant.Attendee> arrayList) {
    Meeting meeting = ActiveCallService.getCurrentMeeting();
    if(meeting == null) {
      return;
    }

    // The scope class picks the request type, add or remove speaker, and the update params are
    // built from the meeting's call.
    RenteraDAO.getInstance()
        .forClass(scope)
        .create(activity,
            RosterParticipant.Attendee
                .getUpdateParams(meeting.getCall(), arrayList),
            new XAsyncUICallback<RosterParticipant.Attendee>(activity) {
              @Override
              protected void onOk(RosterParticipant.Attendee model) {
                XLog.i(TAG, "Added presenters: " + model);
              }
            });
  }

  private void startScreenShare() {
    Meeting meeting = ActiveCallService.getCurrentMeeting();
    if (meeting == null) {
      return;
    }
    // Same pattern as showVideoConference: a capability check, then a one-time bandwidth warning
    // off Wi-Fi, whose acceptance in onDialogResult calls this method again.
    boolean isScreenShareEnabledForThisDevice = ScreenShareModule.getInstance(activity).canViewScreen();
    if (isScreenShareEnabledForThisDevice) {
      XConnectivityModule xConnectivityModule = XConnectivityModule.getInstance(activity);
      boolean isConnectedToWifi = xConnectivityModule.getConnectivityInfo().isWifi;
      if (!isConnectedToWifi) {
        RenteraPreferences preferences = RenteraPreferences.getInstance();
        String isBandwithFlagDisplayed = preferences.getPreference(activity, PREFERENCE_SCREENSHARE_BANDWIDTH_WARNING);
        if (!"true".equals(isBandwithFlagDisplayed)) {
          activity.helper().alert(
                  activity.getString(R.string.bandwidth_warning_title),
                  activity.getString(R.string.bandwidth_warning_msg),
                  null,
                  R.id.screen_share_bandwidth_warning_dialog,
                  false, SCREEN_SHARE_DIALOG_TAG);
          return;
        }
      }

      Intent detailIntent = new Intent(activity, ScreenShareActivity.class);
      activity.startActivityForResult(detailIntent, SCREEN_SHARE_REQUEST_CODE);
    } else {
      activity.helper().alert(activity.getString(R.string.gl_not_supported_message),
              activity.getString(R.string.gl_not_supported_title));
    }
  }

  private void endCallAndSwitchToDialin(XDict potsDialin) {
    Uri uri = (Uri) potsDialin.get("dialin");
    XTelephonyModule telephonyModule = XTelephonyModule.getInstance(activity);
    boolean hasTelePhony = telephonyModule.hasTelephony();
    // Needs both telephony and a dial-in URI. The phone call is queued for when the meeting ends,
    // then the service stops and the screen closes. Otherwise doConnectAudio(false) runs instead.
    if (hasTelePhony && uri != null) {
      switchToDialin(uri);
      endCallService();
      setPendingDestroyInCallFragmentAndShowCallList(false);
      XLog.i(TAG, "Ending call for switch to dialin.");
      if (SessionManager.getInstance(activity).hasStoredAnonymousSession()) {
        leaveAnonymousSession(false);
      }
    } else {
      doConnectAudio(false);
    }
  }

  private void switchToDialin(final Uri dialin) {
    // Waits for the meeting_ended local broadcast so the phone call starts after the data call is
    // torn down; it fires once and unregisters itself.
    BroadcastReceiver receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        Intent callIntent = new Intent(Intent.ACTION_CALL, dialin);
        activity.startActivity(callIntent);
        XLog.i(TAG, "Placing call to Dial in: " + dialin);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(this);
      }
    };

    IntentFilter filter = new IntentFilter("com.rentera.client.service.ActiveCallService.meeting_ended");
    LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
  }

  private void setupDialInOption() {
    Meeting meeting = ActiveCallService.getCurrentMeeting();
    Utils.setupDialInOption(activity, meeting, TAG);
  }

  private void leaveCallUI(boolean showFeedback) {
    // Anonymous sessions end the session, while signed-in users get the call screen closed, and
    // then only if one is showing.
    if (SessionManager.getInstance(activity).hasStoredAnonymousSession()) {
      leaveAnonymousSession(showFeedback);
    } else if (inCallFragment != null) {
      setPendingDestroyInCallFragmentAndShowCallList(showFeedback);
    }
  }

  private void leaveAnonymousSession(boolean showFeedback) {
    // With feedback requested, the feedback screen opens and the session is left running.
    if (showFeedback) {
      showFeedback();
      return;
    }
    SessionManager.getInstance(activity).stopAnonymousSession(activity);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Opens the video screen whether or not the camera is allowed; a denial turns self video off
    // first and is logged to analytics.
    if (requestCode == 103) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        XLog.i(TAG, "Permission for Camera has been granted by user");
        Intent intent = VideoConferenceActivity.getIntentForVideoShare(activity);
        activity.startActivityForResult(intent, VIDEO_SHARE_REQUEST_CODE);
      } else {
        setSelfVideoEnabled(false);
        Analytics.getInstance(activity).logEvent("user_denied_camera_permission");
        XLog.i(TAG, "Permission for Camera has been denied by user");
        Intent intent = VideoConferenceActivity.getIntentForVideoShare(activity);
        activity.startActivityForResult(intent, VIDEO_SHARE_REQUEST_CODE);
      }
    }
  }
}
