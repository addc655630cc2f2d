/*
 * Reports app cold-start latency at most once per process. The first JavaScript call computes the
 * time since app start, closes the cold-start network-stats interval and logs an analytics event
 * named by the caller.
 */
package com.amazon.chime.rn.nativemodule;

import com.amazon.chime.rn.ui.activity.RNActivity;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.rentera.client.RenteraApplication;
import com.rentera.client.module.app.Analytics;
import com.rentera.idiom.XDict;
import com.rentera.util.NetworkStatsUtils;

public class NativeMetricsHelperModule extends ReactContextBaseJavaModule {

    private static final String MODULE_NAME = "NativeMetricsHelperModule";

    /**
     * Static, so the once-only rule holds across every instance of this module.
     */
    private static boolean isAppLoadTimeMetricSent = false;

    public NativeMetricsHelperModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void logAppLoadTimeMetric(String type, String time) {
        // The flag is set even when no activity or start time is available, so a skipped first
        // call is never retried.
        if (!isAppLoadTimeMetricSent) {
            RNActivity currentActivity = (RNActivity) getCurrentActivity();
            if (currentActivity != null) {
                long appStartTime = RenteraApplication.getAppStartTime();
                if (appStartTime > 0) {
                    // Both values must be on the same clock: for example, time "5300" with a start
                    // time of 5000 logs Latency 300. A non-numeric time throws before the flag is
                    // set.
                    long latency = Long.valueOf(time) - appStartTime;
                    NetworkStatsUtils.getInstance().endReportingNetworkStats(NetworkStatsUtils.Event.APP_COLD_START);
                    Analytics.Interface analytics = Analytics.getInstance(getReactApplicationContext());
                    XDict attrs = new XDict("Latency", latency);
                    analytics.logEvent(type, attrs);
                }
            }
            isAppLoadTimeMetricSent = true;
        }
    }

}
