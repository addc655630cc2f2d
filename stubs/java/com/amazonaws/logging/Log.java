// Stand-in for the AWS SDK's Log (the maker's SDK is not used).
package com.amazonaws.logging;

/** Writes to logcat when LogFactory's level lets the message through. */
public final class Log {
    private final String mTag;

    Log(String tag) {
        mTag = tag;
    }

    public void info(Object message) {
        if (LogFactory.isEnabled(LogFactory.Level.INFO)) {
            android.util.Log.i(mTag, String.valueOf(message));
        }
    }

    public void warn(Object message, Throwable t) {
        if (LogFactory.isEnabled(LogFactory.Level.WARN)) {
            android.util.Log.w(mTag, String.valueOf(message), t);
        }
    }
}
