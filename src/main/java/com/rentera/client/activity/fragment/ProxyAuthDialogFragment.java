/*
 * Asks the user for proxy credentials in a dialog whose message includes the challenge string
 * passed in the arguments under CHALLENGE. Sign-in stores the username and password in
 * RenteraPreferences under proxy_user and proxy_pass, then reports result 1 with the arguments'
 * requestCode. Cancel reports result 3. The sign-in button is enabled only while both fields are
 * non-empty. This is checked when the dialog is shown and again by a Watcher attached between
 * onResume and onPause.
 */
package com.rentera.client.activity.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.chime.R;
import com.rentera.client.RenteraPreferences;

import java.lang.ref.WeakReference;

/*
 * Dialog that asks the user for proxy credentials
 * */
public class ProxyAuthDialogFragment extends RenteraBasicDialogFragment {

    private EditText password;
    private EditText username;
    /**
     * Set only by newInstance and not stored in the arguments, so an instance recreated by the
     * system has it null; both button handlers check for null.
     */
    private DialogResultListener listener;
    private TextWatcher textWatcher;
    /**
     * Argument key for the challenge text shown in the dialog message.
     */
    public static final String CHALLENGE = "realm";

    public static final ProxyAuthDialogFragment newInstance(Bundle args, DialogResultListener listener) {
        ProxyAuthDialogFragment instance = new ProxyAuthDialogFragment();
        instance.setArguments(args);
        instance.listener = listener;
        return instance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.proxy_auth_dialog, null);
        username = (EditText) view.findViewById(R.id.username);
        password = (EditText) view.findViewById(R.id.password);


        // getArguments must be non-null; if CHALLENGE is absent, null is passed into the formatted
        // message.
        String challenge = getArguments().getString(CHALLENGE);
        TextView message = (TextView) view.findViewById(R.id.message);
        message.setText(getActivity().getString(R.string.proxy_authentication_message, challenge));
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);

        // Bundle.getInt returns 0 when requestCode was not supplied.
        final int requestCode = getArguments().getInt("requestCode");

        builder.setPositiveButton(R.string.proxy_sign_in, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                RenteraPreferences mPreferences = RenteraPreferences.getInstance();
                // Both values are saved in one call as key-value pairs, before the listener is
                // told.
                mPreferences.setPreferences(getActivity(), "proxy_user",
                        username.getText().toString(),
                        "proxy_pass",
                        password.getText().toString());

                if (listener != null) {
                    listener.onDialogResult(requestCode, 1, null);
                }
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                if (listener != null) {
                    listener.onDialogResult(requestCode, 3, null);
                }
            }
        });

        Dialog dialog = builder.create();
        // Touching outside the dialog does not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(final DialogInterface dialog) {
                Button positiveButton = ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE);
                positiveButton.setBackgroundResource(R.drawable.item_background_holo_dark);
                // The buttons exist only once the dialog is shown, so the initial enabled state is
                // computed here; for example, with both fields empty, sign-in starts disabled.
                positiveButton.setEnabled(canSubmit());
                Button navigationButton = ((AlertDialog) dialog).getButton(Dialog.BUTTON_NEGATIVE);
                navigationButton.setBackgroundResource(R.drawable.item_background_holo_dark);
            }
        });
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards against adding the same watcher twice across repeated resumes.
        if (textWatcher == null) {
            textWatcher = new Watcher(this);
            username.addTextChangedListener(textWatcher);
            password.addTextChangedListener(textWatcher);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Nulled after removal so the next onResume adds a fresh watcher.
        if (textWatcher != null) {
            username.removeTextChangedListener(textWatcher);
            password.removeTextChangedListener(textWatcher);
            textWatcher = null;
        }
    }

    private boolean canSubmit() {
        // Checks lengths only, so a single space in each field counts as submittable.
        return username.getText().length() > 0 && password.getText().length() > 0;
    }

    /**
     * Holds the dialog fragment weakly so the fields' listeners do not keep it alive.
     */
    private static class Watcher implements TextWatcher {
        private final WeakReference<ProxyAuthDialogFragment> dialogRef;

        private Watcher(ProxyAuthDialogFragment dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            ProxyAuthDialogFragment dialog = dialogRef.get();
            if (dialog != null) {
                ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(dialog.canSubmit());
            }
        }
    }
}
