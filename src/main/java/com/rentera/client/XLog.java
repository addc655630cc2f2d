package com.rentera.client;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.Headers;
import com.rentera.util.EnumHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is a simple wrapper for Android's Log. The actual logging is delegated to an {@link XLogger}
 * chosen by the current {@link LoggerMode}.
 */
public class XLog {

    /**
     * NONE drops all output and turns the io.socket logger off. RESTRICTED writes only info,
     * warning and error and masks known fields in sanitize. FULL writes every level and leaves
     * values unmasked.
     */
    public enum LoggerMode {
        NONE, RESTRICTED, FULL
    }

    // Do not log these headers...
    public static final Set<String> headersToFilter = new HashSet<>(Arrays.asList(
            "X-Chime-Auth-Token",
            "Set-Cookie",
            "Cookie"
    ));


/** ===== Field names used for sanitizing ===== */
 // General
public static final String FILENAME = "FileName";
/**
 * COMMENTS matches the "Comments" content target and URL is a PII target, so values logged under
 * these names are masked in RESTRICTED mode.
 */
public static final String COMMENTS = "Comments";
public static final String URL = "Url";
// JS Bridge
public static final String BRIDGE_SCREENSHARE_URL = "bridge_screenshare_url";
/**
 * All the bridge URL names below are PII targets in AmazonChimeLogger, so their values become
 * "***" in RESTRICTED mode.
 */
public static final String SCREENSHARE_URL = "screen_share_url";
public static final String MEETING_JOIN_DISPLAYNAME_URL = "meeting_join_display_name_url";
public static final String LOCAL_ATTR_DISPLAY_NAME = "__local_attr__display_name";
public static final String SHARED_SCREEN_WEBVIEWER_URL = "shared_screen_web_viewer_url";


    /**
     * The instance field holding which {@link XLogger} object will be used for logging. This is dependent on the mode
     * that we are in.
     */
    protected XLogger loggerInstance;

    /** The instance. */
    protected static XLog instance = new XLog();

    private final boolean DEBUG = false;

    /**
     * Starts as RESTRICTED to match the AmazonChimeLogger created in the constructor.
     * enableLogging changes the mode and the logger together.
     */
    private LoggerMode mode = LoggerMode.RESTRICTED;

    public XLog() {
        this.loggerInstance = new AmazonChimeLogger();
    }

    // Filter headers that look like auth headers...
    public final static void logHeaders(String tag, Headers headers, String prefix) {
        // Nothing is logged when headers is null or prefix is null or empty. prefix only gates
        // logging and is not part of the output.
        if (headers != null && !TextUtils.isEmpty(prefix)) {
            for (int i = 0; i < headers.size(); i++) {
                String headerName = headers.name(i);
                // Matching ignores case, so a header sent as "cookie" is filtered as well.
                if (!isFilteredHeader(headerName)) {
                    // Truncate the value
                    int start = Math.max(0, headers.value(i).length() - 64);
                    // Only the last 64 characters are kept, followed by the full length. A
                    // 100-character value gives start 36 and prints its last 64 characters then
                    // "[100]". A 10-character value gives start 0 and is printed whole.
                    XLog.i(tag, String.format("  %s : %s[%d]", headerName, headers.value(i).substring(start), headers.value(i).length()));
                }
            }
        }
    }


    private static boolean isFilteredHeader(String headerName) {
        for (String name : headersToFilter) {
            if (name.equalsIgnoreCase(headerName)) {
                return true;
            }
        }
        return false;
    }

    public void enableLogging(String newMode) {
        // A null or unrecognised mode name is passed with RESTRICTED as the fallback.
        LoggerMode currentsMode = EnumHelper.valueOf(LoggerMode.class, newMode, LoggerMode.RESTRICTED);
        enableLogging(currentsMode);
    }

    public void enableLogging(final LoggerMode newMode) {
        // A null mode throws NullPointerException at this switch, before the logger or the mode
        // changes.
        switch (newMode) {
            case FULL:
                // If there's another logger implementation other than AndroidLogger,
                // create a new one, otherwise reuse the current one.
                loggerInstance = (loggerInstance instanceof AndroidLogger) ? loggerInstance : new AndroidLogger();
                // io.socket logs through java.util.logging, which XLogger does not cover, so each
                // mode sets that level separately.
                Logger.getLogger("io.socket").setLevel(Level.INFO);
                break;

            case RESTRICTED:
                // If there's another logger implementation other than AmazonChimeLogger,
                // create a new one, otherwise reuse the current one.
                loggerInstance = (loggerInstance instanceof AmazonChimeLogger) ? loggerInstance : new AmazonChimeLogger();
                Logger.getLogger("io.socket").setLevel(Level.INFO);
                break;

            case NONE:
            // default covers any mode added later to LoggerMode, which then behaves like NONE.
            default:
                loggerInstance = (loggerInstance instanceof NoOpLogger) ? loggerInstance : new NoOpLogger();
                Logger.getLogger("io.socket").setLevel(Level.OFF);
        }
        // Recorded after the logger swap, so getMode reports the last mode requested.
        mode = newMode;
    }

    public LoggerMode getMode() {
        return mode;
    }

    /**
     * Log an info message.
     *
     * @param logString
     *            the string from the logging caller
     */
    public static void i(String tag, String logString) {
        // Each static call looks up the current instance, so setInstance and reset take effect on
        // the next call.
        getInstance().loggerInstance.i(tag, logString);
    }

    /**
     * Log an exception with more details. ;-)
     *
     * @param tag
     *            The tag.
     * @param logString
     *            The string from the logging caller
     * @param error
     *            The exception to log.
     */
    public static void i(String tag, String logString, Throwable error) {
        getInstance().loggerInstance.i(tag, logString, error);
    }

    /**
     * Log an error!
     *
     * @param logString
     *            The string from the logging caller
     */
    public static void e(String tag, String logString) {
        getInstance().loggerInstance.e(tag, logString);
    }

    /**
     * Log an exception with more details.
     *
     * @param tag
     *            The tag.
     * @param logString
     *            The string from the logging caller
     * @param error
     *            The exception to log.
     */
    public static void e(String tag, String logString, Throwable error) {
        getInstance().loggerInstance.e(tag, logString, error);
    }

    /**
     * Log something at a verbose level.
     *
     * @param logString
     *            The string to log.
     */
    public static void v(String tag, String logString) {
        getInstance().loggerInstance.v(tag, logString);
    }

    /**
     * Log an exception with more details. ;-)
     *
     * @param tag
     *            The tag.
     * @param logString
     *            The string from the logging caller
     * @param error
     *            The exception.
     */
    public static void v(String tag, String logString, Throwable error) {
        getInstance().loggerInstance.v(tag, logString, error);
    }

    /**
     * Log a warning.
     *
     * @param logString
     *            The warning string.
     */
    public static void w(String tag, String logString) {
        getInstance().loggerInstance.w(tag, logString);
    }

    /**
     * Log an exception with more details. ;-)
     *
     * @param tag
     *            The tag.
     * @param logString
     *            The string from the logging caller
     * @param error
     *            The exception.
     */
    public static void w(String tag, String logString, Throwable error) {
        getInstance().loggerInstance.w(tag, logString, error);
    }

    /**
     * Log a debug message.
     *
     * @param logString
     *            the string from the logging caller
     */
    public static void d(String tag, String logString) {
        getInstance().loggerInstance.d(tag, logString);
    }

    /**
     * Log an exception with more details. ;-)
     *
     * @param tag
     *            The tag.
     * @param logString
     *            The string from the logging caller
     * @param error
     *            The exception.
     */
    public static void d(String tag, String logString, Throwable error) {
        getInstance().loggerInstance.d(tag, logString, error);
    }

    public static Object sanitize(String fieldname, Object fieldValue) {
        // Only AmazonChimeLogger masks values. In FULL and NONE modes the value comes back
        // unchanged.
        return getInstance().loggerInstance.sanitize(fieldname, fieldValue);
    }

    /** @return the instance */
    public static final XLog getInstance() {
        return instance;
    }

    /** @param instance the instance to set */
    public static void setInstance(XLog instance) {
        // Passing null makes every later static logging call throw NullPointerException.
        XLog.instance = instance;
    }

    public static void reset() {
        // Returns to RESTRICTED mode with a new AmazonChimeLogger. The io.socket level keeps
        // whatever enableLogging last set.
        instance = new XLog();
    }

    public static final String truncateMessage(String message) {
        return message;
    }


    /** A public interface for logging to keep it consistent across implementations. */
    protected interface XLogger {

        /**
         * A method to log a info string.
         *
         * @param tag The tag
         * @param message The message.
         */
        void i(String tag, String message);

        /**
         * A method to log a info exception.
         *
         * @param tag The tag
         * @param message The message.
         * @param throwable The object to be logged.
         */
        void i(String tag, String message, Throwable throwable);

        /**
         * A method to log a warning string.
         *
         * @param tag The tag
         * @param message The message.
         */
        void w(String tag, String message);

        /**
         * A method to log a warning exception.
         *
         * @param tag The tag
         * @param message The message.
         * @param throwable The object to be logged.
         */
        void w(String tag, String message, Throwable throwable);

        /**
         * A method to log a error string.
         *
         * @param tag The tag
         * @param message The message.
         */
        void e(String tag, String message);

        /**
         * A method to log a error exception.
         *
         * @param tag The tag
         * @param message The message.
         * @param throwable The object to be logged.
         */
        void e(String tag, String message, Throwable throwable);

        /**
         * A method to log a verbose string.
         *
         * @param tag The tag
         * @param message The message.
         */
        void v(String tag, String message);

        /**
         * A method to log a verbose exception.
         *
         * @param tag The tag
         * @param message The message.
         * @param throwable The object to be logged.
         */
        void v(String tag, String message, Throwable throwable);

        /**
         * A method to log a debug string.
         *
         * @param tag The tag
         * @param message The message.
         */
        void d(String tag, String message);

        /**
         * A method to log a debug exception.
         *
         * @param tag The tag
         * @param message The message.
         * @param throwable The object to be logged.
         */
        void d(String tag, String message, Throwable throwable);

        /**
         * A method to sanitize a name/value pair.
         *
         * @param fieldName The field name.
         * @param fieldValue The field value.
         */
        Object sanitize(String fieldName, Object fieldValue);
    }


    /** A class that don't do anything on logging. */
    protected static class NoOpLogger implements XLogger {

        @Override
        public void i(String tag, String message) {}

        @Override
        public void i(String tag, String message, Throwable throwable) {}

        @Override
        public void w(String tag, String message) {}

        @Override
        public void w(String tag, String message, Throwable throwable) {}

        @Override
        public void e(String tag, String message) {}

        @Override
        public void e(String tag, String message, Throwable throwable) {}

        @Override
        public void v(String tag, String message) {}

        @Override
        public void v(String tag, String message, Throwable throwable) {}

        @Override
        public void d(String tag, String message) {}

        @Override
        public void d(String tag, String message, Throwable throwable) {}

        /**
         * Nothing is written in this mode, so values are returned unmasked.
         */
        @Override
        public final Object sanitize(String fieldName, Object fieldValue) {
            return fieldValue;
        }
    }

    /** A class that does use Android logging. */
    protected static class AndroidLogger implements XLogger {

        @Override
        public void v(String tag, String message) {
            Log.v(tag, XLog.truncateMessage(message));
        }

        @Override
        public void v(String tag, String message, Throwable throwable) {
            Log.v(tag, XLog.truncateMessage(message), throwable);
        }

        @Override
        public void d(String tag, String message) {
            Log.d(tag, XLog.truncateMessage(message));
        }

        @Override
        public void d(String tag, String message, Throwable throwable) {
            Log.d(tag, XLog.truncateMessage(message), throwable);
        }

        @Override
        public void i(String tag, String message) {
            Log.i(tag, XLog.truncateMessage(message));
        }

        @Override
        public void i(String tag, String message, Throwable throwable) {
            Log.i(tag, XLog.truncateMessage(message), throwable);
        }

        @Override
        public void w(String tag, String message) {
            Log.w(tag, XLog.truncateMessage(message));
        }

        @Override
        public void w(String tag, String message, Throwable throwable) {
            Log.w(tag, XLog.truncateMessage(message), throwable);
        }

        @Override
        public void e(String tag, String message) {
            Log.e(tag, XLog.truncateMessage(message));
        }

        @Override
        public void e(String tag, String message, Throwable throwable) {
            Log.e(tag, XLog.truncateMessage(message), throwable);
        }

        /**
         * FULL mode leaves every field value unmasked.
         */
        @Override
        public final Object sanitize(String fieldName, Object fieldValue) {
            return fieldValue;
        }
    }

    /**
     * A class that does special logging for Amazon Chime. Verbose and debug output is dropped,
     * and known PII, content and token fields are sanitized.
     */
    public static class AmazonChimeLogger implements XLogger {

        // used by sanitize to decide how to sanitize the values
        private static final Set<String> PII_TARGETS = new HashSet<String>();
        private static final Set<String> CONTENT_TARGETS = new HashSet<String>();
        private static final Set<String> TOKEN_TARGETS = new HashSet<String>();

        static {
            // Names are exact, case-sensitive keys, so each casing in use needs its own entry.
            PII_TARGETS.add("display_name");
            PII_TARGETS.add("full_name");
            PII_TARGETS.add("first_name");
            PII_TARGETS.add("last_name");
            PII_TARGETS.add("email");
            PII_TARGETS.add("display_vanity_url");
            PII_TARGETS.add("vanity_name");
            PII_TARGETS.add("vanity_url");
            PII_TARGETS.add("meeting_join_url");
            PII_TARGETS.add("name");
            PII_TARGETS.add("delegate_scheduling_email");
            PII_TARGETS.add("FileName");
            
            // Amazon Chime js bridge webview url info
            PII_TARGETS.add(XLog.BRIDGE_SCREENSHARE_URL);
            PII_TARGETS.add(XLog.SCREENSHARE_URL);
            PII_TARGETS.add(XLog.MEETING_JOIN_DISPLAYNAME_URL);
            PII_TARGETS.add(XLog.LOCAL_ATTR_DISPLAY_NAME);
            PII_TARGETS.add(XLog.SHARED_SCREEN_WEBVIEWER_URL);

            //Meeting ID For Display
            PII_TARGETS.add("meeting_id_for_display");

            // PII
            PII_TARGETS.add("DisplayName");
            PII_TARGETS.add("FullName");
            PII_TARGETS.add("Email");

            // URLs
            PII_TARGETS.add(URL);

            CONTENT_TARGETS.add("content");
            CONTENT_TARGETS.add("Content");
            CONTENT_TARGETS.add("summary");
            CONTENT_TARGETS.add("passcode");
            CONTENT_TARGETS.add("alert_body");
            // "name" is also a PII target, and sanitize checks PII first. Both paths give the same
            // result, and this entry keeps the field masked if it is removed from PII_TARGETS.
            CONTENT_TARGETS.add("name");
            CONTENT_TARGETS.add("Name");

            CONTENT_TARGETS.add("com.urbanairship.push.ALERT");
            CONTENT_TARGETS.add("body");
            CONTENT_TARGETS.add("alert");
            CONTENT_TARGETS.add("Alert");

            CONTENT_TARGETS.add("Comments");

            TOKEN_TARGETS.add("DeviceToken");
            TOKEN_TARGETS.add("UaChannelToken");
            TOKEN_TARGETS.add("device_token");
            TOKEN_TARGETS.add("SessionToken");
            TOKEN_TARGETS.add("Token");
            TOKEN_TARGETS.add("DeviceToken");

            TOKEN_TARGETS.add("com.urbanairship.push.APID");

        }

        // Verbose and debug are no-ops; only INFO, WARN and ERROR are logged.

        @Override
        public void v(String tag, String message) {}

        @Override
        public void v(String tag, String message, Throwable throwable) {}

        @Override
        public void d(String tag, String message) {}

        @Override
        public void d(String tag, String message, Throwable throwable) {}

        /**
         * Messages are written as given. Masking applies only to values that callers pass through
         * sanitize.
         */
        @Override
        public void i(String tag, String message) { Log.i(tag, message); }

        @Override
        public void i(String tag, String message, Throwable throwable) { Log.i(tag, message, throwable); }

        @Override
        public void w(String tag, String message) { Log.w(tag, message); }

        @Override
        public void w(String tag, String message, Throwable throwable) {Log.w(tag, message, throwable); }

        @Override
        public void e(String tag, String message) { Log.e(tag, message); }

        @Override
        public void e(String tag, String message, Throwable throwable) { Log.e(tag, message, throwable); }

        @Override
        public final Object sanitize(String fieldName, Object fieldValue) {
            // null is not an instance of String, so null and non-String values return unchanged.
            if (!(fieldValue instanceof String)) {
                return fieldValue;
            }
            // The sets are checked in the order PII, content, token. A field name in more than one
            // set gets the treatment of the first match.
            String value = (String) fieldValue;
            // See if we need to sanitize PII
            if (PII_TARGETS.contains(fieldName)) {
                return sanitizePII(value);
            } else if (CONTENT_TARGETS.contains(fieldName)) {
                return sanitizeContent(value);
            } else if (TOKEN_TARGETS.contains(fieldName)) {
                return sanitizeToken(value);
            } else {
                return fieldValue;
            }
        }

        /**
         * null and "" become "<empty>". Any other value becomes "***", so its length is not
         * revealed.
         */
        public static String sanitizeContent(final String value) {
            String newValue = value;
            if (TextUtils.isEmpty(value)) {
                newValue = "<empty>";
            } else {
                newValue = "***";
            }
            return newValue;
        }

        /**
         * Same rule as content: null and "" become "<empty>", and everything else becomes "***".
         */
        public static String sanitizePII(final String value) {
            String newValue = value;
            if (TextUtils.isEmpty(value)) {
                newValue = "<empty>";
            } else {
                newValue = "***";
            }
            return newValue;
        }

        /**
         * null and "" become "<empty>". Otherwise the first 4 and last 5 characters are kept
         * around "***".
         */
        public static String sanitizeToken(final String value) {
            // Keep only the first 4 and the last 5 characters
            String newValue = value;
            if (TextUtils.isEmpty(value)) {
                newValue = "<empty>";
            } else {
                try {
                    // "abcdefghijkl" (12 characters) gives "abcd***hijkl". A value shorter than 5
                    // characters makes substring throw.
                    newValue = String.format("%s***%s", value.substring(0, 4), value.substring(value.length() - 5));
                } catch (Exception e) {
                    // Falls back to "***" when the value is too short to cut.
                    newValue = "***";
                    // don't log the full exception in case the string itself is included.
                }

            }
            return newValue;
        }
    }
}
