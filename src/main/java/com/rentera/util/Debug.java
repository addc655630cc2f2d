package com.rentera.util;

import android.content.Context;

import com.rentera.client.RenteraHelper;
import com.rentera.client.XLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The app's day-by-day log files (XFileLog): one is open while logging is on, and the next day's
 * is opened after midnight or a clock change.
 */
public class Debug {
    private static final String TAG = "Debug";
    public static final String LOG_NAME = "rentera-log";

    /** Path of the open log file; null while none is open. */
    public static String logFileName;
    private static XFileLog log;
    private static String logDay;

    /** Opens today's log file unless it is the open one, or closes it when logging is off. */
    public static synchronized void ensureLogging(Context context) {
        if (XLog.getInstance().getMode() == XLog.LoggerMode.NONE) {
            stop();
            return;
        }
        String today = RenteraHelper.formatWrap(new SimpleDateFormat("yyyyMMdd"), new Date());
        if (log != null && today.equals(logDay)) return;
        stop();
        try {
            log = new XFileLog(context, LOG_NAME);
            logFileName = log.getPath();
            logDay = today;
        } catch (IOException | RuntimeException e) {
            XLog.e(TAG, "Unable to open log file", e);
        }
    }

    public static synchronized void startLoggingIfStopped(Context context) {
        if (log == null) ensureLogging(context);
    }

    private static void stop() {
        if (log != null) {
            try {
                log.close();
            } catch (IOException e) {
                XLog.w(TAG, "Unable to close log file", e);
            }
        }
        log = null;
        logFileName = null;
    }

    /** The open log file, opening it first if needed; null when there is none. */
    public static synchronized File getLogFile(Context context) {
        startLoggingIfStopped(context);
        return logFileName == null ? null : new File(logFileName);
    }

    /** All the app's log files, oldest first. */
    public static File[] getLogFiles(Context context) {
        File dir = context.getExternalFilesDir(null);
        File[] all = dir == null ? null : dir.listFiles();
        List<File> logs = new ArrayList<>();
        if (all != null) {
            for (File f : all) {
                if (f.getName().startsWith(LOG_NAME + "-") && f.getName().endsWith(".txt")) logs.add(f);
            }
        }
        File[] result = logs.toArray(new File[0]);
        Arrays.sort(result);
        return result;
    }

    /** Writes the last maxBytes of the open log file to dest. */
    public static void writeAbbreviatedLogFile(Context context, File dest, long maxBytes) {
        File src = getLogFile(context);
        if (src == null) return;
        try (RandomAccessFile in = new RandomAccessFile(src, "r");
             OutputStream out = new FileOutputStream(dest)) {
            in.seek(Math.max(0, in.length() - maxBytes));
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        } catch (IOException e) {
            XLog.e(TAG, "Unable to write " + dest, e);
        }
    }
}
