/*
 * Appends timestamped lines to a text file whose name joins a base path with the date the log was
 * opened. open builds the path and writer, println writes and flushes each line through that
 * writer, and close should come last because later println calls would use the closed writer.
 */
package com.rentera.util;

import android.content.Context;

import com.rentera.client.RenteraHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A utility class for writing to a logfile that is organized by date.
 */

public class XFileLog {
  private String mPath;
  private Writer mWriter;

  /**
   * Keeps one formatter per thread, since SimpleDateFormat holds mutable state and is not safe to
   * share.
   */
  private final ThreadLocal<SimpleDateFormat> TIMESTAMP_FMT = new ThreadLocal<SimpleDateFormat>() {
    @Override
    protected SimpleDateFormat initialValue() {
      return new SimpleDateFormat("[HH:mm:ss] ");
    }
  };

  /**
   * Open a logfile with the given name in the app's external files directory.
   */
  public XFileLog(final Context context, final String logname)
      throws IOException {
    open(context.getExternalFilesDir(null).getAbsolutePath() + "/" + logname);
  }

  protected void open(final String basePath) throws IOException {
    mPath = new File(basePath + "-" + getTodayString() + ".txt").getAbsolutePath();
    // Append mode means reopening on the same day adds to that day's file; 512 << 2 gives a
    // 2048-char buffer.
    mWriter = new BufferedWriter(new FileWriter(mPath, true), 512 << 2);
    println("Opened log.");
  }

  private String getTodayString() {
    return RenteraHelper.formatWrap(new SimpleDateFormat("yyyyMMdd"), new Date());
  }

  public String getPath() { return mPath; }

  public void println(final String s) throws IOException {
    mWriter.write(RenteraHelper.formatWrap(TIMESTAMP_FMT.get(), new Date()));
    mWriter.write(s);
    mWriter.write('\n');
    mWriter.flush();
  }

  public void close() throws IOException {
    mWriter.close();
  }
}
