/*
 * Implements the meeting callbacks with framework dialog fragments shown on the activity's
 * fragment manager. An unbind request goes to the call connection manager as a disconnect event.
 * The end-of-meeting path reads the title, message and feedback flag from the intent, then picks
 * either a choice dialog or a single-button alert. Recording start and end each show a fixed-text
 * alert.
 */
package com.amazon.chime.rn.broadcastreceivers.handlers;

import android.app.Activity;
import android.content.Intent;

import com.amazon.chime.R;
import com.amazon.chime.rn.alerts.AlertDialogFragment;
import com.amazon.chime.rn.alerts.ChoiceDialogFragment;
import com.amazon.chime.rn.alerts.alertchoices.FeedbackChoiceItem;
import com.amazon.chime.rn.callconnections.CallConnectionManager;
import com.amazon.chime.rn.callconnections.ECallConnectionEvent;
import com.rentera.client.XLog;

import java.util.ArrayList;

public class RNViewsMeetingsHandler implements IMeetingsHandler {
    /**
     * Each constant is the fragment tag for the dialog it names.
     */
    public static final String MEETINGS_BROADCAST_END_MEETING_HARD = "MEETINGS_BROADCAST_END_MEETING_HARD";
    public static final String MEETINGS_BROADCAST_END_MEETING_HARD_FEEDBACK = "MEETINGS_BROADCAST_END_MEETING_HARD_FEEDBACK";

    public static final String MEETINGS_BROADCAST_START_RECORDING = "MEETINGS_BROADCAST_START_RECORDING";
    public static final String MEETINGS_BROADCAST_STOP_RECORDING = "MEETINGS_BROADCAST_STOP_RECORDING";

    private Activity activity;
    private CallConnectionManager callConnectionManager;

    public RNViewsMeetingsHandler(Activity activity, CallConnectionManager callConnectionManager) {
        this.activity = activity;
        this.callConnectionManager = callConnectionManager;
    }

    @Override
    public void onMeetingEnd(Intent intent) {
        String title = intent.getStringExtra("com.rentera.client.activity.CallsTabController.end_meeting_hard_title");
        String message = intent.getStringExtra("com.rentera.client.activity.CallsTabController.end_meeting_hard_message");
        // A missing flag defaults to false, which leads to the plain alert.
        boolean isFeedbackEnabled = intent.getBooleanExtra("com.rentera.client.activity.CallsTabController.end_meeting_hard_show_feedback", false);

        // A null message means no dialog at all, even when a title or the feedback flag is
        // present.
        if (message == null) {
            return;
        }

        try {
            if (isFeedbackEnabled) {
                final ArrayList<FeedbackChoiceItem> choices = new ArrayList<>();
                // Each item sets either a drawable or a string, with -1 in the unused slot. Codes
                // 101 to 104 match the feedback items in RenteraMainViewsMeetingsHandler.
                choices.add(new FeedbackChoiceItem(-1, R.drawable.feedback_positive, 101));
                choices.add(new FeedbackChoiceItem(-1, R.drawable.feedback_negative, 102));
                choices.add(new FeedbackChoiceItem(-1, R.drawable.feedback, 103));
                choices.add(new FeedbackChoiceItem(R.string.skip, -1, 104));

                // The title may be null here; only the message was checked.
                new ChoiceDialogFragment()
                        .title(title)
                        .message(message)
                        .choices(choices)
                        .show(activity.getFragmentManager(), MEETINGS_BROADCAST_END_MEETING_HARD_FEEDBACK);
            } else {
                // Without feedback, the alert has a single Close button.
                new AlertDialogFragment()
                        .title(title)
                        .message(message)
                        .positiveButtonText(activity.getString(R.string.Close))
                        .show(activity.getFragmentManager(), MEETINGS_BROADCAST_END_MEETING_HARD);
            }
        } catch (IllegalStateException e) {
            // The dialog can't be shown once the activity state is gone;
            // log the error instead
            XLog.e(activity.getLocalClassName(),
                    String.format("Failed responding to END_MEETING_HARD broadcast, exception: %s", e.getMessage()));
            e.printStackTrace();
        }
    }

    @Override
    public void onUnbindCallService() {
        // Unbinding is sent as a REQUEST_DISCONNECT event, with null as the second argument.
        callConnectionManager.updateConnectionState(ECallConnectionEvent.REQUEST_DISCONNECT, null);
    }

    @Override
    public void onMeetingRecordStart() {
        // The text comes from string resources, and the tag is the start-recording constant.
        new AlertDialogFragment()
                .title(activity.getString(R.string.start_recording_title))
                .message(activity.getString(R.string.start_recording_msg))
                .show(activity.getFragmentManager(), MEETINGS_BROADCAST_START_RECORDING);
    }

    @Override
    public void onMeetingRecordEnd() {
        // Mirrors onMeetingRecordStart, with the stop-recording strings and tag.
        new AlertDialogFragment()
                .title(activity.getString(R.string.stop_recording_title))
                .message(activity.getString(R.string.stop_recording_msg))
                .show(activity.getFragmentManager(), MEETINGS_BROADCAST_STOP_RECORDING);
    }

    @Override
    public void onHidePOTSSuggestion() {

    }

    @Override
    public void onSuggestPOTS() {

    }

    @Override
    public void onModeratorChange(String moderatorChange) {

    }
}
