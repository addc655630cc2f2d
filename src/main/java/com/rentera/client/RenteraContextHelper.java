package com.rentera.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.core.content.pm.PackageInfoCompat;

import com.rentera.net.rest.RESTClient;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Helpers bound to one Context (an activity, a service or the application): preferences, app
 * version, display metrics and intents. RenteraActivityHelper adds the activity's own UI helpers.
 */
public class RenteraContextHelper {
    private static final String TAG = "RenteraContextHelper";

    private static final Map<Context, RenteraContextHelper> instances = new WeakHashMap<>();

    private final Context context;

    public RenteraContextHelper(Context context) {
        this.context = context;
    }

    /** One helper per context, kept until that context reports itself finished. */
    public static RenteraContextHelper getInstance(Context context) {
        synchronized (instances) {
            RenteraContextHelper helper = instances.get(context);
            if (helper == null) {
                helper = new RenteraContextHelper(context);
                instances.put(context, helper);
            }
            return helper;
        }
    }

    public Context getContext() {
        return context;
    }

    /** The context is going away: its helper is no longer handed out. */
    public void activityFinished() {
        synchronized (instances) {
            if (instances.get(context) == this) instances.remove(context);
        }
        XLog.d(TAG, "finished: " + context.getClass().getSimpleName());
    }

    public void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    public String getPref(String key) {
        return RenteraPreferences.getInstance().getPreference(context, key);
    }

    /** Key/value pairs, e.g. setPrefs("user_email", email). */
    public void setPrefs(String... keyValues) {
        RenteraPreferences.getInstance().setPreferences(context, keyValues);
    }

    public int dipsToPixels(float dips) {
        return Math.round(dips * context.getResources().getDisplayMetrics().density);
    }

    /** The display height in inches. */
    public float getDisplayHeight() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels / dm.ydpi;
    }

    public boolean isIntentResolvable(Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public String getManifestVersionName() {
        return getManifestVersionName(context);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Own package not found: " + context.getPackageName(), e);
        }
    }

    public static String getManifestVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    /** The manifest's version code; at least 1, as it also serves as a database version. */
    public static int getAppVersionNumber(Context context) {
        return (int) Math.max(1, PackageInfoCompat.getLongVersionCode(packageInfo(context)));
    }

    /** e.g. "1.2.3 (45)". */
    public static String getFullApplicationVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info.versionName + " (" + PackageInfoCompat.getLongVersionCode(info) + ")";
    }

    public static String getUserAgentStrForChimeClientSDK(Context context) {
        return RESTClient.USER_AGENT_PRODUCT_NAME + "/" + getManifestVersionName(context)
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER + " " + Build.MODEL + ")";
    }
}
