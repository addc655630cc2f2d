/*
 * Takes the app's active audio call off the line when the phone goes off-hook or an outgoing call
 * starts, and offers to rejoin it when the phone returns to idle. The held meeting is kept in a
 * static field shared by every instance, because each broadcast may be delivered to a new receiver
 * object. holdCurrentCall stores the meeting and broadcasts leave_call. resumeCurrentCall reloads
 * the meeting, opens the resume screen if it is still joinable, and clears the field. trigger runs
 * the same hold-then-resume sequence with a five-second gap.
 */
package com.rentera.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rentera.client.XLog;
import com.rentera.client.RenteraHelper;
import com.rentera.client.activity.ResumeCall;
import com.rentera.client.models.Meeting;
import com.rentera.client.module.app.PermissionsModule;
import com.rentera.client.service.ActiveCallService;
import com.rentera.idiom.XAsyncVoidCallback;

public class PhoneStateReceiver extends BroadcastReceiver {

    /**
     * Meeting held by holdCurrentCall and waiting to be resumed; it is cleared once a reload
     * finishes, on success or error.
     */
    private static Meeting lastMeeting = null;
    /**
     * When non-null, isIdle returns this value without asking TelephonyManager.
     */
    private static Boolean mockIdle = null;
    private static final String TAG =
            com.rentera.client.receiver.PhoneStateReceiver.class.getCanonicalName();

    public static boolean isIdle(Context context) {
        if (mockIdle != null) return mockIdle.booleanValue();

        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Without READ_PHONE_STATE the state can't be read, and false is returned, so callers see
        // the phone as not idle.
        if (PermissionsModule.hasReadPhoneStatePermission(context)) {
            // From API S onward the subscription-based call state is queried; older versions use
            // getCallState.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    ? telephonyManager.getCallStateForSubscription()
                            == TelephonyManager.CALL_STATE_IDLE
                    : telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE;
        } else {
            XLog.i(
                    TAG,
                    "App does not have the READ_PHONE_STATE permission so we cannot determine the call state");
            return false;
        }
    }

    protected static Meeting getLastMeeting() {
        return lastMeeting;
    }

    protected static void setLastMeeting(Meeting lastMeeting) {
        com.rentera.client.receiver.PhoneStateReceiver.lastMeeting = lastMeeting;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        XLog.i(
                TAG,
                String.format(
                        "Phone state changed to %s : %s", action, state));
        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            // OFFHOOK comes both when an incoming call is answered and when dialing, so either one
            // holds the app call; RINGING and any other state are ignored.
            if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                holdCurrentCall(context);
            } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                resumeCurrentCall(context);
            }
        } else if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
            holdCurrentCall(context);
        }
    }

    private final void holdCurrentCall(Context context) {
        Meeting currentMeeting = ActiveCallService.getCurrentMeeting();
        // Only a meeting with audio enabled is held; leave_call is sent through
        // LocalBroadcastManager, so it reaches receivers in this app process only.
        if (currentMeeting != null && currentMeeting.getCall().isAudioEnabled()) {
            setLastMeeting(currentMeeting);
            Intent leaveCall =
                    new Intent("com.rentera.client.activity.ActiveCallService.leave_call");
            LocalBroadcastManager.getInstance(context).sendBroadcast(leaveCall);
        }
    }
    private final void resumeCurrentCall(Context context) {
        if (lastMeeting != null && lastMeeting.getCall().isAudioEnabled()) {
            lastMeeting.reload(
                    context,
                    new XAsyncVoidCallback() {
                        @Override
                        public void ok() {
                            // lastMeeting is read again here rather than captured, since the
                            // static field may have changed during the reload.
                            if (lastMeeting != null && lastMeeting.isJoinable()) {
                                Intent i = new Intent(context, ResumeCall.class);
                                i.putExtra("meeting", lastMeeting.getId());
                                i.putExtra("meeting_pin", lastMeeting.getMeetingPin());
                                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a
                                // receiver's non-activity context.
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(i);
                            }
                            lastMeeting = null;
                        }

                        @Override
                        public void error(int errorCode, String message) {
                            lastMeeting = null;
                        }
                    });
        }
    }

    public static void trigger(final Context context) {
        com.rentera.client.receiver.PhoneStateReceiver i =
                new com.rentera.client.receiver.PhoneStateReceiver();
        i.holdCurrentCall(context);
        new Thread() {
            public void run() {
                // The resume runs on a new thread after a 5000 ms sleep, so trigger returns
                // without waiting.
                RenteraHelper.sleep(5000);
                com.rentera.client.receiver.PhoneStateReceiver i =
                        new com.rentera.client.receiver.PhoneStateReceiver();
                i.resumeCurrentCall(context);
            }
        }.start();
    }
}
