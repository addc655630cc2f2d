/*
 * Schedules a one-shot wakeup alarm. When the alarm fires, this receiver takes a 10-second partial
 * wake lock and enqueues the profile channel restart work. scheduleOnce and cancel build the same
 * PendingIntent (request code 0, this receiver), so a new schedule replaces any earlier one and
 * cancel finds it again. A shared instance is handed out through getInstance and can be replaced
 * or cleared with setInstance and reset.
 */
package com.rentera.client.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemClock;

import com.rentera.client.XLog;
import com.rentera.client.service.ProfileChannelRestartService;
import com.rentera.util.BuildSDKUtil;

public class ProfileChannelRestartReceiver extends BroadcastReceiver {
    public static final String TAG = ProfileChannelRestartReceiver.class.getName();
    private static ProfileChannelRestartReceiver instance = null;
    /**
     * Holds the most recent lock only; each acquireWakeLock overwrites it, and releaseWakeLock
     * acts on this one.
     */
    public static PowerManager.WakeLock mPowerLock = null;
    private static final long lockTimeout = 10000; // ms

    /**
     * Enqueues the profile channel restart work when the scheduled alarm fires.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        // The lock is taken before the work is enqueued and is not released here; it expires on
        // its own after lockTimeout unless releaseWakeLock is called.
        acquireWakeLock(context);
        Intent messageServiceIntent = new Intent(context, ProfileChannelRestartService.class);

        ProfileChannelRestartService.enqueueWork(context, messageServiceIntent);
    }

    public void scheduleOnce(Context context, long delayTime) {
        final AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final PendingIntent alarmIntent = PendingIntent.getBroadcast(
                context,
                0, /*request code*/
                new Intent(context, ProfileChannelRestartReceiver.class),
                BuildSDKUtil.buildPendingIntentFlagsUpon(0)
        );
        // Uses the elapsed-realtime clock, which keeps counting during deep sleep: delayTime 30000
        // at elapsed time 100000 fires at 130000.
        long scheduleTime = delayTime + SystemClock.elapsedRealtime();
        // Any alarm already set for this PendingIntent is removed before the new one is set.
        alarmMgr.cancel(alarmIntent);
        alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, scheduleTime, alarmIntent);
    }

    public void cancel(Context context) {
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // With FLAG_NO_CREATE the call returns null when no matching PendingIntent exists, and
        // then there is nothing to cancel.
        final PendingIntent alarmIntent = PendingIntent.getBroadcast(context,
                0,
                new Intent(context, ProfileChannelRestartReceiver.class),
                BuildSDKUtil.buildPendingIntentFlagsUpon(PendingIntent.FLAG_NO_CREATE)
        );
        if (alarmIntent != null) {
            alarmManager.cancel(alarmIntent);
            alarmIntent.cancel();
        }
    }
    public static void acquireWakeLock(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mPowerLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        mPowerLock.acquire(lockTimeout);
    }

    public static void releaseWakeLock() {
        try {
            if (mPowerLock != null && mPowerLock.isHeld()) {
                mPowerLock.release();
                XLog.i(TAG, String.format("WakeLock released."));
            }
        } catch(Exception e) {
            // A failed release is only logged; the timed acquire still frees the lock after
            // lockTimeout / 1000 = 10 s.
            XLog.e(TAG, "Encountered an exception releasing wakelock. It will be get released after the " + (lockTimeout / 1000) + "s timeout.", e);
        }
    }

    public static void setInstance(ProfileChannelRestartReceiver pcr) {
        instance = pcr;
    }

    static public ProfileChannelRestartReceiver getInstance() {
        if (instance == null)
            instance = new ProfileChannelRestartReceiver();
        return instance;
    }

    public static void reset() {
        instance = null;
    }
}
