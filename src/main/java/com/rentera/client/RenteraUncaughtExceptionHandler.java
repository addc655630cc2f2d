package com.rentera.client;

import android.app.Activity;
import android.content.Context;

import com.rentera.client.module.app.notifications.RenteraNotificationsModule;
import com.rentera.client.module.sys.LibraryManager;

/**
 * Installed as the default handler on top of the previous one, and always forwards to it. Crash
 * and warning reporters run only when the "reporter_enabled" preference is true.
 */
public class RenteraUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = RenteraUncaughtExceptionHandler.class.getName();
    private final Context app;
    private final Thread.UncaughtExceptionHandler defaultExceptionHandler;
    private boolean reporterEnabled;
    private final CrashReporter crashReporter;
    private final WarningReporter warningReporter;
    private static RenteraUncaughtExceptionHandler instance;

    public static RenteraUncaughtExceptionHandler getInstance(Context context) {
        if (null == instance) {
            init(context);
        }
        return instance;
    }

    public static void setInstance(RenteraUncaughtExceptionHandler instanceIn) {
        // Used to set up mocks
        instance = instanceIn;
    }

    public static void resetInstance() {
        // Used to tear down mocks
        instance = null;
    }

    public RenteraUncaughtExceptionHandler(
        final Thread.UncaughtExceptionHandler defaultExceptionHandlerIn, final Context context) {
        this.app = context.getApplicationContext();
        this.defaultExceptionHandler = defaultExceptionHandlerIn;
        this.reporterEnabled = RenteraPreferences.getInstance().preferenceIsTrue(app, "reporter_enabled");
        // When reporting is disabled, both reporters are null. Every use of them must check
        // reporterEnabled first.
        this.crashReporter = reporterEnabled ? LibraryManager.getInstance().getImplementation(CrashReporter.class, app) : null;
        this.warningReporter = reporterEnabled ? LibraryManager.getInstance().getImplementation(WarningReporter.class, app) : null;
    }

    /**
     * The permission notification is shown only when reporting is disabled. The exception is
     * passed to the previous handler in both cases.
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        /*
         * Many ways for app to get exception (like permission checks that end up triggering Security Exceptions)
         * This will check if exceptions are permissions exceptions and notify the user that they need to set them
         */
        if (!reporterEnabled) {
            checkForUserPermissionsException(e);
        }

        /*
         * Pass the exception on to the previous handler
         */
        if (this.defaultExceptionHandler != null) {
            this.defaultExceptionHandler.uncaughtException(t, e);
        }
    }

    public Thread.UncaughtExceptionHandler getPreviousExceptionHandler() {
        return defaultExceptionHandler;
    }

    /**
     * Does nothing when the current default handler is a Hockey SDK ExceptionHandler or a subclass
     * of it. If that class cannot be loaded, the failure is logged and rethrown as a
     * RuntimeException.
     */
    public static void init(final Context context) {
        // Store the current uncaught exception handler so it can be chained to
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();

        try {
            // Leave everything alone when the Hockey SDK handler is the current default
            Class<?> hockeyappKlass = context.getClassLoader().loadClass("net.hockeyapp.android.ExceptionHandler");
            if (null == currentHandler || !hockeyappKlass.isAssignableFrom(currentHandler.getClass())) {

                // Don't install this handler over an existing one of the same class
                if (!(currentHandler instanceof RenteraUncaughtExceptionHandler)) {
                    // An existing instance, for example one set through setInstance, is reused.
                    // Its saved previous handler may differ from currentHandler.
                    if (instance == null) {
                        instance = new RenteraUncaughtExceptionHandler(currentHandler, context);
                    }

                    Thread.setDefaultUncaughtExceptionHandler(instance);
                } else if (instance == null) {
                    instance = (RenteraUncaughtExceptionHandler) currentHandler;
                }

                // The reporters are initialized on every init call that passes the Hockey check,
                // not just the first one.
                if (instance.reporterEnabled) {
                    instance.crashReporter.initialize();
                    instance.warningReporter.initialize();
                }
            }

        } catch (final ClassNotFoundException e) {
            XLog.e(TAG, "Unable to locate Hockey SDK UncaughtExceptionHandler", e);
            throw new RuntimeException(e);
        }
    }

    public void notify(Throwable e, String stackTrace) {
        notify(TAG, e, stackTrace);
    }

    public void notify(String tag, Throwable e, String stackTrace) {
    }

    public void checkForCrashes(InteractionCallback callback, Activity currentActivity) {
        if (this.reporterEnabled) {
            crashReporter.checkForCrashes(callback, currentActivity);
        }
    }

    /**
     * Walks the cause chain until getCause returns null. Only the first SecurityException found
     * produces a notification and returns true.
     */
    public boolean checkForUserPermissionsException(Throwable ex) {
        Throwable cause = ex;
        boolean foundPermissionException = false;

        while (!foundPermissionException && cause != null) {
            if (cause instanceof SecurityException) {
                /*
                 * For permission exceptions this will leave a notification in the notifier bar
                 */
                String message = app.getString(R.string.permission_error, cause.getMessage());
                String ticker = app.getString(R.string.permission_error_ticker);
                RenteraNotificationsModule.getInstance(app).createSimpleNotification(app,
                    Integer.toString(R.id.permission_notification),
                    message,
                    ticker);
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    public interface InteractionCallback {
        void onStartInteraction();

        void onEndInteraction();
    }

    // Interfaces to decouple crash and warning reporter from the Hockey implementation specifics
    public interface CrashReporter {
        void initialize();

        void checkForCrashes(InteractionCallback callback, Activity currentActivity);
    }

    public interface WarningReporter {
        void initialize();

        void notify(Throwable t, String stackTrace);
    }
}
