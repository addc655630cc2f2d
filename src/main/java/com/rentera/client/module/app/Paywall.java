/*
 * Turns paywall-related server errors into a dialog whose first button links to a sales page. The
 * check overloads narrow a plain Activity to one of three activity types, take its helper and
 * inspect the error code, subcode and values. A match shows either the restricted dialog or the
 * host-refused dialog. Both dialogs share a title, buttons, dialog id and tag, and on the first
 * button open the URL stored under PREFERENCE_PAYWALL_SALES_URL.
 */
package com.rentera.client.module.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amazon.chime.R;
import com.rentera.client.RenteraActivityHelper;
import com.rentera.client.RenteraApplication;
import com.rentera.client.RenteraPreferences;
import com.rentera.client.activity.RenteraActivity;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.activity.RenteraPreferenceActivity;
import com.rentera.client.activity.fragment.RenteraBasicDialogFragment;
import com.rentera.client.xbridge.module.RestModule;
import com.rentera.idiom.XDict;

/**
 * The paywall module displays things that the user is prevented from doing because they aren't paying for the service
 */
public class Paywall {

    /**
     * Preference key read when the first dialog button is tapped; the stored value is parsed as
     * the URL to view.
     */
    public static final String PREFERENCE_PAYWALL_SALES_URL = "paywall_sales_url";
    /**
     * Values of the int 'code' in the server's error values: 10001 shows the general dialog, 10002
     * the host dialog.
     */
    public static final int VC_PAYWALL_RESTRICTED = 10001;
    public static final int VC_PAYWALL_REFUSED = 10002;

    private static Paywall instance;
    /**
     * Application instance used for strings, preferences and starting the sales-page activity.
     */
    private RenteraApplication context;

    /**
     * Lazily created singleton. The application context must be a RenteraApplication, or the cast in
     * the constructor throws ClassCastException.
     */
    public static Paywall getInstance(Context context) {
        if (instance == null) {
            instance = new Paywall(context);
        }
        return instance;
    }

    private Paywall(Context context) {
        this.context = (RenteraApplication) context.getApplicationContext();
    }

    /**
     * Checks to see if an error is paywall related, if so it displays a dialog and returns false, if not it returns true immediately
     * @param activity the activity to show the paywall dialog
     * @param code the original returned response code from the web server
     * @param message the reason for the error
     * @param values the error values returned by the server
     * @return false if a paywall dialog was shown, true otherwise
     */
    public boolean check(Activity activity, int code, String message, XDict values) {
        // Only the three Rentera activity types can show the dialog. Any other activity gets true
        // without a check.
        if (activity instanceof RenteraActivity) {
            return check((RenteraActivity) activity, code, message, values);
        }
        if (activity instanceof RenteraFragmentActivity) {
            return check((RenteraFragmentActivity) activity, code, message, values);
        }
        if (activity instanceof RenteraPreferenceActivity) {
            return check((RenteraPreferenceActivity) activity, code, message, values);
        }
        return true;
    }

    /**
     * The typed overloads all reduce to the helper-based check, so the paywall rules live in one
     * method.
     */
    public boolean check(RenteraActivity activity, int code, String message, XDict values) {
        return check(activity.helper(), code, message, values);
    }

    public boolean check(RenteraFragmentActivity activity, int code, String message, XDict values) {
        return check(activity.helper(), code, message, values);
    }

    public boolean check(RenteraPreferenceActivity activity, int code, String message, XDict values) {
        return check(activity.helper(), code, message, values);
    }

    /**
     * Requires code -400, non-null values and subcode 422; the error values under 'attendees' win,
     * with 'meeting' as the fallback. Example: -400, subcode 422, attendees code 10002 shows the
     * host dialog and returns false; subcode 422 with neither key, or with an unknown code,
     * returns true.
     */
    public boolean check(RenteraActivityHelper helper, int code, String message, XDict values) {
        int vc = RestModule.getErrorSubCode(code, message);
        if (code == -400 && values != null) {
            switch (vc) {
                case 422: {
                    XDict paywallValues = RestModule.getErrorValues(values, "attendees");
                    if (paywallValues == null) {
                        paywallValues = RestModule.getErrorValues(values, "meeting");
                    }
                    if (paywallValues != null) {
                        switch (paywallValues.getInt("code")) {
                            case VC_PAYWALL_RESTRICTED:
                                showError(helper);
                                return false;
                            case VC_PAYWALL_REFUSED:
                                showHostError(helper);
                                return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Public entry points for the general dialog from each activity type; each forwards its helper
     * to the private version.
     */
    public void showError(RenteraActivity activity) {
        showError(activity.helper());
    }

    public void showError(RenteraFragmentActivity activity) {
        showError(activity.helper());
    }

    public void showError(RenteraPreferenceActivity activity) {
        showError(activity.helper());
    }

    /**
     * Unlike check, an activity outside the three types gets no dialog and no return value to
     * signal it.
     */
    public void showHostError(Activity activity) {
        if (activity instanceof RenteraActivity) {
            showHostError(((RenteraActivity) activity).helper());
        } else if (activity instanceof RenteraFragmentActivity) {
            showHostError(((RenteraFragmentActivity) activity).helper());
        } else if (activity instanceof RenteraPreferenceActivity) {
            showHostError(((RenteraPreferenceActivity) activity).helper());
        }
    }

    /**
     * Button index 1 opens the sales URL; any other result, such as cancel, does nothing.
     */
    private void showError(RenteraActivityHelper helper) {
        helper.alert(context.getString(R.string.paywall_error_title), context.getString(R.string.paywall_error_message),
                context.getString(R.string.paywall_contact_sales), context.getString(R.string.cancel), null, R.id.paywall_alert_dialog,
                null, "PaywallDialog", new RenteraBasicDialogFragment.DialogResultListener() {
                    @Override
                    public void onDialogResult(int status, int button, XDict response) {
                        if (button == 1) {
                            String url = RenteraPreferences.getInstance().getPreference(Paywall.this.context, PREFERENCE_PAYWALL_SALES_URL);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // NEW_TASK is required because the activity is started from the
                            // application context, not from an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse(url));
                            Paywall.this.context.startActivity(intent);
                        }
                    }
                });
    }

    /**
     * Differs from showError only in its message string; the dialog id and the 'PaywallDialog' tag
     * are the same, so those cannot tell the two dialogs apart.
     */
    private void showHostError(RenteraActivityHelper helper) {
        helper.alert(context.getString(R.string.paywall_error_title), context.getString(R.string.paywall_host_error_message),
                context.getString(R.string.paywall_contact_sales), context.getString(R.string.cancel), null, R.id.paywall_alert_dialog,
                null, "PaywallDialog", new RenteraBasicDialogFragment.DialogResultListener() {
                    @Override
                    public void onDialogResult(int status, int button, XDict response) {
                        if (button == 1) {
                            String url = RenteraPreferences.getInstance().getPreference(Paywall.this.context, PREFERENCE_PAYWALL_SALES_URL);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse(url));
                            Paywall.this.context.startActivity(intent);
                        }
                    }
                });

    }
}
