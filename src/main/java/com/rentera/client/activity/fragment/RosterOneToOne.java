/*
 * Runs the screen for an outgoing one-to-one call: it shows the callee's name and email, a hang-up
 * button, and a title that appears only for externally organized meetings. A static
 * CallStateListener binds to ActiveCallService and listens for a local no-answer broadcast. It
 * forwards hang-up, call-error and other-party-joined events to the fragment's listener, and it
 * queues declined calls on the calls tab's no-answer handler. The meeting subscription made in
 * onCreateView reports declines to that same handler and is removed in onDestroyView. Hang-up,
 * detach and disconnectFromCallService all end in the listener's cleanup, which clears the static
 * field so that the next attach builds a new listener.
 */
package com.rentera.client.activity.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.chime.R;
import com.rentera.client.XLog;
import com.rentera.client.activity.tab_controllers.CallsTabController;
import com.rentera.client.models.Call;
import com.rentera.client.models.CallParticipation;
import com.rentera.client.models.Meeting;
import com.rentera.client.models.Profile;
import com.rentera.client.models.Session;
import com.rentera.client.module.app.Analytics;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.service.ActiveCallService;
import com.rentera.idiom.XDict;

import java.lang.ref.WeakReference;

public class RosterOneToOne extends RosterBase {

    // MEMBERS
    private static final String TAG = "RenteraClient:RosterOneToOne";
    /**
     * Shared by every instance of the fragment, so at most one listener exists at a time; onAttach
     * creates it only when the field is null, and cleanup sets it back to null.
     */
    private static CallStateListener callStateListener;

    private Button buttonHangUp;
    private TextView callTo;
    private TextView callToEmail;
    /**
     * Kept across orientation changes because the instance is retained, so onCreateView reads the
     * "meeting" argument and queries the model store only on the first view creation.
     */
    private Meeting outgoingMeeting;
    private boolean isExternallyOrganizedMeeting;
    private TextView meetingExternalTitle;

    // EVENTS
    public static final int EVENT_CALL_ERROR = 6;
    public static final int EVENT_OTHER_PARTY_JOINED = 518;
    public static final int EVENT_HANG_UP = 519;
    public static final String EVENT_CALL_ERROR_MESSAGE = "err_msg";


    // SYSTEM methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keep active fragment accross orientation changes
        setRetainInstance(true);
        XLog.d(TAG, "ROSTER OneToOne STATE -> onCreate");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The constructor binds to the service straight away through this fragment's activity, so
        // the listener is live from attach onwards.
        if (callStateListener == null ){
            callStateListener = new CallStateListener(this);
        }
    }

    @Override
    public void onDetach() {
        // Unregistering here also nulls the static field through cleanup, so a later attach
        // registers again instead of reusing a listener that is already torn down.
        if (callStateListener != null) {
            callStateListener.unregister();
        }
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        XLog.d(TAG, "ROSTER OneToOne STATE -> onCreateView");
        Analytics.getInstance(getActivity()).logEvent("UserActionOngoingMeetingScreenView");
        View v = inflater.inflate(R.layout.fragment_roster_one_to_one, container, false);

        final Session user = SessionManager.getInstance(getActivity()).getStoredSession();
        String meetingId = null;

        if (outgoingMeeting == null) {
            meetingId = getArguments().getString("meeting");
            outgoingMeeting = ModelStore.getInstance(getActivity()).retrieve(Meeting.class, meetingId);
        }

        // Unlike the meeting, this flag is read again from the arguments every time the view is
        // built.
        isExternallyOrganizedMeeting = getArguments().getBoolean("meeting_externally_organized");

        meetingExternalTitle = (TextView) v.findViewById(R.id.meeting_external_title);
        meetingExternalTitle.setVisibility(isExternallyOrganizedMeeting ? View.VISIBLE : View.GONE);

        buttonHangUp = (Button) v.findViewById(R.id.button_hang_up);
        buttonHangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops listening after sending the hang-up event, so the fragment gets no further
                // call-state updates for this call.
                listener.onEvent(RosterOneToOne.this, EVENT_HANG_UP,
                        new XDict("meeting", outgoingMeeting.getId()));
                if (callStateListener != null) {
                    callStateListener.unregister();
                }
            }
        });
        setUILockables(buttonHangUp);

        Profile callee;
        // Takes the first attendee other than the stored session user; get(0) needs at least one
        // other attendee to be present.
        callee = (Profile) outgoingMeeting.getAttendeesExcluding(user).get(0);

        callTo = (TextView) v.findViewById(R.id.call_to);
        callTo.setMovementMethod(new ScrollingMovementMethod());

        callToEmail = (TextView) v.findViewById(R.id.call_to_email);
        callToEmail.setMovementMethod(new ScrollingMovementMethod());

        final Context appContext = getActivity().getApplicationContext();

        // When no callee profile is found, both text views keep their inflated layout text.
        if(callee != null) {
            callTo.setText(this.getString(R.string.calling_name, callee.getFullName()));
            callToEmail.setText(callee.getEmail());
        }

        // Runs on each meeting change; at the first other participant whose status is "declined",
        // it drops any queued what=1 message and posts a new one carrying the meeting id, so only
        // one no-answer message stays pending.
        outgoingMeeting.subscribe(this.getActivity(), outgoingMeeting.new ModelChangeListener<Meeting>() {
            @Override
            public void onChange(Meeting meeting) {
                String status;
                Call call = meeting.getCall();
                for (CallParticipation participation : call.getParticipations()) {
                    status = participation.getStatus();
                    if (!participation.getProfile().equals(user) && "declined".equals(status)) {
                        CallsTabController.NoAnswerHandler handler = CallsTabController.getNoAnswerHandler(appContext);
                        handler.removeMessages(1);
                        handler.obtainMessage(1,
                                meeting.getId()).sendToTarget();
                        break;
                    }
                }
            }
        });
        return v;
    }

    @Override
    public void onResume(){
        super.onResume();
        connectToCallService();
    }

    @Override
    public void onPause(){
        super.onPause();
        disconnectFragmentFromCallService();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the subscribe call in onCreateView, using the same activity as the key.
        outgoingMeeting.unsubscribe(this.getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        XLog.d(TAG, "ROSTER OneToOne STATE -> onDestroy");
    }

    // INSTANCE methods
    @Override
    public void onCallStateUpdate(XDict info) {
        XLog.i(TAG, "Roster -- update");
        int status = info.getInt("status");
        Call call = (Call) info.get("call");

        // For status 8, the fragment disconnects unless error_code is 69, then forwards event 9
        // with the code as "hangup_msg". Status 2304 is passed to the helper, and any other status
        // is ignored.
        switch (status) {
             case 8 :
                int hangupMessage = info.getInt("error_code");
                 if (hangupMessage != 69) {
                    disconnectFragmentFromCallService();
                }
                listener.onEvent(this, 9,
                        new XDict("hangup_msg", hangupMessage));
                return;

            case 2304 :
               helper().doOnCallStateError(info, TAG);
               return;

            default:
        }
    }

    @Override
    public void disconnectFromCallService() {
        // Drops the static listener first, so its binding and receiver are released along with the
        // base class connection.
        if (callStateListener != null) {
            callStateListener.unregister();
        }
        super.disconnectFromCallService();
    }

    @Override
    protected String getXLogTag(){
        return TAG;
    }

    /**
     * Nested as a static class and holds the fragment only weakly, so the static field does not
     * keep a destroyed fragment alive; each callback returns early once the fragment has been
     * collected.
     */
    private static class CallStateListener extends BroadcastReceiver
            implements ActiveCallService.CallStateUpdateListener, ServiceConnection {

        /**
         * PENDING_CONNECT is set once the bind is requested, CONNECTED once the service hands back
         * its binder, and DISCONNECTED after cleanup.
         */
        private enum ConnectState{
            PENDING_CONNECT,
            CONNECTED,
            DISCONNECTED
        }
        private final WeakReference<RosterOneToOne> rosterRef;
        private ActiveCallService activeCallService;
        private ConnectState connectState = ConnectState.DISCONNECTED;

        private CallStateListener(RosterOneToOne roster) {
            rosterRef = new WeakReference<>(roster);
            register();
        }

        @Override
        public void onCallStateUpdate(XDict info) {
            RosterOneToOne roster = rosterRef.get();
            if (roster == null) {
                return;
            }
            XLog.d(TAG, "RosterOneToOne.CallStateListener -- update");
            int status = info.getInt("status");
            Call call = (Call) info.get("call");

            // Works like the fragment's own onCallStateUpdate, but it unregisters instead of
            // disconnecting and sends EVENT_CALL_ERROR with the full info. It breaks rather than
            // returns, so the call checks below still run.
            switch (status) {
                case 8:
                    int hangupMessage = info.getInt("error_code");
                    if (hangupMessage != 69) {
                        unregister();
                    }
                    roster.listener.onEvent(roster, 9,
                            new XDict("hangup_msg", hangupMessage));
                    break;

                case 2304:
                    unregister();
                    roster.listener.onEvent(roster, EVENT_CALL_ERROR, info);
                    break;

                default:
            }

            if (call != null) {
                String callId = call.getId();
                // Ignores updates that belong to any call other than this meeting's call.
                if (!callId.equals(roster.outgoingMeeting.getCall().getId())) {
                    return;
                }

                // A presence count above one, for example 2, means someone besides the caller is
                // present, so the fragment gets EVENT_OTHER_PARTY_JOINED and listening stops.
                if (call.getPresenceCount() > 1) {
                    XLog.e(TAG, "RosterOneToOne.CallStateListener -- Presence for " + callId + " presence count " + call.getPresenceCount());
                    XLog.e(TAG, "RosterOneToOne.CallStateListener -- Participants for " + callId + " " + call.getParticipationsAsCommaDelimitedListOfDisplayNames());
                    roster.listener.onEvent(roster, EVENT_OTHER_PARTY_JOINED, null);
                    unregister();
                } else {
                    for (CallParticipation participation : call.getParticipations()) {
                        // The current user is taken from the stored session, with the bound
                        // service as the context. A decline by anyone else queues a single
                        // no-answer message for the meeting and ends listening.
                        if (!participation.getProfile().equals(SessionManager.getInstance(activeCallService).getStoredSessionAsProfile())
                                && "declined".equals(participation.getStatus())) {
                            CallsTabController.NoAnswerHandler handler = CallsTabController.getNoAnswerHandler(activeCallService.getApplicationContext());
                            handler.removeMessages(1);
                            handler.obtainMessage(1,
                                    call.getMeeting().getId()).sendToTarget();
                            unregister();
                            break;
                        }
                    }
                }
            }

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            RosterOneToOne roster = rosterRef.get();
            if (roster == null) {
                return;
            }

            // The no-answer screen is handled elsewhere, so on this broadcast the listener only
            // stops listening.
            if (intent.getAction().equals("com.rentera.client.activity.ActiveCallService.ONE_TO_ONE_SHOW_NO_ANSWER")) {
                unregister();
            }
        }


        private void register() {
            RosterOneToOne roster = rosterRef.get();
            if (roster == null) {
                return;
            }
            XLog.d(TAG, "RosterOneToOne.CallStateListener --  Connecting to call service");
            // BIND_AUTO_CREATE starts the service if it is not already running. Both the binding
            // and the receiver use the activity, so cleanup must release them through that same
            // activity.
            roster.getActivity().bindService(new Intent(roster.getActivity(), ActiveCallService.class), this, Context.BIND_AUTO_CREATE);
            LocalBroadcastManager.getInstance(roster.getActivity()).registerReceiver(this, new IntentFilter("com.rentera.client.activity.ActiveCallService.ONE_TO_ONE_SHOW_NO_ANSWER"));
            connectState = ConnectState.PENDING_CONNECT;
        }

        private void unregister() {
            cleanup();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Only a connection that was still pending registers for updates; if cleanup ran
            // before the binder arrived, the state is DISCONNECTED and the service is never given
            // this listener.
            if (connectState == ConnectState.PENDING_CONNECT) {
                XLog.d(TAG, "RosterOneToOne.CallStateListener -- Connected to active call service.");
                activeCallService = ((ActiveCallService.LocalBinder) binder).getService();
                activeCallService.registerCallStateListener(this);
                connectState = ConnectState.CONNECTED;
            } else if (connectState == ConnectState.DISCONNECTED) {
                cleanup();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            XLog.d(TAG, "RosterOneToOne.CallStateListener -- Disconnected from active call service.");
            cleanup();
        }

        private void cleanup() {
            XLog.d(TAG, "RosterOneToOne.CallStateListener -- cleanup");
            RosterOneToOne roster = rosterRef.get();
            // The DISCONNECTED check stops a second unregister or unbind when cleanup runs twice.
            // For example, after a hang-up and then onDetach, the second call skips this block.
            if (connectState != ConnectState.DISCONNECTED && roster != null) {
                LocalBroadcastManager.getInstance(roster.getActivity()).unregisterReceiver(this);
                roster.getActivity().unbindService(this);
            }
            if (activeCallService != null) {
                activeCallService.unregisterCallStateListener(this);
                activeCallService = null;
            }
            // Clears the shared field so the next onAttach creates and binds a fresh listener.
            callStateListener = null;
            connectState = ConnectState.DISCONNECTED;
        }
    }


}
