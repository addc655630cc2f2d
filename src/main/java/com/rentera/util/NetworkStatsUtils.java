package com.rentera.util;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Build;

import com.rentera.client.XLog;
import com.rentera.client.RenteraApplication;
import com.rentera.client.module.app.Analytics;
import com.rentera.idiom.XDict;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Measures data use between a start and an end point from device-wide TrafficStats counters, and
 * daily per-app use from NetworkStatsManager. Results go to the log and to Analytics.
 */
public class NetworkStatsUtils {
  private static final String TAG = "NetworkStatsUtils";

  private static NetworkStatsUtils instance;
  /**
   * All maps are keyed by Event, so each event has at most one measurement in flight. Starting an
   * event again overwrites its earlier baseline.
   */
  private final Map<Event, ScheduledFuture> eventTaskMap = new HashMap<>();
  private final Map<Event, Long> eventStartTimeMap = new HashMap<>();
  private final Map<Event, NetworkUsage> eventCellularTrafficBeforeMap = new HashMap<>();
  private final Map<Event, NetworkUsage> eventTotalTrafficBeforeMap = new HashMap<>();
  /**
   * One worker thread, so delayed reports run one at a time, in order of their due time.
   */
  private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

  /**
   * Created lazily on first call. Every caller shares the maps above.
   */
  public static NetworkStatsUtils getInstance() {
    if (instance == null) {
      instance = new NetworkStatsUtils();
    }
    return instance;
  }

  private NetworkStatsUtils() {
    // Exists only to defeat instantiation.
  }

  /**
   * An enum class for keeping different events, and their data should be reported.
   * Keep reportDelay zero in order to report immediately when reportFixedTimeNetworkStats() is called.
   */
  public enum Event {
    /**
     * Reported 10 seconds after reportFixedTimeNetworkStats(), so the figures cover that window.
     */
    JUGG_CONNECTED("JuggConnected", 10),  // Do not try to report data immediately once jugg connected, just continue in the background
    APP_COLD_START("AppColdStart", 0),
    MOBILE_MEETING("MobileMeeting", 0);

    // The name of the event, also used in the analytics event names
    private String name;
    // Delay in seconds between the time when reportFixedTimeNetworkStats() is called and the time when this event should be reported.
    private long reportDelay;

    Event(String name, long reportDelay) {
      this.name = name;
      this.reportDelay = reportDelay;
    }

    @Override
    public String toString() {
      return name;
    }

    public long getReportDelay() {
      return reportDelay;
    }
  }

  /**
   * Record network stats when an event begins.
   * This function is for data collection of various activities during the call to help optimize
   * and substantiate data usage efficiency.
   * Calculate incremented cellular data usage and log data to console and Analytics.
   *
   * @param event enum class for a specific activity that need to record data usage.
   */
  public synchronized void startReportingNetworkStats(Event event) {
    // Wall-clock time, so the duration used for bytes per ms shifts if the device clock changes
    // during the event.
    long startTime = System.currentTimeMillis();

    eventStartTimeMap.put(event, startTime);
    // Baselines are device-wide cumulative counters, not this app's alone. The end snapshot
    // subtracts them.
    eventCellularTrafficBeforeMap.put(
            event,
            new NetworkUsage(
                    TrafficStats.getMobileTxBytes(),
                    TrafficStats.getMobileRxBytes()));
    eventTotalTrafficBeforeMap.put(
            event,
            new NetworkUsage(
                    TrafficStats.getTotalTxBytes(),
                    TrafficStats.getTotalRxBytes()));
  }

  public synchronized void endReportingNetworkStats(Event event) {
    // All three entries are needed. A missing one means start was never called or the event was
    // already ended, so nothing is reported twice.
    boolean present = eventStartTimeMap.containsKey(event) && eventCellularTrafficBeforeMap.containsKey(event) && eventTotalTrafficBeforeMap.containsKey(event);
    if (!present) {
      // The data hasn't been previously recorded or has already been reported.
      XLog.e(TAG, String.format("No trafficBefore data for event %s", event));
      return;
    }
    reportNetworkStatsGivenTrafficBefore(event, eventStartTimeMap.get(event), eventCellularTrafficBeforeMap.get(event), eventTotalTrafficBeforeMap.get(event));
    // Removed after reporting, so a second end call for the same event logs an error instead of
    // reporting again.
    eventStartTimeMap.remove(event);
    eventCellularTrafficBeforeMap.remove(event);
    eventTotalTrafficBeforeMap.remove(event);
  }

  /**
   * Record network stats for an event defined in Event.
   * <b>Report immediately for events with reportDelay=0, or report after an elapsed duration<b/>
   * @param event should be added into Event class
   * @see Event
   */
  public synchronized void reportFixedTimeNetworkStats(Event event) {
    // cancel(false) lets a report that is already running finish. The baseline is then reset and a
    // fresh report is scheduled, so only the latest call's window gets reported.
    if (eventTaskMap.containsKey(event)) {
      // Event is in duration, cancel the scheduler, re-calculate and re-report.
      eventTaskMap.get(event).cancel(false);
    }
    // The baseline is taken before scheduling, so even a zero delay measures from this point.
    startReportingNetworkStats(event);
    final NetworkUsage baseline = eventCellularTrafficBeforeMap.get(event);
    // Schedule the run() to get executed after duration seconds.
    eventTaskMap.put(
            event,
            scheduler.schedule(
                    () -> {
                      // Runs on the scheduler thread, not on the caller's thread.
                      synchronized (this) {
                        // Skipped when a later call has replaced this baseline.
                        if (eventCellularTrafficBeforeMap.get(event) == baseline) {
                          endReportingNetworkStats(event);
                        }
                      }
                    },
                    event.getReportDelay(),
                    TimeUnit.SECONDS));
  }

  private void reportNetworkStatsGivenTrafficBefore(Event event,
                                                    long startTime,
                                                    NetworkUsage cellularTrafficBefore,
                                                    NetworkUsage totalTrafficBefore) {

    long endTime = System.currentTimeMillis();

    // Deltas of cumulative counters. For example, 5,000 tx bytes at start and 12,000 at end gives
    // 7,000 uploaded.
    long cellularTrafficTx = TrafficStats.getMobileTxBytes() - cellularTrafficBefore.getUploadedBytes();
    long cellularTrafficRx = TrafficStats.getMobileRxBytes() - cellularTrafficBefore.getDownloadedBytes();
    long totalTrafficTx = TrafficStats.getTotalTxBytes() - totalTrafficBefore.getUploadedBytes();
    long totalTrafficRx = TrafficStats.getTotalRxBytes() - totalTrafficBefore.getDownloadedBytes();

    long cellularTraffic = cellularTrafficRx + cellularTrafficTx;
    long totalTraffic = totalTrafficRx + totalTrafficTx;
    // At least 1 ms, so that events ending within the same millisecond don't divide by zero
    long eventDuration = Math.max(endTime - startTime, 1L);
    // Integer division truncates: 999 bytes over 1,000 ms gives 0 bytes/ms.
    long cellularTrafficPerMs = cellularTraffic / eventDuration;
    long totalTrafficPerMs = totalTraffic / eventDuration;

    // Log the data usage, then report it to Analytics
    XLog.i(TAG, String.format(
            Locale.getDefault(),
            "Data usage for %s: %d bytes on cellular (%d bytes uploaded, %d bytes downloaded, total %d bytes/ms), %d bytes in total (%d bytes uploaded, %d bytes downloaded, total %d bytes/ms).",
            event,
            cellularTraffic,
            cellularTrafficTx,
            cellularTrafficRx,
            cellularTrafficPerMs,
            totalTraffic,
            totalTrafficTx,
            totalTrafficRx,
            totalTrafficPerMs));

    XDict dataUsageEvent = new XDict(
            "cellular_upload", cellularTrafficTx,
            "cellular_download", cellularTrafficRx,
            "cellular", cellularTraffic,
            "total_upload", totalTrafficTx,
            "total_download", totalTrafficRx,
            "total", totalTraffic);
    // The Analytics event name is "DataUsage" plus the event name, e.g. "DataUsageJuggConnected".
    Analytics.getInstance(RenteraApplication.getInstance()).logEvent("DataUsage" + event, dataUsageEvent);

    XDict dataUsageEventAvg = new XDict(
            "cellular", cellularTrafficPerMs,
            "total", totalTrafficPerMs);
    Analytics.getInstance(RenteraApplication.getInstance()).logEvent("DataUsageAvg" + event, dataUsageEventAvg);
  }

  public void reportDailyNetworkStatus(Context context, long dayStartEpoch, long dayEndEpoch) {

    // NetworkStatsManager queries need API level N (24) or later.
    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
      XLog.i(TAG, String.format(Locale.getDefault(),
              "Current SDK version %d does not support NetworkStats, ignore.",
              android.os.Build.VERSION.SDK_INT));
      return;
    }

    NetworkUsage cellularUsage = getNetworkUsage(context, ConnectivityManager.TYPE_MOBILE, dayStartEpoch, dayEndEpoch);
    NetworkUsage wifiUsage = getNetworkUsage(context, ConnectivityManager.TYPE_WIFI, dayStartEpoch, dayEndEpoch);
    // If either query fails, the whole daily report is dropped rather than sent with partial
    // totals.
    if (cellularUsage == null || wifiUsage == null) {
      XLog.w(TAG, "Invalid cellularUsage or wifiUsage");
      return;
    }
    XLog.i(TAG, String.format(Locale.getDefault(),
            "Data usage between %d and %d (epoch in milliseconds) is: %d bytes on cellular, %d bytes for Wi-Fi.",
            dayStartEpoch,
            dayEndEpoch,
            cellularUsage.getTotalBytes(),
            wifiUsage.getTotalBytes()));

    // "total" here is cellular plus Wi-Fi only. Other network types are not counted.
    XDict dataUsageEvent = new XDict(
            "event_start_time", dayStartEpoch,
            "event_end_time", dayEndEpoch,
            "cellular_upload", cellularUsage.getUploadedBytes(),
            "cellular_download", cellularUsage.getDownloadedBytes(),
            "cellular", cellularUsage.getTotalBytes(),
            "total_upload", cellularUsage.getUploadedBytes() + wifiUsage.getUploadedBytes(),
            "total_download", cellularUsage.getDownloadedBytes() + wifiUsage.getDownloadedBytes(),
            "total", cellularUsage.getTotalBytes() + wifiUsage.getTotalBytes());
    Analytics.getInstance(context).logEvent("DataUsageDaily", dataUsageEvent);
  }

  /**
   * Returns this app's bytes on one network type between two epoch-millisecond times. Returns null
   * below API level N or when the query throws.
   */
  private NetworkUsage getNetworkUsage(Context context, int networkType, long startTime, long endTime) {
    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
      return null;
    }
    NetworkStatsManager manager = null;
    NetworkStats stats = null;
    try {
      // querySummary returns rows for every uid, so buckets are summed only when they match this
      // app's uid.
      final int uid = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).uid;
      manager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
      stats = manager.querySummary(networkType, null, startTime, endTime);

      long receivedBytes = 0;
      long transmittedBytes = 0;
      // Sums start at zero, so a range with no matching bucket yields 0 bytes rather than null.
      while (stats != null && stats.hasNextBucket()) {
        final NetworkStats.Bucket b = new NetworkStats.Bucket();
        stats.getNextBucket(b);
        if (b.getUid() == uid) {
          receivedBytes += b.getRxBytes();
          transmittedBytes += b.getTxBytes();
        }
      }
      long totalBytes = receivedBytes + transmittedBytes;
      XLog.i(TAG, String.format(Locale.getDefault(),
              "NetworkType %d, startTime %d, endTime %d, receivedBytes %d, transmittedBytes %d, totalBytes %d",
              networkType,
              startTime,
              endTime,
              receivedBytes,
              transmittedBytes,
              totalBytes));
      // The constructor takes (tx, rx), so transmitted bytes come first.
      return new NetworkUsage(transmittedBytes, receivedBytes);
    } catch (Exception e) {
      XLog.e(TAG, "Failed to query network stats summary from NetworkStatsManager", e);
    } finally {
      // Closed in finally, so the stats handle is released on both success and failure.
      if (stats != null) {
        stats.close();
      }
    }
    return null;
  }

  /**
   * Upload is tx and download is rx. getTotalBytes() returns their sum.
   */
  private class NetworkUsage {
    private final long uploadedBytes;
    private final long downloadedBytes;

    NetworkUsage(long tx, long rx) {
      this.uploadedBytes = tx;
      this.downloadedBytes = rx;
    }

    long getUploadedBytes() {
      return this.uploadedBytes;
    }

    long getDownloadedBytes() {
      return this.downloadedBytes;
    }

    long getTotalBytes() {
      return uploadedBytes + downloadedBytes;
    }
  }
}
