/*
 * Provides a screen where the user types dial tones and sends them as a DTMF record for the call
 * of the meeting that ActiveCallService reports as current. onCreate wires the text field and send
 * button. Each edit enables the button only while the field holds text. A click locks both
 * controls, posts a create request with the call id and tones through RenteraDAO, and the async
 * callback unlocks them and shows a success or failure status. onResume connects the call
 * connection manager and then registers the meeting broadcast receivers, and onPause undoes both
 * in the reverse order.
 */
package com.rentera.client.activity.telephony;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.chime.R;
import com.amazon.chime.rn.alerts.RenteraMeetingDialogResultsHandler;
import com.amazon.chime.rn.broadcastreceivers.RenteraMeetingsEventReceivers;
import com.amazon.chime.rn.broadcastreceivers.factories.RenteraMeetingsIntentFilterFactory;
import com.amazon.chime.rn.callconnections.RenteraCallConnectionManager;
import com.rentera.client.XLog;
import com.rentera.client.activity.XAsyncUICallback;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.models.Call;
import com.rentera.client.models.CallDTMF;
import com.rentera.client.models.Meeting;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.module.app.Analytics;
import com.rentera.client.service.ActiveCallService;
import com.rentera.idiom.XDict;

import org.greenrobot.eventbus.EventBus;

public class DTMFActivity extends RenteraFragmentActivity {
    private static final String TAG = "DTMFActivity";
    /**
     * Values logged under the count key of the DTMFCreated analytics event, so a successful create
     * and a failed one share an event name but differ in this number.
     */
    public static final int API_CALL_SUCCESS = 1;
    public static final int API_CALL_FAILURE = 0;

    private RenteraCallConnectionManager callConnectionManager;
    private RenteraMeetingDialogResultsHandler dialogResultsHandler;
    private RenteraMeetingsEventReceivers meetingsEventReceivers;
    private EventBus eventBus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dtmf_activity);

        // The helpers are created once per activity instance and are reused by every
        // onResume/onPause pair. The receivers and the connection manager are bound to this
        // activity.
        RenteraMeetingsIntentFilterFactory intentFilterFactory = new RenteraMeetingsIntentFilterFactory();
        this.callConnectionManager = new RenteraCallConnectionManager(this, TAG);
        this.dialogResultsHandler = new RenteraMeetingDialogResultsHandler(this, false);
        this.meetingsEventReceivers = new RenteraMeetingsEventReceivers(this, intentFilterFactory);
        this.eventBus = EventBus.getDefault();

        getSupportActionBar().setTitle(R.string.dial_tones_title);
        setupActionBar(true, true);

        final Button sendButton = (Button) findViewById(R.id.send_dtmf_tone_btn);
        final EditText dtmfTonesEditText = (EditText) findViewById(R.id.dtmf_tones);
        final TextView statusMsg = (TextView) findViewById(R.id.dtmf_status_msg);


        // Focusing the field and requesting the soft keyboard lets the user start typing tones as
        // soon as the screen opens. SHOW_IMPLICIT makes this a request that the system may
        // decline.
        dtmfTonesEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(dtmfTonesEditText,
                InputMethodManager.SHOW_IMPLICIT);

        dtmfTonesEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // This runs on every edit, including the programmatic clear after a successful
                // send, so the button then stays disabled until new tones are typed.
                sendButton.setEnabled(dtmfTonesEditText.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String tones = dtmfTonesEditText.getText().toString();
                Meeting currentMeeting = ActiveCallService.getCurrentMeeting();
                // The call is read from the active call service at click time, not when the screen
                // opened, so tones go to whichever meeting is current when the button is pressed.
                final Call call = (currentMeeting != null) ? currentMeeting.getCall() : null;
                
                // With no current meeting or no call, the click does nothing and both controls
                // stay enabled.
                if (call == null) {
                    return;
                }

                // Both controls stay locked while the request is in flight, so the same tones
                // can't be sent twice or edited mid-request.
                sendButton.setEnabled(false);
                dtmfTonesEditText.setEnabled(false);


                XLog.i(TAG, String.format("Creating DTMF, call: %s, tones: %s", call.getId(), tones));

                // The request pairs the call id with the raw typed text exactly as entered, since
                // this method does no filtering of characters.
                XDict parameters = new XDict(
                        "call_id", call.getId(),
                        "dtmf", tones
                );

                // thisActivity comes from the base activity class; the callbacks below update
                // views captured from onCreate.
                RenteraDAO.getInstance().forClass(CallDTMF.class)
                        .create(thisActivity, parameters, new XAsyncUICallback<CallDTMF>(thisActivity) {
                    @Override
                    public void onOk(CallDTMF callDTMF) {
                        XLog.i(TAG, "DTMF was created successfully");
                        XDict xDict = new XDict("count", DTMFActivity.API_CALL_SUCCESS);
                        Analytics.getInstance(thisActivity).logEvent("DTMFCreated", xDict);

                        // The send button is not re-enabled here because clearing the text fires
                        // onTextChanged with length 0, which keeps it disabled.
                        dtmfTonesEditText.getText().clear();
                        dtmfTonesEditText.setEnabled(true);
                        statusMsg.setTextColor(getResources().getColor(R.color.success_color));
                        statusMsg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.success_icon, 0, 0, 0);
                        statusMsg.setText(R.string.dtmf_success_msg);
                        statusMsg.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(int resultCode, String summary) {
                        XLog.e(TAG, String.format("Failed creating DTMF, code: %d, msg: %s", resultCode, summary));
                        XDict xDict = new XDict("count", DTMFActivity.API_CALL_FAILURE);
                        Analytics.getInstance(thisActivity).logEvent("DTMFCreated", xDict);

                        // On failure the typed tones remain in the field, so re-enabling both
                        // controls lets the user resend them unchanged.
                        sendButton.setEnabled(true);
                        dtmfTonesEditText.setEnabled(true);
                        statusMsg.setTextColor(getResources().getColor(R.color.error_color));
                        statusMsg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error_icon, 0, 0, 0);
                        statusMsg.setText(R.string.dtmf_failure_msg);
                        statusMsg.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }


    /**
     * Receivers are removed before the connection manager disconnects, which is the reverse of the
     * order in onResume.
     */
    @Override
    public void onPause(){
        super.onPause();
        unsetBroadcastReceiver();
        callConnectionManager.requestDisconnect();
    }
    
    @Override
    public void onResume(){
        super.onResume();

        callConnectionManager.requestConnect();
        setBroadcastReceiver();
    }

    /**
     * Called from each onResume and undone by unsetBroadcastReceiver in onPause, so the meetings,
     * screen and video-share receivers are registered only while the activity is in the
     * foreground.
     */
    private void setBroadcastReceiver(){
        XLog.i(TAG, "set Broadcast Receiver");
        this.meetingsEventReceivers.setSubViewMeetingsReceiver(null, callConnectionManager, eventBus);
        this.meetingsEventReceivers.setSubViewScreenReceiver();
        this.meetingsEventReceivers.setSubViewVideoShareReceiver();
    }

    private void unsetBroadcastReceiver(){
        XLog.i(TAG, "unset Broadcast Receiver");
        this.meetingsEventReceivers.unsetReceivers();
    }

    /**
     * The meeting dialog handler sees the request and result codes before the base class does, and
     * only the base class receives the extra data.
     */
    @Override
    public void onDialogResult(int requestCode, int resultCode, XDict extra) {
        this.dialogResultsHandler.handleDialogResult(requestCode, resultCode);
        super.onDialogResult(requestCode, resultCode, extra);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home button closes this screen, and any other item falls through to the
        // base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
