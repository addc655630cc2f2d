/*
 * Collects a feedback text, an optional log attachment, a thumbs-up or thumbs-down choice and, for
 * anonymous sessions, an email address, then sends them through FeedbackUtil. The mode and call id
 * come from saved state when present and from the host's intent otherwise. Each change to the
 * rating images, the text or the checkbox reports EVENT_SEND_DISABLE, carrying isSendable(), to
 * the attached FeedbackActivity. submit takes the call path when a call id is present and the
 * general path when it is not. A shared callback then reports a sent or an error event.
 */
package com.rentera.client.activity.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.chime.R;
import com.rentera.client.XLog;
import com.rentera.client.RenteraActivityHelper;
import com.rentera.client.RenteraPreferences;
import com.rentera.client.activity.FeedbackActivity;
import com.rentera.client.activity.XAsyncUIVoidCallback;
import com.rentera.client.module.app.FeedbackUtil;
import com.rentera.client.module.app.SessionManager;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XEventListener;
import com.rentera.util.EnumHelper;

public class FeedbackDetailFragment extends RenteraFragment {
    private static final String TAG = "RenteraClient:FeedbackBase";

    private EditText feedbackEmailAddress;
    private EditText inputFeedback;
    private CheckBox attachLogs;
    private ImageView positiveFeedback;
    private ImageView negativeFeedback;
    private FeedbackActivity.Mode feedbackMode;
    private String callId;
    /**
     * Sent as the rating on the general path in place of the thumbs choice. Only the call path
     * passes the user's own choice.
     */
    private static final int DEFAULT_RATING = 5;

    /**
     * Key in the XDict sent with EVENT_SEND_DISABLE. Its value is the result of isSendable(), so
     * true means sending may be enabled.
     */
    public static final String SEND_ENABLE = "send_enable";

    public static final int EVENT_SENDING_FEEDBACK = 1;
    public static final int EVENT_FEEDBACK_SENT = 2;
    public static final int EVENT_FEEDBACK_ERROR = 3;
    /**
     * EVENT_SEND_DISABLE is sent both when sending becomes possible and when it stops being
     * possible; the SEND_ENABLE value tells which.
     */
    public static final int EVENT_SEND_DISABLE = 4;

    private XEventListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the intent, so a recreated fragment keeps its mode and call id.
        // MODE is the key checked because onSaveInstanceState always writes it, while CALL_ID is
        // written only when it is non-empty.
        if ( savedInstanceState != null && savedInstanceState.containsKey("com.rentera.client.activity.FeedbackActivity.MODE")) {
            feedbackMode = EnumHelper.valueOf(FeedbackActivity.Mode.class, savedInstanceState.getString("com.rentera.client.activity.FeedbackActivity.MODE"));
            callId = savedInstanceState.getString("com.rentera.client.activity.FeedbackActivity.CALL_ID");
        } else {
            feedbackMode = EnumHelper.valueOf(FeedbackActivity.Mode.class, getIntent().getStringExtra("com.rentera.client.activity.FeedbackActivity.MODE"));
            callId = getIntent().getStringExtra("com.rentera.client.activity.FeedbackActivity.CALL_ID");
        }
        // submit routes by whether callId is empty, so a CALL fragment without an id would send
        // general feedback. It fails here instead.
        if (TextUtils.isEmpty(callId) && feedbackMode == FeedbackActivity.Mode.CALL) {
            throw new IllegalArgumentException("Call Id cannot be null for call feedback.");
        }
        XLog.d(TAG, "STATE -> onCreate");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stored as the enum name so EnumHelper.valueOf can turn it back into a Mode in onCreate.
        savedInstanceState.putString("com.rentera.client.activity.FeedbackActivity.MODE", feedbackMode.name());
        if (!TextUtils.isEmpty(callId)) {
            savedInstanceState.putString("com.rentera.client.activity.FeedbackActivity.CALL_ID", callId);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a FeedbackActivity, or this cast throws ClassCastException. Every event
        // from this fragment goes to this listener.
        listener = (FeedbackActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View mView = inflater.inflate(R.layout.feedback, container, false);
        // The email field is shown only for an anonymous session. Otherwise submit takes the email
        // from the stored session.
        boolean isAnonymous = SessionManager.getInstance(getActivity()).hasStoredAnonymousSession();
        int visibility = isAnonymous ? View.VISIBLE : View.GONE;
        mView.findViewById(R.id.feedback_email_address).setVisibility(visibility);
        initUI(mView);
        initEventListeners();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The text and checkbox listeners exist only while the fragment is resumed. onPause
        // removes the same pair.
        inputFeedback.addTextChangedListener(watcher);
        attachLogs.setOnCheckedChangeListener(checkChangeListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        inputFeedback.removeTextChangedListener(watcher);
        attachLogs.setOnCheckedChangeListener(null);
    }

    /**
     * Re-sends the send state on every text change. The text plays no part in isSendable, so the
     * event only repeats the current rating state.
     */
    private RenteraActivityHelper.InputWatcher<FeedbackDetailFragment> watcher = new RenteraActivityHelper.InputWatcher<>(this,
            new RenteraActivityHelper.TextWatcherOnChanged<FeedbackDetailFragment>() {
                public void onTextChanged(FeedbackDetailFragment uc, CharSequence s, int start, int before, int count) {
                    uc.listener.onEvent(uc, EVENT_SEND_DISABLE, new XDict(SEND_ENABLE, uc.isSendable()));
                }
            }, false);

    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            listener.onEvent(FeedbackDetailFragment.this, EVENT_SEND_DISABLE, new XDict(SEND_ENABLE, isSendable()));
        }
    };

    /**
     * True when either rating image is selected. Text or logs alone never make feedback sendable.
     */
    public boolean isSendable() {
        return positiveFeedback.isSelected() || negativeFeedback.isSelected();
    }

    protected void initUI(View v) {
        inputFeedback = (EditText) v.findViewById(R.id.feedback_text);
        attachLogs = (CheckBox) v.findViewById(R.id.attach_logs);
        feedbackEmailAddress = (EditText) v.findViewById(R.id.feedback_email_address);
        // Prefills the address that submit saved under "anonymous_email" the last time anonymous
        // feedback was sent.
        if (SessionManager.getInstance(getActivity()).hasStoredAnonymousSession()) {
            String email = RenteraPreferences.getInstance().getPreference(thisContext, "anonymous_email");
            feedbackEmailAddress.setText(email);
        }
        positiveFeedback = (ImageView) v.findViewById(R.id.feedback_positive);
        positiveFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second click on positive deselects it, and positive always clears negative, so
                // the two act as exclusive toggles. For example, with positive on, a click on
                // negative leaves positive false and negative true.
                positiveFeedback.setSelected(!positiveFeedback.isSelected());
                negativeFeedback.setSelected(false);
                listener.onEvent(FeedbackDetailFragment.this, EVENT_SEND_DISABLE, new XDict(SEND_ENABLE, isSendable()));
            }
        });
        negativeFeedback = (ImageView) v.findViewById(R.id.feedback_negative);
        negativeFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                positiveFeedback.setSelected(false);
                negativeFeedback.setSelected(!negativeFeedback.isSelected());
                listener.onEvent(FeedbackDetailFragment.this, EVENT_SEND_DISABLE, new XDict(SEND_ENABLE, isSendable()));
            }
        });

        setUILockables(inputFeedback, attachLogs, positiveFeedback, negativeFeedback);
    }

    protected void initEventListeners() {
        inputFeedback.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send action submits. Returning false leaves the event to the
                // editor's default handling as well.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    submit();
                }
                return false;
            }
        });
    }

    public void submit() {
        String text = inputFeedback.getText().toString();
        boolean attach = attachLogs.isChecked();
        // Starts with the stored session's email. An anonymous session replaces it with the typed
        // address and saves that address for the next prefill.
        String email = SessionManager.getInstance(getActivity()).getStoredSession().getEmail();
        if (SessionManager.getInstance(getActivity()).hasStoredAnonymousSession()) {
            if (feedbackEmailAddress != null) {
                 email = feedbackEmailAddress.getText().toString();
                 RenteraPreferences.getInstance().setPreferences(thisContext, "anonymous_email", email);
            }
        }
        // Null when neither image is selected, true for positive and false for negative. Only
        // sendCallFeedback receives it.
        Boolean rating = null;
        if(positiveFeedback.isSelected()) {
            rating = true;
        } else if(negativeFeedback.isSelected()) {
            rating = false;
        }
        // Both send paths share this callback. It drops the result once the activity is gone or
        // finishing, so no events reach a host that is closing.
        final XAsyncUIVoidCallback done = new XAsyncUIVoidCallback(getRenteraFragmentActivity()) {
                    @Override
                    public void onOk() {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        listener.onEvent(FeedbackDetailFragment.this, EVENT_FEEDBACK_SENT, null);
                    }
                    @Override
                    public void onError(int code, String message) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        // APPLICATION and ANONYMOUS run the base error handling and report the
                        // error at once. CALL shows an alert and reports the error only when its
                        // button is clicked.
                        switch (feedbackMode) {
                            case APPLICATION:
                            case ANONYMOUS:
                                super.onError(code, message);
                                listener.onEvent(FeedbackDetailFragment.this, EVENT_FEEDBACK_ERROR, null);
                                break;
                            case CALL:
                                helper().alert(message, getString(R.string.alert_dialog_title), getString(R.string.alert_dialog_confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        listener.onEvent(FeedbackDetailFragment.this, EVENT_FEEDBACK_ERROR, null);
                                    }
                                });
                                break;
                        }
                    }
                };
        if (TextUtils.isEmpty(callId)) {
            // Application and anonymous feedback belongs to no meeting: it goes to the feedback service.
            FeedbackUtil.getInstance(getActivity()).sendFeedback(text, feedbackMode, attach, null, DEFAULT_RATING, email, null,
                    new XAsyncCallback<String>((XAsyncCallback) done) {
                        @Override
                        public void ok(String id) {
                            done.ok();
                        }
                    });
            // Returning here keeps the call path below from also running.
            return;
        }
        // The call path sends the user's rating, which may be null, instead of DEFAULT_RATING.
        FeedbackUtil.getInstance(getActivity()).sendCallFeedback(callId, rating, email, text, attach, done);
    }
}
