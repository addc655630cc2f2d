/*
 * Keeps the app's one current session, either an anonymous session got from a passcode or an SSO
 * session, and persists it in preferences under "anonymous_profile" or "profile" so a new instance
 * can restore it. Making a session current goes through one of two propagate methods: they set the
 * session and profile fields, refresh analytics and crash metadata, and start the bridge,
 * messaging and meeting clients. Each logout path reports completed steps into a shared two-bit
 * mask. Only when both the server-side delete and the websocket disconnect are reported does
 * navigateToOnStopSession launch the next screen, wipe local state through destroyLocalSession and
 * reset the mask. Websocket, listener and meeting-repository objects come from a Hilt entry point
 * on each use.
 */
package com.rentera.client.module.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amazon.chime.R;
import com.amazon.chime.rn.ReactNativeEventEmitter;
import com.amazon.device.crashmanager.CrashDetailsCollectable;
import com.amazon.device.crashmanager.CrashDetectionHelper;
import com.amazonaws.services.chime.client.common.websocket.WebsocketModule;
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.modules.storage.ReactDatabaseSupplier;
import com.rentera.client.XLog;
import com.rentera.client.RenteraApplication;
import com.rentera.client.RenteraPreferences;
import com.rentera.client.activity.Connect;
import com.rentera.client.activity.XAsyncUICallback;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.activity.fragment.RenteraBasicDialogFragment;
import com.rentera.client.models.AndroidDevice;
import com.rentera.client.models.AnonymousSession;
import com.rentera.client.models.Call;
import com.rentera.client.models.Meeting;
import com.rentera.client.models.Profile;
import com.rentera.client.models.SSOSession;
import com.rentera.client.models.Session;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.module.app.notifications.RenteraNotificationsModule;
import com.rentera.client.module.sys.ExternalIntentModule;
import com.rentera.client.module.sys.XConnectivityModule;
import com.rentera.client.receiver.ProfileChannelRestartReceiver;
import com.rentera.client.service.ActiveCallService;
import com.rentera.client.service.ProfileChannelService;
import com.rentera.client.xbridge.XBridge;
import com.rentera.client.xbridge.module.RestModule;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XAsyncVoidCallback;
import com.rentera.idiom.XDict;
import com.rentera.net.rest.RESTClient;
import com.rentera.net.rest.RenteraAuthenticator;
import com.rentera.util.ThemeUtils;

import dagger.hilt.android.EntryPointAccessors;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SessionManager {
    private static final String TAG = SessionManager.class.getSimpleName();

    /**
     * Assigned by the constructor itself, not by getInstance. After reset() clears it, the next
     * getInstance builds a fresh object that reloads whatever session is stored in preferences.
     */
    private static SessionManager instance;
    private static final String UNKNOWN = "unknown";
    private final Context context;
    private SSOSession session;
    /**
     * Posts work to the main thread for a later turn, so posted code must check the session again
     * before using it.
     */
    private Handler sessionHandler = new Handler(Looper.getMainLooper());
    private AnonymousSession anonymousSession;

    /**
     * Bitmask of StopSessionCriteria flags reported so far in the current logout. It is only read
     * and written inside the synchronized navigateToOnStopSession.
     */
    private int stopSessionCriteriaMet = 0;

    private static class StopSessionCriteria {
        private static final int SESSION_DELETE = 1;
        private static final int JUGGERNAUT_DISCONNECT = 2;

        /**
         * 1 | 2 = 3. Logout proceeds only when the mask equals 3: for example SESSION_DELETE (1)
         * then JUGGERNAUT_DISCONNECT (2) gives 3, while either one alone stops early.
         */
        private static final int ALL = SESSION_DELETE | JUGGERNAUT_DISCONNECT;
    }

    public static final String VC_DEVICE_RESTRICTED_CODE = "client_whitelist_token";
    public static final int VC_DEVICE_RESTRICTED = 3006;
    public static final int MAX_RETRIES = 2;
    public static final int MAX_ATTEMPTS_PER_RETRY = 3;
    /**
     * Shared by every LogoutUICallback because they are static. stopSession sets both counters to
     * 1, and a successful delete sets them back to 0.
     */
    public static int retry_count;
    public static int attempts_per_retry_count;

    private static final String STRING_ENC = "UTF8";

    private Profile sessionProfile;
    /**
     * Key under which the crash collector reports the session id, or "unknown".
     */
    private static final String PROFILE_ID_METADATA = "profile_id";

    /**
     * Synchronized so two first callers can't both build an instance. Because the constructor sets
     * instance on its first line, any getInstance call reached while the constructor runs gets
     * this same object and does not build a second one.
     */
    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            new SessionManager(context);
        }

        return instance;
    }

    public static void setInstance(SessionManager manager) {
        instance = manager;
    }

    public static void reset() {
        instance = null;
    }

    private SessionManager(Context context) {
        instance = this;
        // The singleton holds the application context rather than the context it was given, so an
        // activity passed in is not kept alive by it.
        this.context = context.getApplicationContext();

        // Each new instance starts the shared logout retry counters at zero.
        SessionManager.attempts_per_retry_count = 0;
        SessionManager.retry_count = 0;
        //initialize from temporary anonymous profile stored on device
        AnonymousSession anonymousSession = RenteraDAO.unflatten(RenteraPreferences.getInstance().getPreference(this.context, "anonymous_profile"), AnonymousSession.class);
        // A stored anonymous session takes priority. When one exists, the "profile" preference is
        // never read and ProfileChannelService is not started.
        if (anonymousSession != null) {
            //If it exists propagate it
            propagateAnonymousSession(anonymousSession);
            return;
        }

        //If anonymous session does not exist, try to load the authenticated session from storage 
        SSOSession session = RenteraDAO.unflatten(RenteraPreferences.getInstance().getPreference(this.context, "profile"), SSOSession.class);

        if (session != null) {
            // Tokens restored from preferences are discarded before the session is made current.
            session.clearTokens();
            //If we did load from storage, then propagate the session
            propagateSession(session);
            // Only restored SSO sessions touch ProfileChannelService here; the anonymous path
            // returned earlier.
            ProfileChannelService.getInstance(this.context);
        }
    }

    public AnonymousSession getStoredAnonymousSession() {
        return anonymousSession;
    }

    public boolean hasStoredAnonymousSession() {
        return anonymousSession != null;
    }

    public boolean hasStoredSession() {
        return session != null;
    }

    public void setAnonymousSession(AnonymousSession anonymousSession) {
        // Persisting the flattened session lets a later constructor restore it. The two events are
        // sent only after propagation, so listeners that query this manager see the new state.
        Analytics.getInstance(context).setSessionInfo(anonymousSession.getSession());
        RenteraPreferences.getInstance().setPreferences(context, "anonymous_profile", anonymousSession.flatten());

        propagateAnonymousSession(anonymousSession);

        ReactNativeEventEmitter.sendEvent("sessionStateUpdated", null);
        ReactNativeEventEmitter.sendEvent("sessionTokenUpdated", null);
    }

    /**
     * Authenticates with a passcode and always hands the resulting session to the caller. It is
     * stored and made current only when it has a meeting that is joinable and has a call;
     * otherwise only the REST cookies are cleared.
     */
    public void getAnonymousSession(final String passcode, String userAgentOverride, final XAsyncCallback<AnonymousSession> callback) {
        RenteraAuthenticator.getInstance(context).Authenticate(passcode, userAgentOverride, new XAsyncCallback<AnonymousSession>(callback) {
            @Override
            public void ok(AnonymousSession anonSession) {
                //Check if it is legit & meeting joinable before storing/caching the profile.
                //Else clear the cookies
                Meeting meeting = anonSession.getMeeting();
                Call call = meeting != null ? meeting.getCall() : null;
                if (meeting == null || !meeting.isJoinable() || call == null) {
                    RESTClient.getInstance().clearCookies();
                } else {
                    setAnonymousSession(anonSession);
                }
                // Runs in both branches, so the caller receives the session even when it was not
                // stored, and must check joinability itself.
                super.ok(anonSession);
            }

            @Override
            public void error(int error, String errorMessage, XDict additionalInfo) {
                int errorCode = RestModule.getErrorSubCode(error, errorMessage);
                // An error of -400 with sub code 407 passes the server message through unchanged.
                // Any other pair, for example -400 with 403, is reworded as " Authentication
                // failed for user <passcode> (-400): <message>".
                if (error != -400 || errorCode != 407) {
                    errorMessage = " Authentication failed for user " + passcode + " (" + error + "): " + errorMessage;
                }
                callback.error(error, errorMessage, additionalInfo);
            }
        });
    }

    /**
     * Sets the anonymous wrapper and its inner session together, so getStoredSession and
     * hasStoredSession also reflect an anonymous login. The session field is assigned before the
     * metric and crash updates because both read it.
     */
    private void propagateAnonymousSession(AnonymousSession anonymousSession) {
        this.anonymousSession = anonymousSession;
        this.session = anonymousSession.getSession();

        updateMetricAttributes();
        updateCrashBoardSession();

        // Reads the field set just above, that is, the inner session's profile.
        this.sessionProfile = session.getProfile();

        ModelStore.getInstance(context);
        XBridge.getInstance(context).initSSOSessionModules(session);

        // Time to Initialize Worktalk classes.
        sessionHandler.post(new Runnable() {
            @Override
            public void run() {
                //we might have logged out of SessionManager during this delay, so check again
                if (session == null) {
                    return;
                }
                session.getLwaDevice().refreshJuggernautConnection(context);
                WorkTalkMessaging.getInstance(context);
                WorkTalkMeetingsClient.getInstance(context);
                WorkTalkChimeClient.initializeChimeClientSDK(context, session);
            }
        });
    }


    /**
     * Starts two asynchronous steps at once: a websocket disconnect and deletion of the anonymous
     * session. Each step reports its criterion on success and on failure alike, so whichever
     * finishes second triggers navigation to Connect and local teardown, and a failed step never
     * blocks logout.
     */
    public void stopAnonymousSession(final RenteraFragmentActivity activity) {
        //disconnect the juggernaut
        XLog.i(TAG, "Stopping session, disconnecting juggernaut.");
        WebsocketModule websocketModule = getWebsocketModule(context);
        websocketModule.disconnect(null, new XAsyncCallback<XDict>() {
            @Override
            public void ok(XDict response) {
                navigateToOnStopSession(activity, StopSessionCriteria.JUGGERNAUT_DISCONNECT, Connect.class);
            }

            @Override
            public void error(int error, String errorMessage, XDict additionalInfo) {
                navigateToOnStopSession(activity, StopSessionCriteria.JUGGERNAUT_DISCONNECT, Connect.class);
            }
        });

        //delete the anonymous session.
        XLog.i(TAG, "Stopping session, noting logout and deleting anonymous session.");
        Analytics.getInstance(context).logEvent("Logout Success");
        Messaging.reset();
        RenteraDAO.initWithMap(new XDict(), AnonymousSession.class).deleteSingleton(activity, new XAsyncUICallback<AnonymousSession>(activity) {

            @Override
            public void onOk(AnonymousSession response) {
                navigateToOnStopSession(activity, StopSessionCriteria.SESSION_DELETE, Connect.class);
            }

            @Override
            public void onError(int error, String errorMessage) {
                //We already managed to remove the cookie, so just let local profile be deleted
                navigateToOnStopSession(activity, StopSessionCriteria.SESSION_DELETE, Connect.class);
            }

        });
    }

    /**
     * Same as the five-argument form, with no extras for the launched activity.
     */
    private synchronized void navigateToOnStopSession(Activity activity, int completedTask, Class<? extends RenteraFragmentActivity> activityClassToLaunch) {
        navigateToOnStopSession(activity, completedTask, activityClassToLaunch, null);
    }


    /**
     * Synchronized so two completions arriving on different threads cannot interleave the OR with
     * the check. For example, a first call with 2 leaves the mask at 2 and returns; a second call
     * with 1 makes it 3 and continues. A single call with ALL completes at once.
     */
    private synchronized void navigateToOnStopSession(Activity activity, int completedTask, Class<? extends RenteraFragmentActivity> activityClassToLaunch, Bundle extras) {
        XLog.i(TAG, "Stopping session, criteria met: " + completedTask);
        // OR makes a repeated report of the same criterion a no-op, so a duplicate callback cannot
        // complete the logout by itself.
        stopSessionCriteriaMet = stopSessionCriteriaMet | completedTask;
        if (stopSessionCriteriaMet != StopSessionCriteria.ALL) {
            return;
        }
        XLog.i(TAG, "All stop session criteria met, continue stopping session.");

        //go to the activity class (or do nothing for a null class)
        if (activityClassToLaunch != null) {
            Intent intent = new Intent(context, activityClassToLaunch);
            if (extras != null) {
                intent.putExtras(extras);
            }
            // NEW_TASK is required by Android when starting an activity from a non-activity
            // context, as here with the application context. CLEAR_TASK removes the existing back
            // stack so signed-in screens can't be returned to.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }

        //Clear out the local session
        destroyLocalSession();

        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }

        //clear out any other session traces
        stopSessionCriteriaMet = 0;
    }

    /**
     * Does nothing if there is no host or instance manager. Otherwise the destroy is posted to the
     * main thread instead of running inside the caller.
     */
    private void handleReactNativeDestroy() {
        final ReactNativeHost host = RenteraApplication.getInstance().getReactNativeHost();
        if (host != null) {
            final ReactInstanceManager instanceManager = host.getReactInstanceManager();
            if (instanceManager != null) {
                sessionHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        XLog.i(TAG, "Destroying react native instance");
                        instanceManager.destroy();
                    }
                });
            }
        }
    }

    /**
     * Public teardown used after both logout criteria are met. Persisted sessions and related
     * preferences are cleared and the fields nulled before the metric and crash updates, so both
     * record "unknown". Listeners and React Native events fire after state is gone. The model
     * store reset waits until the client SDK reports that it has been destroyed.
     */
    public void destroyLocalSession() {
        handleReactNativeDestroy();

        XLog.i(TAG, "Destroying cached and persisted anonymous session");
        RenteraPreferences.getInstance().setPreferences(context, "anonymous_profile", null);
        anonymousSession = null;

        // Destroy the session object, but keep the device id
        RenteraPreferences.getInstance().setPreferences(context, "profile", null);
        RenteraPreferences   .getInstance().setPreferences(context, "chime_app_mode", null);
        RenteraPreferences    .getInstance().setPreferences(context, "chime_feature_flag_set", null);

        session = null;
        // With session now null, worktalk_account_id becomes "unknown" and the crash profile_id
        // becomes "unknown".
        updateMetricAttributes();
        updateCrashBoardSession();

        sessionProfile = null;

        clearJoinFlowPreferences();
        clearBlurStrengthPreferences();

        //Tell everyone everything that wanted to know if there it was logged-out.

        ReactNativeEventEmitter.sendEvent("sessionStateUpdated", null);
        ReactNativeEventEmitter.sendEvent("sessionTokenUpdated", null);

        // Delete react native offline persisted storage
        XLog.i(TAG, "Purging offline storage upon sign out");
        ReactDatabaseSupplier.getInstance(context).clearAndCloseDatabase();

        XLog.i(TAG, "Destroying session, get rid of cookies");
        // Flushed while session info is still set, then cleared.
        Analytics.getInstance(context).flushEvents();
        Analytics.getInstance(context).clearSessionInfo();

        // Listeners are read from the Hilt entry point on each call, so every registered
        // SessionListener is notified.
        for (SessionListener listener: getSessionListeners(context)) {
            listener.onSessionDestroyed();
        }

        RESTClient.getInstance().clearCookies();

        XLog.i(TAG, "Destroying anonymous session, reset Jugg");
        // The bridge is brought back to its base modules, undoing initSSOSessionModules from
        // propagation.
        XBridge.getInstance(context).reInitBase();
        // Close out WorkTalk SDKs too
        WorkTalkChimeClient.getInstance(context).destroyInstance(new XAsyncVoidCallback() {
            @Override
            public void ok() {
                XLog.i(TAG, "Returned from WorkTalkChimeClient.destroyInstance and now calling reset on Model");
                // reset model only after shutting down chime sdk
                ModelStore.getInstance(context).reset();
            }
        });

        ContactsCache.getInstance(context).clearCachedContacts();
    }

    private void clearBlurStrengthPreferences() {
        RenteraPreferences.getInstance().setPreferences(context, "preferred_blur_strength", null);
    }

    private void clearJoinFlowPreferences() {
        RenteraPreferences.getInstance().setPreferences(context, "preferred_dial_in_number", null);
        RenteraPreferences.getInstance().setPreferences(context, "preferred_call_me_country", null);
        RenteraPreferences.getInstance().setPreferences(context, "preferred_call_me_number", null);
        RenteraPreferences.getInstance().setPreferences(context, "preferred_audio_setting", null);
    }

    /**
     * Null before any login and after destroyLocalSession. For an anonymous login it is the
     * session inside the anonymous wrapper.
     */
    public SSOSession getStoredSession() {
        return this.session;
    }

    /**
     * Cached at propagation time from session.getProfile() and nulled on teardown.
     */
    public Profile getStoredSessionAsProfile() {
        return this.sessionProfile;
    }

    /**
     * Authenticates an SSO document. On success it persists, propagates and announces the session,
     * updates the theme, then passes it on. On error it logs the code and reason to analytics and
     * prefixes the message before calling the caller's two-argument error.
     */
    public void getSession(String authenticationDoc, final XAsyncCallback<SSOSession> callback) {
        RenteraAuthenticator.getInstance(context).AuthenticateSSO(authenticationDoc, new XAsyncCallback<SSOSession>(callback) {
            @Override
            public void ok(SSOSession session) {
                Analytics.getInstance(context).logEvent("Login Success");
                // Saved before propagation so that a later constructor, which reads "profile" when
                // no "anonymous_profile" exists, can restore this login.
                RenteraPreferences.getInstance().setPreferences(context, "profile", session.flatten());

                propagateSession(session);
                ReactNativeEventEmitter.sendEvent("sessionStateUpdated", null);
                ReactNativeEventEmitter.sendEvent("sessionTokenUpdated", null);
                ThemeUtils.INSTANCE.updateAppThemeOnStartup(context);

                super.ok(session);
            }

            @Override
            public void error(int error, String errorMessage) {
                XDict status = new XDict("rest_response_code", error, "reason", errorMessage);
                Analytics.getInstance(context).logEvent("Login Error", status);
                errorMessage = "Authentication failed for sso user " + errorMessage;
                callback.error(error, errorMessage);
            }
        });
    }

    /**
     * Unlike the anonymous path, this starts the clients synchronously and sets analytics session
     * info here. It leaves the anonymousSession field unchanged.
     */
    private void propagateSession(SSOSession ssoSession) {
        this.session = ssoSession;

        updateMetricAttributes();
        updateCrashBoardSession();

        this.sessionProfile = session.getProfile();

        Analytics.getInstance(context).setSessionInfo(ssoSession);

        ModelStore.getInstance(context);

        XBridge.getInstance(context).initSSOSessionModules(ssoSession);

        //Begin ChimeClientSDK Actions
        WorkTalkChimeClient.getInstance(context);
        WorkTalkMessaging.getInstance(context);
        WorkTalkChimeClient.initializeChimeClientSDK(context, session);
        //End ChimeClientSDK Actions
    }

    /**
     * The device model carries only an id, taken from the "android_device_id" preference that
     * destroyLocalSession does not clear.
     */
    protected AndroidDevice buildAndroidDevice() {
        RenteraPreferences prefs = RenteraPreferences.getInstance();
        AndroidDevice subscriptionDevice = new AndroidDevice();
        subscriptionDevice.updateModel(new XDict("id", prefs.getPreference(context, "android_device_id")));
        return subscriptionDevice;
    }

    //Delete the current sessions as part of logout flow.
    public void stopSession(final RenteraFragmentActivity activity, final boolean all) {
        XLog.i(TAG, "stopSession - Stopping session");

        XConnectivityModule xConnectivityModule = XConnectivityModule.getInstance(context);
        if (!xConnectivityModule.getConnectivityInfo().isConnected()) {
            activity.helper().alert(context.getString(R.string.network_error), context.getString(R.string.alert_dialog_title));
            return;
        }

        activity.getSupportActionBar().setTitle(R.string.logging_out);
        // Stop call service if running
        if (ActiveCallService.getCurrentMeeting() != null) {
            activity.stopService(new Intent(activity, ActiveCallService.class));
        }

        AudioResources.getInstance(context).stopRingTone();
        Analytics.getInstance(context).logEvent("Logout Success");

        final RenteraPreferences prefs = RenteraPreferences.getInstance();
        final AndroidDevice device = buildAndroidDevice();
        // The request sent below counts as the first internal attempt of the first retry round.
        attempts_per_retry_count = 1;
        retry_count = 1;

        RenteraDAO.initWithMap(new XDict("all", all), SSOSession.class).deleteSingleton(context, new LogoutUICallback(activity, all, context));
    }

    /**
     * Handles the server delete result. Success, or a current-device error meaning the token is
     * gone or expired, runs local cleanup. For sign-out-all, one round makes three requests:
     * stopSession sets attempts to 1, failures raise it to 2 then 3 and resend, and the third
     * failure resets it to 0. With retry at 1 (less than 2) the user gets a retry dialog; a retry
     * sets attempts to 1 and runs a second round. When that round also fails, retry is 2 and a
     * final alert shows. In total that is six requests and one dialog.
     */
    private static class LogoutUICallback extends XAsyncUICallback<Session> {
        //TODO: probably not safe to hold reference to activity in uicallback. We are fine for now
        RenteraFragmentActivity activity;
        private Context context;
        private boolean all;

        public LogoutUICallback(RenteraFragmentActivity activity, boolean all, Context c) {
            super(activity);
            this.context = c;
            this.all = all;
            this.activity = activity;
        }

        @Override
        public void onOk(Session response) {
            Analytics.getInstance(context).logEvent("Logout Success");
            // Clears the shared counters so the next logout starts fresh.
            attempts_per_retry_count = 0;
            retry_count = 0;

            cleanupLocalSession();
        }

        @Override
        public void onError(int error, String errorMessage) {
            XDict status = new XDict("rest_response_code", error, "reason", errorMessage);
            Analytics.getInstance(context).logEvent("Logout Error", status);

            XLog.e(TAG, "Unable to delete user code: " + error + " message:" + errorMessage);

            if (all) {
                // Below 3 another request is sent without user involvement, and a new callback
                // instance carries the same activity and flag.
                if (attempts_per_retry_count < MAX_ATTEMPTS_PER_RETRY) {
                    attempts_per_retry_count++;
                    SSOSession sso = RenteraDAO.initWithMap(new XDict("all", all), SSOSession.class);
                    XLog.d(TAG, "Sign out of all device has failed. Retrying internally for" + attempts_per_retry_count + "time");
                    sso.deleteSingleton(context, new LogoutUICallback(activity, all, context));
                } else {
                    attempts_per_retry_count = 0;
                    // Rounds are limited by retry_count; internal attempts were just reset to 0
                    // for the next round.
                    if (retry_count < MAX_RETRIES) {
                        XLog.d(TAG, "Internal Tries exhausted. Presenting dialog to user for retry");
                        retry_count++;
                        activity.helper().alert(context.getString(R.string.logout_error_title),
                                context.getString(R.string.logout_all_error_message),
                                context.getString(R.string.logout_retry),
                                context.getString(R.string.cancel), null, R.id.sign_out_all_devices_error_dialog, null, "SignOutAllError", new RenteraBasicDialogFragment.DialogResultListener() {
                                    @Override
                                    public void onDialogResult(int requestCode, int resultCode, XDict args) {
                                        //On re-try, start over with internal retires.
                                        if (resultCode == 1) {
                                            attempts_per_retry_count++;
                                            RenteraDAO.initWithMap(new XDict("all", all), SSOSession.class).deleteSingleton(context, new LogoutUICallback(activity, all, context));
                                        } else {
                                            XLog.d(TAG, "User decided not to retry");
                                            retry_count = 0;
                                            activity.getSupportActionBar().setTitle("");
                                        }
                                    }
                                });
                    } else {
                        XLog.d(TAG, "All the retries exhausted. User is not still logged out");
                        retry_count = 0;
                        activity.helper().alert(context.getString(R.string.logout_error_message),
                                context.getString(R.string.logout_error_title));
                        activity.getSupportActionBar().setTitle("");
                    }
                }
            } else {
                // The sub code is derived from both the error and the message, and it only matters
                // when error is -400.
                int errorCode = RestModule.getErrorSubCode(error, errorMessage);
                // Invalidate if token does not exist OR session has expired
                if (error == -300 || (error == -400 && errorCode == 403)) {
                    // Ignore response if token was invalid or if session expired
                    cleanupLocalSession();
                } else {
                    XLog.d(TAG, "Sign out of current device failed");
                    activity.getSupportActionBar().setTitle("");
                    // Hands other failures to the base callback's default error handling after
                    // clearing the "logging out" title.
                    super.onError(error, errorMessage);
                }
            }
        }

        /**
         * Reports SESSION_DELETE first. stopLocalSession with signOutAll false then reports
         * JUGGERNAUT_DISCONNECT, which brings the mask to 3, so navigation and destroyLocalSession
         * run inside that second call. The singleton is looked up because this nested class is
         * static.
         */
        private void cleanupLocalSession() {
            SessionManager.getInstance(context).navigateToOnStopSession(activity, StopSessionCriteria.SESSION_DELETE, Connect.class);
            SessionManager.getInstance(context).stopLocalSession(activity, false, Connect.class);
        }
    }

    /**
     * Uses "unknown" when there is no session or the session has no account id, so the attribute
     * is always set to some value.
     */
    public void updateMetricAttributes() {
        String workTalkAccountId = (session != null && session.getWorkTalkAccountId() != null) ? session.getWorkTalkAccountId() : UNKNOWN;
        Analytics.getInstance(context).addGlobalAttribute("worktalk_account_id", workTalkAccountId);

        XLog.i(TAG, "Added worktalk account id as global attribute: " + workTalkAccountId);
    }

    /**
     * Does nothing when no crash helper exists. The profile id is captured when the collector is
     * created, so a later session change needs another call, which the propagate methods and
     * destroyLocalSession make.
     */
    public void updateCrashBoardSession() {
        CrashDetectionHelper crashDetectionHelper = CrashDetectionHelper.getInstance();
        if (crashDetectionHelper != null) {
            String profileId = (session != null) ? session.getId() : UNKNOWN;
            XLog.i(TAG, "Updating custom metadata for CrashBoard with profile_id=" + profileId);
            crashDetectionHelper.appendCrashDetailsCollector(new CrashDetailsCollectable() {
                @Override
                public Map<String, String> collect(Throwable throwable) {
                    Map<String, String> meta = new HashMap<>();
                    meta.put(PROFILE_ID_METADATA, profileId);
                    return meta;
                }
            });
        }
    }

    /**
     * Same as the four-argument form, with no extras for the launched activity.
     */
    public void stopLocalSession(Activity activity, boolean signedOutAll, Class<? extends RenteraFragmentActivity> activityClassToLaunch) {
        stopLocalSession(activity, signedOutAll, activityClassToLaunch, null);
    }

    /**
     * Base for UI callbacks that drops ok and error results once cbActivity is finishing. The
     * device-restriction and email-verification hooks do nothing unless a subclass overrides them.
     */
    public abstract static class Callback extends XAsyncUICallback<Session> {
        public Callback(RenteraFragmentActivity activity) {
            super(activity);
        }

        public void onDeviceRestrictionError() {
        }

        public void onEmailVerificationError(Intent intent) {
        }

        @Override
        public void ok(Session session) {
            if (cbActivity.isFinishing()) {
                return;
            }
            super.ok(session);
        }

        @Override
        public void error(int error, String errorMessage) {
            if (cbActivity.isFinishing()) {
                return;
            }
            super.error(error, errorMessage);
        }

        @Override
        public void error(int error, String errorMessage, XDict args) {
            if (cbActivity.isFinishing()) {
                return;
            }
            super.error(error, errorMessage, args);
        }
    }

    /**
     * Shuts down background services, messaging, notifications and active meetings, then reports
     * progress. With signOutAll true, ALL completes the logout in this one call. Otherwise only
     * JUGGERNAUT_DISCONNECT is reported, and teardown waits until SESSION_DELETE has been or is
     * later reported, as cleanupLocalSession does beforehand.
     */
    public void stopLocalSession(Activity activity, boolean signOutAll, Class<? extends RenteraFragmentActivity> activityClassToLaunch, Bundle extras) {
        XLog.i(TAG, "stopLocalSession - Stopping local session");

        // Stop job schedulers
        ProfileChannelService.getInstance(context).performShutdown();
        ProfileChannelRestartReceiver.getInstance().cancel(context);

        ExternalIntentModule.getInstance(context).onLogout();

        // Log out of Messaging module
        Messaging.reset();

        // Cancel all local notifications
        RenteraNotificationsModule.getInstance().cancelAll();

        // Catching here keeps a failing meeting repository from skipping the navigation call
        // below, which performs the actual teardown.
        try {
            // Notify the MeetingRepository of sign out in order to leave any active meetings.
            getMeetingRepository(context).onSignOut();
        } catch (Exception e) {
            //This shouldn't happen but create catch path just to ensure Logout is successful.
            XLog.e(TAG, "Unable to notify MeetingRepository of Sign Out", e);
        }

        navigateToOnStopSession(activity, signOutAll ? StopSessionCriteria.ALL : StopSessionCriteria.JUGGERNAUT_DISCONNECT, activityClassToLaunch, extras);
    }

/**
 * Hilt accessor methods, resolved through EntryPointAccessors against the application component.
 */
interface SessionManagerEntryPoint {
    WebsocketModule websocketModule();
    Set<SessionListener> sessionListeners();
    MeetingRepository meetingRepository();

}
/**
 * Looked up on every call rather than stored in a field.
 */
private WebsocketModule getWebsocketModule(Context context) {
    return getHiltEntryPoint(context).websocketModule();
}

private MeetingRepository getMeetingRepository(Context context) {
    return getHiltEntryPoint(context).meetingRepository();
}

private Set<SessionListener> getSessionListeners(Context context) {
    return getHiltEntryPoint(context).sessionListeners();
}

/**
 * Resolved from the application-level component; callers pass this manager's application context.
 */
private SessionManagerEntryPoint getHiltEntryPoint(Context context) {
    return EntryPointAccessors.fromApplication(context, SessionManagerEntryPoint.class);
}
}
