/*
 * Collects user feedback in one of the FeedbackActivity modes, CALL, APPLICATION or ANONYMOUS,
 * read from saved state or from the launching intent. The mode decides the form: the rating
 * seekbar is shown for CALL, the email field only for ANONYMOUS, and the mode also decides which
 * listeners are attached. While the fragment is resumed, edits to the text or the logs checkbox
 * send EVENT_SEND_DISABLE carrying the isSendable result to the host activity. submit gathers the
 * comment, log flag, rating and email and passes them to FeedbackUtil.sendFeedback, whose callback
 * reports EVENT_FEEDBACK_SENT or EVENT_FEEDBACK_ERROR unless the activity is gone or finishing.
 */
package com.rentera.client.activity.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amazon.chime.R;
import com.rentera.client.XLog;
import com.rentera.client.RenteraActivityHelper;
import com.rentera.client.RenteraHelper;
import com.rentera.client.RenteraPreferences;
import com.rentera.client.activity.FeedbackActivity;
import com.rentera.client.activity.XAsyncUICallback;
import com.rentera.client.module.app.FeedbackUtil;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XEventListener;
import com.rentera.util.EnumHelper;

public class FeedbackFragment
        extends RenteraFragment {

    private static final String TAG = "RenteraClient:FeedbackBase";

    /**
     * Event ids passed to the host's onEvent; EVENT_SEND_DISABLE carries a boolean under
     * SEND_ENABLE telling whether sending should be allowed.
     */
    public static final int EVENT_SENDING_FEEDBACK = 0x1;
    public static final int EVENT_FEEDBACK_SENT = 0x2;
    public static final int EVENT_FEEDBACK_ERROR = 0x3;
    public static final int EVENT_SEND_DISABLE = 0x4;
    public static final String SEND_ENABLE = "send_enable";

    /**
     * Starting position of the rating seekbar and of its text, applied by resetRating.
     */
    private static final int DEFAULT_RATING = 5;

    private EditText inputFeedback;
    private EditText feedbackEmailAddress;
    private SeekBar inputCallRating;
    private TextView callRatingText;
    private CheckBox attachLogs;

    /**
     * Set in onCreate and read by onCreateView, initUI, initEventListeners and submit, so it must
     * be set before the view is built; onSaveInstanceState also calls name() on it.
     */
    private FeedbackActivity.Mode feedbackMode;
    private String callId;
    private XEventListener listener;

    /**
     * Reports sendability on every feedback text change.
     */
    private RenteraActivityHelper.InputWatcher<FeedbackFragment> watcher = new RenteraActivityHelper.InputWatcher<FeedbackFragment>(this, new RenteraActivityHelper.TextWatcherOnChanged<FeedbackFragment>() {
        @Override
        public void onTextChanged(FeedbackFragment f, CharSequence s, int start, int before, int count) {
            f.listener.onEvent(f, EVENT_SEND_DISABLE, new XDict(SEND_ENABLE, f.isSendable()));
        }
    }, false);

    /**
     * Reports sendability when the attach-logs box is toggled; attached only while resumed.
     */
    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            listener.onEvent(FeedbackFragment.this, EVENT_SEND_DISABLE, new XDict(SEND_ENABLE, isSendable()));
        }
    };

    // ----------------------------------------------------------------
    // Activity Life Cycle
    // ----------------------------------------------------------------


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes precedence over the intent extras, so a recreated fragment keeps its
        // mode and call id.
        if (savedInstanceState != null && savedInstanceState.containsKey("com.rentera.client.activity.FeedbackActivity.MODE")) {
            feedbackMode = EnumHelper.valueOf(FeedbackActivity.Mode.class, savedInstanceState.getString("com.rentera.client.activity.FeedbackActivity.MODE"));
            callId = savedInstanceState.getString("com.rentera.client.activity.FeedbackActivity.CALL_ID");
        } else {
            feedbackMode = EnumHelper.valueOf(FeedbackActivity.Mode.class, getIntent().getStringExtra("com.rentera.client.activity.FeedbackActivity.MODE"));
            callId = getIntent().getStringExtra("com.rentera.client.activity.FeedbackActivity.CALL_ID");
        }

        // CALL mode with a missing or empty call id is rejected at creation.
        if ((callId == null || "".equals(callId)) && feedbackMode == FeedbackActivity.Mode.CALL) {
            throw new IllegalArgumentException("Call Id cannot be null for call feedback.");
        }
        XLog.d(TAG, "STATE -> onCreate");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putString("com.rentera.client.activity.FeedbackActivity.MODE", feedbackMode.name());
        // An empty call id is not stored in the saved state.
        if (!"".equals(callId)) {
            savedInstanceState.putString("com.rentera.client.activity.FeedbackActivity.CALL_ID", callId);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a FeedbackActivity, or this cast throws ClassCastException.
        listener = (FeedbackActivity)activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.feedback, container, false);

        // The rating title, text and seekbar are hidden for APPLICATION and ANONYMOUS and shown
        // for any other mode, such as CALL.
        int callFeedback = (feedbackMode == FeedbackActivity.Mode.APPLICATION || feedbackMode == FeedbackActivity.Mode.ANONYMOUS) ? View.GONE : View.VISIBLE;
        v.findViewById(R.id.rating_title).setVisibility(callFeedback);
        v.findViewById(R.id.rating_text).setVisibility(callFeedback);
        v.findViewById(R.id.rating_seekbar).setVisibility(callFeedback);

        int anonymousFeedback = (feedbackMode == FeedbackActivity.Mode.ANONYMOUS) ? View.VISIBLE : View.GONE;
        v.findViewById(R.id.feedback_email_address).setVisibility(anonymousFeedback);

        // initUI binds the widgets that initEventListeners then attaches listeners to, so this
        // order is required.
        initUI(v);
        initEventListeners();

        return v;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Events are sent only while the fragment is resumed; onPause detaches both listeners.
        inputFeedback.addTextChangedListener(watcher);
        attachLogs.setOnCheckedChangeListener(checkChangeListener);
    }

    @Override
    public void onPause(){
        super.onPause();
        inputFeedback.removeTextChangedListener(watcher);
        attachLogs.setOnCheckedChangeListener(null);
    }

    public boolean isSendable(){
        // CALL feedback can always be sent. In other modes it needs the log box checked or
        // non-empty text: APPLICATION with empty text and the box unchecked gives false, and
        // checking the box makes it true.
        return feedbackMode == FeedbackActivity.Mode.CALL || attachLogs.isChecked() || !RenteraHelper.isEmpty(inputFeedback.getText().toString());
    }

    // ----------------------------------------------------------------
    // UI & Event Listeners
    // ----------------------------------------------------------------

    protected void initUI(View v) {
        inputFeedback = (EditText) v.findViewById(R.id.feedback_text);
        attachLogs = (CheckBox) v.findViewById(R.id.attach_logs);
        feedbackEmailAddress = (EditText) v.findViewById(R.id.feedback_email_address);
        // Pre-fills the email field with the address that submit last stored under
        // "anonymous_email".
        if (feedbackMode == FeedbackActivity.Mode.ANONYMOUS) {
            RenteraPreferences prefs = RenteraPreferences.getInstance();
            feedbackEmailAddress.setText(prefs.getPreference(thisContext, "anonymous_email"));
        }

        switch (feedbackMode) {
            case CALL:
                // The rating widgets are bound only in CALL mode, so inputCallRating stays null
                // otherwise, which submit checks for.
                inputCallRating = (SeekBar) v.findViewById(R.id.rating_seekbar);
                callRatingText = (TextView) v.findViewById(R.id.rating_text);
                resetRating();
                inputCallRating.requestFocus();
                setUILockables(inputFeedback, attachLogs, inputCallRating);
                break;
            case ANONYMOUS:
            case APPLICATION:
                setUILockables(inputFeedback, attachLogs);
                break;
            default:
                break;
        }
    }

    /**
     * Puts the seekbar and its label back to DEFAULT_RATING so they start out matching.
     */
    private void resetRating() {
        inputCallRating.setProgress(DEFAULT_RATING);
        callRatingText.setText(Integer.toString(DEFAULT_RATING));
    }

    protected void initEventListeners() {
        switch (feedbackMode) {
            case CALL:
                inputCallRating.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // do nothing
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // do nothing
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Keeps the numeric label in step with the seekbar, for user and
                        // programmatic changes alike.
                        callRatingText.setText(Integer.toString(progress));
                    }
                });
                break;
            case ANONYMOUS:
            case APPLICATION:
                inputFeedback.setOnEditorActionListener(
                        new TextView.OnEditorActionListener() {

                            @Override
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                // The keyboard's send action submits the feedback; returning false
                                // leaves the event unconsumed, so the editor's default handling
                                // still runs.
                                if (actionId == EditorInfo.IME_ACTION_SEND) {
                                    submit();
                                }
                                return false;
                            }
                        }
                );
                break;
            default:
                break;
        }
    }

    // ----------------------------------------------------------------
    // Feedback
    // ----------------------------------------------------------------

    public void submit() {
        String comment = inputFeedback.getText().toString();
        boolean shouldAttachLogs = attachLogs.isChecked();
        String email = null;
        // An email is sent only in ANONYMOUS mode, and it is stored before sending so that initUI
        // can pre-fill it next time.
        if ((feedbackMode == FeedbackActivity.Mode.ANONYMOUS) && (feedbackEmailAddress != null)) {
            email = feedbackEmailAddress.getText().toString();
            RenteraPreferences.getInstance().setPreferences(thisContext, "anonymous_email", email);
        }

        // Non-CALL modes have no seekbar, so they send a rating of 0.
        FeedbackUtil.getInstance(getActivity()).sendFeedback(comment, feedbackMode, shouldAttachLogs,
                callId,
                (inputCallRating != null) ? inputCallRating.getProgress() : 0,
                email,
                listener,
                new XAsyncUICallback<String>(getRenteraFragmentActivity()){
                    @Override
                    public void onOk(String result) {

                        // Skips the event when the fragment has been detached or its activity is
                        // finishing.
                        if (FeedbackFragment.this.getActivity() != null && !FeedbackFragment.this.getActivity().isFinishing())
                            listener.onEvent(FeedbackFragment.this, EVENT_FEEDBACK_SENT, null);
                    }

                    @Override
                    public void onError(int code, String description) {
                        if (FeedbackFragment.this.getActivity() != null && !FeedbackFragment.this.getActivity().isFinishing()) {
                            switch (feedbackMode) {
                                case CALL:
                                    // In CALL mode the error is shown in an alert, and
                                    // EVENT_FEEDBACK_ERROR is sent only when the user confirms it.
                                    FeedbackFragment.this.helper().alert(description, FeedbackFragment.this.getString(R.string.alert_dialog_title), FeedbackFragment.this.getString(R.string.alert_dialog_confirm), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                            listener.onEvent(FeedbackFragment.this, EVENT_FEEDBACK_ERROR, null);
                                        }
                                    });
                                    break;
                                case ANONYMOUS:
                                case APPLICATION:
                                    // In other modes the base callback's error handling runs
                                    // first, then EVENT_FEEDBACK_ERROR is sent right away.
                                    super.onError(code, description);
                                    listener.onEvent(FeedbackFragment.this, EVENT_FEEDBACK_ERROR, null);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
    }
}
