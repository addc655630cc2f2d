/*
 * Registers an App Center crash listener, then starts App Center's analytics and crash modules for
 * the application. The listener sets each outgoing report's id to the stored session id, or to a
 * fixed fallback text when no session is stored. It logs a sending event and a failed-to-send
 * event through the app's Analytics, using attributes drawn from the report. It also attaches a
 * text file holding the device, OS release and two server preference values. The listener is set
 * before AppCenter.start, and native crash handling is started last, only when a minidump
 * directory comes back.
 */
package com.rentera.client.module.vendor;

import android.os.Build;
import android.text.TextUtils;

import com.amazon.chime.appcenter.NativeCrashManagerWrapper;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.crashes.AbstractCrashesListener;
import com.microsoft.appcenter.crashes.Crashes;
import com.microsoft.appcenter.crashes.ingestion.models.ErrorAttachmentLog;
import com.microsoft.appcenter.crashes.model.ErrorReport;
import com.rentera.client.RenteraApplication;
import com.rentera.client.RenteraPreferences;
import com.rentera.client.models.Session;
import com.rentera.client.module.app.Analytics;
import com.rentera.client.module.app.SessionManager;
import com.rentera.idiom.XDict;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class AppCenterReporter {
  /**
   * Used as the user id when no session is stored, so both the report id and the App Center user
   * id still get a non-null value.
   */
  private static final String errorUserId = "Error in getting the user id";

  private AppCenterReporter() {
  }

  public static void setUpAppCenter(RenteraApplication renteraApplication) {
    Crashes.setListener(new AbstractCrashesListener() {
      @Override
      public void onBeforeSending(ErrorReport report) {
        //send user id
        report.setId(AppCenterReporter.getUserId(renteraApplication));

        // Runs after setId, so the crash_id attribute logged here is the session id (or the
        // fallback text), not the report's own id.
        Analytics.getInstance(renteraApplication)
            .logEvent(
                "APP_CRASH_SENDING",
                getCrashAttributes(report));
      }

      @Override
      public void onSendingFailed(ErrorReport report, Exception e) {
        Analytics.getInstance(renteraApplication)
            .logEvent(
                "APP_CRASH_FAILED_TO_SEND",
                getCrashAttributes(report));
      }

      @Override
      public Iterable<ErrorAttachmentLog> getErrorAttachments(ErrorReport report) {
        List<ErrorAttachmentLog> result = new ArrayList<>();
        // Each report gets exactly one text attachment; String.format prints a null preference
        // value as the text null rather than failing.
        result.add(ErrorAttachmentLog.attachmentWithText(
            String.format("Description:\n device: %s\n os: %s\n relay: %s\n juggernaut: %s\n",
                Build.DEVICE,
                Build.VERSION.RELEASE,
                RenteraPreferences.getInstance().getPreference(renteraApplication, "server_relay"),
                RenteraPreferences.getInstance().getPreference(renteraApplication, "server_juggernaut")),
            "ErrorAttachmentLog.txt"));
        return result;
      }

      // A null report yields an empty XDict. Otherwise every call draws a fresh random
      // crash_metric_id, so the sending event and the failed event for one report carry different
      // metric ids. crash_name and crash_stacktrace are added only when the stack trace is
      // non-empty.
      private XDict getCrashAttributes(ErrorReport report) {
        if (report == null) {
          return new XDict();
        }

        String crashBeginningStackTrace = null;
        String crashStackTrace = report.getStackTrace();
        if (!TextUtils.isEmpty(crashStackTrace)) {
          // Only the first line is kept as the name, e.g. "java.lang.NullPointerException: x\n\tat
          // A.b(A.java:3)" gives crash_name "java.lang.NullPointerException: x".
          String[] lines = crashStackTrace.split("\\n");
          crashBeginningStackTrace = lines[0];
        }
        XDict properties = new XDict(
            "crash_metric_id", UUID.randomUUID().toString(),
            "crash_id", report.getId(),
            "crash_time", report.getAppErrorTime());

        if (!TextUtils.isEmpty(crashBeginningStackTrace)) {
          properties.put("crash_name", crashBeginningStackTrace);
        }

        if (!TextUtils.isEmpty(crashStackTrace)) {
          properties.put("crash_stacktrace", crashStackTrace);
        }

        return properties;
      }
    });

    // appcenter to turn on
    AppCenter.start(
        renteraApplication, RenteraPreferences.getInstance().getPreference(renteraApplication, "appcenter_app_id"),
        com.microsoft.appcenter.analytics.Analytics.class,
        Crashes.class);
    // Same session-id-or-fallback rule as the per-report id, but read once at setup.
    AppCenter.setUserId(AppCenterReporter.getUserId(renteraApplication));
    // get() waits for App Center's future to resolve; the cast expects the directory path as a
    // String.
    String minidumpDirectory = (String) Crashes.getMinidumpDirectory().get();
    if (minidumpDirectory != null) {
      NativeCrashManagerWrapper.init(minidumpDirectory);
    }
  }

  /**
   * Reads the stored session on every call, so a report takes the session present when it is sent,
   * not the one present at setup.
   */
  private static String getUserId(RenteraApplication renteraApplication) {
    SessionManager sessionManager = SessionManager.getInstance(renteraApplication);
    Session session = sessionManager.getStoredSession();
    // user id in case of a crash would be session Id
    if (session != null) {
      return session.getId();
    }
    return errorUserId;
  }
}
