/*
 * Runs a control action named by an int extra when the activity is created. Sign-out (0) is the
 * only action handled, and any other value does nothing.
 */
package com.amazon.chime.rn.ui.activity;

import android.os.Bundle;

import com.rentera.client.XLog;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.module.app.SessionManager;

public class NativeControlActivity extends RenteraFragmentActivity {

    private static final String TAG = "NativeControlActivity";

    public static final String CONTROL_ACTION_KEY = "CONTROL_ACTION_KEY";
    public static final String SIGN_OUT_ALL_KEY = "SIGN_OUT_ALL_KEY";

    public static final String INVITE_FOR_MEETING = "INVITE_FOR_MEETING";

    public static final int SIGN_OUT = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 0, which equals SIGN_OUT, so an intent without this extra
        // signs out.
        int action = getIntent().getIntExtra(CONTROL_ACTION_KEY, 0);
        switch (action) {
            case SIGN_OUT:
                logout();
                break;
            default:
                break;
        }
    }

    private void logout() {
        XLog.i(TAG, "Logging out");
        // signOutAll is true when the extra is absent.
        boolean signOutAll = getIntent().getBooleanExtra(SIGN_OUT_ALL_KEY, true);

        SessionManager.getInstance(this).stopSession(this, signOutAll);
    }
}
