/*
 * Builds a platform AlertDialog with a title, a message and up to two buttons, and reports clicks
 * and cancellation to the host activity. Callers chain the setters before showing the fragment,
 * and onAttach requires the activity to be a DialogEventListener. Each value lives in a field and
 * in the saved-instance Bundle. onCreateDialog resolves each value through the get helpers, in the
 * order saved state, then field, then string resource, so a recreated fragment shows the same
 * dialog. Results arrive as a Bundle whose KEY_DIALOG_EVENT_TYPE entry names the positive,
 * negative or cancel event.
 */
package com.amazon.chime.rn.alerts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.amazon.chime.R;

public class AlertDialogFragment extends DialogFragment {
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreateDialog and the get
     * helpers.
     */
    private static final String SAVED_TITLE = "SAVED_TITLE";
    private static final String SAVED_MESSAGE = "SAVED_MESSAGE";
    private static final String SAVED_POSITIVE_TEXT = "SAVED_POSITIVE_TEXT";
    private static final String SAVED_NEGATIVE_TEXT = "SAVED_NEGATIVE_TEXT";
    private static final String SAVED_ALERT_BUTTONS = "SAVED_ALERT_BUTTONS";

    private String title;
    private String message;
    private String positiveButtonText;
    private String negativeButtonText;
    /**
     * Null until alertButtons is called or onCreateDialog resolves it; onCreateDialog writes back
     * the resolved value, which is POSITIVE when nothing was set.
     */
    private EAlertDialogButtons alertButtons;
    /**
     * Set in onAttach to the host activity; the click handlers and onCancel check it for null
     * before calling it.
     */
    private DialogEventListener eventListener;

    /**
     * Returns this so calls chain; a null title leaves the resource default in force when the
     * dialog is built.
     */
    public AlertDialogFragment title(String title) {
        this.title = title;
        return this;
    }

    public AlertDialogFragment message(String message) {
        this.message = message;
        return this;
    }

    // Set the string that is used for the positive button label.
    public AlertDialogFragment positiveButtonText(String buttonText) {
        positiveButtonText = buttonText;
        return this;
    }

    // Set the string that is used for the negative button label.
    public AlertDialogFragment negativeButtonText(String buttonText) {
        negativeButtonText = buttonText;
        return this;
    }

    // Set the EAlertDialogButtons that will determine which buttons will be displayed in the AlertDialog.
    public AlertDialogFragment alertButtons(EAlertDialogButtons buttons) {
        alertButtons = buttons;
        return this;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Verify that the host activity implements the callback interface
        try {
            // A failed cast is rethrown with the activity's name, so the fragment cannot be
            // attached to an activity that does not implement DialogEventListener.
            eventListener = (DialogEventListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(String.format("%s must implement DialogEventListener", activity.toString()));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save our state
        outState.putString(SAVED_TITLE, title);
        outState.putString(SAVED_MESSAGE, message);
        outState.putString(SAVED_POSITIVE_TEXT, positiveButtonText);
        outState.putString(SAVED_NEGATIVE_TEXT, negativeButtonText);
        outState.putSerializable(SAVED_ALERT_BUTTONS, alertButtons);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getString with a default keeps the current field when the key is absent or stored as
        // null, so a missing saved value never clears what the setters set.
        if (savedInstanceState != null) {
            this.title = savedInstanceState.getString(SAVED_TITLE, this.title);
            this.message = savedInstanceState.getString(SAVED_MESSAGE, this.message);
            this.positiveButtonText = savedInstanceState.getString(SAVED_POSITIVE_TEXT, this.positiveButtonText);
            this.negativeButtonText = savedInstanceState.getString(SAVED_NEGATIVE_TEXT, this.negativeButtonText);
        }
        // The helpers read the Bundle again and fall back to the field and then to a string
        // resource, so each result is non-null.
        String alertTitle = getTitle(savedInstanceState);
        String message = getMessage(savedInstanceState);
        EAlertDialogButtons savedAlertButtons = getSavedAlertButtons(savedInstanceState);
        // Storing the resolved choice means a later onSaveInstanceState saves POSITIVE rather than
        // null when no button set was configured.
        this.alertButtons = savedAlertButtons;

        // Instantiate an AlertDialog Builder.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(alertTitle)
                .setMessage(message);

        // Add the buttons that are represented in the EAlertDialogButtons
        if (savedAlertButtons != null && savedAlertButtons != EAlertDialogButtons.NEGATIVE) {
            // Added for POSITIVE and BOTH; the null test cannot fail, because getSavedAlertButtons
            // never returns null.
            builder.setPositiveButton(getPositiveButtonText(savedInstanceState),
                                      new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // With a listener, the click becomes a Bundle with DIALOG_EVENT_POSITIVE, and
                    // this fragment is passed along with it; only without a listener is the dialog
                    // dismissed here.
                    if (eventListener != null) {
                        Bundle resultBundle = new Bundle();
                        resultBundle.putString(DialogEventListener.KEY_DIALOG_EVENT_TYPE,
                                               DialogEventListener.DIALOG_EVENT_POSITIVE);
                        eventListener.onDialogEvent(AlertDialogFragment.this, resultBundle);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
        // Added for NEGATIVE and BOTH, so the default POSITIVE yields a single positive button.
        if (savedAlertButtons != null &&
            savedAlertButtons != EAlertDialogButtons.POSITIVE) {
            builder.setNegativeButton(getNegativeButtonText(savedInstanceState),
                                      new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (eventListener != null) {
                        Bundle resultBundle = new Bundle();
                        resultBundle.putString(DialogEventListener.KEY_DIALOG_EVENT_TYPE,
                                               DialogEventListener.DIALOG_EVENT_NEGATIVE);
                        eventListener.onDialogEvent(AlertDialogFragment.this, resultBundle);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }

        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs when the dialog is cancelled, for example with Back, which neither button handler
        // sees; the listener then receives DIALOG_EVENT_CANCEL.
        super.onCancel(dialog);

        // Call back with canceled event
        if (eventListener != null) {
            Bundle resultBundle = new Bundle();
            resultBundle.putString(DialogEventListener.KEY_DIALOG_EVENT_TYPE,
                                   DialogEventListener.DIALOG_EVENT_CANCEL);
            eventListener.onDialogEvent(AlertDialogFragment.this, resultBundle);
        }
    }

    /**
     * Resolves the title from the saved Bundle, then the field, then default_alert_title; for
     * example, with no saved state and title(null), the resource string is used.
     */
    private String getTitle(Bundle savedInstanceState) {
        String title = null;
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(SAVED_TITLE);
        }
        if (title == null) {
            title = this.title;
            if (title == null) {
                title = getString(R.string.default_alert_title);
            }
        }
        return title;
    }

    /**
     * Same three-step fallback as getTitle, ending at default_alert_message.
     */
    private String getMessage(Bundle savedInstanceState) {
        String message = null;
        if (savedInstanceState != null) {
            message = savedInstanceState.getString(SAVED_MESSAGE);
        }
        if (message == null) {
            message = this.message;
            if (message == null) {
                message = getString(R.string.default_alert_message);
            }
        }
        return message;
    }

    /**
     * Resolves the positive label like getTitle, ending at default_alert_positive_text; it is
     * called only when a positive button is added.
     */
    private String getPositiveButtonText(Bundle savedInstanceState) {
        String positiveText = null;
        if (savedInstanceState != null) {
            positiveText = savedInstanceState.getString(SAVED_POSITIVE_TEXT);
        }
        if (positiveText == null) {
            positiveText = this.positiveButtonText;
            if (positiveText == null) {
                positiveText = getString(R.string.default_alert_positive_text);
            }
        }
        return positiveText;
    }

    private String getNegativeButtonText(Bundle savedInstanceState) {
        String negativeText = null;
        if (savedInstanceState != null) {
            negativeText = savedInstanceState.getString(SAVED_NEGATIVE_TEXT);
        }
        if (negativeText == null) {
            negativeText = this.negativeButtonText;
            if (negativeText == null) {
                negativeText = getString(R.string.default_alert_negative_text);
            }
        }
        return negativeText;
    }

    /**
     * Unlike the string helpers, the last fallback is POSITIVE rather than a resource, so a
     * fragment configured with no buttons still shows one positive button.
     */
    private EAlertDialogButtons getSavedAlertButtons(Bundle savedInstanceState) {
        EAlertDialogButtons alertButtons = null;
        if (savedInstanceState != null) {
            alertButtons = (EAlertDialogButtons)savedInstanceState.getSerializable(SAVED_ALERT_BUTTONS);
        }
        if (alertButtons == null) {
            alertButtons = this.alertButtons;
            if (alertButtons == null) {
                alertButtons = EAlertDialogButtons.POSITIVE;
            }
        }
        return alertButtons;
    }
}
