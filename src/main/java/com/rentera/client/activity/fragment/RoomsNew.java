/*
 * Collects the name for a new room in a single text field and reports to the host activity through
 * XEventListener events. On attach it sends EVENT_FRAGMENT_ATTACH carrying itself. Each text
 * change sends submit-ready or not-ready. done, triggered by the IME done action or Enter, clears
 * the field and sends EVENT_ADD_ROOM with the name if it was non-empty.
 */
package com.rentera.client.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.chime.R;
import com.rentera.client.RenteraActivityHelper;
import com.rentera.client.RenteraHelper;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XEventListener;

public class RoomsNew extends RenteraFragment {

    /**
     * Event codes passed to the host's onEvent; EVENT_ADD_ROOM_NAME and EVENT_ATTACH_FRAGMENT are
     * the keys of the accompanying XDict.
     */
    public static final int EVENT_FRAGMENT_ATTACH = 256;
    public static final int EVENT_ADD_ROOM = 257;
    public static final int EVENT_SUBMIT_READY = 258;
    public static final int EVENT_SUBMIT_NOT_READY = 259;
    public static final String EVENT_ADD_ROOM_NAME = "name";
    public static final String EVENT_ATTACH_FRAGMENT = "fragment";
    private static final String TAG = "RenteraClient:RoomsNew";

    /**
     * Because the instance is retained, onCreate replays the last stored value to the host.
     */
    private boolean submitReady = false;
    private EditText inputName;
    private XEventListener listener;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        // Sends the initial not-ready event; this relies on listener, which onAttach sets before
        // onCreate runs.
        setSubmitReady(submitReady);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_rooms_new, container, false);
        inputName = (EditText) v.findViewById(R.id.rooms_new_name);
        inputName.requestFocus();
        inputName.setOnEditorActionListener(new TextView.OnEditorActionListener () {
            @Override
            public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
                // && binds tighter than ||, so this fires on the IME done action or on an Enter
                // key event from inputName; returning false leaves the editor's default handling
                // in place.
                if(actionId == EditorInfo.IME_ACTION_DONE || v.equals(inputName) && event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    done();
                }
                return false;
            }
        });
        inputName.addTextChangedListener(new RenteraActivityHelper.InputWatcher<RoomsNew>(this, new RenteraActivityHelper.TextWatcherOnChanged<RoomsNew>() {
                    public void onTextChanged(RoomsNew ctrlr, CharSequence s, int start, int before, int count) {
                        // Example: typing "a" sends EVENT_SUBMIT_READY, and deleting it sends
                        // EVENT_SUBMIT_NOT_READY.
                        setSubmitReady(!RenteraHelper.isEmpty(s.toString()));
                    }
                }, true));
        return v;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an RenteraFragmentActivity, or the cast throws. The attach event hands
        // this fragment to the host.
        listener = (RenteraFragmentActivity) activity;
        listener.onEvent(this, EVENT_FRAGMENT_ATTACH, new XDict(RoomsNew.EVENT_ATTACH_FRAGMENT, this));
    }

    public void done() {
        EditText inputName = (EditText)getView().findViewById(R.id.rooms_new_name);
        String name = inputName.getText().toString();
        // The field is cleared before the check, so submitting an empty name only clears it and
        // sends no event.
        inputName.setText("");
        if(!TextUtils.isEmpty(name)) {
            listener.onEvent(this, EVENT_ADD_ROOM, new XDict(EVENT_ADD_ROOM_NAME, name));
        }
    }

    private void setSubmitReady(boolean ready) {
        submitReady = ready;
        if(ready) {
            listener.onEvent(this, EVENT_SUBMIT_READY, null);
        } else {
            listener.onEvent(this, EVENT_SUBMIT_NOT_READY, null);
        }
    }
}
