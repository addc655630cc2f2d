// Stand-in for the vendor-internal crash manager's CrashDetectionHelper (not available outside its maker): writes a report file for each uncaught exception.
package com.amazon.device.crashmanager;

import android.content.Context;
import android.util.Log;

import com.amazon.client.metrics.common.NullMetricsFactory;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * After setUpCrashDetection, an uncaught exception is written with the device and the details of
 * every collector to files/crashes/crash-<time>.txt (there is no crash board to upload to), and
 * then handed to the handler that was installed before.
 */
public class CrashDetectionHelper implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashDetectionHelper";
    private static CrashDetectionHelper sInstance;

    private final String mDeviceType;
    private final String mDeviceId;
    private final File mReportDir;
    private final Thread.UncaughtExceptionHandler mPrevious;
    private final List<CrashDetailsCollectable> mCollectors = new CopyOnWriteArrayList<>();

    private CrashDetectionHelper(String deviceType, String deviceId, Context context) {
        mDeviceType = deviceType;
        mDeviceId = deviceId;
        mReportDir = new File(context.getFilesDir(), "crashes");
        mPrevious = Thread.getDefaultUncaughtExceptionHandler();
    }

    /** The switches choose upload and metrics behaviour, and neither exists here. */
    public static synchronized void setUpCrashDetection(String deviceType, String deviceId, NullMetricsFactory metricsFactory,
                                                        Context context, boolean... switches) {
        if (sInstance == null) {
            sInstance = new CrashDetectionHelper(deviceType, deviceId, context.getApplicationContext());
            Thread.setDefaultUncaughtExceptionHandler(sInstance);
        }
    }

    /** No native code runs here, so there are no native crashes to detect. */
    public static void enableNDKCrashDetection(Context context) {
    }

    /** Null until setUpCrashDetection. */
    public static synchronized CrashDetectionHelper getInstance() {
        return sInstance;
    }

    public void appendCrashDetailsCollector(CrashDetailsCollectable collector) {
        mCollectors.add(collector);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        mReportDir.mkdirs();
        File report = new File(mReportDir, "crash-" + System.currentTimeMillis() + ".txt");
        try (PrintWriter out = new PrintWriter(new FileWriter(report))) {
            out.println("device_type=" + mDeviceType);
            out.println("device_id=" + mDeviceId);
            out.println("thread=" + thread.getName());
            for (CrashDetailsCollectable collector : mCollectors) {
                for (Map.Entry<String, String> entry : collector.collect(throwable).entrySet()) {
                    out.println(entry.getKey() + "=" + entry.getValue());
                }
            }
            throwable.printStackTrace(out);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Unable to write the crash report", e);
        }
        if (mPrevious != null) {
            mPrevious.uncaughtException(thread, throwable);
        }
    }
}
