/*
 * Runs a two-page dial-in flow for one meeting. The meeting is looked up in ModelStore by the
 * intent's "meeting" id, and the activity finishes at once if none is found. Fragments navigate
 * through onEvent codes: one shows the dial-in page, one shows the country picker, and one
 * finishes with RESULT_OK. While resumed, the activity holds an application foreground lock and
 * subscribes a global meeting event receiver. If ActiveCallService reports a current meeting, it
 * asks CallConnectionManager to connect, and onPause undoes all of this. Call-state updates and
 * dialog results can end the activity with RESULT_MEETING_ENDED or RESULT_CALL_ENDED.
 */
package com.rentera.client.activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;

import com.amazon.chime.R;
import com.amazon.chime.rn.alerts.AlertDialogFragment;
import com.amazon.chime.rn.alerts.DialogEventListener;
import com.amazon.chime.rn.alerts.EAlertDialogButtons;
import com.amazon.chime.rn.broadcastreceivers.GlobalMeetingEventReceiver;
import com.amazon.chime.rn.broadcastreceivers.IEventReceiver;
import com.amazon.chime.rn.broadcastreceivers.handlers.RNViewsMeetingsHandler;
import com.amazon.chime.rn.callconnections.CallConnectionManager;
import com.amazon.chime.rn.callconnections.ECallConnectionEvent;
import com.amazon.chime.rn.callconnections.ICallConnectionEventHandler;
import com.amazon.chime.rn.utils.Utils;
import com.rentera.client.XLog;
import com.rentera.client.activity.fragment.DialInCountrySelectFragment;
import com.rentera.client.activity.fragment.DialInFragment;
import com.rentera.client.models.Call;
import com.rentera.client.models.Meeting;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.sys.ApplicationForegroundLock;
import com.rentera.client.service.ActiveCallService;
import com.rentera.idiom.XDict;

import org.greenrobot.eventbus.EventBus;

/**
 * bindCallService, setCallServiceListeners and their counterparts implement
 * ICallConnectionEventHandler for the CallConnectionManager built with this activity. The
 * ServiceConnection callbacks forward binding events to that same manager.
 */
public class DialInActivity extends RenteraFragmentActivity implements ActiveCallService.CallStateUpdateListener,
        DialogEventListener, ICallConnectionEventHandler, ServiceConnection{
    public static final String TAG = "DialInActivity";
    private static final int MENU_CANCEL = 11;
    /**
     * These indices follow the order of the configs passed to RenteraPageContainer in
     * setPageContainer: DialInFragment first, then the country picker.
     */
    private static final int PAGE_INDEX_DIAL_IN = 0;
    private static final int PAGE_INDEX_SELECT_DIAL_IN_COUNTRY = 1;

    /**
     * These are custom result codes for the caller, distinct from RESULT_OK (-1) and
     * RESULT_CANCELED (0).
     */
    public static final int RESULT_MEETING_ENDED = 2;
    public static final int RESULT_CALL_ENDED = 3;

    /**
     * Null while unsubscribed. It is set in onResume and cleared in onPause, and the null check
     * keeps the activity to a single subscription.
     */
    private IEventReceiver meetingGlobalReceiver;

    private RenteraPageContainer pageContainer;
    private Meeting meetingToDialIn;
    private EventBus eventBus;
    /**
     * Raw id from the intent. It is handed to both fragments and used for quick feedback, and it
     * is cleared once the meeting or call has ended.
     */
    private String meetingIdToDialIn;
    /**
     * Call id of the meeting ActiveCallService reports as current, or "" when that meeting has no
     * call. The feedback activity uses it.
     */
    private String currentMeetingCallId;
    private CallConnectionManager callConnectionManager;
    private ActiveCallService activeCallService;
    private ApplicationForegroundLock foregroundLock;

    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        meetingIdToDialIn = intent.getStringExtra("meeting");
        if(meetingIdToDialIn != null){
            meetingToDialIn = ModelStore.getInstance(this).retrieve(Meeting.class,meetingIdToDialIn);
        }

        // Also reached when the intent has no "meeting" extra. Finishing inside onCreate skips
        // onResume and onPause, so the fields left unset here are never touched.
        if(meetingToDialIn == null){
            XLog.e(TAG, String.format("Meeting to dial in from model store is null with meeting Id: %s", meetingIdToDialIn));
            finish();
            return;
        }

        callConnectionManager = new CallConnectionManager(this);
        eventBus = EventBus.getDefault();
        // The pager layout must be in place before setPageContainer looks up android.R.id.content.
        setContentView(R.layout.fragment_activity_with_pager);
        setupActionBar(true, false);
        getSupportActionBar().setTitle(getString(R.string.dial_in_title));
        setPageContainer(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem cancel = menu.add(Menu.NONE, MENU_CANCEL, MENU_CANCEL, getString(R.string.cancel_menu_item));
        MenuItemCompat.setShowAsAction(cancel, MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
        helper().addUILockables(cancel);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case MENU_CANCEL:
                // Cancel goes through onBackPressed, so on the country page it returns to the
                // dial-in page instead of leaving.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setPageContainer(Bundle savedInstanceState) {
        // Both pages receive the same meeting id so each can load the meeting itself.
        Bundle extras = new Bundle();
        extras.putString("meeting", meetingIdToDialIn);

        pageContainer = new RenteraPageContainer(this,
                new RenteraPageContainer.RenteraPageContainerConfig(DialInFragment.class, extras),
                new RenteraPageContainer.RenteraPageContainerConfig(DialInCountrySelectFragment.class, extras));
        // savedInstanceState is passed on so the pager can restore its state after recreation.
        pageContainer.setPager(findViewById(android.R.id.content), false, false, savedInstanceState);
    }

    @Override
    public void onEvent(Object source, int arg, XDict data) {
        // Codes not listed here are ignored.
        switch (arg) {
            case 3:
                showDialInInfo();
                break;
            case 2:
                showSelectDialInCountry();
                break;
            case 1:
                finishActivityAndReturn(Activity.RESULT_OK);
                break;
            default:
                break;
        }
    }

    private void showSelectDialInCountry() {
        pageContainer.setPage(PAGE_INDEX_SELECT_DIAL_IN_COUNTRY);
        // The menu is rebuilt after every page change.
        supportInvalidateOptionsMenu();
    }

    private void showDialInInfo() {
        pageContainer.setPage(PAGE_INDEX_DIAL_IN);
        supportInvalidateOptionsMenu();
    }

    private void finishActivityAndReturn(int resultCode){
        // The intent is empty; the caller learns the outcome only from resultCode.
        Intent intent = new Intent();
        setResult(resultCode, intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The lock is acquired on every resume and released in the matching onPause.
        foregroundLock = ApplicationForegroundLock.acquire();
        setBroadcastReceivers();
        handleOngoingMeeting();
    }

    @Override
    public void onPause(){
        super.onPause();
        foregroundLock.release();
        // A disconnect is requested on every pause, even when onResume found no current meeting
        // and never requested a connect.
        callConnectionManager.updateConnectionState(ECallConnectionEvent.REQUEST_DISCONNECT, null);
        unsetBroadcastReceivers();
    }

    private void setBroadcastReceivers(){
        if(meetingGlobalReceiver == null){
            XLog.i(TAG,"[EventBus] Subscribing meetingGlobalReceiver");
            // The handler shares this activity's CallConnectionManager, so meeting events and
            // service binding go through one manager.
            RNViewsMeetingsHandler handler = new RNViewsMeetingsHandler(thisActivity, callConnectionManager);
            meetingGlobalReceiver = new GlobalMeetingEventReceiver(handler, eventBus);
            meetingGlobalReceiver.subscribe();
        }
    }

    private void handleOngoingMeeting(){
        // Static lookup of whatever meeting the service holds, which need not be the meeting being
        // dialed into.
        Meeting meeting = ActiveCallService.getCurrentMeeting();
        if(meeting == null){
            return;
        }
        Call call = meeting.getCall();
        currentMeetingCallId = call == null ? "" : call.getId();
        callConnectionManager.updateConnectionState(ECallConnectionEvent.REQUEST_CONNECT, null);
    }

    private void unsetBroadcastReceivers(){
        if(meetingGlobalReceiver != null){
            XLog.i(TAG,"[EventBus] Unsubscribing meetingGlobalReceiver");
            meetingGlobalReceiver.unsubscribe();
            meetingGlobalReceiver = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back on the country page returns to the dial-in page; on the dial-in page it leaves the
        // activity.
        if(pageContainer.getPage() == PAGE_INDEX_SELECT_DIAL_IN_COUNTRY) {
            showDialInInfo();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void bindCallService() {
        XLog.d(TAG, "Connecting to active call service");
        // BIND_AUTO_CREATE starts the service if needed. Success is reported to the manager only
        // when bindService returns true; on false nothing is reported.
        boolean bound = bindService(new Intent(this, ActiveCallService.class), this, Context.BIND_AUTO_CREATE);
        if(bound){
            callConnectionManager.updateConnectionState(ECallConnectionEvent.ON_REQUEST_CONNECT_SUCCESS, null);
        }
    }

    @Override
    public void setCallServiceListeners(IBinder binder) {
        // The cast requires the binder to be ActiveCallService.LocalBinder, which holds only when
        // the service runs in this process.
        activeCallService = ((ActiveCallService.LocalBinder) binder).getService();
        activeCallService.registerCallStateListener(this);
    }

    @Override
    public void unbindCallService() {
        XLog.d(TAG, "Disconnecting from active call service");
        unbindService(this);
    }

    @Override
    public void unsetCallServiceListeners() {
        // The null check tolerates repeated calls and calls made when no service was ever set.
        if (activeCallService != null) {
            activeCallService.unregisterCallStateListener(this);
            activeCallService = null;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        XLog.d(TAG, "Connected to active call service");
        // The raw binder is forwarded to the manager along with ON_SERVICE_CONNECT.
        callConnectionManager.updateConnectionState(ECallConnectionEvent.ON_SERVICE_CONNECT, service);

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        XLog.d(TAG, "Disconnected from active call service");
        callConnectionManager.updateConnectionState(ECallConnectionEvent.ON_SERVICE_DISCONNECT, null);
    }

    @Override
    public void onCallStateUpdate(XDict state) {
        int status = state.getInt("status");

        // Other statuses, and status 8 with any other error code, are ignored.
        switch (status){
            case 8:
                int errorCode = state.getInt("error_code");
                if (errorCode == 61) {
                    // the call has been joined on a different device
                    new AlertDialogFragment()
                            .title(getString(R.string.disconnected))
                            .message(getString(R.string.joined_on_another_device))
                            .positiveButtonText(getString(R.string.default_alert_positive_text))
                            .negativeButtonText(getString(R.string.default_alert_negative_text))
                            .alertButtons(EAlertDialogButtons.POSITIVE)
                            .show(getFragmentManager(), "CALL_STATE_JOINED_FROM_ANOTHER_DEVICE");
                }
                return;
        }
    }

    @Override
    public void onDialogEvent(DialogFragment dialog, Bundle bundle) {
        switch(dialog.getTag()){
            case "MEETINGS_BROADCAST_END_MEETING_HARD":
                meetingIdToDialIn = null;
                meetingToDialIn = null;
                currentMeetingCallId = null;
                finishActivityAndReturn(RESULT_MEETING_ENDED);
                break;

            case "MEETINGS_BROADCAST_END_MEETING_HARD_FEEDBACK":
                // Without a bundle the choice is -1, so onMeetingEndFeedback takes its default
                // branch and sends nothing.
                int choice = bundle != null ? bundle.getInt("KEY_CHOICE_ITEM", -1) : -1;
                // Feedback is sent before the fields are cleared, because onMeetingEndFeedback
                // reads meetingIdToDialIn and currentMeetingCallId.
                onMeetingEndFeedback(choice);
                meetingIdToDialIn = null;
                meetingToDialIn = null;
                currentMeetingCallId = null;
                finishActivityAndReturn(RESULT_MEETING_ENDED);
                break;

            case "CALL_STATE_JOINED_FROM_ANOTHER_DEVICE":
                meetingIdToDialIn = null;
                meetingToDialIn = null;
                currentMeetingCallId = null;
                finishActivityAndReturn(RESULT_CALL_ENDED);
                break;
        }
        // The dialog is dismissed for every tag, including tags no case matches.
        dialog.dismiss();
    }
    
    private void onMeetingEndFeedback(int choice) {
        // 101 and 102 submit quick feedback keyed by meeting id, with true only for 101. 103 opens
        // the feedback activity keyed by call id. Null or empty ids become "".
        switch (choice) {
            case 101:
            case 102:
                Utils.submitFeedbackForCall(this,
                        !TextUtils.isEmpty(meetingIdToDialIn) ? meetingIdToDialIn : "",
                        choice == 101, TAG);
                break;
            case 103:
                Utils.startFeedbackActivityForCall(!TextUtils.isEmpty(currentMeetingCallId) ? currentMeetingCallId : "", this);
                break;
            default:
                break;
        }
    }
}
