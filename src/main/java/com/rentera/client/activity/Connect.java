/*
 * Decides, when the app is opened, whether to show a web sign-in page, hand a meeting link to the
 * join screen, complete a single sign-on callback, or connect a stored session and move on to
 * RNActivity. onCreate matches the incoming intent data to a link type and checks stored
 * preferences, then takes exactly one of those paths. The web path goes through init, which builds
 * the login WebView, and then navigateWebViewHome, which loads the sign-in page. The connect and
 * SSO paths register a local broadcast receiver before starting the profile channel service, and
 * its login-complete broadcast leads to either continueOnLoginComplete or showLoginError. Dialog
 * results come back through onDialogResult, keyed by resource ids, to retry, finish or send logs,
 * while update checks run on each resume and again whenever a config-updated local broadcast
 * arrives.
 */
package com.rentera.client.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.view.MenuItemCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.chime.R;
import com.amazon.chime.module.app.ChimeOTAConfig;
import com.amazon.chime.module.app.enums.OTARing;
import com.amazon.chime.rn.ui.activity.RNActivity;
import com.amazonaws.services.chime.client.conversation.repository.ConversationRepository;
import com.amazonaws.services.chime.client.meeting.data.Meeting;
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository;
import com.amazonaws.services.chime.client.meeting.util.InMeetingUtil;
import com.amazonaws.services.chime.client.upgrade.AppUpdateHandler;
import com.amazonaws.services.chime.client.util.MeetingLogger;
import com.amazonaws.services.chime.client.web.ChimeWebViewClientUrlInterceptor;
import com.rentera.client.XLog;
import com.rentera.client.RenteraActivityHelper;
import com.rentera.client.RenteraApplication;
import com.rentera.client.RenteraContextHelper;
import com.rentera.client.RenteraHelper;
import com.rentera.client.RenteraPreferences;
import com.rentera.client.activity.fragment.RenteraBasicDialogFragment;
import com.rentera.client.models.AnonymousSession;
import com.rentera.client.models.SSOSession;
import com.rentera.client.module.app.FeedbackUtil;
import com.rentera.client.module.app.PermissionsModule;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.sys.ChimeWebViewClient;
import com.rentera.client.module.sys.ExternalIntentModule;
import com.rentera.client.module.sys.audiorouting.RouteManager;
import com.rentera.client.service.ActiveCallService;
import com.rentera.client.service.ProfileChannelService;
import com.rentera.client.xbridge.module.RestModule;
import com.rentera.idiom.XDict;
import com.rentera.net.rest.XCookieStore;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

import java.lang.ref.WeakReference;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.List;

/**
 * The entry activity. If the user is already signed in this activity connects and then launches the
 * {@link RNActivity}. If the user is <em>not</em> signed in this activity:
 * <ol>
 * <li>Presents the web based sign-in page.</li>
 * <li>Handles SSO callback links and meeting join links.</li>
 * </ol>
 */
public class Connect extends RenteraFragmentActivity {
    /**
     * Used both as menu item ids and as order values in onCreateOptionsMenu, so cancel (11) is
     * ordered before help (12); onOptionsItemSelected switches on the same values.
     */
    public static final int MENU_ITEM_CANCEL = 11;
    public static final int MENU_ITEM_HELP = 12;
    /**
     * Boolean intent extra; when true, onCreate shows the unauthorized alert and the sign-in page
     * before looking at any stored session or link.
     */
    public static final String EXTRA_SHOW_AUTHORIZATION_ERROR = "AUTHORIZATION_ERROR";
    public static final String EXTRA_DESTROY_ANONYMOUS_SESSION = "DESTROY_ANONYMOUS_SESSION";
    private static final String TAG = "RenteraClient:Connect";
    private static final String PROVIDER_PARAM_KEY = "provider";
    /**
     * Read from the incoming link with Uri.getQueryParameter, which matches names
     * case-sensitively, and also used to rebuild the query string passed to
     * SessionManager.getSession.
     */
    private static final String TOKEN_PARAM_KEY = "Token";
    private static final String PIN_PARAM_KEY = "pin";
    private static final String NAME_PARAM_KEY = "name";
    private static final String EMAIL_PARAM_KEY = "email";
    /**
     * Name of the query parameter that navigateWebViewHome adds, when asked, to carry the return
     * address built by getCallBackURL.
     */
    private static final String CALLBACK_URL_PARAM_KEY = "callback_url";
    /**
     * Kept so onPrepareOptionsMenu can toggle visibility and the unrecoverable-error dialog can
     * replay the help action.
     */
    private MenuItem cancelMenuItem;
    private MenuItem helpMenuItem;
    /**
     * Non-null only while registered for the login-complete broadcast; registerConnectReceiver and
     * unregisterConnectReceiver use null as the registered flag, so neither registers or
     * unregisters twice.
     */
    private Receiver connectReceiver;
    /**
     * Follows the same null-as-registered rule; created lazily on the first resume and removed in
     * onDestroy.
     */
    private BroadcastReceiver remoteConfigBroadcastReceiver;
    /**
     * Set only by init; navigateWebViewHome dereferences loginWebview, so init must run before it.
     */
    private ChimeWebViewClient.Container loginWebviewContainer;
    private WebView loginWebview;
    /**
     * Fetched from the Hilt entry point in onCreate, before init builds the web view client that
     * uses it.
     */
    private ChimeWebViewClientUrlInterceptor interceptor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Do not restore any saved fragment data
        super.onCreate(null);

        interceptor = getUrlInterceptor(this);

        setContentView(R.layout.splash);
        // FLAG_SECURE makes the system treat the window content as secure, blocking screenshots
        // and display on non-secure screens while sign-in content is shown here.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        showProgressIndicator(true);

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.connecting);

        //extract match for link type
        int linkType = ExternalIntentModule.getInstance(this).match(this.getIntent().getData());
        // Link types as used here: 1 SSO callback, 2 PIN join, 3 email, 4 attendee join; any other
        // value leaves all four flags false.
        boolean isSSOCallbackLink = linkType == 1;
        boolean isPINJoinLink = linkType == 2;
        boolean isAttendeeJoinLink = linkType == 4;
        boolean isEmailLink = linkType == 3;

        if (isEmailLink) {
            //if it has a email link, then extract the email in the uri to set it later for email launch
            String email = ExternalIntentModule.getInstance(this).getQueryParamFromIntent(this.getIntent(), EMAIL_PARAM_KEY);
            // Stored before the session branching below, so the email is kept whichever path
            // onCreate then takes.
            getConversationRepository(this.getApplicationContext()).setEmailToLaunch(email);
        }

        // This check comes first, so an authorization error takes precedence over any link or
        // stored session.
        if (getIntent().getBooleanExtra(EXTRA_SHOW_AUTHORIZATION_ERROR, false)) {
            helper().alert(this.getString(R.string.unauthorized_error), this.getString(R.string.unauthorized_error_title));
            init();
            // Do not load callback URL
            navigateWebViewHome(false);
        } else if ((RenteraHelper.isEmpty(helper().getPref("profile")) || RenteraHelper.isEmpty(helper().getPref("_aws_wt_session")))
                && !isSSOCallbackLink && RenteraHelper.isEmpty(helper().getPref("anonymous_profile"))) {
            // No stored session and no SSO callback
            if (isPINJoinLink) {
                // Unauthenticated with a PIN link: the pin and name query values go to the join
                // screen without a token.
                String pin = ExternalIntentModule.getInstance(this).getQueryParamFromIntent(this.getIntent(), PIN_PARAM_KEY);
                String name = ExternalIntentModule.getInstance(this).getQueryParamFromIntent(this.getIntent(), NAME_PARAM_KEY);
                navigateToJoinMeeting(pin, name, null);
            } else if (isAttendeeJoinLink) {
                // The PIN is the first element returned by getPathFromIntent, and the token comes
                // from the link's Token query parameter.
                List<String> path_ = ExternalIntentModule.getInstance(this).getPathFromIntent(this.getIntent());

                // This link has extra path after attendee, which is the PIN
                String pin = path_.get(0);
                String token = ExternalIntentModule.getInstance(this).getQueryParamFromIntent(this.getIntent(), TOKEN_PARAM_KEY);
                navigateToJoinMeeting(pin, null, token);
            } else {
                // The connect layout is set here, but init replaces the content view with the
                // login WebView layout straight away.
                setContentView(R.layout.connect);
                init();
                // Do not load callback URL
                navigateWebViewHome(false);
            }
        } else {
            // Reached when both a profile and a session are stored, when an anonymous profile is
            // stored, or when the link is an SSO callback; an SSO callback is handled even if a
            // session already exists.
            if (isSSOCallbackLink) {
                // This is a SSO callback link, we should login the user from the cookie in the request
                handleSSOLogin();
            } else {
                // this is a normal signin scenario
                doConnect();
            }
        }

        // Checked after every branch, including those that already called finish (which does not
        // stop this method), so a DialIn extra is dialed whichever path was taken.
        String dialInUri = getIntent().getStringExtra("DialInUri");
        if (dialInUri != null) {
            InMeetingUtil.INSTANCE.dialIn(this, dialInUri);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        MeetingLogger.INSTANCE.uiLog(TAG, "ConnectActivity onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MeetingLogger.INSTANCE.uiLog(TAG, "ConnectActivity onStop");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen re-checks for updates and registers
        // the config receiver if needed.
        checkForUpdate();
    }

    @Override
    protected void onPause() {
        // Any soft update alert shown by checkForUpdate is dismissed when the activity leaves the
        // foreground; the next resume checks again.
        AppUpdateHandler appUpdateHandler = getAppUpdateHandler(this);
        if (appUpdateHandler != null) {
            appUpdateHandler.dismissSoftUpdateAlert();
        }

        super.onPause();
    }

    private void checkForUpdate() {
        // An active meeting in the cache skips the update check entirely, so no update prompt
        // appears during a call.
        Meeting activeMeeting = getMeetingRepository(this).getActiveMeetingFromCache();
        if (activeMeeting != null) {
            XLog.i(TAG, "Skip checking for update while a meeting is going on");
        } else {
            AppUpdateHandler appUpdateHandler = getAppUpdateHandler(this);
            if (appUpdateHandler != null) {
                appUpdateHandler.checkForUpdate(this);
            }
        }

        // Registration happens whether or not the check ran, so a later config update can retry
        // the check even when a meeting blocked this one.
        setUpRemoteConfigReceiver();
    }

    private void setUpRemoteConfigReceiver() {
        // A config-updated broadcast calls checkForUpdate, which calls back here; this null guard
        // keeps that loop from registering a second receiver.
        if (remoteConfigBroadcastReceiver == null) {
            remoteConfigBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    XLog.i(TAG, "Received CONFIG_UPDATED_EVENT from RemoteConfigManager");
                    checkForUpdate();
                }
            };

            IntentFilter appForegroundIntentFilter = new IntentFilter("CONFIG_UPDATED_EVENT");
            LocalBroadcastManager.getInstance(this).registerReceiver(remoteConfigBroadcastReceiver, appForegroundIntentFilter);

            XLog.i(TAG, "Registered to receive CONFIG_UPDATED_EVENT from RemoteConfigManager");
        }
    }

    private void unsetRemoteConfigBroadcastReceiver() {
        if (remoteConfigBroadcastReceiver != null) {
            // Setting the field to null lets a later setUpRemoteConfigReceiver register again.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(remoteConfigBroadcastReceiver);
            remoteConfigBroadcastReceiver = null;
        }
    }

    @Override
    protected RenteraActivityHelper initHelper() {
        return RenteraActivityHelper.getUnauthenticatedInstance(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        helpMenuItem = menu.add(Menu.NONE, MENU_ITEM_HELP, MENU_ITEM_HELP, R.string.help_menu);
        addUILockables(this.helpMenuItem);
        MenuItemCompat.setShowAsAction(helpMenuItem.setTitle(R.string.help_menu), MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);

        cancelMenuItem = menu.add(Menu.NONE, MENU_ITEM_CANCEL, MENU_ITEM_CANCEL, R.string.cancel);
        addUILockables(this.cancelMenuItem);
        MenuItemCompat.setShowAsAction(cancelMenuItem.setTitle(R.string.cancel), MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Both items show only while the login WebView layout is on screen, which also ensures
        // loginWebview is set before cancel calls navigateWebViewHome.
        helpMenuItem.setVisible(this.findViewById(R.id.login_webview) != null);
        cancelMenuItem.setVisible(this.findViewById(R.id.login_webview) != null);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_ITEM_CANCEL:
                // Cancel reloads the sign-in page without the callback parameter rather than
                // leaving the screen.
                navigateWebViewHome(false);
                return true;
            case MENU_ITEM_HELP:
                // The send-logs prompt returns through onDialogResult under
                // connect_dialog_send_logs_confirm, where the entered text is read from the
                // response key.
                helper().alert(getString(R.string.send_diagnostic_logs), getString(R.string.device_logs_message_email_prompt),
                        null, R.id.connect_dialog_send_logs_confirm, false, true, new XDict(),
                        "sendLogsConfirmDialog");
                return true;
        }
        // Unhandled ids return false so the framework can pass them on.
        return false;
    }

    private void enableFullReactNativeViewAndOTA() {
        // Use the dev OTA ring and make sure the React instance manager exists
        ChimeOTAConfig.updateOTARing(OTARing.DEV);
        RenteraApplication.getInstance().getReactNativeHost().getReactInstanceManager();
    }

    /**
     * when a user open a SSO callback link
     * send the token to identity and find the user's identity
     * save it to the internal cookie store and launch the user into the Chime View
     */
    private void handleSSOLogin() {
        // Only reached when onCreate matched the intent data as an SSO callback, so uri is that
        // link.
        Uri uri = this.getIntent().getData();
        // We need the authToken to find the user identity
        String authToken = uri.getQueryParameter(TOKEN_PARAM_KEY);

        //open a session and save the data to the cookie store, pass the Token to authenticate the user at identity
        SessionManager sessionManager = SessionManager.getInstance(this);
        // Only the token is forwarded, as a one-parameter query string: a link whose Token value
        // is abc becomes Token=abc.
        final String callbackQueryParams = TOKEN_PARAM_KEY + "=" + authToken;
        sessionManager.getSession(callbackQueryParams, new XAsyncUICallback<SSOSession>(this) {
            @Override
            public void onOk(SSOSession result) {
                ((XCookieStore) ((CookieManager) CookieHandler.getDefault()).getCookieStore()).reInit();

                enableFullReactNativeViewAndOTA();

                // Without meeting permission the request is made and onRequestPermissionsResult
                // continues the login; otherwise the login continues straight away.
                if (!PermissionsModule.hasMeetingsPermission(Connect.this)) {
                    PermissionsModule.requestMeetingPermission(Connect.this);
                } else {
                    waitForProfileChannelServiceToStart();
                }
            }

            @Override
            public void onError(int statusCode, String errorMessage) {
                if (statusCode == -200) {
                    //bad credentials
                    Connect.this.helper().alert(Connect.this.getString(R.string.sso_login_credential_error), Connect.this.getString(R.string.authentication_failed_title));
                } else {
                    //unknown error
                    //pass to super for the generic error dialog, pass false for doNotReport
                    super.onError(statusCode, errorMessage, false);
                }
                // Both error cases fall back to the sign-in page; init must precede
                // navigateWebViewHome because it creates loginWebview.
                Connect.this.init();
                Connect.this.navigateWebViewHome(false);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        // Continues the login whatever the request code or grant results, so a denied permission
        // does not stop sign-in.
        waitForProfileChannelServiceToStart();
    }

    /**
     * Connects a signed-in user. A stored anonymous session either rejoins its active meeting or is destroyed;
     * otherwise waits for the profile channel service to complete the login.
     */
    private void doConnect() {
        XLog.d(TAG, "Connecting...");

        if (SessionManager.getInstance(this).hasStoredAnonymousSession()) {
            Meeting activeMeeting = getMeetingRepository(this).getActiveMeetingFromCache();
            if (activeMeeting == null) {
                // If a meeting is in progress, leave an anonymous session alone
                // Otherwise, destroy the anonymous session
                XLog.i(TAG, "Destroying anonymous session");
                // After this call doConnect does nothing further itself; no receiver is registered
                // on this path.
                SessionManager.getInstance(this).stopLocalSession(this, true, Connect.class);
            } else {
                XLog.i(TAG, "Rejoining active meeting");
                rejoinActiveMeeting(activeMeeting.getJoinableMeeting().getId());
            }
        } else {
            // Wait for the profile channel service to start in order to
            // check for any saved credentials.
            waitForProfileChannelServiceToStart();
        }
    }

    private void rejoinActiveMeeting(String meetingId) {
        Intent activeMeetingIntent = new Intent(Connect.this, RNActivity.class);
        activeMeetingIntent.putExtra("meeting", meetingId);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing RNActivity in the task to the top instead of
        // stacking another one, and finish removes this screen from the back stack.
        activeMeetingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(activeMeetingIntent);
        finish();
    }

    /**
     * Schedule receipt of login complete before starting the profile channel service.
     */
    private void waitForProfileChannelServiceToStart() {
        // Registering before performStart means a login-complete broadcast sent during start-up is
        // not missed; repeat calls do not add a second receiver.
        registerConnectReceiver();
        ProfileChannelService.getInstance(this).performStart();
        showProgressIndicator(true);
    }

    /**
     * Start Chime View after successful login
     * @param attendeeInfo an optional set of information when the user is logging via an anonymous link
     */
    public void continueOnLoginComplete(AnonymousSession attendeeInfo) {
        showProgressIndicator(false);

        getSupportActionBar().setTitle(R.string.connected);
        // The link type is matched again from the same intent data rather than kept from onCreate.
        int type = ExternalIntentModule.getInstance(this).match(this.getIntent().getData());
        boolean isPINJoinLink = type == 2;

        // Pass the pin on for a join link or when a pin is set
        boolean anyJoinLink = isPINJoinLink || ! TextUtils.isEmpty(ExternalIntentModule.getInstance(this).getQueryParamFromIntent(this.getIntent(), PIN_PARAM_KEY));
        // A pin is passed for a PIN join link or for any link carrying a non-empty pin parameter;
        // an anonymous session takes precedence and sends a meeting id instead.
        Intent i = new Intent(Connect.this, RNActivity.class);
        // Uses NEW_TASK plus CLEAR_TOP, unlike rejoinActiveMeeting, which uses CLEAR_TOP alone.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (attendeeInfo != null) {
            com.rentera.client.models.Meeting currentMeeting = ActiveCallService.getCurrentMeeting();
            // The meeting tracked by ActiveCallService takes precedence: when a current meeting
            // exists, the session's meeting id is not used.
            String meetingId = currentMeeting == null ? attendeeInfo.getMeeting().getId() : currentMeeting.getId();
            i.putExtra("meeting", meetingId);
        } else if (anyJoinLink) {
            String pin = ExternalIntentModule.getInstance(this).getQueryParamFromIntent(this.getIntent(), PIN_PARAM_KEY);
            i.putExtra("meeting_pin", pin);
        }

        // When audio hardware is not configured and routing is handset-only, ConfigureAudio is
        // started instead, carrying the RNActivity intent under when_done_goto.
        if (!ConfigureAudio.isAudioHardwareConfigured(this) && RouteManager.getInstance(this).isHandsetAudioOnly()) {
            i = new Intent(Connect.this, ConfigureAudio.class).putExtra("when_done_goto", i);
            startActivity(i);
        } else {
            startActivity(i);
            // The zero transition is applied only on the direct path to RNActivity.
            overridePendingTransition(0, 0);
        }

        // finish runs on both paths, so this screen never stays beneath the next one.
        finish();
    }

    @Override
    public void onDialogResult(int requestId, int resultCode, XDict args) {
        super.onDialogResult(requestId, resultCode, args);
        if (requestId == R.id.connect_retry_dialog) {
            // A resultCode of 1 is treated as the positive choice in every dialog handled by this
            // activity.
            if (resultCode == 1) {
                // retry of connect after connection
                // failure was requested so give it another go
                doConnect();
            } else {
                // the user said no, so finish.
                finish();
            }
        } else if (requestId == R.id.login_failed_dialog || requestId == R.id.not_authorized_to_join || requestId == R.id.pin_invalid_dialog) {
            // the user pressed ok on the login failed error, so finish.
            finish();
        } else if (requestId == R.id.connect_dialog_send_logs_confirm) {
            if (resultCode == 1) {
                // the user pressed ok so collect logs and submit to
                // the server
                String email = args.getString("response");
                // The text entered in the prompt is passed as the feedback email.
                com.rentera.client.module.app.FeedbackUtil.getInstance(this).sendFeedback(null, FeedbackActivity.Mode.ANONYMOUS, true, null, 0,
                        email, null, FeedbackUtil.getCallback(this));
            }
        }
    }

    /**
     * Setups and displays a web based authentication view.
     */
    protected void init() {
        // Also called from error paths after onCreate; each call replaces the content view and
        // builds a new WebView client and container, which starts errorDisplay at NO_ERROR again.
        showProgressIndicator(false);
        getSupportActionBar().setTitle(R.string.reg_welcome_title);

        this.setContentView(R.layout.login_webview);
        loginWebview = (WebView) findViewById(R.id.login_webview);
        WebSettings wSettings = loginWebview.getSettings();
        wSettings.setDomStorageEnabled(true);  //  needed to interact with web storage
        loginWebview.setLayerType(View.LAYER_TYPE_SOFTWARE, null); //  render the webview in software

        // Gives the WebView client access to this activity and lets it show one error dialog at a
        // time, tracked by errorDisplay.
        loginWebviewContainer = new ChimeWebViewClient.Container() {

            // Bit flags, with errorDisplay always holding exactly one; each show method lists the
            // states it may replace. Example: with a recoverable dialog up (4), another
            // recoverable alert tests 4 & (1|2) = 0 and is dropped, while an upgrade alert tests 4
            // & (1|2|4) = 4 and is shown.
            private static final int NO_ERROR = 1;
            private static final int UNRECOVERABLE_ERROR = 2;
            private static final int RECOVERABLE_ERROR = 4;
            private static final int UPGRADE_ERROR = 8;
            private int errorDisplay = NO_ERROR;

            @Override
            public Context getContext() {
                return Connect.this;
            }

            @Override
            public String getString(int resid) {
                return Connect.this.getString(resid);
            }

            @Override
            public void showProgressIndicator(boolean lockUI) {
                Connect.this.showProgressIndicator(lockUI);
            }

            @Override
            public void startActivity(Intent action) {
                Connect.this.startActivity(action);
            }

            @Override
            public void showUnrecoverableError(String alert) {
                // Shown only when no dialog is up; any other dialog causes this alert to be logged
                // and dropped.
                if ((this.errorDisplay & NO_ERROR) == 0) {
                    XLog.e(TAG, String.format("Dropping unrecoverable error dialog for alert[%s]", alert));
                    return;
                }
                this.errorDisplay = UNRECOVERABLE_ERROR;

                Connect.this.helper().alert(this.getString(R.string.alert_dialog_title), alert,
                        this.getString(R.string.send_logs), this.getString(R.string.cancel),
                        null, R.id.login_webview_unrecoverable, null,
                        "LoginWebviewUnrecoverable", new RenteraBasicDialogFragment.DialogResultListener() {
                            @Override
                            public void onDialogResult(int requestId, int resultCode, XDict args) {
                                // Every dialog listener resets errorDisplay so the next error can
                                // show; choosing send logs here replays the help menu action,
                                // which opens the send-logs prompt.
                                errorDisplay = NO_ERROR;
                                if (resultCode == 1) {
                                    onOptionsItemSelected(helpMenuItem);
                                }
                            }
                        });
            }

            @Override
            public void showRecoverableError(final String alert) {
                // Allowed when nothing is up or when an unrecoverable dialog is up, so the flag
                // can move from unrecoverable to recoverable; only a recoverable or upgrade dialog
                // blocks it.
                if ((this.errorDisplay &
                        (NO_ERROR | UNRECOVERABLE_ERROR)) == 0) {
                    XLog.e(TAG, String.format("Dropping recoverable error dialog for alert[%s]", alert));
                    return;
                }
                this.errorDisplay = RECOVERABLE_ERROR;
                Connect.this.helper().alert(this.getString(R.string.alert_dialog_title), alert,
                        this.getString(R.string.retry), this.getString(R.string.cancel),
                        null, R.id.login_webview_recoverable, null,
                        "LoginWebviewRecoverable", new RenteraBasicDialogFragment.DialogResultListener() {
                            @Override
                            public void onDialogResult(int requestId, int resultCode, XDict args) {
                                errorDisplay = NO_ERROR;
                                if (resultCode == 1) {
                                    // Retry reloads the sign-in page without the callback
                                    // parameter.
                                    navigateWebViewHome(false);
                                }
                            }
                        });
            }

            @Override
            public void showErrorWithUpgradeWebViewButton(String alert, final Intent actionIntent) {
                // Blocked only while an upgrade dialog is up.
                if ((this.errorDisplay &
                        (NO_ERROR | UNRECOVERABLE_ERROR | RECOVERABLE_ERROR)) == 0) {
                    XLog.e(TAG, String.format("Dropping upgrade error dialog for alert[%s]", alert));
                    return;
                }
                this.errorDisplay = UPGRADE_ERROR;
                Connect.this.helper().alert(this.getString(R.string.alert_dialog_title), alert,
                        this.getString(R.string.confirm_upgrade_webview),
                        this.getString(R.string.cancel), null,
                        R.id.login_webview_upgrade, null,
                        "LoginWebviewUpgrade",
                        new RenteraBasicDialogFragment.DialogResultListener() {
                            @Override
                            public void onDialogResult(int requestId, int resultCode, XDict args) {
                                errorDisplay = NO_ERROR;
                                if (resultCode == 1) {
                                    // startActivity here resolves to the container's own method,
                                    // which forwards to the activity.
                                    startActivity(actionIntent);
                                }
                            }
                        });
            }
        };
        // The client is built with this container and the Hilt-provided interceptor, and reports
        // back through the container's methods above.
        this.loginWebview.setWebViewClient(new ChimeWebViewClient(loginWebviewContainer, interceptor));

        /* Enable JavaScript and force a mobile user agent */
        wSettings.setJavaScriptEnabled(true);
        // Example: an agent string without the word Mobile gets " Mobile" appended; one that
        // already contains it is left as it is.
        String ua = wSettings.getUserAgentString();
        boolean uaContainsMobile = ua.contains("Mobile");
        if (!uaContainsMobile) {
            wSettings.setUserAgentString(ua + " Mobile");
        }
        XLog.i(TAG, String.format("Webview Starting, version [%s]", wSettings.getUserAgentString()));
    }

    /**
     * Navigates to the login web page
     *
     * @param loadCallbackURL true to load redirect URL into webview
     */
    private void navigateWebViewHome(boolean loadCallbackURL) {
        // Precondition: init has run. Stopping, clearing the cache and freeing memory drop
        // whatever was loading before the sign-in page is loaded fresh.
        loginWebview.stopLoading();
        loginWebview.clearCache(true);
        loginWebview.freeMemory();

        // The base comes from the server_signin preference; origin and version are always
        // appended, and callback_url only when requested, giving a query of callback_url, then
        // origin, then version.
        Uri.Builder uriBuilder = Uri.parse(RenteraPreferences.getInstance().getPreference(this, "server_signin")).buildUpon();
        if (loadCallbackURL) {
            uriBuilder.appendQueryParameter(CALLBACK_URL_PARAM_KEY, getCallBackURL());
        }

        // Set params for Authentication Service
        uriBuilder.appendQueryParameter("origin", "chime");
        uriBuilder.appendQueryParameter("version", RenteraContextHelper.getManifestVersionName(this));
        loginWebview.loadUrl(uriBuilder.build().toString());
    }

    /**
     * Callback url to receive SSO callback link after a successful credential validation
     *
     * @return url string
     */
    private String getCallBackURL() {
        Uri uri = this.getIntent().getData();
        // Reuses the incoming link's encoded query unchanged: with data query Token=abc the result
        // is the application_scheme preference followed by ://sso_sessions/?Token=abc. It needs
        // intent data to be present.
        return RenteraPreferences.getInstance().getPreference(this, "application_scheme") + "://sso_sessions/?" + uri.getEncodedQuery();
    }

    @Override
    protected void onDestroy() {
        // Both receivers are removed here rather than on pause, so a login-complete or config
        // broadcast can still arrive while this activity is in the background.
        super.onDestroy();
        unsetRemoteConfigBroadcastReceiver();
        unregisterConnectReceiver();
        XLog.d(TAG, "STATE -> onDestroy");
    }

    private final void registerConnectReceiver() {
        if (this.connectReceiver == null) {
            this.connectReceiver = new Receiver(this);
            // Registered with LocalBroadcastManager, so only senders in this process reach it.
            IntentFilter filter = new IntentFilter("com.rentera.client.service.ProfileChannelService.LOGIN_COMPLETE");
            LocalBroadcastManager.getInstance(this).registerReceiver(this.connectReceiver, filter);
        }
    }

    private final void unregisterConnectReceiver() {
        if (this.connectReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.connectReceiver);
            this.connectReceiver = null;
        }
    }

    private void showLoginError(int errorCode, String errorMessage) {
        // RestModule derives the sub code from the code and message; it is consulted only when the
        // code is -400.
        int errorSubCode = RestModule.getErrorSubCode(errorCode, errorMessage);

        // -300, or -400 with sub code 403, shows a plain alert and returns to the sign-in page;
        // -400 with 407, or an airplane-mode alert already showing, shows nothing; anything else,
        // such as -400 with sub code 500, offers a retry through connect_retry_dialog.
        if (errorCode == -300 || (errorCode == -400 && errorSubCode == 403)) {
            helper().alert(getString(R.string.authentication_failed));
            init();
            navigateWebViewHome(false);
        } else if (helper().isDisplayingDialog("airplane_mode_alert") ||
                (errorCode == -400 && errorSubCode == 407)) {
            // do nothing
        } else {
            helper().alert(getString(R.string.connection_failed), getString(R.string.cannot_connect_to_biba), getString(R.string.retry),
                    getString(R.string.dismiss), null, R.id.connect_retry_dialog, "connectReconnectDialog");
        }
    }

    /**
     * Redirects to join by anonymous link.
     */
    private void navigateToJoinMeeting(String joinPin, String attendeeName, String anonymousToken) {
        // Each value is added only when non-empty, so a PIN link passes no anonymous_token and an
        // attendee link passes no meeting_attendee_name; finish then removes this screen.
        Intent joinByIntent = new Intent(JoinMeetingActivity.ACTION_JOIN_BY_PIN, null, this, JoinMeetingActivity.class);
        if (!TextUtils.isEmpty(joinPin)) {
            joinByIntent.putExtra("meeting_pin", joinPin);
        }

        if (!TextUtils.isEmpty(attendeeName)) {
            joinByIntent.putExtra("meeting_attendee_name", attendeeName);
        }

        if (!TextUtils.isEmpty(anonymousToken)) {
            joinByIntent.putExtra("anonymous_token", anonymousToken);
        }
        startActivity(joinByIntent);
        finish();
    }

    /**
     * Hilt entry point on the singleton component; the static getters below fetch each dependency
     * through EntryPointAccessors from the application context, without field injection in this
     * activity.
     */
    @EntryPoint
    @InstallIn(SingletonComponent.class)
    interface HiltEntryPoint {
        ChimeWebViewClientUrlInterceptor interceptor();
        MeetingRepository meetingRepository();
        ConversationRepository conversationRepository();
        AppUpdateHandler appUpdateHandler();
    }

    private static ChimeWebViewClientUrlInterceptor getUrlInterceptor(Context context) {
        return EntryPointAccessors.fromApplication(context, HiltEntryPoint.class).interceptor();
    }

    private static MeetingRepository getMeetingRepository(Context context) {
        return EntryPointAccessors.fromApplication(context, HiltEntryPoint.class).meetingRepository();
    }

    private static ConversationRepository getConversationRepository(Context context) {
        return EntryPointAccessors.fromApplication(context, HiltEntryPoint.class).conversationRepository();
    }

    private static AppUpdateHandler getAppUpdateHandler(Context context) {
        return EntryPointAccessors.fromApplication(context, HiltEntryPoint.class).appUpdateHandler();
    }

    /**
     * Receiver used to determine when initial user account has completed logging-in.
     */
    private static class Receiver extends BroadcastReceiver {
        /**
         * Weak so that a registered receiver does not keep a destroyed activity alive; a cleared
         * reference makes onReceive log and return.
         */
        private final WeakReference<Connect> connectRef;

        private Receiver(Connect it) {
            this.connectRef = new WeakReference<>(it);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Connect connect = this.connectRef.get();
            if (connect == null) {
                XLog.w(TAG, "In connect BROADCAST_LOGIN_COMPLETE_ACTION receiver has no reference to Connect activity");
                return;
            }
            // Unregisters before handling, so only the first login-complete broadcast is processed
            // per registration.
            connect.unregisterConnectReceiver();
            //Check if there's been some error and report it
            XLog.i(TAG, "Received BROADCAST_LOGIN_COMPLETE_ACTION. Continuing.");
            // Any err_code extra marks a failure; getIntExtra yields -1 if its value is missing or
            // not an int.
            if (intent.hasExtra("err_code")) {
                //if error, show the error dialog with the proper string
                connect.showLoginError(intent.getIntExtra("err_code", -1), intent.getStringExtra("err_message"));
            } else {
                // no error, continue with the call flow
                connect.continueOnLoginComplete(null);
            }
        }
    }
}
