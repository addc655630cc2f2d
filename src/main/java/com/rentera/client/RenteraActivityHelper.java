/*
 * Gives one activity shared UI plumbing: alerts that survive the saved-state window, a counted UI
 * lock with a progress spinner, a connection error banner, and flows that start, answer or join
 * meetings and open messaging. The host forwards its lifecycle calls (onResume, onResumeComplete,
 * onSaveInstanceState, onStop, onPause, onNewIntent), and from them the helper tracks whether
 * fragment transactions are allowed, which activity is in front, and which requests and receivers
 * to drop. An alert raised after state is saved, or while the activity is finishing, is parked in
 * a single AlertData slot and replayed from onResumeComplete. On RenteraFragmentActivity hosts
 * alerts are shown as dialog fragments, built by a DialogFactory override or the default. Other
 * hosts get a plain AlertDialog handed over through Activity.showDialog and pendingDialogs.
 * Meeting flows call RenteraDAO asynchronously and report failures through the same alert methods.
 */
package com.rentera.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.chime.R;
import com.amazon.chime.rn.ReactNativeEventEmitter;
import com.amazon.chime.rn.broadcastreceivers.SystemErrorEventReceiver;
import com.amazon.chime.rn.ui.activity.RNActivity;
import com.amazonaws.services.chime.client.common.websocket.WebsocketModule;
import com.amazonaws.services.chime.client.meeting.activity.MeetingHostActivity;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.rentera.client.activity.Connect;
import com.rentera.client.activity.FeedbackActivity;
import com.rentera.client.activity.JoinMeetingActivity;
import com.rentera.client.activity.Login;
import com.rentera.client.activity.Main;
import com.rentera.client.activity.PasswordHelpActivity;
import com.rentera.client.activity.PasswordHelpConfirm;
import com.rentera.client.activity.SystemErrorActivity;
import com.rentera.client.activity.XAsyncUICallback;
import com.rentera.client.activity.XAsyncUIFragmentCallback;
import com.rentera.client.activity.RenteraActivity;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.activity.fragment.ChimeDialogFragment;
import com.rentera.client.activity.fragment.PINEntryFragment;
import com.rentera.client.activity.fragment.SingleChoiceDialogFragment;
import com.rentera.client.activity.fragment.RenteraBasicDialogFragment;
import com.rentera.client.activity.fragment.RenteraFragment;
import com.rentera.client.models.AdHocMeeting;
import com.rentera.client.models.Call;
import com.rentera.client.models.CallParticipation;
import com.rentera.client.models.Meeting;
import com.rentera.client.models.PINJoin;
import com.rentera.client.models.Profile;
import com.rentera.client.models.Session;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.module.app.Messaging;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.Paywall;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.app.event.ReactNativeEventPayload;
import com.rentera.client.module.sys.ApplicationForegroundLock;
import com.rentera.client.module.sys.LocalBroadcastManagerWrapper;
import com.rentera.client.module.sys.XConnectivityModule;
import com.rentera.client.service.ActiveCallService;
import com.rentera.client.xbridge.module.RestModule;
import com.rentera.idiom.Cancellable;
import com.rentera.idiom.VoidCallback;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XDict;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Built through getAuthenticatedInstance or getUnauthenticatedInstance. Each instance is bound to
 * the one activity passed in and keeps per-activity state such as the lock count, the parked alert
 * and the banner view. The foreground activity and the mock helper are static and shared by all
 * instances.
 */
public class RenteraActivityHelper extends RenteraContextHelper {
    public static final String TAG = "RenteraActivityHelper";

    /**
     * Serves both as the fragment tag of the airplane mode dialog and as the preference key that
     * turns that dialog on. setConnectionErrorBanner reads the preference under this key, and
     * removeErrorBanner dismisses the dialog by this tag.
     */
    public final static String AIRPLANE_MODE_ALERT_DIALOG = "airplane_mode_alert";
    /**
     * Activity classes that get no connection banner, each mapped to the fragment classes that
     * trigger the exclusion; isBannerExcluded explains how a null array differs from a listed one.
     */
    private static final HashMap<Class<? extends Activity>, Class<? extends Fragment>[]> bannerExcludedActivities = new HashMap<>();

    static {
        bannerExcludedActivities.put(PasswordHelpActivity.class, null);
        bannerExcludedActivities.put(PasswordHelpConfirm.class, null);
        bannerExcludedActivities.put(Login.class, null);
        bannerExcludedActivities.put(Connect.class, null);
        bannerExcludedActivities.put(SystemErrorActivity.class, null);
        bannerExcludedActivities.put(Main.class, null);
        bannerExcludedActivities.put(JoinMeetingActivity.class, new Class[]{PINEntryFragment.class});
        bannerExcludedActivities.put(FeedbackActivity.class, null);
    }

    public static final String ACTIVITY_ALERT_TITLE = "alertTitle";
    public static final String ACTIVITY_ALERT_MESSAGE = "alertMessage";

    /**
     * Tag used by the short alert overloads. Those pass request code 0, so this tag is never
     * recorded in dialogPoppedTags.
     */
    private static final String DEFAULT_TAG = "_alert_";
    /**
     * Tags of dialogs raised with a nonzero request code; dismissAttachedDialogs dismisses each of
     * them. Entries are added but not removed here.
     */
    private List<String> dialogPoppedTags = new ArrayList<>();

    /**
     * Next id for the non-fragment dialog path. It is incremented for every such alert, so each
     * call gets a fresh id and showDialog asks onCreateDialog for a new dialog instead of reusing
     * an older managed one.
     */
    private int alertDialogId = 1;

    /**
     * Dialogs built by the non-fragment alert path, keyed by that id, waiting for onCreateDialog
     * to take them.
     */
    private final SparseArray<Dialog> pendingDialogs = new SparseArray<>();

    /**
     * Holds at most one alert parked while fragment transactions are not allowed; a later parked
     * alert replaces an earlier one. handlePendingAlerts replays and clears it.
     */
    private AlertData pendingAlertData;

    /**
     * Menu item id of the spinner added by setupProgressIndicator.
     */
    private final static int PROGRESS_INDICATOR_ITEM = 1;

    protected final Activity activity;

    /**
     * Views or MenuItems that lockUI disables. The value is the enabled state to put back when the
     * lock count returns to zero.
     */
    public HashMap<Object, Boolean> uiLockables = new HashMap<>();

    /**
     * Depth of lockUI calls not yet matched by unlockUI. It is changed only inside the
     * runOnUiThread blocks of those two methods.
     */
    private int uiLockCount = 0;

    private MenuItem progressIndicator;

    /**
     * Last requested spinner visibility, kept so that a spinner created later by
     * setupProgressIndicator starts in that state.
     */
    private boolean showProgressIndicator;

    /**
     * Starts true because the activity has not resumed when the helper is built; onResume clears
     * it and onPause sets it again.
     */
    private boolean paused = true;
    /**
     * True from onSaveInstanceState or onStop until onNewIntent or onResumeComplete. While true,
     * alerts are parked instead of shown, because committing a dialog fragment after state is
     * saved throws IllegalStateException.
     */
    private boolean afterSaveInstanceState = false;

    /**
     * Pending requests registered by callers. All of them are cancelled and the set cleared in
     * onPause and onTabUnselected.
     */
    private final Set<Cancellable> requestHandles = new HashSet<>();

    /**
     * Banner view inflated once by errorBanner and afterwards only shown, hidden or moved to the
     * front.
     */
    private View errorBanner;

    /**
     * Acquired in onResume and released in onPause.
     */
    private ApplicationForegroundLock foregroundLock;

    public static final int FIRST_OPTION_MENU_ID = 10;

    private BroadcastReceiver networkBroadcastReceiver;

    /**
     * Set to this helper's activity in onResume and cleared in onPause. Because the platform
     * pauses the old activity before resuming the new one, the null written by the old one comes
     * before the new value.
     */
    private static Activity currentForegroundActivity;

    /**
     * Both receivers are registered in onResume and unregistered in onPause, so system errors are
     * received while the activity is in the foreground.
     */
    private SystemErrorActivity.Receiver systemErrorReceiver;
    private SystemErrorEventReceiver systemErrorEventReceiver;

    /**
     * needsSession is called here, during construction, so an override must not rely on subclass
     * fields; the anonymous subclass in getUnauthenticatedInstance returns a constant false. With
     * no stored session, the user is sent to Connect in a fresh task with AUTHORIZATION_ERROR set,
     * and the activity is finished. The helper is still constructed and returned.
     */
    public RenteraActivityHelper(Activity activity) {
        super(activity);
        this.activity = activity;

        if (needsSession() && SessionManager.getInstance(activity).getStoredSession() == null) {
            Intent intent = new Intent(activity, Connect.class);
            intent.putExtra("AUTHORIZATION_ERROR", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    public void setupActionBar(boolean showTitle, boolean showHomeAsUp) {
        // Hosts that are neither RenteraFragmentActivity nor RenteraActivity are left unchanged.
        if (this.activity instanceof RenteraFragmentActivity) {
            RenteraFragmentActivity ac = (RenteraFragmentActivity) this.activity;
            setupActionBar(ac.getSupportActionBar(), showTitle, showHomeAsUp);
        } else if (this.activity instanceof RenteraActivity) {
            RenteraActivity ac = (RenteraActivity) this.activity;
            setupActionBar(ac.getSupportActionBar(), showTitle, showHomeAsUp);
        }
    }

    /**
     * Throws when the host has no support action bar. Home is always shown, with the logo used in
     * place of the icon, while the title and the up arrow follow the two flags.
     */
    private void setupActionBar(ActionBar actionBar, boolean showTitle, boolean showHomeAsUp) {
        if (actionBar == null) throw new IllegalArgumentException("Unexpected <null> value for ActionBar parameter");
        actionBar.setDisplayShowTitleEnabled(showTitle);
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setLogo(R.drawable.worktalk_logo_abar);
        actionBar.setDisplayUseLogoEnabled(true);
    }

    /*
        Adds a disabled menu item holding a small progress spinner; its visibility
        follows showProgressIndicator().
     */
    public void setupProgressIndicator(Menu menu) {
        // A null menu throws at once instead of failing later, when showProgressIndicator touches
        // the item.
        if (menu == null) throw new IllegalArgumentException("Unexpected <null> value for Menu parameter");

        progressIndicator = menu.add(Menu.NONE, PROGRESS_INDICATOR_ITEM, 1, "");
        // The ProgressBar becomes the item's action view, so the item shows a spinner and no
        // title.
        progressIndicator.setActionView(new ProgressBar(activity, null, android.R.attr.progressBarStyleSmallTitle));
        progressIndicator.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Disabled so that tapping the spinner does nothing.
        progressIndicator.setEnabled(false);
        // Applies any visibility requested before the menu existed.
        progressIndicator.setVisible(this.showProgressIndicator);
    }

    /**
     * May be called before the menu is built. The flag is kept for setupProgressIndicator to
     * apply, and a warning is logged.
     */
    public void showProgressIndicator(boolean show) {
        this.showProgressIndicator = show;
        if (progressIndicator != null) {
            progressIndicator.setVisible(show);
        } else {
            XLog.w(TAG, "Progress Indicator not initialized yet.");
        }
    }

    /**
     * Parks an alert for handlePendingAlerts. AlertData holds the target fragment weakly, so the
     * target may be null by replay time.
     */
    public void setPendingAlertData(Bundle args, Fragment target, DialogInterface.OnClickListener clickCapture, RenteraBasicDialogFragment.DialogResultListener dialogResultListener, DialogFactory dialogFactory) {
        pendingAlertData = new AlertData(args, target, clickCapture, dialogResultListener, dialogFactory);
    }

    /**
     * Takes the message first and the title second, unlike most overloads below. It uses the
     * confirm button text, request code 0, a single button and DEFAULT_TAG.
     */
    public void alert(String message, String title) {
        alert(RenteraBasicDialogFragment.buildArguments(title, message, getContext().getString(R.string.alert_dialog_confirm), null, null, 0, true, false, null, DEFAULT_TAG, 1), null, null);
    }

    /**
     * Same as the two-argument form, with a request code, which makes the tag recorded, and a
     * DialogFactory that may supply the fragment.
     */
    public void alert(String message, String title, int requestCode, DialogFactory dFact) {
        alert(RenteraBasicDialogFragment.buildArguments(title, message, getContext().getString(R.string.alert_dialog_confirm), null, null, requestCode, true, false, null, DEFAULT_TAG, 1), null, null, null, dFact);
    }

    /**
     * The listener is passed as clickCapture. The fragment path of the central alert does not use
     * clickCapture; only the plain dialog's button calls it.
     */
    public void alert(String message, String title, String buttonText, DialogInterface.OnClickListener clickListener) {
        alert(RenteraBasicDialogFragment.buildArguments(title, message, buttonText, null, null, 0, true, false, null, DEFAULT_TAG, 1), (Fragment) null, clickListener);
    }

    /**
     * From here on, title comes before message. The positive text is null, so buildArguments
     * decides the button label.
     */
    public void alert(String title, String message, Fragment targetFragment, int requestCode, boolean singleButton, String tag) {
        alert(RenteraBasicDialogFragment.buildArguments(title, message, null, null, null, requestCode, singleButton, false, null, tag, 1), targetFragment, null);
    }

    /**
     * Like the overload above, but the prompt response flag and error data are also forwarded to
     * buildArguments.
     */
    public void alert(String title, String message, Fragment targetFragment, int requestCode, boolean singleButton, boolean promptResponse, XDict errorData, String tag) {
        alert(RenteraBasicDialogFragment.buildArguments(title, message, null, null, null, requestCode, singleButton, promptResponse, errorData, tag, 1), targetFragment, null);
    }

    public void alert(String title, String message, String positiveText, Fragment targetFragment, int requestCode, boolean singleButton, String tag) {
        alert(RenteraBasicDialogFragment.buildArguments(title, message, positiveText, null, null, requestCode, singleButton, false, null, tag, 1), targetFragment, null);
    }

    public void alert(String title, String message, String positiveText, Fragment targetFragment, int requestCode, boolean singleButton, XDict errorData, String tag) {
        alert(RenteraBasicDialogFragment.buildArguments(title, message, positiveText, null, null, requestCode, singleButton, false, errorData, tag, 1), targetFragment, null);
    }

    /**
     * Two-button form: singleButton is false and cancelText fills the negative slot.
     */
    public void alert(String title, String message, String posTxt, String cancelText, Fragment targetFragment, int requestCode, String tag) {
        alert(RenteraBasicDialogFragment.buildArguments(title, message, posTxt, null, cancelText, requestCode, false, false, null, tag, 1), targetFragment, null);
    }

    public void alert(String title, String message, String posTxt, String cancelText, Fragment targetFragment, int requestCode, XDict errorData, String tag) {
        alert(RenteraBasicDialogFragment.buildArguments(title, message, posTxt, null, cancelText, requestCode, false, false, errorData, tag, 1), targetFragment, null);
    }

    public void alert(String title, String message, String posTxt, String cancelText, Fragment targetFragment, int requestCode, XDict errorData, String tag, RenteraBasicDialogFragment.DialogResultListener dFragResultCB) {
        alert(RenteraBasicDialogFragment.buildArguments(title, message, posTxt, null, cancelText, requestCode, false, false, errorData, tag, 1), targetFragment, null, dFragResultCB);
    }

    /**
     * Three-button form with a neutral label between the positive and cancel labels.
     */
    public void alert(String title, String message, String posTxt, String neutralText, String cancelText, Fragment targetFragment, int requestCode, String tag) {
        alert(RenteraBasicDialogFragment.buildArguments(title, message, posTxt, neutralText, cancelText, requestCode, false, false, null, tag, 1), targetFragment, null);
    }

    public void alert(String title, String message, String posTxt, String neutralText, String cancelText, Fragment targetFragment, int requestCode, XDict errorData, String tag) {
        alert(RenteraBasicDialogFragment.buildArguments(title, message, posTxt, neutralText, cancelText, requestCode, false, false, errorData, tag, 1), targetFragment, null);
    }

    /**
     * Single-choice list variant. The items, the checked index and posClick go to the Bundle-based
     * single-choice alert below.
     */
    public void alert(String title, String message, String posTxt, Fragment targetFragment, int requestCode, CharSequence[] checkBoxItems, int checkedItem, DialogInterface.OnClickListener posClick, String tag) {
        alert(RenteraBasicDialogFragment.buildArguments(title, null, message, null, posTxt, requestCode, false, false, null, tag, 1),
                targetFragment, checkBoxItems, checkedItem, posClick);
    }

    /**
     * Differs from the other overloads by passing true for prompt response and 2 as the last
     * buildArguments value, and by passing neither a click listener nor a result listener.
     */
    public void alert(String title, String message, String buttonText, String cancelText, Fragment targetFragment, boolean singleButton, int requestCode, XDict errorData, String tag) {
        alert(RenteraBasicDialogFragment.buildArguments(title, message, buttonText, null, cancelText, requestCode, singleButton, true, errorData, tag, 2), targetFragment, null, null);
    }

    /**
     * Defaults the result listener to null.
     */
    public void alert(Bundle arguments, Fragment targetFragment, DialogInterface.OnClickListener clickCapture) {
        alert(arguments, targetFragment, clickCapture, null);
    }

    /**
     * Defaults the DialogFactory to null.
     */
    public void alert(Bundle arguments, Fragment targetFragment, DialogInterface.OnClickListener clickCapture, RenteraBasicDialogFragment.DialogResultListener dFragResultCB) {
        alert(arguments, targetFragment, clickCapture, dFragResultCB, null);
    }

    /**
     * Central alert path. The tag is recorded before the parking check, so a parked alert's tag is
     * recorded too. Replay calls this method again, so the same tag is then added a second time.
     */
    public void alert(Bundle arguments, Fragment targetFragment, final DialogInterface.OnClickListener clickCapture, RenteraBasicDialogFragment.DialogResultListener dFragResultCB, DialogFactory dialogFactory) {
        if (arguments.getInt("requestCode") != 0) {
            addDialogTag(arguments.getString("fragment_tag"));
        }

        // Shows now only when fragment transactions are allowed and the activity is not finishing.
        // Otherwise every argument is parked in pendingAlertData.
        if (!afterSaveInstanceState && !activity.isFinishing()) {
            if (this.activity instanceof RenteraFragmentActivity) {
                RenteraBasicDialogFragment frag = null;
                // The factory gets the first chance to build the fragment; a null return falls
                // back to the default newInstance.
                if (dialogFactory != null) frag = dialogFactory.overrideInstance(arguments, targetFragment, dFragResultCB);
                if (frag == null) frag = RenteraBasicDialogFragment.newInstance(arguments, targetFragment, dFragResultCB);
                String tag = arguments.getString("fragment_tag");
                // Dismissing the old dialog and showing the new one happen together under the
                // activity's monitor, as in the other fragment alert below, so two such calls for
                // one tag do not interleave.
                synchronized (this.activity) {
                    RenteraBasicDialogFragment.dismissDialog((RenteraFragmentActivity) this.activity, tag);
                    frag.show(((RenteraFragmentActivity) this.activity).getSupportFragmentManager(), tag);
                }
            } else {
                // Non-fragment hosts: a plain AlertDialog is built, stored under a fresh id in
                // pendingDialogs and shown through Activity.showDialog. showDialog asks the
                // activity's onCreateDialog for the dialog, and when that forwards here,
                // onCreateDialog returns the stored one.
                final int dialogId = alertDialogId++;

                LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialog = inflater.inflate(R.layout.dialog_content, null);
                // When title or message is absent, the text from the layout stays in place.
                String title = arguments.getString("title");
                if (title != null) {
                    TextView alertTitle = dialog.findViewById(R.id.alertTitle);
                    alertTitle.setText(title);
                }
                String message = arguments.getString("mess");
                if (message != null) {
                    TextView messageText = dialog.findViewById(R.id.message);
                    messageText.setText(message);
                }
                String buttonText = arguments.getString("buttonText");
                // Only a positive button is added. targetFragment and the result listener are not
                // used on this path.
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity).setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (clickCapture != null) {
                            clickCapture.onClick(dialog, which);
                        }
                        // The managed dialog is removed after the click, which matches the one-use
                        // id taken from alertDialogId.
                        RenteraActivityHelper.this.activity.removeDialog(dialogId);
                    }
                });

                builder.setView(dialog);

                AlertDialog alertDialog = builder.create();
                // Cancelability follows cancelOnTouchOutside only when a click listener exists;
                // without one the dialog keeps the builder's default.
                if (clickCapture != null) {
                    alertDialog.setCancelable(arguments.getBoolean("cancelOnTouchOutside"));
                }

                this.pendingDialogs.put(dialogId, alertDialog);
                this.activity.showDialog(dialogId);
            }
        } else {
            setPendingAlertData(arguments, targetFragment, clickCapture, dFragResultCB, dialogFactory);
        }

    }

    /**
     * Single-choice counterpart of the central alert. It records the tag and parks while state is
     * saved in the same way, and marks the parked AlertData so that replay comes back here.
     */
    public void alert(Bundle arguments, Fragment targetFragment, CharSequence[] checkBoxItems, int checkedItem, DialogInterface.OnClickListener posClick) {
        if (arguments.getInt("requestCode") != 0) {
            addDialogTag(arguments.getString("fragment_tag"));
        }

        if (!afterSaveInstanceState && !activity.isFinishing()) {
            if (this.activity instanceof RenteraFragmentActivity) {
                // These keys are written into the caller's Bundle, so the arguments object the
                // caller passed is changed.
                arguments.putCharSequenceArray("items", checkBoxItems);
                arguments.putInt("checkedItem", checkedItem);
                arguments.putInt("singleChoiceResult", 4);
                arguments.putInt("positiveResult", 5);

                SingleChoiceDialogFragment frag = SingleChoiceDialogFragment.newInstance(arguments, targetFragment);
                String tag = arguments.getString("fragment_tag");
                RenteraBasicDialogFragment.dismissDialog((RenteraFragmentActivity) this.activity, tag);
                frag.show(((RenteraFragmentActivity) this.activity).getSupportFragmentManager(), tag);
            }
        } else {
            // The flags are set after setPendingAlertData so that the AlertData just created is
            // the one marked.
            setPendingAlertData(arguments, targetFragment, posClick, null, null);
            pendingAlertData.singleChoice = true;
            pendingAlertData.checkBoxItems = checkBoxItems;
            pendingAlertData.checkedItem = checkedItem;
        }
    }

    /**
     * Same shape as the central alert, but it builds its own dialog fragment class directly, with
     * no DialogFactory. A parked call sets the matching AlertData flag so replay returns here.
     */
    public void chimeAlert(Bundle arguments, Fragment targetFragment, final DialogInterface.OnClickListener clickCapture, RenteraBasicDialogFragment.DialogResultListener dFragResultCB) {
        if (arguments.getInt("requestCode") != 0) {
            addDialogTag(arguments.getString("fragment_tag"));
        }

        if (!afterSaveInstanceState && !activity.isFinishing()) {
            if (this.activity instanceof RenteraFragmentActivity) {
                ChimeDialogFragment frag = ChimeDialogFragment.newInstance(arguments, targetFragment, dFragResultCB);
                String tag = arguments.getString("fragment_tag");
                synchronized (this.activity) {
                    ChimeDialogFragment.dismissDialog((RenteraFragmentActivity) this.activity, tag);
                    frag.show(((RenteraFragmentActivity) this.activity).getSupportFragmentManager(), tag);
                }
            }
        } else {
            setPendingAlertData(arguments, targetFragment, clickCapture, dFragResultCB, null);
            pendingAlertData.chime = true;
        }
    }

    /**
     * Null tags are ignored; duplicates are kept.
     */
    public void addDialogTag(String tag) {
        if(tag != null) {
            dialogPoppedTags.add(tag);
        }
    }

    /**
     * Only FragmentActivity hosts are handled: open menus are closed, then each recorded tag is
     * dismissed. The recorded list is left as it is.
     */
    public void dismissAttachedDialogs() {
        if (this.activity instanceof FragmentActivity) {
            this.activity.closeContextMenu();
            this.activity.closeOptionsMenu();
            for (String tag : dialogPoppedTags) {
                RenteraBasicDialogFragment.dismissDialog((FragmentActivity) this.activity, tag);
            }
        }
    }

    /**
     * Hands out a dialog stored by the non-fragment alert path once and removes it from
     * pendingDialogs. A second call for the same id returns null, as does an id that was never
     * stored.
     */
    public Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = this.pendingDialogs.get(id);

        this.pendingDialogs.remove(id);

        return dialog;
    }

    /**
     * Shows the message under the default alert title.
     */
    public void alert(String message) {
        alert(message, activity.getString(R.string.alert_dialog_title));
    }

    public void alertBanner(String message) {
        if (isBannerExcluded()) {
            // Only on excluded screens is the message shown, as a modal alert. Elsewhere it is
            // ignored and the banner takes its no-connection path. The host must be a
            // RenteraFragmentActivity or RenteraActivity, or the cast fails.
            alert(message, this.activity.getString(R.string.network_connection_error_title));
        } else {
            // The host's setConnectionErrorBanner receives false for network availability; the
            // message is not passed on.
            if (this.activity instanceof RenteraFragmentActivity) {
                RenteraFragmentActivity fragmentActivity = ((RenteraFragmentActivity) this.activity);
                fragmentActivity.setConnectionErrorBanner(activity, false);
            } else {
                RenteraActivity renteraActivity = ((RenteraActivity) this.activity);
                renteraActivity.setConnectionErrorBanner(activity, false);
            }
        }
    }

    public void dismissBanner(String message) {
        // The message is not used. The host must be a RenteraFragmentActivity or RenteraActivity, or
        // the cast fails.
        if (this.activity instanceof RenteraFragmentActivity) {
            RenteraFragmentActivity fragmentActivity = ((RenteraFragmentActivity) this.activity);
            fragmentActivity.removeErrorBanner();
        } else {
            RenteraActivity renteraActivity = ((RenteraActivity) this.activity);
            renteraActivity.removeErrorBanner();
        }
    }

    /**
     * Raises an alert from ACTIVITY_ALERT_MESSAGE in the launching intent. A missing title is
     * passed on as null, and a missing message raises nothing. The extras are not removed here, so
     * a second call shows the alert again.
     */
    public void checkPendingAlert() {
        Intent intent = activity.getIntent();
        String title = intent.getStringExtra(ACTIVITY_ALERT_TITLE);
        String message = intent.getStringExtra(ACTIVITY_ALERT_MESSAGE);
        if (message != null) {
            alert(message, title);
        }
    }

    /**
     * Clears the previous set before adding, so only the given items are managed from now on.
     */
    public void setUILockables(Object... viewOrMenus) {
        uiLockables.clear();
        addUILockables(viewOrMenus);
    }

    /**
     * Each item's current enabled state is saved. If a lock is active, the item is disabled at
     * once, and the saved state comes back when the count drops to zero. Example: adding an
     * enabled button while uiLockCount is 1 stores true and disables the button.
     */
    public void addUILockables(Object... viewOrMenus) {
        for (int i = 0; i < viewOrMenus.length; i++) {
            Boolean enabled = isEnabled(viewOrMenus[i]);
            setEnabled(viewOrMenus[i], (enabled && uiLockCount == 0));
            uiLockables.put(viewOrMenus[i], enabled);
        }
    }

    private void setEnabled(Object viewOrMenu, boolean enabled) {
        if (viewOrMenu instanceof View) {
            ((View) viewOrMenu).setEnabled(enabled);
        } else if (viewOrMenu instanceof MenuItem) {
            ((MenuItem) viewOrMenu).setEnabled(enabled);
        }
    }

    /**
     * Anything that is neither a View nor a MenuItem counts as disabled, so it is saved as false,
     * and setEnabled ignores it.
     */
    private boolean isEnabled(Object viewOrMenu) {
        if (viewOrMenu instanceof View) {
            return ((View) viewOrMenu).isEnabled();
        } else {
            if (viewOrMenu instanceof MenuItem) {
                return ((MenuItem) viewOrMenu).isEnabled();
            } else {
                return false;
            }
        }

    }

    /**
     * Runs on the UI thread. Only the first lock, taking the count from 0 to 1, shows the spinner,
     * saves each lockable's state and disables it; nested locks just raise the count. Example: two
     * lockUI calls give a count of 2 with one snapshot.
     */
    public void lockUI() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uiLockCount == 0) {
                    showProgressIndicator(true);
                    for (Object foo : uiLockables.keySet()) {
                        // The state is read again here so that changes made after the item was
                        // added are the ones restored.
                        uiLockables.put(foo, isEnabled(foo));
                        setEnabled(foo, false);
                    }
                }
                uiLockCount++;
            }
        });
    }

    public void unlockUI() {
        unlockUI(false);
    }

    /**
     * Each call lowers the count by one, and with overrideLockCount it drops straight to zero.
     * Saved states are restored and the spinner hidden only on reaching zero. Example: after two
     * lockUI calls, one unlockUI() leaves the count at 1 and the UI locked, a second restores it,
     * and unlockUI(true) restores it at once.
     */
    public void unlockUI(final boolean overrideLockCount) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uiLockCount == 0) { // guard against unbalanced unlockUI() calls
                    return;
                }
                uiLockCount = overrideLockCount ? 0 : --uiLockCount;

                if (uiLockCount == 0) {
                    for (Object foo : uiLockables.keySet()) {
                        setEnabled(foo, uiLockables.get(foo));
                    }
                    showProgressIndicator(false);
                }
            }
        });
    }

    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    public void hideKeyboard() {
        if (activity.getWindow().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getWindow().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Also needs a focused view, which is the target of the soft input.
     */
    public void showKeyboard() {
        if (activity.getWindow().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(activity.getWindow().getCurrentFocus(), 0);
        }
    }

    /*
        Convenience method for setting an EmptyView on a ListView, looking the empty view up
        in the given parent view.
     */
    public void setEmptyListView(ListView lv, View lvParent, int emptyViewId) {
        // The empty view must exist in lvParent; a missing id gives null, and the visibility call
        // below then throws.
        View emptyView = lvParent.findViewById(emptyViewId);
        lv.setEmptyView(emptyView);
        // Runs after setEmptyView, which sets the empty view's visibility itself, so the view
        // starts hidden until the ListView next updates its empty state.
        emptyView.setVisibility(View.INVISIBLE);
    }

    /**
     * When non-null, both instance getters return this same object whatever activity is passed.
     */
    private static RenteraActivityHelper mockHelper;

    // when set, the mock helper is returned by the instance getters
    public static void setMockHelper(RenteraActivityHelper mockHelper) {
        RenteraActivityHelper.mockHelper = mockHelper;
    }

    // clears the mock helper and the current foreground activity
    public static void reset() {
        // Clears the static state shared across activities.
        RenteraActivityHelper.mockHelper = null;
        RenteraActivityHelper.currentForegroundActivity = null;
    }

    /**
     * Returns a helper whose constructor requires a stored session.
     */
    public static RenteraActivityHelper getAuthenticatedInstance(Activity activity) {
        if (RenteraActivityHelper.mockHelper != null) {
            return RenteraActivityHelper.mockHelper;
        } else {
            return new RenteraActivityHelper(activity);
        }
    }

    /**
     * The anonymous subclass skips the stored-session check in the constructor.
     */
    public static RenteraActivityHelper getUnauthenticatedInstance(Activity activity) {
        if (RenteraActivityHelper.mockHelper != null) {
            return RenteraActivityHelper.mockHelper;
        } else {
            return new RenteraActivityHelper(activity) {
                @Override
                public boolean needsSession() {
                    return false;
                }
            };
        }
    }

    public static void setCurrentForegroundActivity(Activity newActivity) {
        currentForegroundActivity = newActivity;
    }

    public static Activity getCurrentForegroundActivity() {
        return currentForegroundActivity;
    }

    /**
     * Alerts may show again once a new intent arrives; parked alerts still wait for
     * onResumeComplete.
     */
    public void onNewIntent() {
        this.afterSaveInstanceState = false;
    }

    public boolean isAfterSaveInstanceState() {
        return afterSaveInstanceState;
    }

    /**
     * Acquires the foreground lock, marks the helper resumed, publishes the activity as the
     * foreground one and starts receiving system errors.
     */
    public void onResume() {
        this.foregroundLock = ApplicationForegroundLock.acquire();
        this.paused = false;
        setCurrentForegroundActivity(this.activity);
        registerSystemErrorReceiver();
    }

    /**
     * The flag is cleared before the replay so that the parked alert is shown and not parked
     * again.
     */
    public void onResumeComplete() {
        this.afterSaveInstanceState = false;
        handlePendingAlerts();
    }

    /**
     * Replay goes back through the alert method that parked it, chosen by the AlertData flags.
     */
    private void handlePendingAlerts() {
        if (pendingAlertData != null) {
            pendingAlertData.alert();
            pendingAlertData = null;
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        this.afterSaveInstanceState = true;
    }

    /**
     * Requests are cancelled and receivers removed first. release uses the lock taken in onResume,
     * so onPause must follow onResume.
     */
    public void onPause() {
        cancelRegisteredRequests();
        unregisterSystemErrorReceiver();
        this.paused = true;
        setCurrentForegroundActivity(null);
        this.foregroundLock.release();
    }

    public boolean isPaused() {
        return this.paused;
    }

    public void onTabUnselected() {
        cancelRegisteredRequests();
    }

    /**
     * Null handles are ignored, and the set drops duplicates.
     */
    public void registerRequestHandle(Cancellable handle) {
        if(handle != null) {
            this.requestHandles.add(handle);
        }
    }

    /**
     * Takes Object, so any handle reference can be passed; null is ignored.
     */
    public void removeRequestHandle(Object cancellable) {
        if(cancellable != null) {
            this.requestHandles.remove(cancellable);
        }
    }

    /**
     * Each handle is cancelled with the activity, then the set is emptied so that no handle is
     * cancelled twice.
     */
    private void cancelRegisteredRequests() {
        for (final Cancellable handle : this.requestHandles) {
            handle.cancel(this.activity);
        }
        this.requestHandles.clear();
    }

    public void onDestroy() {
    }

    /**
     * Read by the constructor. Returning false skips the stored-session check.
     */
    public boolean needsSession() {
        return true;
    }

    /**
     * Handled like onSaveInstanceState, so alerts raised after onStop are parked.
     */
    public void onStop() {
        this.afterSaveInstanceState = true;
    }

    /**
     * Each receiver is created and registered only while its field is null, so repeated calls add
     * nothing. One listens for the system error action on the local broadcast manager; the other
     * subscribes to the default EventBus.
     */
    public final void registerSystemErrorReceiver() {
        if (systemErrorReceiver == null) {
            systemErrorReceiver = new SystemErrorActivity.Receiver();
            IntentFilter systemErrorFilter = new IntentFilter("com.rentera.client.activity.SystemErrorActivity.Receiver.Action.SYSTEM_ERROR");
            LocalBroadcastManagerWrapper.getInstance(activity).registerReceiver(systemErrorReceiver, systemErrorFilter);
        }

        if (systemErrorEventReceiver == null) {
            systemErrorEventReceiver = new SystemErrorEventReceiver(EventBus.getDefault(), activity);
            systemErrorEventReceiver.subscribe();
        }
    }

    /**
     * The fields are reset to null so that a later registerSystemErrorReceiver creates and
     * registers fresh receivers.
     */
    public final void unregisterSystemErrorReceiver() {
        if (systemErrorReceiver != null) {
            LocalBroadcastManagerWrapper.getInstance(activity).unregisterReceiver(systemErrorReceiver);
            systemErrorReceiver = null;
        }

        if (systemErrorEventReceiver != null) {
            systemErrorEventReceiver.unsubscribe();
            systemErrorEventReceiver = null;
        }
    }


    /*
     * Callback interface for <code>Fragment</code>s that need to handle a specific
     * <code>TextWatcher</code>'s change event.
     */
    public interface TextWatcherOnChanged<T extends Fragment> {
        void onTextChanged(T fragment, CharSequence s, int start, int before, int count);
    }

    /**
     * Activity-level counterpart of TextWatcherOnChanged, without the fragment argument.
     */
    public interface TextWatcherOnChangedForActivity {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    /**
     * Reports an edit to the listener when the text switches between empty and non-empty or, with
     * keepLooking, whenever the text differs. Example: going from empty to "a" reports in both
     * modes, while going from "a" to "ab" reports only with keepLooking.
     */
    public static class InputWatcherForActivity implements TextWatcher {
        private TextWatcherOnChangedForActivity mOnchangeListener;
        private boolean keepLooking;
        private String beforeEditText;
        private boolean isEmptyBeforeEdit;

        // keepLooking makes the watcher report every text change, not only changes between empty and non-empty
        public InputWatcherForActivity(TextWatcherOnChangedForActivity onChangedListener, boolean keepLooking) {
            super();
            this.mOnchangeListener = onChangedListener;
            this.keepLooking = keepLooking;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Snapshot taken before each edit and compared in onTextChanged; emptiness is judged
            // by RenteraHelper.isEmpty.
            isEmptyBeforeEdit = RenteraHelper.isEmpty(s.toString());
            beforeEditText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String afterEditText = s.toString();
            boolean isEmptyAfterEdit = RenteraHelper.isEmpty(afterEditText);
            // An edit that leaves the text unchanged is not reported, even with keepLooking.
            if ((keepLooking && !beforeEditText.equals(afterEditText)) || isEmptyBeforeEdit != isEmptyAfterEdit) {
                mOnchangeListener.onTextChanged(s, start, before, count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Fragment version of the watcher above. The fragment is held weakly, so the watcher does not
     * keep it reachable, and edits after it is collected are ignored.
     */
    public static class InputWatcher<T extends Fragment> implements TextWatcher {
        private final WeakReference<T> fragmentRef;
        private TextWatcherOnChanged<T> mOnchangeListener;
        private boolean keepLooking;
        private String beforeEditText;
        private boolean isEmptyBeforeEdit;

        // keepLooking makes the watcher report every text change, not only changes between empty and non-empty
        public InputWatcher(T fragment, TextWatcherOnChanged<T> onChangedListener, boolean keepLooking) {
            super();
            fragmentRef = new WeakReference<>(fragment);
            this.mOnchangeListener = onChangedListener;
            this.keepLooking = keepLooking;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            isEmptyBeforeEdit = RenteraHelper.isEmpty(s.toString());
            beforeEditText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Checked first so that the listener never receives a null fragment.
            T fragment = fragmentRef.get();
            if (fragment == null) return;

            String afterEditText = s.toString();
            boolean isEmptyAfterEdit = RenteraHelper.isEmpty(afterEditText);
            if ((keepLooking && !beforeEditText.equals(afterEditText)) || isEmptyBeforeEdit != isEmptyAfterEdit) {
                mOnchangeListener.onTextChanged(fragment, s, start, before, count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * The base version handles no dialog results and returns false; subclasses may override it.
     */
    public boolean onDialogResult(int requestCode, int resultCode, XDict data) {
        return false;
    }

    /**
     * Defaults postToStream to false.
     */
    public void createMeeting(List<? extends Profile> profiles, VoidCallback onMeetingCB) {
        createMeeting(profiles, false, onMeetingCB);
    }

    /**
     * Defaults both mute flags to true.
     */
    public void createMeeting(List<? extends Profile> profiles, boolean postToStream, VoidCallback onAdHocMeetingCreatedCB) {
        createMeeting(profiles, true, true, postToStream, onAdHocMeetingCreatedCB);
    }

    /**
     * Creates an ad hoc meeting through RenteraDAO for the given profiles, with an empty string
     * list as the second parameter. On success it enables audio on the new call, opens
     * MeetingHostActivity with CLEAR_TOP for the new meeting id, then calls the callback's ok.
     * Errors reach the callback when one is given, and the base XAsyncCallback handling otherwise.
     */
    public void createMeeting(List<? extends Profile> profiles, boolean muteAudio, boolean muteVideo, boolean postToStream, VoidCallback onAdHocMeetingCreatedCB) {
        RenteraDAO.getInstance().forClass(AdHocMeeting.class).create(
                activity,
                AdHocMeeting.getCreateParams(profiles, Collections.<String>emptyList(), muteAudio, muteVideo, postToStream),
                new XAsyncCallback<AdHocMeeting>() {
                    @Override
                    public void beginOperation(Object handle) {
                        // The handle is forwarded only when a callback exists.
                        if (onAdHocMeetingCreatedCB != null) {
                            onAdHocMeetingCreatedCB.beginOperation(handle);
                        }
                    }

                    @Override
                    public void ok(final AdHocMeeting adHocMeeting) {
                        // The base handling runs before the meeting screen opens.
                        super.ok(adHocMeeting);
                        adHocMeeting.getCall().setAudioEnabled(true);
                        Intent meetingHostIntent = new Intent(activity, MeetingHostActivity.class);

                        meetingHostIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        meetingHostIntent.putExtra("meeting", adHocMeeting.getId());
                        // This two-argument startActivity is not defined in this class, so it
                        // comes from RenteraContextHelper.
                        startActivity(activity, meetingHostIntent);

                        if (onAdHocMeetingCreatedCB != null) {
                            onAdHocMeetingCreatedCB.ok();
                        }
                    }

                    @Override
                    public void error(int code, String message) {
                        if (onAdHocMeetingCreatedCB != null) {
                            onAdHocMeetingCreatedCB.error(code, message);
                        } else {
                            super.error(code, message);
                        }
                    }

                    @Override
                    public void error(int code, String message, XDict errorData) {
                        // A permission restriction shows a fixed alert, and the callback is not
                        // told. Otherwise the error is forwarded only when Paywall.check returns
                        // true; when it returns false, nothing more happens here.
                        if (RestModule.permissionRestricted(code, message, errorData) != null) {
                            RenteraActivityHelper.this.alert(activity.getString(R.string.meeting_start_p_err));
                        } else if (Paywall.getInstance(activity).check(RenteraActivityHelper.this, code, message, errorData)) {
                            if (onAdHocMeetingCreatedCB != null) {
                                onAdHocMeetingCreatedCB.error(code, message);
                            } else {
                                super.error(code, message, errorData);
                            }
                        }
                    }
                });
    }

    /*
     * Opens the meeting if it is the current call; otherwise loads and answers a started
     * meeting, or joins a not yet started one through its passcode.
     */
    public void answerMeeting(final Meeting m, RenteraFragment targetFragment) {
        if (m.getStartedAt() != null) {
            // A meeting that is already the active call reopens its host screen with NEW_TASK and
            // CLEAR_TOP and is not loaded again.
            boolean isCurrentMeeting = ActiveCallService.getCurrentMeeting() != null && m.getId().equals(ActiveCallService.getCurrentMeeting().getId());
            if (isCurrentMeeting) {
                Intent meetingActivity = new Intent(activity, MeetingHostActivity.class);
                meetingActivity.putExtra("meeting", m.getId());
                meetingActivity.putExtra("from_history", true);
                meetingActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(meetingActivity);
                return;
            }

            // Other started meetings are loaded by id, and the loaded result goes to the answer
            // screen.
            checkAndAnswerMeeting(m, targetFragment);

        } else if (m.getAttendance() != null) {
            // meeting not started yet: join through the attendance passcode
            answerMeetingByPIN(m.getAttendance().getPasscode(), targetFragment);
        }
    }

    /**
     * Creates a PINJoin for the passcode. On success, answerMeetingFromPIN validates the returned
     * meeting and launches it; on error, handlePINJoinError picks the alert. The callback is tied
     * to targetFragment when one is given on a RenteraFragmentActivity host, and to the activity
     * otherwise; the three variants have identical bodies.
     */
    public void answerMeetingByPIN(String passcode, RenteraFragment targetFragment) {
        XAsyncUICallback<PINJoin> pinJoinCallback = null;
        if (this.activity instanceof RenteraFragmentActivity) {
            if (targetFragment != null) {
                pinJoinCallback = new XAsyncUIFragmentCallback<PINJoin>(targetFragment) {
                    @Override
                    public void onOk(PINJoin result) {
                        PINJoin pinJoin = result;
                        answerMeetingFromPIN(pinJoin.getMeeting());
                    }

                    @Override
                    public void onError(int code, String message, XDict restError) {
                        handlePINJoinError(code, message, restError);
                    }
                };
            } else {
                pinJoinCallback = new XAsyncUICallback<PINJoin>((RenteraFragmentActivity) this.activity) {

                    @Override
                    public void onOk(PINJoin result) {
                        PINJoin pinJoin = result;
                        answerMeetingFromPIN(pinJoin.getMeeting());
                    }

                    @Override
                    public void onError(int code, String message, XDict restError) {
                        handlePINJoinError(code, message, restError);
                    }
                };
            }
        } else if (this.activity instanceof RenteraActivity) {
            pinJoinCallback = new XAsyncUICallback<PINJoin>((RenteraActivity) this.activity) {
                @Override
                public void onOk(PINJoin result) {
                    PINJoin pinJoin = result;
                    answerMeetingFromPIN(pinJoin.getMeeting());
                }

                @Override
                public void onError(int code, String message, XDict restError) {
                    handlePINJoinError(code, message, restError);
                }
            };
        }

        RenteraDAO.getInstance().forClass(PINJoin.class).create(activity, PINJoin.getCreateParams(passcode), pinJoinCallback);
    }

    /**
     * Uses the same choice of callback as answerMeetingByPIN. The loaded meeting goes straight to
     * the private answerMeeting without the PIN checks.
     */
    private void checkAndAnswerMeeting(Meeting meeting, RenteraFragment targetFragment) {
        XAsyncUICallback<Meeting> loadCallback = null;
        if (this.activity instanceof RenteraFragmentActivity) {
            if (targetFragment != null) {
                loadCallback = new XAsyncUIFragmentCallback<Meeting>(targetFragment) {
                    @Override
                    public void onOk(Meeting result) {
                        answerMeeting(result);
                    }
                };
            } else {
                loadCallback = new XAsyncUICallback<Meeting>((RenteraFragmentActivity) this.activity) {
                    @Override
                    public void onOk(Meeting result) {
                        answerMeeting(result);
                    }
                };
            }
        } else if (this.activity instanceof RenteraActivity) {
            loadCallback = new XAsyncUICallback<Meeting>((RenteraActivity) this.activity) {
                @Override
                public void onOk(Meeting result) {
                    answerMeeting(result);
                }
            };
        }

        RenteraDAO.getInstance().forClass(Meeting.class).loadById(activity, meeting.getId(), loadCallback);
    }

    /**
     * A valid meeting is merged into ModelStore before the answer screen is launched with its id.
     */
    public void answerMeetingFromPIN(Meeting meeting) {
        if (checkMeetingFromPINValid(meeting, SessionManager.getInstance(activity).getStoredSession())) {
            ModelStore.getInstance(activity).merge(meeting);
            answerMeeting(meeting);
        }
    }

    /*
     * Validates the meeting returned from PIN join returns a valid meeting to join.
     */
    public boolean checkMeetingFromPINValid(Meeting meeting, Session session) {
        // The checks run in order and stop at the first failure, each showing a single-button
        // alert with its own request code and tag: no meeting, no call, not joinable, then a
        // participation already present for the session's id. The session must be non-null once
        // the participation check is reached.
        boolean valid = false;
        if (meeting == null) {
            alert(activity.getString(R.string.meeting_not_found_title),
                    activity.getString(R.string.pin_or_meeting_not_found_msg), null, R.id.pin_invalid_dialog, true, "pinInvalidDialog");
        } else {
            Call call = meeting.getCall();
            if (call == null) {
                alert(activity.getString(R.string.dialin_pin_meeting_not_started_title),
                        activity.getString(R.string.dialin_pin_meeting_not_started_msg), null, R.id.meeting_not_started_dialog, true, "meetingNotStartedDialog");
            } else if (!meeting.isJoinable()) {
                alert(activity.getString(R.string.dialin_pin_meeting_ended_title),
                        activity.getString(R.string.dialin_pin_meeting_ended_msg), null, R.id.meeting_ended_dialog, true, "meetingEndedDialog");
            } else {
                CallParticipation cp = call.getCallParticipationForProfileId(session.getId());
                if (cp != null && cp.isPresent()) {
                    alert(activity.getString(R.string.dialin_pin_already_in_use_title),
                            activity.getString(R.string.dialin_pin_already_in_use_msg), null, R.id.pin_already_in_use_dialog, true, "pinInUseDialog");
                } else {
                    valid = true;
                }
            }

        }

        return valid;
    }

    /**
     * Two-button dialog for a required upgrade. Result code 1 opens the app's store listing, first
     * through the store's app scheme and, if no activity handles that, through the store's web
     * page. Result code 3 backs out of the current activity, and other results do nothing.
     */
    public void handleForceUpgradeRequired(final int code, final String message) {
        String title = activity.getString(R.string.force_upgrade_title);
        String bodyText = activity.getString(R.string.force_upgrade_message);
        String updateNow = activity.getString(R.string.force_upgrade_update_now);
        String cancel = activity.getString(R.string.cancel_menu_item);
        alert(title,
                bodyText,
                updateNow, cancel, null, R.id.force_upgrade_check, null, "forceUpgradeCheck",
                new RenteraBasicDialogFragment.DialogResultListener() {
                    @Override
                    public void onDialogResult(int requestCode, int resultCode, XDict data) {
                        if (resultCode == 1) {
                            String packageName = getContext().getPackageName();
                            Intent intent;
                            try {
                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                                // Launched for result with FORCE_UPGRADE_UPDATE_NOW_REQUEST_CODE,
                                // so the host can recognise the return in onActivityResult.
                                activity.startActivityForResult(intent, FORCE_UPGRADE_UPDATE_NOW_REQUEST_CODE);
                            } catch (ActivityNotFoundException e) {
                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                                activity.startActivityForResult(intent, FORCE_UPGRADE_UPDATE_NOW_REQUEST_CODE);
                            }
                        } else if (resultCode == 3) {
                            // User canceled out of force upgrade dialog; 'back-out' of activity on which upgrade was initiated
                            activity.onBackPressed();
                        }
                    }
                });
    }

    /**
     * Request code used for both store launches.
     */
    public static final int FORCE_UPGRADE_UPDATE_NOW_REQUEST_CODE = 2;
    /**
     * Maps a failed PIN join to one alert. A permission restriction comes first; a false
     * Paywall.check stops without an alert. Then the code and its sub code from
     * RestModule.getErrorSubCode decide: -300, or -400 with 403, is not authorized; -400 with 404
     * is PIN not found; -400 with 422 inspects the error values; -400 with 407 shows nothing; any
     * other pair offers retry or dismiss.
     */
    public void handlePINJoinError(final int code, final String message, XDict restError) {
        if (RestModule.permissionRestricted(code, message, restError) != null) {
            alert(activity.getString(R.string.meeting_start_p_err));
            return;
        }
        if (!Paywall.getInstance(activity).check(RenteraActivityHelper.this.activity, code, message, restError)) {
            return;
        }
        int subCode = RestModule.getErrorSubCode(code, message);
        if (code == -300 || (code == -400 && subCode == 403)) {
            alert(activity.getString(R.string.join_call_error_title),
                    activity.getString(R.string.join_call_err_msg_not_authorized), null, R.id.not_authorized_to_join, true, "notAuthorizedDialog");
        } else if (code == -400 && subCode == 404) {
            alert(activity.getString(R.string.pin_not_found_title),
                    activity.getString(R.string.pin_or_meeting_not_found_msg), null, R.id.pin_invalid_dialog, true, "pinInvalidDialog");
        } else if (code == -400 && subCode == 422) {
            // For 422, the meeting error values are tried first, then the pin ones. The first
            // match among locked, not started and not yours shows its alert and returns. Example:
            // a meeting value whose code is VC_MEETING_LOCKED shows the locked alert.
            XDict errors = restError;
            if (errors != null) {
                XDict meeting = RestModule.getErrorValues(errors, "meeting");
                if (meeting == null) {
                    meeting = RestModule.getErrorValues(errors, "pin");
                }
                if (meeting != null) {
                    int errorCode = meeting.getInt("code");
                    if (errorCode == RestModule.VC_PIN_JOIN_MEETING_LOCKED || errorCode == RestModule.VC_MEETING_LOCKED) {
                        alert(activity.getString(R.string.dialin_pin_meeting_locked_title),
                                activity.getString(R.string.dialin_pin_meeting_locked_msg), null, R.id.meeting_locked_dialog, true, "meetingLockedDialog");
                        return;
                    }
                    if (errorCode == RestModule.VC_PIN_JOIN_NOT_START || errorCode == RestModule.VC_ANON_SESS_NOT_START) {
                        alert(activity.getString(R.string.dialin_pin_meeting_not_started_title),
                                activity.getString(R.string.dialin_pin_meeting_not_started_msg), null, R.id.meeting_not_started_dialog, true, "meetingNotStartedDialog");
                        return;
                    }
                    if (errorCode == RestModule.VC_PIN_JOIN_NOT_YOURS) {
                        alert(activity.getString(R.string.join_call_error_title),
                                activity.getString(R.string.dialin_pin_belongs_to_another), null, R.id.pin_not_yours_dialog, true, "pinNotYoursDialog");
                        return;
                    }
                }

                // The top-level Code string, compared without case, catches the at-capacity case
                // when no value code matched.
                String errorName = restError.getString("Code");
                if (!TextUtils.isEmpty(errorName) && errorName.equalsIgnoreCase("meeting_at_capacity")) {
                    alert(activity.getString(R.string.join_call_error_title),
                            activity.getString(R.string.join_call_err_msg_at_capacity), null, R.id.meeting_capacity_full_dialog, true, "meetingCapacityFullDialog");
                    return;
                }
            }
            // Any 422 not matched above, including one with a null restError, falls back to PIN
            // not found.
            alert(activity.getString(R.string.pin_not_found_title),
                    activity.getString(R.string.pin_or_meeting_not_found_msg), null, R.id.pin_invalid_dialog, true, "pinInvalidDialog");
        } else if (code == -400 && subCode == 407) {
            // no alert for sub code 407
        } else {
            // Retry and dismiss buttons under the connect retry request code.
            alert(activity.getString(R.string.connection_failed),
                    activity.getString(R.string.cannot_connect_to_biba),
                    activity.getString(R.string.retry), activity.getString(R.string.dismiss), null, R.id.connect_retry_dialog, "connectReconnectDialog");
        }
    }

    /**
     * Opens RNActivity in a new task for the meeting id, with the answer-from-join, answer-screen
     * and history extras set.
     */
    private void answerMeeting(Meeting meeting) {
        Intent launchMeetingIntent = new Intent(activity, RNActivity.class);
        launchMeetingIntent.putExtra("answer_from_join", true);
        launchMeetingIntent.putExtra("start_answer_screen", true);
        launchMeetingIntent.putExtra("meeting", meeting.getId());
        launchMeetingIntent.putExtra("from_history", true);
        launchMeetingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(launchMeetingIntent);
    }

    public void startMessageEntry(List<? extends Profile> profiles) {
        // Messaging removes the current user first. Only when more than one participant remains
        // are unregistered profiles removed, so a lone participant is kept whether registered or
        // not. Example: [registered A, unregistered B] becomes [A], while [unregistered B] stays
        // [B].
        List<Profile> participants = Messaging.getInstance(activity).participantsExcludingSelf(profiles);
        if (participants != null && participants.size() > 1) {
            for (Iterator<Profile> it = participants.iterator(); it.hasNext(); ) {
                Profile p = it.next();
                if (!p.isRegistered()) {
                    it.remove();
                }
            }
        }

        // When no one is left to message, an alert is shown instead of navigating.
        if (participants == null || participants.isEmpty()) {
            alert(this.activity.getString(R.string.error_messaging_no_reg_participants));
        } else {
            // Each participant becomes a map of profileId and fullName inside
            // conversationProfiles.
            WritableArray params = new WritableNativeArray();
            WritableMap payload;
            for(Profile profile : participants) {
                payload = new WritableNativeMap();
                payload.putString("profileId", profile.getId());
                payload.putString("fullName", profile.getFullName());
                params.pushMap(payload);
            }
            payload = new WritableNativeMap();
            payload.putArray("conversationProfiles", params);

            // The navigation event is emitted before RNActivity is started.
            ReactNativeEventEmitter.sendEvent(ReactNativeEventPayload.EventType.DiscussionNavEvent.name(), payload);

            Intent launchMeetingIntent = new Intent(activity, RNActivity.class);
            launchMeetingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            activity.startActivity(launchMeetingIntent);
        }
    }

    /**
     * Inflates the banner once and sets its text from the current connectivity. Then it attaches
     * the banner to the top of the window, or brings it to the front if it is already attached.
     * Excluded screens get no banner.
     */
    public void errorBanner() {
        if (this.isBannerExcluded()) {
            return;
        }

        if (errorBanner == null) {
            errorBanner = activity.getLayoutInflater().inflate(R.layout.error_tip_banner, null);
        }

        // Runs after inflation because setErrorBannerMsg does nothing while errorBanner is null;
        // the text can be set before the view is attached.
        setConnectionErrorBanner(activity, XConnectivityModule.getInstance(activity).getConnectivityInfo().isConnected);

        FrameLayout.LayoutParams paramsLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsLp.topMargin = 0;
        paramsLp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        // A later call does not add the view again; it only moves it above its siblings.
        if (errorBanner != null && errorBanner.getParent() != null) {
            errorBanner.getParent().bringChildToFront(errorBanner);
        } else {
            activity.getWindow().addContentView(errorBanner, paramsLp);
        }
    }

    /**
     * Makes the banner visible and sets its text; until errorBanner has inflated the view, the
     * message is dropped.
     */
    public void setErrorBannerMsg(String message) {
        if (errorBanner != null) {
            errorBanner.setVisibility(View.VISIBLE);
            TextView textView = errorBanner.findViewById(R.id.error_tip);
            textView.setText(message);
        }
    }

    /**
     * Hides the banner without detaching it, so errorBanner can reuse the view. It also dismisses
     * the airplane mode dialog, which requires the host to be an AppCompatActivity.
     */
    public void removeErrorBanner() {
        if (errorBanner != null) {
            errorBanner.setVisibility(View.GONE);
        }
        RenteraBasicDialogFragment.dismissDialog((AppCompatActivity) activity, AIRPLANE_MODE_ALERT_DIALOG);
    }

    /**
     * Updates the connection error banner every time it receives a network state change intent
     */
    public void setUpNetworkReceiver() {
        // The receiver is created once and kept. Each call registers it with a filter for the
        // platform connectivity action and one app-defined action. The platform action reads
        // EXTRA_NO_CONNECTIVITY, and the other asks XConnectivityModule for the current state.
        // unsetNetworkBroadcastReceiver undoes the registration.
        if (networkBroadcastReceiver == null) {
            networkBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // is network available?
                    if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                        boolean netAvailable = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                        setConnectionErrorBanner(context, netAvailable);
                    } else {
                        // The app-defined action carries no availability extra, so the state is
                        // queried instead.
                        setConnectionErrorBanner(context, XConnectivityModule.getInstance(activity).getConnectivityInfo().isConnected);
                    }
                }
            };
        }
        IntentFilter f = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        f.addAction("juggernaut_connection_changed");
        ContextCompat.registerReceiver(activity, networkBroadcastReceiver, f, ContextCompat.RECEIVER_EXPORTED);
    }

    /**
     * Unregisters and drops the receiver, so setUpNetworkReceiver builds a new one next time; a
     * second call does nothing.
     */
    public void unsetNetworkBroadcastReceiver() {
        if (networkBroadcastReceiver != null) {
            activity.unregisterReceiver(networkBroadcastReceiver);
            networkBroadcastReceiver = null;
        }
    }

    /**
     * Matches the exact class via getClass, so subclasses of a listed activity are not excluded. A
     * listed activity is excluded when it is not a FragmentActivity, when its array is null, or
     * when any listed fragment class is attached under its simple name. Example:
     * JoinMeetingActivity is excluded only while a fragment tagged PINEntryFragment is present.
     */
    private boolean isBannerExcluded() {
        if (bannerExcludedActivities.containsKey(activity.getClass())) {
            if (!(activity instanceof FragmentActivity)) {
                return true;
            }
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            Class<? extends Fragment>[] fragClasses = bannerExcludedActivities.get(activity.getClass());
            if (fragClasses == null) {
                return true;
            }
            for (Class<? extends Fragment> fragClass : fragClasses) {
                Fragment frag = fragmentManager.findFragmentByTag(fragClass.getSimpleName());
                if (frag != null) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * With the network up, a websocket module that reports no connection shows the connecting
     * message, and a connected one removes the banner. With the network down, the airplane mode
     * dialog is raised only when the AIRPLANE_MODE_ALERT_DIALOG preference reads true, airplane
     * mode is on, and that dialog is not already showing. In any other case the no-internet
     * message is set.
     */
    public void setConnectionErrorBanner(Context context, boolean netAvailable) {
        if (this.isBannerExcluded()) {
            return;
        }

        if (netAvailable) {
            // Network is available, but is Juggernaut available?
            if (!WebsocketModule.Companion.isJuggernautConnected()) {
                setErrorBannerMsg(activity.getString(R.string.juggernaut_connecting));
            } else {
                removeErrorBanner();
            }
        } else {
            // Boolean.valueOf yields false for a null or non-"true" preference, so a missing
            // preference never raises the dialog.
            if (Boolean.valueOf(RenteraPreferences.getInstance().getPreference(context, AIRPLANE_MODE_ALERT_DIALOG))
                    && Settings.System.getInt(activity.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1
                    && !isDisplayingDialog(AIRPLANE_MODE_ALERT_DIALOG)) {
                // The tag AIRPLANE_MODE_ALERT_DIALOG lets isDisplayingDialog and removeErrorBanner
                // find this dialog.
                alert(activity.getString(R.string.airplane_mode)
                        , activity.getString(R.string.airplane_mode_message)
                        , activity.getString(R.string.cancel)
                        , activity.getString(R.string.settings)
                        , null
                        , R.id.airplane_mode_dialog
                        , AIRPLANE_MODE_ALERT_DIALOG);
            } else {
                setErrorBannerMsg(activity.getString(R.string.no_internet_connection));
            }
        }
    }

    /**
     * Looks the tag up in the support fragment manager; other hosts always report false.
     */
    public boolean isDisplayingDialog(String tag) {
        if (this.activity instanceof RenteraFragmentActivity) {
            FragmentManager fm = ((RenteraFragmentActivity) this.activity).getSupportFragmentManager();
            return fm.findFragmentByTag(tag) != null;
        }

        return false;
    }

    /**
     * errorData must be non-null, and its error_code must be an Integer or absent. Known codes
     * pick a permanent error with fixed strings. Any other code, including a missing one read as
     * -1, formats error_message into the call error string and raises a recoverable error under
     * the network error title. Example: error_code 82 shows the audio input failure alert.
     */
    public void doOnCallStateError(XDict errorData, String message) {
        String fallbackMessage = null;
        // a missing error code falls back to -1
        Integer code = (Integer) errorData.get("error_code");
        int errorCode = code == null ? -1 : code;
        switch (errorCode) {
            case 64:
                permanentCallError(R.id.roster_dialog_call_server_hungup
                        , activity.getString(R.string.join_call_error_title)
                        , activity.getString(R.string.join_call_err_msg_at_capacity));
                break;
            case 63:
                permanentCallError(R.id.roster_dialog_call_server_hungup
                        , activity.getString(R.string.join_call_error_title)
                        , activity.getString(R.string.join_call_err_msg_not_authorized));
                break;
            // Audio system failed to start
            case 67:
                permanentCallError(R.id.roster_dialog_call_error
                        , activity.getString(R.string.audio_system_error_tile)
                        , activity.getString(R.string.audio_system_err_msg_start_failed));
                break;
            // Audio input failed
            case 82:
                permanentCallError(R.id.roster_dialog_call_error
                        , activity.getString(R.string.audio_device_input_error_title)
                        , activity.getString(R.string.audio_device_err_msg_input_failed));
                break;
            // Audio output failed
            case 83:
                permanentCallError(R.id.roster_dialog_call_error
                        , activity.getString(R.string.audio_device_output_error_title)
                        , activity.getString(R.string.audio_device_err_msg_output_failed));
                break;
            default:
                fallbackMessage = String.format(activity.getString(R.string.error_call), errorData.getString("error_message"));

                // If neither of previous conditions matches, consider it as a network error
                recoverableCallError(activity.getString(R.string.network_connection_error_title), fallbackMessage);
                break;
        }
    }

    /**
     * A stored session is required. Both variants use request code roster_dialog_call_error and
     * tag CallError. When the active meeting has a POTS number and passcode for this user, a
     * join_pots button is offered between reconnect and dismiss.
     */
    public void recoverableCallError(String title, String message) {
        Meeting meeting = ActiveCallService.getCurrentMeeting();
        Session session = SessionManager.getInstance(activity).getStoredSession();
        String id = session.getId();
        if (meeting != null && meeting.hasPOTSNumberAndPasscode(activity, id)) {
            alert(title
                    , message
                    , activity.getString(R.string.reconnect)
                    , activity.getString(R.string.join_pots)
                    , activity.getString(R.string.dismiss)
                    , null
                    , R.id.roster_dialog_call_error
                    , "CallError"
            );
        } else {
            alert(title
                    , message
                    , activity.getString(R.string.reconnect)
                    , activity.getString(R.string.dismiss)
                    , null
                    , R.id.roster_dialog_call_error
                    , "CallError"
            );
        }
    }

    /**
     * Single confirm button with tag CallHungup. Because id is passed as the request code, a
     * nonzero id gets the tag recorded for dismissAttachedDialogs.
     */
    public void permanentCallError(int id, String title, String message) {
        alert(title
                , message
                , activity.getString(R.string.alert_dialog_confirm)
                , null
                , id
                , true
                , "CallHungup"
        );
    }

    /**
     * Requires an active meeting. Sets the call's audio flag to the reconnect value, then sends a
     * local broadcast carrying the meeting id.
     */
    public void connectAudioOnCurrentCall(boolean reconnect) {
        Intent callIntent = new Intent("com.rentera.client.activity.ActiveCallService.AUDIO_CONNECTION_CHANGED");
        Meeting root = ActiveCallService.getCurrentMeeting();
        root.getCall().setAudioEnabled(reconnect);
        callIntent.putExtra("meeting", root.getId());
        LocalBroadcastManager.getInstance(activity).sendBroadcast(callIntent);
    }


    /**
     * Snapshot of one parked alert call. The target fragment is held weakly so that a parked alert
     * does not keep it reachable; replay passes whatever remains, possibly null.
     */
    private class AlertData {
        final Bundle args;
        final WeakReference<Fragment> targetRef;
        final DialogInterface.OnClickListener listener;
        final RenteraBasicDialogFragment.DialogResultListener dialogResultListener;
        final DialogFactory dialogFactory;
        /**
         * Set by the single-choice and the second fragment-based alert method after construction;
         * each instance gets at most one of the two flags.
         */
        boolean singleChoice;
        boolean chime;
        CharSequence[] checkBoxItems;
        int checkedItem;

        private AlertData(Bundle args, Fragment targetFragment, DialogInterface.OnClickListener clickCapture, RenteraBasicDialogFragment.DialogResultListener dialogResultListener, DialogFactory dialogFactory) {
            this.args = args;
            this.targetRef = new WeakReference<>(targetFragment);
            this.listener = clickCapture;
            this.dialogResultListener = dialogResultListener;
            this.dialogFactory = dialogFactory;
        }

        /**
         * Replays through the method that parked the alert, testing singleChoice before chime.
         */
        private void alert() {
            if (singleChoice) {
                RenteraActivityHelper.this.alert(args, targetRef.get(), checkBoxItems, checkedItem, listener);
            } else if (chime) {
                RenteraActivityHelper.this.chimeAlert(args, targetRef.get(), listener, dialogResultListener);
            } else {
                RenteraActivityHelper.this.alert(args, targetRef.get(), listener, dialogResultListener, dialogFactory);
            }
        }

    }

    /**
     * Implementations may return null to fall back to the default RenteraBasicDialogFragment.
     */
    public static interface DialogFactory {
        /**
         * Called only by the five-argument Bundle alert, and only on RenteraFragmentActivity
         * hosts.
         */
        RenteraBasicDialogFragment overrideInstance(Bundle args, Fragment targetFragment, RenteraBasicDialogFragment.DialogResultListener dFragResultCB);
    }
}
