/*
 * Callback for dialog results: AlertDialogFragment sends a Bundle whose KEY_DIALOG_EVENT_TYPE
 * holds one of the three event strings below.
 */
package com.amazon.chime.rn.alerts;

import android.app.DialogFragment;
import android.os.Bundle;

public interface DialogEventListener {
    public static final String KEY_DIALOG_EVENT_TYPE = "KEY_DIALOG_EVENT_TYPE";

    public static final String DIALOG_EVENT_POSITIVE = "DIALOG_EVENT_POSITIVE";
    public static final String DIALOG_EVENT_NEGATIVE = "DIALOG_EVENT_NEGATIVE";
    public static final String DIALOG_EVENT_CANCEL = "DIALOG_EVENT_CANCEL";

    public void onDialogEvent(DialogFragment dialog, Bundle resultBundle);
}
