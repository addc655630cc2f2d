/*
 * Private debug settings. On create it loads R.xml.settings and fills in the stored values. While
 * the activity is resumed, a listener copies each changed key and keeps the summaries of the two
 * server keys current. Clicks on the action preferences dump provider data, email the log file
 * with device details, or set result code 1 (relogin) or 2 (crash simulation) and finish.
 */
package com.rentera.client.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import com.amazon.chime.R;
import com.rentera.client.XLog;
import com.rentera.client.RenteraPreferences;
import com.rentera.client.models.RenteraLDAO;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.sys.XSysInfoModule;
import com.rentera.client.providers.RenteraProvider;
import com.rentera.util.Debug;

import java.io.File;
import java.util.Map;
import java.util.Set;

/**
 * Debug settings screen. Every change to the default shared preferences is copied into
 * RenteraPreferences, and the UI shows values read back from RenteraPreferences.
 */
public class Settings extends RenteraPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{

    private static final String TAG = "RenteraClient:Settings";

    private static final String SIMULATE_CRASH_KEY = "simulate_crash";
    private static final String SEND_LOG_KEY = "send_log";
    private static final String DUMP_PREFERENCES_KEY = "dump_preferences";
    private static final String UPLOAD_CALENDAR_KEY = "upload_calendar";
    private static final String UPLOAD_CONTACTS_KEY = "upload_contacts";
    private static final String RELOGIN_KEY = "relogin";

    private static final String CHOOSER_TEXT = "Select an email provider";

    private static final String EMAIL_SUBJECT = "logcat output";

    private static final String EMAIL_BODY_PROFILE = "profile id: ";
    private static final String EMAIL_BODY_DEV_ID = "device id: ";
    private static final String EMAIL_BODY_OS = "os: ";
    private static final String EMAIL_BODY_DEV_NAME = "device name: ";
    private static final String EMAIL_BODY_SDK = "sdk: ";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Private Settings");

        addPreferencesFromResource(R.xml.settings);
        initializePreferenceUI();
        setDumpDataSummary();
    }

    private void initializePreferenceUI() {
        // Walks every stored key. The displayed value comes from RenteraPreferences, not from the
        // raw shared preference.
        Map<String,?> pref_keys = PreferenceManager.getDefaultSharedPreferences(this).getAll();
        // Only keys already present in the default shared preferences are visited, so a preference
        // that was never stored keeps its XML default here.
        Set<String> keys = pref_keys.keySet();
        for (String key : keys)
        {
            Preference p = (Preference)findPreference(key);

            String value = RenteraPreferences.getInstance().getPreference(this, key);

            // Only EditText and List preferences receive the value. server_relay and
            // server_juggernaut also show it as their summary.
            if (p instanceof EditTextPreference)
            {
                ((EditTextPreference)p).setText(value);
            }
            else if (p instanceof ListPreference)
            {
                ((ListPreference)p).setValue(value);
            }

            if ("server_relay".equals(key) || "server_juggernaut".equals(key))
            {
                p.setSummary(value);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set up a listener whenever a key changes

        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregister the listener whenever a key changes
        getPreferenceScreen().getSharedPreferences()
               .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A key that was removed reads back as null here, and that null is passed on to
        // RenteraPreferences as is.
        String v = sharedPreferences.getString(key, null);

        RenteraPreferences.getInstance().setPreferences(this, key,v);

        if ("server_relay".equals(key) || "server_juggernaut".equals(key))
        {
            Preference p = (Preference)findPreference(key);
            p.setSummary(v);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home navigation opens BibaActivity with the settings string resource id as the tab
        // extra. NEW_TASK together with CLEAR_TOP brings back an existing instance instead of
        // stacking a new one, and this screen then finishes.
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            Intent i = new Intent(this, BibaActivity.class);
            // return to home page
            i.putExtra("selected_tab_name", R.string.settings);
            // For up navigation to work properly
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
            return true;
        }
        // Pass through to super
        return super.onOptionsItemSelected(item);
    }

    /**
     * The summary shows where dumped provider data is written.
     */
    private void setDumpDataSummary() {
        Preference dumpDataPreference = findPreference(DUMP_PREFERENCES_KEY);
        dumpDataPreference.setSummary(getString(R.string.dump_data_summary, RenteraProvider.getDumpDataPath(this)));
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        if (preference.getKey().equals(DUMP_PREFERENCES_KEY)) {
            RenteraLDAO.dumpData(this);
            RenteraProvider.dumpData(this);
            Toast.makeText(this, "Dumping provider data...", Toast.LENGTH_LONG).show();
            return true;
        }
        if (preference.getKey().equals(RELOGIN_KEY)) {
            XLog.d(TAG, "Relogin requested.");
            setResult(1);
            finish();
        }
        if (preference.getKey().equals(SEND_LOG_KEY)) {
            dumpLog();
            Toast.makeText(this, "Dumping log data and attaching to email...", Toast.LENGTH_LONG).show();
            return true;
        }
        if (preference.getKey().equals(SIMULATE_CRASH_KEY)) {
            XLog.d(TAG, "Crash simulation requested.");
            setResult(2);
            finish();
        }
        return false;
    }

    /**
     * TextUtils.isEmpty covers both a null and an empty log file name, and in that case only a
     * toast is shown. Otherwise the mail body gets one "label: value" line each for the profile
     * id, stored device id, OS, SDK and device name. The device name line joins Build.DEVICE and
     * the model with "/". The log file is attached as EXTRA_STREAM, and a chooser lets the user
     * pick the mail app.
     */
    private void dumpLog() {

        if (TextUtils.isEmpty(Debug.logFileName)) {
            Toast.makeText(this, "No log file found!", Toast.LENGTH_LONG).show();
        } else {
            // now email the result
            RenteraPreferences prefs = RenteraPreferences.getInstance();
            XSysInfoModule.SysInfo info = XSysInfoModule.getInstance(this).getSysInfo();
            // build an info string
            StringBuffer infoStr = new StringBuffer();
            infoStr.append(EMAIL_BODY_PROFILE);
            infoStr.append(SessionManager.getInstance(this).getStoredSession().getId());
            infoStr.append("\n");
            infoStr.append(EMAIL_BODY_DEV_ID);
            infoStr.append(prefs.getPreference(this, "android_device_id"));
            infoStr.append("\n");
            infoStr.append(EMAIL_BODY_OS);
            infoStr.append(info.osVersion);
            infoStr.append("\n");
            infoStr.append(EMAIL_BODY_SDK);
            infoStr.append(info.sdkVersion);
            infoStr.append("\n");
            infoStr.append(EMAIL_BODY_DEV_NAME);
            infoStr.append(android.os.Build.DEVICE);
            infoStr.append("/").append(info.model);
            infoStr.append("\n");

            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, EMAIL_SUBJECT);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, infoStr.toString());
            emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Debug.logFileName)));

            this.startActivity(Intent.createChooser(emailIntent, CHOOSER_TEXT));
        }
    }
}
