/*
 * Implements the meeting callbacks for the main views, sending most of them to an
 * IMeetingsRosterHandler and showing dialogs through the activity's helper. When a meeting ends,
 * it first tells the roster handler to prepare. It then takes one of three paths: a dialog when an
 * anonymous session is stored, a dialog when an end message is present, or the skip-dialog
 * callback otherwise. The two POTS callbacks share a dialog tag, so a suggestion shown by one can
 * be dismissed by the other.
 */
package com.amazon.chime.rn.broadcastreceivers.handlers;

import android.content.Intent;

import com.amazon.chime.R;
import com.rentera.client.XLog;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.activity.fragment.ChimeDialogFragment;
import com.rentera.client.activity.fragment.RenteraBasicDialogFragment;
import com.rentera.client.models.Meeting;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.service.ActiveCallService;

public class RenteraMainViewsMeetingsHandler implements IMeetingsHandler {
    private RenteraFragmentActivity activity;
    /**
     * Receives the prepare, skip, unbind and recording calls this class passes on.
     */
    private IMeetingsRosterHandler rosterHandler;

    public RenteraMainViewsMeetingsHandler(RenteraFragmentActivity activity,
                                         IMeetingsRosterHandler rosterHandler) {
        this.activity = activity;
        this.rosterHandler = rosterHandler;
    }

    @Override
    public void onMeetingEnd(Intent intent) {
        // When the meeting has ended, fetch the error messaging
        String headline = intent.getStringExtra("com.rentera.client.activity.CallsTabController.end_meeting_hard_title");
        String message = intent.getStringExtra("com.rentera.client.activity.CallsTabController.end_meeting_hard_message");
        // A missing flag defaults to false, which selects the single-button dialog in either
        // dialog branch.
        boolean isFeedbackEnabled = intent.getBooleanExtra("com.rentera.client.activity.CallsTabController.end_meeting_hard_show_feedback", false);

        // Called before any branch, so the roster handler is prepared whether or not a dialog
        // follows.
        rosterHandler.onMeetingsEndPrepare();

        // For example, with no anonymous session, the flag true and a null message, no dialog is
        // built and the call ends in onMeetingsEndSkipDialog.
        SessionManager sessionManager = SessionManager.getInstance(activity);
        // This branch does not check message, so a stored anonymous session always leads to a
        // dialog.
        if (sessionManager.hasStoredAnonymousSession()) {
            if (isFeedbackEnabled) {
                // Three feedback items with drawables and codes 101 to 103 come first, then a
                // text-only skip item with code 104. The request code differs from the plain
                // dialog's, while both dialogs share the "xHasEndedTheMeeting" tag.
                new ChimeDialogFragment.Builder()
                        .addItem(new ChimeDialogFragment.Item(-1, R.drawable.feedback_positive, 101, R.string.feedback_positive))
                        .addItem(new ChimeDialogFragment.Item(-1, R.drawable.feedback_negative, 102, R.string.feedback_negative))
                        .addItem(new ChimeDialogFragment.Item(-1, R.drawable.feedback, 103, R.string.feedback_message))
                        .addItem(new ChimeDialogFragment.Item(R.string.skip, -1, 104))
                        .setTitle(headline)
                        .setMessage(message)
                        .setRequestCode(R.id.roster_dialog_x_has_ended_the_meeting_feedback)
                        .setTag("xHasEndedTheMeeting")
                        .setCancelOnTouchOutside(true)
                        .build(activity.helper());
            } else {
                // Without feedback, the dialog has one Close button and its own request code.
                new RenteraBasicDialogFragment.Builder()
                        .setTitle(headline)
                        .setMessage(message)
                        .setOkText(activity.getString(R.string.Close))
                        .setSingleButton(true)
                        .setRequestCode(R.id.roster_dialog_x_has_ended_the_meeting)
                        .setTag("xHasEndedTheMeeting")
                        .build(activity.helper());
            }
        } else if (message != null) {
            // These are the same two dialogs as the anonymous branch, but a failed show here is
            // caught and logged.
            try {
                if (isFeedbackEnabled) {
                    new ChimeDialogFragment.Builder()
                            .addItem(new ChimeDialogFragment.Item(-1, R.drawable.feedback_positive, 101, R.string.feedback_positive))
                            .addItem(new ChimeDialogFragment.Item(-1, R.drawable.feedback_negative, 102, R.string.feedback_negative))
                            .addItem(new ChimeDialogFragment.Item(-1, R.drawable.feedback, 103, R.string.feedback_message))
                            .addItem(new ChimeDialogFragment.Item(R.string.skip, -1, 104))
                            .setTitle(headline)
                            .setMessage(message)
                            .setRequestCode(R.id.roster_dialog_x_has_ended_the_meeting_feedback)
                            .setTag("xHasEndedTheMeeting")
                            .setCancelOnTouchOutside(true)
                            .build(activity.helper());
                } else {
                    new RenteraBasicDialogFragment.Builder()
                            .setTitle(headline)
                            .setMessage(message)
                            .setOkText(activity.getString(R.string.Close))
                            .setSingleButton(true)
                            .setRequestCode(R.id.roster_dialog_x_has_ended_the_meeting)
                            .setTag("xHasEndedTheMeeting")
                            .build(activity.helper());
                }
            } catch (IllegalStateException e) {
                // The dialog can't be shown once the activity state is gone;
                // log the error instead
                XLog.e(activity.getLocalClassName(),
                        String.format("Failed responding to END_MEETING_HARD broadcast, exception: %s", e.getMessage()));
                e.printStackTrace();
            }
        } else {
            // No error message to show
            rosterHandler.onMeetingsEndSkipDialog();
        }
    }

    @Override
    public void onUnbindCallService() {
        rosterHandler.onUnbindCallService();
    }

    @Override
    public void onMeetingRecordStart() {
        rosterHandler.onMeetingRecordStart();
    }

    @Override
    public void onMeetingRecordEnd() {
        rosterHandler.onMeetingRecordEnd();
    }

    @Override
    public void onSuggestPOTS() {
        // The current meeting is read statically from ActiveCallService, and the stored session's
        // id is passed to the POTS check.
        Meeting currentMeeting = ActiveCallService.getCurrentMeeting();
        String sessionId = SessionManager.getInstance(activity).getStoredSession().getId();
        // The suggestion appears only when a meeting exists and has a POTS number and passcode for
        // this session; otherwise nothing is shown. The alert is tagged "HideSuggestPOTS".
        if(currentMeeting != null &&
                currentMeeting.hasPOTSNumberAndPasscode(activity, sessionId)) {
            // Offering POTS and we are on bad network
            activity.helper().alert(activity.getString(R.string.bad_network_error_title),
                    activity.getString(R.string.bad_network_switch_pots),
                    activity.getString(R.string.bad_network_switch),
                    activity.getString(R.string.bad_network_ignore), null,
                    R.id.suggest_pots_dialog, "HideSuggestPOTS");
        }
    }

    @Override
    public void onHidePOTSSuggestion() {
        // Dismisses by the same "HideSuggestPOTS" tag that onSuggestPOTS gives its alert.
        RenteraBasicDialogFragment.dismissDialog(activity, "HideSuggestPOTS");
    }

    @Override
    public void onModeratorChange(String moderatorChange) {
        // The title is empty, the moderator name fills the string resource's format argument, and
        // the alert has a single positive button with a null fourth argument.
        activity.helper().alert("", activity.getString(R.string.others_become_a_meeting_moderator, moderatorChange),
                activity.getString(R.string.default_alert_positive_text),
                null);
    }
}
