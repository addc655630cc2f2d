package com.amazon.chime.rn.validators;

import android.app.Activity;

/**
 * Tells whether the activity is in a state where a DialogFragment should not be shown.
 */
public class DialogFragmentsValidator {

    private boolean hasCalledSaveInstanceState = false;
    private Activity activity;

    public DialogFragmentsValidator(Activity activity) {
        this.activity = activity;
    }

    public void setHasCalledSaveInstanceState(boolean hasCalledSaveInstanceState) {
        this.hasCalledSaveInstanceState = hasCalledSaveInstanceState;
    }

    public boolean isActivityUnsafe() {
        // A null activity counts as unsafe, as does one that is finishing or has already saved its
        // instance state.
        return hasCalledSaveInstanceState || (activity == null || activity.isFinishing());
    }
}
