/*
 * Lets the user type or pick an email address to add as a contact, and reports each step to the
 * host activity as events. Every text change revalidates the address and sends a ready or
 * not-ready event. The Done action or Enter runs done(), which clears the field and either warns
 * that the address is the signed-in user's own or sends it with EVENT_ADD_CONTACT. The host
 * receives this fragment at attach time and can fill the field through populateEmail.
 */
package com.rentera.client.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.chime.R;
import com.rentera.client.RenteraHelper;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.activity.RenteraPageContainer;
import com.rentera.client.module.app.SessionManager;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XEventListener;

public class ContactsAdd extends RenteraFragment {
    private static final String TAG = "RenteraClient:ContactsAdd";

    public static final String EVENT_ADD_CONTACT_EMAIL = "add_email";
    /**
     * Integer event codes sent to the listener; the string constants serve as keys in the XDict
     * payloads.
     */
    public static final int EVENT_ADD_CONTACT_ATTACH = 256;
    public static final int EVENT_ADD_CONTACT = 257;
    public static final int EVENT_SUBMIT_READY = 258;
    public static final int EVENT_SUBMIT_NOT_READY = 259;
    public static final int EVENT_PICK_CONTACT = 260;
    public static final String EVENT_ATTACH_FRAGMENT = "fragment";

    private EditText inputEmail;
    private XEventListener listener;
    private boolean submitReady = false;

    /**
     * Mirrors the field's text after every change.
     */
    private String pendingEmail = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);
        // Reports the initial not-ready state; this relies on onAttach, which runs before
        // onCreate, having already set the listener.
        setSubmitReady(submitReady);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The last two arguments ensure LayoutParams are inflated properly.
        View v = inflater.inflate(R.layout.fragment_contacts_add, container, false);
        // GUI access inside onCreateView should use the inflated view!
        inputEmail = v.findViewById(R.id.contacts_add_email);

        v.findViewById(R.id.pick_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only signals the host; this fragment does no picking itself.
                listener.onEvent(ContactsAdd.this, EVENT_PICK_CONTACT, null);
            }
        });

        inputEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // && binds tighter than ||, so done() runs on the Done action, or on an Enter key
                // event coming from this field.
                if (actionId == EditorInfo.IME_ACTION_DONE || v.equals(inputEmail) && event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    done();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

        inputEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                pendingEmail = inputEmail.getText().toString();
                // Sends an event on every keystroke, even when readiness has not changed.
                setSubmitReady(RenteraHelper.isValidEmail(pendingEmail));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (RenteraFragmentActivity) activity;
        // Passes this fragment to the host under the EVENT_ATTACH_FRAGMENT key.
        listener.onEvent(this, EVENT_ADD_CONTACT_ATTACH, new XDict(EVENT_ATTACH_FRAGMENT, this));
    }

    @Override
    public void onFragmentSelectedInPager(RenteraPageContainer container) {
        // open the keyboard on selection
        inputEmail.requestFocus();
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if(imm != null) {
            imm.showSoftInput(inputEmail, 0);
        }
    }

    public void done() {
        EditText emailView = getView().findViewById(R.id.contacts_add_email);
        String email = emailView.getText().toString().trim();

        // Clearing the field runs the text watcher, which sends EVENT_SUBMIT_NOT_READY.
        emailView.setText("");

        if (!TextUtils.isEmpty(email))
        {
            // Exact string comparison of the trimmed input with the stored session's email; a
            // match shows an error dialog instead of sending the add event.
            if (email.equals(SessionManager.getInstance(getActivity()).getStoredSession().getEmail())) {
                helper().alert(getString(R.string.invite_contacts_error_title), getString(R.string.invite_contacts_error),
                    null, R.id.contacts_add_error_dialog, true, "email added error");
            } else {
                listener.onEvent(this, EVENT_ADD_CONTACT, new XDict(EVENT_ADD_CONTACT_EMAIL, email));
            }
        }
    }

    public void populateEmail(String email) {
        // Goes through the text watcher, so readiness is re-evaluated for the new address.
        inputEmail.setText(email);
    }

    private void setSubmitReady(boolean readyForSubmit) {
        submitReady = readyForSubmit;

        if (submitReady) {
            listener.onEvent(this, EVENT_SUBMIT_READY, null);
        } else {
            listener.onEvent(this, EVENT_SUBMIT_NOT_READY, null);
        }
    }
}
