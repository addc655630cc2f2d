/*
 * Screen for joining a meeting by PIN in one of two modes, chosen from the host
 * JoinMeetingActivity's intent action. Anonymous mode also asks for a display name; session mode
 * asks only for the PIN. A join starts from the menu item, from the keyboard's Go or Enter key, or
 * automatically when the intent carries a meeting_pin. The anonymous path saves the name, fetches
 * an anonymous session, checks the meeting, joins it on the server and opens Answer, possibly via
 * ConfigureAudio. The session path joins by passcode and hands off to answerMeetingByPIN. joinable
 * decides when the join item is enabled and when the keyboard and auto-join paths fire.
 */
package com.rentera.client.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.chime.R;
import com.rentera.client.RenteraPreferences;
import com.rentera.client.activity.Answer;
import com.rentera.client.activity.ConfigureAudio;
import com.rentera.client.activity.JoinMeetingActivity;
import com.rentera.client.activity.XAsyncUICallback;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.models.AnonymousSession;
import com.rentera.client.models.Meeting;
import com.rentera.client.models.worktalkmeetings.WTMeeting;
import com.rentera.client.module.app.Analytics;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.app.WorkTalkMeetingsClient;
import com.rentera.client.module.sys.audiorouting.RouteManager;
import com.rentera.client.view.ChimePlainEditText;
import com.rentera.idiom.XDict;

public class PINEntry extends RenteraFragment
{
    private static final String TAG = "PINEntry";

    /**
     * Used as both the menu item id and its order value; onOptionsItemSelected dispatches on it.
     */
    public static final int MENU_ITEM_JOIN = 11;

    /**
     * Saved and restored by ordinal, so reordering the Mode constants changes what a saved value
     * means.
     */
    private Mode mode;
    private ChimePlainEditText passcode;
    private EditText name;
    private TextView urlTip;
    private final static String ARG_KEY_MODE = "mode";
    private MenuItem joinItem;

    /**
     * Non-null only when the intent carried a meeting_pin; autoJoinMeeting requires it.
     */
    private String meetingPIN;

    private enum Mode {
        ANONYMOUS_JOIN_BY_PIN,
        SESSION_JOIN_BY_PIN
    }

    public PINEntry() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance and its fields survive configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.pin_entry, container, false);
        urlTip = (TextView) view.findViewById(R.id.join_meeting_url);
        passcode = (ChimePlainEditText) view.findViewById(R.id.passcode);
        name = (EditText) view.findViewById(R.id.name);
        // The same key is used here to read the mode and in onSaveInstanceState to write it.
        String key = getArgKey(ARG_KEY_MODE);
        if(savedInstanceState != null && savedInstanceState.containsKey(key)) {
            mode = Mode.values()[savedInstanceState.getInt(key)];
        } else {
            // The cast requires the host to be JoinMeetingActivity. ACTION_JOIN_BY_PIN selects
            // anonymous mode; any other action selects session mode.
            mode = ((JoinMeetingActivity)getActivity()).intentActionEquals(JoinMeetingActivity.ACTION_JOIN_BY_PIN) ? Mode.ANONYMOUS_JOIN_BY_PIN : Mode.SESSION_JOIN_BY_PIN;
        }
        // read the meeting pin from the intent, if there is one
        meetingPIN = getIntent().getStringExtra("meeting_pin");
        if (!TextUtils.isEmpty(meetingPIN)) {
            // clean up the intent extra so the screen doesn't get started with meetingpin again
            getIntent().removeExtra("meeting_pin");
            // No TextWatcher is attached yet, so the menu item's enabled state is settled later in
            // onPrepareOptionsMenu.
            passcode.setText(meetingPIN);
        }

        if(mode == Mode.ANONYMOUS_JOIN_BY_PIN){
            passcode.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
            passcode.setImeActionLabel(getString(R.string.button_next), EditorInfo.IME_ACTION_NEXT);
            name.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
            name.setImeActionLabel(getString(R.string.join_by_pin_join), EditorInfo.IME_ACTION_GO);
            String intentName = getIntent().getStringExtra("meeting_attendee_name");
            // A non-empty intent name wins; an empty or missing one falls back to the stored
            // anonymous name.
            String anonName = !TextUtils.isEmpty(intentName) ? intentName :
                    RenteraPreferences.getInstance().getPreference(getActivity(), "anonymous_profile_full_name");
            name.setText(anonName);

            // With both PIN and name already present, for example a meeting_pin extra plus a
            // stored name, all inputs are hidden and autoJoinMeeting joins at once.
            if (!joinable()) {
                urlTip.setVisibility(View.VISIBLE);
                name.setVisibility(View.VISIBLE);
                passcode.setVisibility(View.VISIBLE);
            } else {
                urlTip.setVisibility(View.GONE);
                name.setVisibility(View.GONE);
                passcode.setVisibility(View.GONE);
            }
        } else {
            // Session mode needs only the PIN, so the passcode's own IME action is Go and triggers
            // the join.
            passcode.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
            passcode.setImeActionLabel(getString(R.string.join_by_pin_join), EditorInfo.IME_ACTION_GO);
            name.setVisibility(View.GONE);
            urlTip.setVisibility(View.GONE);
        }
        // Leads to onCreateOptionsMenu, which creates joinItem and then runs autoJoinMeeting after
        // the views above are set.
        setHasOptionsMenu(true);
        init();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putInt(getArgKey(ARG_KEY_MODE), mode.ordinal());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        getRenteraFragmentActivity().getSupportActionBar().setTitle(SessionManager.getInstance(getActivity()).hasStoredAnonymousSession() ? R.string.join_by_pin_title : R.string.join_by_pin_label);
        super.onActivityCreated(savedInstanceState);
    }

    protected void init()
    {
        // The join item is added to the lockables later, once the menu exists.
        setUILockables(passcode, name);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Removes every item already in the menu, so only the join item remains.
        menu.clear();
        joinItem = menu.add(Menu.NONE, MENU_ITEM_JOIN, MENU_ITEM_JOIN, R.string.join);
        // Starts disabled; onPrepareOptionsMenu and the TextWatcher enable it once joinable
        // returns true.
        joinItem.setEnabled(false);
        MenuItemCompat.setShowAsAction(joinItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        addUILockables(joinItem);
        super.onCreateOptionsMenu(menu, inflater);
        // Must follow the creation of joinItem, which autoJoinMeeting reads and may select.
        autoJoinMeeting();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        // Assumes onCreateOptionsMenu has already created joinItem.
        joinItem.setEnabled(passcode != null && joinable());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case MENU_ITEM_JOIN:
                if (((JoinMeetingActivity)getActivity()).intentActionEquals(JoinMeetingActivity.ACTION_JOIN_BY_PIN)) {
                    startAnonymousSession();
                } else {
                    // Session path: joins on the server first, and only on success hands off to
                    // answerMeetingByPIN; errors go to force-upgrade handling.
                    WorkTalkMeetingsClient.getInstance(thisContext).joinMeetingAsyncWithPasscode(passcode.getText().toString(),
                            new XAsyncUICallback<WTMeeting>((RenteraFragmentActivity) getActivity()) {
                                @Override
                                public void onOk(WTMeeting retVal) {
                                    // Reads the passcode again at callback time, not the value
                                    // from when the item was pressed.
                                    helper().answerMeetingByPIN(passcode.getText().toString(), thisFragment);
                                }

                                @Override
                                public void error(int errorAck, String title) {
                                    helper().handleForceUpgradeRequired(errorAck, title);
                                }
                            });
                }
                return true;
            case android.R.id.home:
                getRenteraFragmentActivity().onBackPressed();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detached on pause and reattached in onResume, so each listener is registered once per
        // resume and edits while paused do not touch the menu.
        passcode.setOnEditorActionListener(null);
        passcode.removeTextChangedListener(textWatcher);
        name.setOnEditorActionListener(null);
        name.removeTextChangedListener(textWatcher);
    }

    @Override
    public void onResume() {
        super.onResume();
        passcode.setOnEditorActionListener(onEditorActionListener);
        passcode.addTextChangedListener(textWatcher);
        name.setOnEditorActionListener(onEditorActionListener);
        name.addTextChangedListener(textWatcher);
        passcode.requestFocus();
        // The keyboard is shown 100 ms after the passcode field takes focus.
        passcode.postDelayed(new Runnable() {
            public void run() {
                helper().showKeyboard();
            }
        }, 100);
    }

    public boolean startAnonymousSession() {
        // Captured as finals, so the async callbacks use the values from when the join started.
        final String pin = passcode.getText().toString();
        final String fullName = name.getText().toString();
        // The name is stored before the request, so it is prefilled next time even if the join
        // fails.
        RenteraPreferences.getInstance().setPreferences(getActivity(),
                "anonymous_profile_full_name",
                fullName);

        SessionManager.getInstance(getRenteraFragmentActivity())
                .getAnonymousSession(pin, fullName, new XAsyncUICallback<AnonymousSession>(getRenteraFragmentActivity()) {
                    @Override
                    public void onOk(AnonymousSession anonymousSession) {
                        // A fragment detached while the request was in flight drops the result.
                        if (getActivity() != null) {
                            //this will show error dialog inside if the meeting is not valid
                            if(helper().checkMeetingFromPINValid(anonymousSession.getMeeting(), anonymousSession.getSession())) {
                                //join the meeting to start a call in the chime backend
                                WorkTalkMeetingsClient.getInstance(thisContext)
                                        .joinMeetingAsyncAnonymous(pin,
                                                fullName,
                                                anonymousSession.getSession().getLwaDevice().getDeviceId(),
                                                anonymousSession.getSession().getLwaDevice().getPlatform(),
                                                new XAsyncUICallback<WTMeeting>((RenteraFragmentActivity) getActivity()) {
                                                    @Override
                                                    public void onOk(WTMeeting retVal) {
                                                        join(anonymousSession);
                                                    }

                                                    @Override
                                                    public void error(int errorAck, String title) {
                                                        helper().handleForceUpgradeRequired(errorAck, title);
                                                    }
                                                });
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String title, XDict extras) {
                        if(getActivity() != null )
                            helper().handlePINJoinError(errorCode, title, extras);
                    }
                });
        // Always returns false, whatever the request's outcome.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode) {
            // Request code 2 leads back regardless of result code; the result data is not used and
            // other codes are ignored.
            case 2:
                getRenteraFragmentActivity().onBackPressed();
                break;
        }
    }

    public void join(AnonymousSession anonymousSession) {
        Intent intent = new Intent(getActivity(), Answer.class);
        // Answer receives only the meeting id, so the meeting is merged into ModelStore before the
        // activity is started.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Meeting meeting = anonymousSession.getMeeting();
        intent.putExtra("meeting", meeting.getId());
        intent.putExtra("param_target", 1);
        ModelStore.getInstance(thisContext).merge(meeting);
        // When audio hardware is unconfigured and the route is handset-only, Answer's intent is
        // wrapped as ConfigureAudio's when_done_goto; otherwise Login Success is logged.
        if (!ConfigureAudio.isAudioHardwareConfigured(getActivity()) && RouteManager.getInstance(getActivity()).isHandsetAudioOnly()) {
            intent = new Intent(getActivity(), ConfigureAudio.class).putExtra("when_done_goto", intent);
        } else {
            Analytics.getInstance(getActivity()).logEvent("Login Success");
        }
        startActivity(intent);
        // The host activity is finished once the next screen is started.
        getRenteraFragmentActivity().finish();
    }

    @Override
    public void onDialogResult(int dialogTag, int resultCode, XDict extras) {
        if (dialogTag == R.id.connect_retry_dialog) {
            switch (resultCode) {
                // Result code 1 from the retry dialog reruns the anonymous join; other codes do
                // nothing.
                case 1:
                    startAnonymousSession();
                    break;
            }
        } else if (dialogTag == R.id.login_failed_dialog || dialogTag == R.id.pin_invalid_dialog) {
            // After a failed login or invalid PIN, the whole passcode is selected and the keyboard
            // toggled so the user can retype it.
            passcode.selectAll();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    private void autoJoinMeeting() {
        // if a pin was supplied with the intent, try to join right away
        if(!TextUtils.isEmpty(passcode.getText()) && meetingPIN != null) {
            // pin has been supplied, now just want to receive the name
            passcode.setVisibility(View.GONE);
            urlTip.setVisibility(View.GONE);
            // The join item stays visible only while a name is still needed.
            joinItem.setVisible(!joinable());
            name.setVisibility(joinable() ? View.GONE : View.VISIBLE);
            new Handler().post(new Runnable() { // 0-delay trick to wait for ui redraw
                @Override
                public void run() {
                    if (joinable()) {
                        // Takes the same path as pressing the join item.
                        onOptionsItemSelected(joinItem);
                    } else {
                        // move focus to the name field
                        name.requestFocus();
                    }

                }
            });
        }
    }

    private final TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            // Fires on the Go action or the Enter key. In anonymous mode, Next on the passcode
            // does not match, so focus moves on to the name field. Returning false lets default
            // handling continue.
            if(joinable() && ((i == EditorInfo.IME_ACTION_GO) || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))){
                if (((JoinMeetingActivity)getActivity()).intentActionEquals(JoinMeetingActivity.ACTION_JOIN_BY_PIN)) {
                    startAnonymousSession();
                } else {
                    // Session path from the keyboard goes straight to answerMeetingByPIN, without
                    // the joinMeetingAsyncWithPasscode call that the menu path makes first.
                    helper().answerMeetingByPIN(passcode.getText().toString(), PINEntry.this);
                }
            }
            return false;
        }
    };

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Re-evaluated after each edit in either field.
            joinItem.setEnabled(joinable());
        }
    };

    private boolean joinable() {
        // Needs a non-empty PIN, plus a non-empty name in anonymous mode; for example, PIN 123
        // with an empty name is joinable only in session mode.
        return !TextUtils.isEmpty(passcode.getText()) && (mode == Mode.SESSION_JOIN_BY_PIN || !TextUtils.isEmpty(name.getText()));
    }

}
