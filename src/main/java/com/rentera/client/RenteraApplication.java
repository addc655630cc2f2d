/*
 * Boots the process: super.onCreate() runs Hilt field injection, and the rest of onCreate sets up
 * singletons for crypto, proxying, preferences, logging, REST, analytics and crash reporting. It
 * also builds the React Native host wired to CodePush, creates the notification channels and
 * registers a network and airplane-mode receiver. Foreground state is tracked two ways:
 * ApplicationForegroundLock listeners handle theme refresh, analytics and the device-capability
 * update, while ProcessLifecycleOwner callbacks flip ApplicationRepository's foreground flag. When
 * a session is stored, a cold start also pushes device capabilities, records appStartTime and
 * warms the React context in the background. Other code reaches the process through the static
 * getInstance(), which works only after injection has finished.
 */
package com.rentera.client;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.amazon.chime.R;
import com.amazon.chime.rn.control.ChimeReactNativeHost;
import com.amazon.client.metrics.common.NullMetricsFactory;
import com.amazon.device.crashmanager.CrashDetectionHelper;
import com.amazonaws.logging.LogFactory;
import com.amazonaws.services.chime.client.meeting.repository.ApplicationRepository;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.microsoft.codepush.react.CodePush;
import com.rentera.client.models.LwaDevice;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.module.app.Analytics;
import com.rentera.client.module.app.Messaging;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.app.notifications.RenteraNotificationsModule;
import com.rentera.client.module.sys.ApplicationForegroundLock;
import com.rentera.client.module.sys.CipherModule;
import com.rentera.client.module.sys.ExternalIntentModule;
import com.rentera.client.module.sys.LibraryManager;
import com.rentera.client.module.sys.ProxyManagerModule;
import com.rentera.client.module.sys.ScreenShareModule;
import com.rentera.client.module.sys.VideoSharingModule;
import com.rentera.client.module.vendor.AppCenterReporter;
import com.rentera.client.module.vendor.SentryReporter;
import com.rentera.client.providers.RenteraProvider;
import com.rentera.client.receiver.NetworkStateReceiver;
import com.rentera.client.service.ProfileChannelService;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.net.rest.RESTClient;
import com.rentera.util.AndroidDeviceUUIDFactory;
import com.rentera.util.Debug;
import com.rentera.util.NetworkStatsUtils;
import com.rentera.util.ThemeUtils;
import com.rentera.util.VideoBackgroundHelper;

import dagger.hilt.android.HiltAndroidApp;

import javax.inject.Inject;

/**
 * Hilt generates Hilt_RenteraApplication, whose onCreate performs field injection.
 * applicationRepository and sentryReporter stay null until super.onCreate() returns.
 */
@HiltAndroidApp
public class RenteraApplication extends Hilt_RenteraApplication implements ReactApplication, LifecycleObserver {

    /**
     * Passed as the device-type argument to CrashDetectionHelper.setUpCrashDetection, together
     * with this device's UUID.
     */
    private static final String CRASH_BOARD_DEVICE_TYPE = "AM2YG2CZ2QOBL";

    /**
     * Set once in onCreate, right after super.onCreate(), so it is still null while injection and
     * the earlier startup steps run.
     */
    private static RenteraApplication instance;
    /**
     * Wall-clock milliseconds of a cold start that found a stored session; it stays 0 otherwise
     * and goes back to 0 through resetAppStartTime.
     */
    private static long appStartTime;

    public static final String TAG = "Application";

    @Inject
    ApplicationRepository applicationRepository;

    @Inject
    SentryReporter sentryReporter;

    /**
     * Throws a RuntimeException instead of returning null when the process has not yet got past
     * super.onCreate().
     */
    public static RenteraApplication getInstance() {
        if (instance == null) throw new RuntimeException("Attempting to get an instance of RenteraApplication before it is created.");
        return instance;
    }

    /**
     * A result of 0 means no start time is recorded: either no session was stored at cold start or
     * resetAppStartTime has run since.
     */
    public static long getAppStartTime() {
        return appStartTime;
    }

    public static void resetAppStartTime() {
        appStartTime = 0;
    }

    /**
     * Limits the AWS SDK's LogFactory to ERROR output; onCreate calls it before super.onCreate(),
     * so the limit already holds during injection.
     */
    private void setAmazonSDKLogLevel() {
        LogFactory.setLevel(LogFactory.Level.ERROR);
    }

    /**
     * On API 33 and above, every two-argument registerReceiver call on this application is
     * registered with RECEIVER_NOT_EXPORTED, so only system and same-app broadcasts reach those
     * receivers; older versions keep the plain call.
     */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return super.registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        }
        return super.registerReceiver(receiver, filter);
    }

    @Override
    public void onCreate() {
        setAmazonSDKLogLevel();
        // The observer is added before injection, but its handlers dereference
        // applicationRepository, so they depend on ON_START and ON_STOP arriving only after
        // super.onCreate() has returned.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // Starts cold-start network stats reporting before injection and the rest of startup run.
        NetworkStatsUtils.getInstance().startReportingNetworkStats(NetworkStatsUtils.Event.APP_COLD_START);
        super.onCreate();
        instance = this;

        LibraryManager.getInstance(this);
        CipherModule.getInstance(this);

        // The third argument turns CodePush debug mode off; the deployment key given here can be
        // replaced later through updateCodePushDeploymentKey.
        mCodePush = new CodePush("YOUR_CODEPUSH_DEPLOYMENT_KEY", this, false);
        // getReactNativeHost returns null until this assignment runs.
        mReactNativeHost = new ChimeReactNativeHost(this, mCodePush);
        // Registers the host so CodePush can reach its React instance manager, for example to
        // restart it after an update is installed.
        CodePush.setReactInstanceHolder(mReactNativeHost);

        // Set the context for the DAOs
        RenteraDAO.setContext(this);

        // Foreground/background listeners
        ApplicationForegroundLock.addListener(new ProfileChannelService.Listener(this));
        ApplicationForegroundLock.addListener(new VideoSharingModule.Listener(this));
        // When the first lock is taken, the theme is refreshed before "App Active" is logged, so
        // the theme attribute is read after the refresh. When the last lock is released, the
        // background event is logged and queued analytics are flushed.
        ApplicationForegroundLock.addListener(new ApplicationForegroundLock.Listener() {
            @Override
            public void onFirstLockAcquired() {
                // When foregrounding the main app, we want to be sure we update the app theme.
                ThemeUtils.INSTANCE.updateAppThemeOnStartup(RenteraApplication.this);
                // With the dark-mode feature on, the event carries the current theme attribute;
                // otherwise it is logged with no attribute.
                if (ThemeUtils.INSTANCE.isDarkModeFeatureEnabled(RenteraApplication.this)) {
                    Analytics.getInstance(RenteraApplication.this)
                        .logEvent("App Active", ThemeUtils.INSTANCE.getAppThemeAttribute(RenteraApplication.this));
                } else {
                    Analytics.getInstance(RenteraApplication.this).logEvent("App Active");
                }
                // Device capabilities are sent only when a session is stored; the outcome is only
                // logged, and a failure is not retried.
                if(SessionManager.getInstance(RenteraApplication.this).hasStoredSession()) {
                    RenteraDAO.initWithMap(LwaDevice.getUpdateParams(RenteraApplication.this), LwaDevice.class)
                            .updateSingleton(RenteraApplication.this, new XAsyncCallback<LwaDevice>(){
                                @Override
                                public void ok(LwaDevice dao) {
                                    XLog.i(TAG, "Successfully updated device capabilities on foreground");
                                }
                                @Override
                                public void error(int code, String message) {
                                    XLog.w(TAG, String.format("Unable to update device capabilities on foreground. %s", message));
                                }
                            });
                }
            }

            @Override
            public void onAllLocksReleased() {
                Analytics.getInstance(RenteraApplication.this).logEvent("App Background");
                Analytics.getInstance(RenteraApplication.this).flushEvents();
            }
        });

        // Initialize the proxy manager
        ProxyManagerModule.getInstance(this);
        
        // Load native libraries
        loadLibraries();

        RenteraProvider.init(this);
        // Load settings...
        // Initialize the preferences with the default settings.

        RenteraPreferences prefs = RenteraPreferences.getInstance();
        // Default settings are seeded before upgradeIfNeeded runs and before any preference below
        // is read.
        prefs.bootstrapSettableSettingsFromSettingsResource(this);
        prefs.upgradeIfNeeded(this);

        // Resets airplane_mode_alert to false on every cold start, whatever value was stored
        // before.
        prefs.setPreferences(this, "airplane_mode_alert",
            Boolean.FALSE.toString());

        // Set up our logging...
        String logsState = prefs.getPreference(this, "logging");
        // The stored string is parsed into a LoggerMode with RESTRICTED as the fallback; until
        // this call XLog keeps its default AmazonChimeLogger, which drops verbose and debug
        // output.
        XLog.getInstance().enableLogging(logsState);
        // Logged at info level, so it shows up in RESTRICTED and FULL modes and is dropped in
        // NONE.
        XLog.i(TAG, String.format("===\nVersion: %s\n===", RenteraContextHelper.getFullApplicationVersionName(this)));

        // Initialize our local notifications
        RenteraNotificationsModule.init(this);
        
		// Initialize our messaging service singleton
		Messaging.getInstance(this);

        RESTClient
            .getInstance()
            .setContext(this);

        // Analytics - singleton
        Analytics.getInstance(this).startHandlingMessages();

        AppCenterReporter.setUpAppCenter(this);
        // Uses the injected sentryReporter, so this call must stay after super.onCreate().
        sentryReporter.initializeSentry();

        // Crash detection is keyed by the device UUID from AndroidDeviceUUIDFactory and uses a
        // NullMetricsFactory; NDK crash detection is enabled right after this setup.
        CrashDetectionHelper.setUpCrashDetection(CRASH_BOARD_DEVICE_TYPE, AndroidDeviceUUIDFactory.getInstance(getApplicationContext()).getDeviceUUID().toString(), new NullMetricsFactory(), getApplicationContext(), true, true, false);
        CrashDetectionHelper.enableNDKCrashDetection(getApplicationContext());
        // The crash session is updated only once crash detection has been set up.
        SessionManager.getInstance(getApplicationContext()).updateCrashBoardSession();

        // Early initialize model store to have it preloaded
        ModelStore.getInstance(this);

        // Initialize screen sharing event listeners
        ScreenShareModule.getInstance(this).create();

        Debug.ensureLogging(this);

        // Initialize external intent module, so it can receive its events
        ExternalIntentModule.getInstance(this);

        createNotificationChannel();

        copyModelsToApplicationStorage();

		//if the app is killed when is in background, on start up onCreate() will be run and session can be null.
		//when onCreate() is run we should update the capabilities.
        if(SessionManager.getInstance(this).hasStoredSession()) {
            // Same capability update as on foreground; success and failure are only logged and do
            // not change the rest of startup.
            RenteraDAO.initWithMap(LwaDevice.getUpdateParams(this), LwaDevice.class)
                    .updateSingleton(this, new XAsyncCallback<LwaDevice>() {
                        @Override
                        public void ok(LwaDevice dao) {
                            XLog.i(TAG, "Successfully updated device capabilities on create");
                        }

                        @Override
                        public void error(int code, String message) {
                            XLog.w(TAG, String.format("Unable to update device capabilities on create. %s", message));
                        }

                    });
            // app start time is only set when a session is stored
            appStartTime = System.currentTimeMillis();
        }

        setGlobalReceivers();

        // The stored session is checked again here, after the receivers are registered; only with
        // a stored session is the React context built in the background.
        if (SessionManager.getInstance(this).hasStoredSession()) {
        //make react Context in the background if user is logged in.
        //makes the startup in RN fast because react context is already there
        mReactNativeHost.getReactInstanceManager().createReactContextInBackground();
        XLog.i(TAG, "Called mReactNativeHost.getReactInstanceManager().createReactContextInBackground() in Application creation");
        } else {
            XLog.i(TAG, "Skipped mReactNativeHost.getReactInstanceManager().createReactContextInBackground() because session is null");
        }
    }


    /**
     * Creates a new NetworkStateReceiver for connectivity changes and airplane-mode toggles on
     * each call; onCreate calls it once.
     */
    private void setGlobalReceivers() {
        // register global listeners
        IntentFilter intentFilterNetwork = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilterNetwork.addAction("android.intent.action.AIRPLANE_MODE");
        // Android matches an intent only if every category it carries is in the filter, so
        // broadcasts with no category still match this filter.
        intentFilterNetwork.addCategory(this.getPackageName());
        // On API 33 and above, the three-argument framework overload is called directly; below
        // that, the two-argument call goes through the registerReceiver override, which forwards
        // to the plain registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(new NetworkStateReceiver(), intentFilterNetwork, RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(new NetworkStateReceiver(), intentFilterNetwork);
        }
    }

    /**
     * Each call throws UnsatisfiedLinkError if the library is absent for the device's ABI;
     * onCreate does not catch it, so startup would stop there.
     */
    private void loadLibraries(){
        System.loadLibrary("c++_shared");
        System.loadLibrary("amazon_chime_media_client");
        System.loadLibrary("appcenter_sdk_client");
        System.loadLibrary("amazon.chime.client-21");
        System.loadLibrary("amazon.chime.client.jni-21");
        System.loadLibrary("amazon.chime.client");
    }

    /**
     * Registers three channels on API 26 and above: general and waiting room at high importance,
     * active call at low importance. Below API 26 no channel is created. Creating a channel whose
     * id already exists does not reset settings the user has changed.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);

            // The general notification channel uses IMPORTANCE_HIGH.
            NotificationChannel noticationServiceChannel = new NotificationChannel(
                    "chime_notification_channel_id",
                    getString(R.string.notification_channel_name),
                    NotificationManager.IMPORTANCE_HIGH);
            noticationServiceChannel.setDescription(getString(R.string.notification_channel_description));
            notificationManager.createNotificationChannel(noticationServiceChannel);

            // We would also create the active call channel for when a call is in progress.
            NotificationChannel activeCallServiceChannel = new NotificationChannel(
                    "chime_active_call_channel_id",
                    getString(R.string.active_call_channel_name),
                    NotificationManager.IMPORTANCE_LOW);
            activeCallServiceChannel.setDescription(getString(R.string.active_call_channel_description));
            notificationManager.createNotificationChannel(activeCallServiceChannel);

            // Create a notification channel for waiting room material
            createWaitingRoomNotificationChannel();
        }
    }

    /**
     * Built with the compat builder but only called from the API 26+ branch; high importance lets
     * waiting-room notifications show as heads-up while the channel stays silent.
     */
    private void createWaitingRoomNotificationChannel() {
        String name = getString(R.string.waiting_room_channel_name);
        String description = getString(R.string.waiting_room_channel_description);
        int importance = NotificationManagerCompat.IMPORTANCE_HIGH;
        NotificationChannelCompat.Builder builder = new NotificationChannelCompat.Builder(
                "chime_waiting_room_channel_id", importance);
        builder.setName(name);
        builder.setDescription(description);

        // (null, null) -> turn off sound for this channel
        builder.setSound(null, null);

        // Create the notification channel
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.createNotificationChannel(builder.build());
    }

    /**
     * Assigned in onCreate; before then it is null, and getReactNativeHost hands that null
     * straight to callers.
     */
    private ChimeReactNativeHost mReactNativeHost;

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }
    private CodePush mCodePush;

    /**
     * Does nothing if called before onCreate has built the CodePush instance; after that, the new
     * key replaces the one given at construction.
     */
    public void updateCodePushDeploymentKey(String newDeploymentKey) {
        if (mCodePush != null) {
            mCodePush.setDeploymentKey(newDeploymentKey);
        }
    }

    /**
     * Runs on every cold start; the array holds asset file names, so a new model needs its file
     * name added here.
     */
    private void copyModelsToApplicationStorage() {
        //copy the models in assets folder to the application storage
        String[] models = { "AlexaVUSegmentationModel-96x96.tflite" };
        VideoBackgroundHelper.copyModelsToApplicationStorage(getApplicationContext(), models);
    }

    /**
     * Marks the app as being in the foreground in the {@link ApplicationRepository}.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void appInForeground() {
        // ProcessLifecycleOwner sends ON_START when the first activity of the process starts.
        applicationRepository.setAppInForeground(true);
        XLog.i(TAG, "App In Foreground");
    }

    /**
     * ProcessLifecycleOwner sends ON_STOP a short delay after the last activity stops, so a
     * configuration change such as rotation does not flip the flag to background.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void appInBackground() {
        applicationRepository.setAppInForeground(false);
        XLog.i(TAG, "App In Background");
    }
}
