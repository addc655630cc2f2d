/*
 * Shows a system error dialog that the user cannot cancel and, on confirmation, opens the app's
 * store listing. The nested Receiver turns an ACTION_SYSTEM_ERROR broadcast carrying code 441 into
 * a launch of this activity. A launch with ACTION_INSTALL_ERROR is mapped to INSTALL_ERROR_CODE
 * instead of reading the extra. showSystemErrorMessage chooses the dialog resources for the code,
 * and onDialogResult acts on the answer and finishes.
 */
package com.rentera.client.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.amazon.chime.R;
import com.rentera.client.XLog;
import com.rentera.client.RenteraActivityHelper;
import com.rentera.client.activity.fragment.RenteraBasicDialogFragment;
import com.rentera.idiom.XDict;

public class SystemErrorActivity extends RenteraFragmentActivity {
    public static final String TAG = "SystemErrorActivity";
    public static final String ACTION_SYSTEM_ERROR = "com.rentera.client.activity.SystemErrorActivity.Receiver.Action.SYSTEM_ERROR";
    public static final String ACTION_INSTALL_ERROR = "com.rentera.client.activity.SystemErrorActivity.Receiver.Action.INSTALL_ERROR";
    public static final String EXTRA_CODE = "EXTRA_ERROR_CODE";
    public static final int DEFAULT_ERROR_CODE = -1;
    public static final int INSTALL_ERROR_CODE = -2;
    private static final String SYSTEM_ERROR_DIALOG_TAG = "com.rentera.client.activity.BibaActivity.SYSTEM_ERROR_DIALOG";

    /**
     * Broadcasts with any other action are ignored. A missing code extra reads as
     * DEFAULT_ERROR_CODE, and any code other than 441 is only logged.
     */
    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_SYSTEM_ERROR)) {
                int code = intent.getIntExtra(EXTRA_CODE, DEFAULT_ERROR_CODE);
                switch (code) {
                    case 441:
                        // Handling codes
                        XLog.w(TAG, "Handling code: " + code);
                        // The new intent targets this activity and keeps the same action and code.
                        // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not
                        // an activity.
                        intent = new Intent(ACTION_SYSTEM_ERROR, null, context, SystemErrorActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra(EXTRA_CODE, code);
                        context.startActivity(intent);
                        break;
                    default:
                        XLog.e(TAG, "Error code is not recognized.  Broadcast MUST include valid integer extra: " + EXTRA_CODE);
                }
            }
        }

        /**
         * Simulates a system error broadcast with code 441, which shows the upgrade dialog.
         */
        public static void trigger(Context context) {
            // Calls onReceive directly instead of broadcasting, so it runs synchronously on the
            // caller's thread and needs no registered receiver.
            Receiver receiver = new Receiver();
            Intent intent = new Intent(ACTION_SYSTEM_ERROR);
            intent.putExtra(EXTRA_CODE, 441);
            receiver.onReceive(context, intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_activity_roster);  // This activity needs content view
        getSupportActionBar().setTitle(R.string.system_error_title);
        setupActionBar(true, false);
        int code;
        if (getIntent().getAction().equals(ACTION_INSTALL_ERROR)) {
            code = INSTALL_ERROR_CODE;
        } else {
            code = getIntent().getIntExtra(EXTRA_CODE, DEFAULT_ERROR_CODE);
        }
        showSystemErrorMessage(code);
    }

    @Override
    protected RenteraActivityHelper initHelper() {
        return RenteraActivityHelper.getUnauthenticatedInstance(this);
    }

    /**
     * Displays a dialog with a solution to the application code received.
     * @param code the code server sent back when processing the request
     */
    private void showSystemErrorMessage(int code) {
        // Any other code, such as DEFAULT_ERROR_CODE -1 from a launch without the extra, logs a
        // warning and leaves the activity open with no dialog.
        switch (code) {
            case 441: // update needed
                showSystemErrorMessage(R.id.home_dialog_confirm_upgrade, R.string.error_obsolete_title, R.string.error_obsolete,
                        R.string.confirm_upgrade);
                break;
            case INSTALL_ERROR_CODE:
                showSystemErrorMessage(R.id.home_dialog_confirm_uninstall, R.string.error_bad_install_title, R.string.error_bad_install,
                        R.string.confirm_navigate_play);
                break;
            default:
                XLog.w(TAG, "Ignoring unrecognized system error code: " + code);
                // No dialog to show
        }
    }

    /**
     * Does nothing while the activity is finishing. The tag lookup keeps at most one error dialog
     * at a time, so a second request is logged and dropped. The id passed in becomes the dialog's
     * request id, which onDialogResult matches. setCancelable(false) means the dialog can only be
     * closed through its button.
     */
    private void showSystemErrorMessage(int id, int title, int message, int action) {
        if (isFinishing()) {
            XLog.e(TAG, "Activity is finishing, unable to show dialog: " + id);
            return;
        }
        FragmentManager fragMgr = getSupportFragmentManager();
        if (fragMgr.findFragmentByTag(SYSTEM_ERROR_DIALOG_TAG) == null) {
            XLog.w(TAG, "Showing system error dialog: " + id);
            RenteraBasicDialogFragment dialogFrag =
                    RenteraBasicDialogFragment.newInstance(RenteraBasicDialogFragment.buildArguments(
                            getString(title), getString(message), getString(action), null, null,
                            id, true, false, null, SYSTEM_ERROR_DIALOG_TAG, 1), null, null);
            dialogFrag.setCancelable(false);
            dialogFrag.show(fragMgr, SYSTEM_ERROR_DIALOG_TAG);
        } else {
            XLog.w(TAG, "Ignoring system error request, a dialog is already showing: " + id);
        }
    }

    /* begin - DialogListener methods */
    @Override
    public void onDialogResult(int requestId, int action, XDict extra) {
        if (requestId == R.id.home_dialog_confirm_upgrade || requestId == R.id.home_dialog_confirm_uninstall) {
            if (action == 1) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    intent.setData(Uri.parse("market://details?id=com.selrator.android.biba"));
                    startActivity(intent);
                } catch (ActivityNotFoundException anf) {
                    intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=com.selrator.android.biba"));
                    startActivity(intent);
                }
            }
            finish();
        }
    }

    /* end - DialogListener methods */
    @Override
    public void onResume() {
        // Once this screen is resumed, the helper's system error receiver is unregistered.
        super.onResume();

        helper().unregisterSystemErrorReceiver();
    }
}
