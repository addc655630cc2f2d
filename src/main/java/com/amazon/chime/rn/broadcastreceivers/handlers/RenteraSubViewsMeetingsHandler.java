/*
 * Turns meeting notifications into UI for a fragment activity. When a meeting ends, the handler
 * reads a title, a message and a feedback flag from the intent and then shows either a feedback
 * dialog or a plain dialog, or it closes the activity. Recording, network and moderator notices
 * become helper alerts. A request to unbind is handed to the shared RenteraCallConnectionManager.
 * Dialogs shown here are found again later by their string tags.
 */
package com.amazon.chime.rn.broadcastreceivers.handlers;

import android.content.Intent;

import com.amazon.chime.R;
import com.amazon.chime.rn.callconnections.RenteraCallConnectionManager;
import com.rentera.client.XLog;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.activity.fragment.ChimeDialogFragment;
import com.rentera.client.activity.fragment.RenteraBasicDialogFragment;
import com.rentera.client.module.app.SessionManager;

public class RenteraSubViewsMeetingsHandler implements IMeetingsHandler {
    private static final String TAG = "RenteraSubViewsMeetingsHandler";
    private RenteraFragmentActivity activity;
    private RenteraCallConnectionManager callConnectionManager;

    public RenteraSubViewsMeetingsHandler(
            RenteraFragmentActivity activity,
            RenteraCallConnectionManager callConnectionManager
    ) {
        this.activity = activity;
        this.callConnectionManager = callConnectionManager;
    }

    public void onMeetingEnd(
            Intent intent
    ) {
        // Missing extras leave title and message null and showFeedback false, because
        // getBooleanExtra falls back to the given default.
        String title = intent.getStringExtra("com.rentera.client.activity.CallsTabController.end_meeting_hard_title");
        String message = intent.getStringExtra("com.rentera.client.activity.CallsTabController.end_meeting_hard_message");
        boolean showFeedback = intent.getBooleanExtra("com.rentera.client.activity.CallsTabController.end_meeting_hard_show_feedback", false);
        // With a stored anonymous session a dialog is shown even when message is null. Otherwise a
        // null message skips every dialog and closes the activity instead.
        if (SessionManager.getInstance(activity).hasStoredAnonymousSession()) {
            if (showFeedback) {
                // The feedback variant lists three feedback items with ids 101 to 103 and a skip
                // item with id 104. Touching outside the dialog cancels it. Both variants share
                // the tag "xHasEndedTheMeeting" but use different request codes.
                new ChimeDialogFragment.Builder().addItem(new ChimeDialogFragment.Item(-1, R.drawable.feedback_positive, 101, R.string.feedback_positive)).addItem(new ChimeDialogFragment.Item(-1, R.drawable.feedback_negative, 102, R.string.feedback_negative)).addItem(new ChimeDialogFragment.Item(-1, R.drawable.feedback, 103, R.string.feedback_message)).addItem(new ChimeDialogFragment.Item(R.string.skip, -1, 104)).setTitle(title).setMessage(message).setRequestCode(R.id.roster_dialog_x_has_ended_the_meeting_feedback).setTag("xHasEndedTheMeeting").setCancelOnTouchOutside(true).build(this.activity.helper());
            } else {
                new RenteraBasicDialogFragment.Builder().setTitle(title).setMessage(message).setOkText(this.activity.getString(R.string.Close)).setSingleButton(true).setRequestCode(R.id.roster_dialog_x_has_ended_the_meeting).setTag("xHasEndedTheMeeting").build(this.activity.helper());
            }
        } else if (message != null) {
            // An IllegalStateException thrown while building the dialog in this branch is logged,
            // and the method returns without showing a dialog.
            try {
                if (showFeedback) {
                    new ChimeDialogFragment.Builder().addItem(new ChimeDialogFragment.Item(-1, R.drawable.feedback_positive, 101, R.string.feedback_positive)).addItem(new ChimeDialogFragment.Item(-1, R.drawable.feedback_negative, 102, R.string.feedback_negative)).addItem(new ChimeDialogFragment.Item(-1, R.drawable.feedback, 103, R.string.feedback_message)).addItem(new ChimeDialogFragment.Item(R.string.skip, -1, 104)).setTitle(title).setMessage(message).setRequestCode(R.id.roster_dialog_x_has_ended_the_meeting_feedback).setTag("xHasEndedTheMeeting").setCancelOnTouchOutside(true).build(this.activity.helper());
                } else {
                    new RenteraBasicDialogFragment.Builder().setTitle(title).setMessage(message).setOkText(this.activity.getString(R.string.Close)).setSingleButton(true).setRequestCode(R.id.roster_dialog_x_has_ended_the_meeting).setTag("xHasEndedTheMeeting").build(this.activity.helper());
                }
            } catch (IllegalStateException e) {
                XLog.e(this.activity.getLocalClassName(), String.format("Failed responding to END_MEETING_HARD broadcast, exception: %s", e.getMessage()));
                e.printStackTrace();
            }
        } else {
            XLog.d("RenteraSubViewsMeetingsHandler", "onMeetingEnd - Navigating back instead of showing meeting ended dialog");
            // The result is set before finish() so that the caller receives code 3 with
            // DIALOG_ACTION 1 when this activity closes.
            this.activity.setResult(3, (new Intent()).putExtra("DIALOG_ACTION", 1));
            this.activity.finish();
        }
    }

    public void onUnbindCallService() {
        // requestDisconnect unbinds only when it is not already disconnected and clears the
        // service reference. A second call therefore does nothing further.
        this.callConnectionManager.requestDisconnect();
    }

    public void onMeetingRecordStart() {
        this.activity.helper().alert(this.activity.getString(R.string.start_recording_msg), this.activity.getString(R.string.start_recording_title));
    }

    public void onMeetingRecordEnd() {
        this.activity.helper().alert(this.activity.getString(R.string.stop_recording_msg), this.activity.getString(R.string.stop_recording_title));
    }

    public void onSuggestPOTS() {
        // The tag "HideSuggestPOTS" must match the one that onHidePOTSSuggestion dismisses, or the
        // suggestion cannot be hidden.
        this.activity.helper().alert(this.activity.getString(R.string.bad_network_error_title), this.activity.getString(R.string.bad_network_switch_pots), this.activity.getString(R.string.bad_network_switch), this.activity.getString(R.string.bad_network_ignore), null, R.id.suggest_pots_dialog, "HideSuggestPOTS");
    }

    public void onHidePOTSSuggestion() {
        RenteraBasicDialogFragment.dismissDialog(this.activity, "HideSuggestPOTS");
    }

    public void onModeratorChange(String moderatorName) {
        // The moderator's name is formatted into the message string. An empty string is passed as
        // the first argument.
        this.activity.helper().alert("", this.activity.getString(R.string.others_become_a_meeting_moderator, moderatorName), this.activity.getString(R.string.default_alert_positive_text), null);
    }
}
