/*
 * Connects the app's crash handler to the HockeyApp crash and update library, using an app id read
 * from preferences. One shared reporter is kept in the static instance. initialize registers the
 * Java and native crash managers with a Listener, and checkForCrashes later runs them for an
 * activity, so initialize must come first or listener is still null. The Listener supplies the
 * contact, user id and JSON description for each report, and brackets any crash interaction with
 * the callback's start and end calls. Listener methods reach the application context through the
 * static instance, so a reporter must be installed via getInstance or setInstance before crash
 * callbacks arrive.
 */
package com.rentera.client.module.vendor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.selrator.android.nativecrashmanager.NativeCrashManagerWrapper;
import com.rentera.client.XLog;
import com.rentera.client.RenteraPreferences;
import com.rentera.client.RenteraUncaughtExceptionHandler;
import com.rentera.client.models.Session;
import com.rentera.client.module.app.Analytics;
import com.rentera.client.module.app.SessionManager;
import com.rentera.util.Debug;

import java.io.File;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.UpdateManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class HockeyAppReporter implements RenteraUncaughtExceptionHandler.CrashReporter
{
    private static final String TAG = HockeyAppReporter.class.getSimpleName();

    /**
     * The application context is stored rather than the passed one, so this long-lived singleton
     * never holds an Activity.
     */
    public              Application     context;
    /**
     * The shared reporter that Listener reads. setInstance and resetInstance replace or clear it;
     * after a reset, the next getInstance creates a new one.
     */
    public static       HockeyAppReporter instance;
    private final       String          hockeyAppId;

    private Listener listener;

    public HockeyAppReporter(Context c)
    {
        context     = (Application) c.getApplicationContext();

        RenteraPreferences cpm = RenteraPreferences.getInstance();
        // Read once; the same id is used for update registration and for both crash managers.
        hockeyAppId = cpm.getPreference(context, "hockey_app_id");
    }

    public static HockeyAppReporter getInstance(Context c)
    {
        // The first call creates the reporter from its context; later calls return that reporter
        // and ignore their own context.
        if (instance == null)
        {
            instance = new HockeyAppReporter(c);
        }

        return (instance);
    }

    public static void setInstance(HockeyAppReporter reporter)
    {
        instance = reporter;
    }

    public static void resetInstance()
    {
        instance = null;
    }

    public void checkForUpdates(Activity activity)
    {
        UpdateManager.register(activity, hockeyAppId);
    }

    @Override
    public void initialize()
    {
        // Created with no arguments, so its descriptions hold only the device, OS and preference
        // fields.
        listener = new Listener();

        CrashManager.initialize(context, hockeyAppId, listener);
        NativeCrashManagerWrapper.initialize(context, hockeyAppId);
    }

    @Override
    public void checkForCrashes(RenteraUncaughtExceptionHandler.InteractionCallback interactionCallback, Activity activity)
    {
        // The callback is stored before execute, so onNewCrashesFound, which execute can trigger,
        // is able to start the interaction.
        listener.callback = interactionCallback;

        CrashManager.execute(activity, listener);
        NativeCrashManagerWrapper.execute(activity);
    }

    public static class Listener extends CrashManagerListener
    {
        private RenteraUncaughtExceptionHandler.InteractionCallback callback;

        /**
         * Optional extra description values: an even count is read as key and value pairs, an odd
         * count as a plain list.
         */
        private final String[] arguments;

        public Listener(String... args)
        {
            arguments = args;
        }

        @Override
        public String getContact()
        {
            String  contact;
            
            switch (XLog.getInstance().getMode())
            {
                // In RESTRICTED logging mode the contact is a fixed masked string instead of the
                // user's email.
                case RESTRICTED:
                    contact = "***";
                    break;
                
                default:
                    Session session = SessionManager.getInstance(instance.context).getStoredSession();
                    // With no stored session the contact is null.
                    contact = (session == null) ? null : session.getEmail();
                    break;
            }
            
            return (contact);
        }

        @Override
        public String getUserID()
        {
            Session session = SessionManager.getInstance(instance.context).getStoredSession();
            return (session == null) ? null : String.valueOf(session.getId());
        }

        @Override
        public String getDescription()
        {
            JSONObject  obj         = new JSONObject();

            // For example, ("build","42","env","qa") gives {"build":"42","env":"qa"}, and
            // ("x","y","z") gives {"args":["x","y","z"]}. An empty array, as passed from
            // initialize, adds nothing.
            if (arguments != null)
            {
                if (arguments.length % 2 != 0)
                {
                    JSONArray  arr = new JSONArray();

                    for (String argument : arguments)
                    {
                        addToArray(arr, argument);
                    }

                    addDescriptionArray(obj, "args", arr);
                }
                else
                {
                    for (int i = 0; i < arguments.length; i += 2)
                    {
                        addDescriptionField(obj, arguments[i], arguments[i + 1]);
                    }
                }
            }

            addDescriptionField(obj, "device", Build.DEVICE);
            addDescriptionField(obj, "os", Build.VERSION.RELEASE);

            addDescriptionFieldFromPreference(obj, "relay", "server_relay");
            addDescriptionFieldFromPreference(obj, "juggernaut", "server_juggernaut");

            String  description = null;
            // Pretty-printed with a two-space indent; if serialization fails, the error is logged
            // and null is returned.
            try { description = obj.toString(2); }
            catch (Exception e)
            {
                XLog.e(TAG, "Unable to serialize description for message to HockeyApp.", e);
            }

            return (description);
        }
        
        /**
         * Each helper catches and logs its own failure, so one bad entry does not stop the rest of
         * the description from being built.
         */
        private final void addDescriptionField(JSONObject obj, String key, String value)
        {
            try { obj.put(key, value); }
            catch (Exception e)
            {
                XLog.e(TAG, String.format("Unable to add key [%s] to description for message to HockeyApp.", key), e);
            }
        }

        private final void addDescriptionFieldFromPreference(JSONObject obj, String key, String value)
        {
            // Here value names the preference to read, and key is the JSON field it is stored
            // under.
            try { obj.put(key, RenteraPreferences.getInstance().getPreference(instance.context, value)); }
            catch (Exception e)
            {
                XLog.e(TAG, String.format("Unable to add preference [%s] to description for message to HockeyApp.", key), e);
            }
        }

        private final void addDescriptionArray(JSONObject obj, String key, JSONArray value)
        {
            try { obj.put(key, value); }
            catch (Exception e)
            {
                XLog.e(TAG, String.format("Unable to add [%s] to description for message to HockeyApp.", key), e);
            }
        }

        private final void addToArray(JSONArray arr, String value)
        {
            try { arr.put(value); }
            catch (Exception e)
            {
                XLog.e(TAG, String.format("Unable to add [%s] to array for description for message to HockeyApp.", value), e);
            }
        }
        
        @Override
        public void onNewCrashesFound()
        {
            // Logs an analytics event each time new crashes are found, then starts the interaction
            // if a callback was supplied.
            Analytics.getInstance(instance.context).logEvent("App Crash");

            if (callback != null)
            {
                callback.onStartInteraction();
            }
        }

        /**
         * Ends the interaction and clears callback, so a second close does nothing until
         * checkForCrashes sets a new one.
         */
        public void onDialogClosed()
        {
            if (callback != null)
            {
                callback.onEndInteraction();
                callback = null;
            }
        }

        /**
         * Crashes that the exception handler classifies as user-permission exceptions are not
         * reported.
         */
        public boolean shouldReportCrash(Throwable throwable)
        {
            return (!RenteraUncaughtExceptionHandler.getInstance(instance.context).checkForUserPermissionsException(throwable));
        }

        @Override
        public boolean shouldAutoUploadCrashes()
        {
            // Returning true asks the library to upload found crashes without prompting the user.
            return true;
        }

        public void writeExceptionLog(String buffer)
        {
            // The library passes a file path, and an abbreviated app log is written to that file.
            File    dumpFile    = new File(buffer);

            Debug.writeAbbreviatedLogFile(instance.context, dumpFile, 102400L);
        }
    }
}
