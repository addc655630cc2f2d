package com.rentera.client;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Patterns;

import com.rentera.idiom.XDict;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers shared by the models, services and screens: dates, bundles, reflection and
 * small string rules.
 */
public class RenteraHelper {

    private static final String MODEL_PACKAGE = "com.rentera.client.models";
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /** Written with milliseconds in UTC; read with or without fractions, 'Z' or an offset. */
    private static final String ISO8601_WRITE = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String[] ISO8601_READ = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mmXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"
    };

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isValidEmail(CharSequence s) {
        return !isEmpty(s) && Patterns.EMAIL_ADDRESS.matcher(s).matches();
    }

    public static int getAndroidApiVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** SimpleDateFormat is not thread safe: formats under the formatter's own lock. */
    public static String formatWrap(SimpleDateFormat format, Date date) {
        synchronized (format) {
            return format.format(date);
        }
    }

    private static SimpleDateFormat utcFormat(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(UTC);
        return f;
    }

    public static String dateToISO8601dateString(Date date) {
        return date == null ? null : utcFormat(ISO8601_WRITE).format(date);
    }

    /** Returns null for a null, empty or unparseable string. */
    public static Date dateFromISO8601dateString(String s) {
        if (isEmpty(s)) return null;
        // fractions of any length are cut to milliseconds
        String t = s.trim().replaceFirst("(\\.\\d{3})\\d+", "$1");
        for (String pattern : ISO8601_READ) {
            SimpleDateFormat f = utcFormat(pattern);
            f.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = f.parse(t, pos);
            if (d != null && pos.getIndex() == t.length()) return d;
        }
        XLog.w("RenteraHelper", "Not an ISO 8601 date: " + s);
        return null;
    }

    public static String flattenDateToStringWithMinuteResolutionUTC(Date date) {
        return date == null ? "" : utcFormat("yyyyMMdd'T'HHmm'Z'").format(date);
    }

    public static String renteraTimeFormat(Date date) {
        return date == null ? "" : DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
    }

    /** Today's dates show the time only; other dates show the date and the time. */
    public static String renteraDateFormat(Context context, Date date) {
        if (date == null) return "";
        java.text.DateFormat time = android.text.format.DateFormat.getTimeFormat(context);
        if (isSameDay(date, new Date())) return time.format(date);
        return android.text.format.DateFormat.getMediumDateFormat(context).format(date) + " " + time.format(date);
    }

    /** Today's dates show the time, this year's the month and day, older ones the short date. */
    public static String renteraAbbreviatedDateFormat(Context context, Date date) {
        if (date == null) return "";
        Date now = new Date();
        if (isSameDay(date, now)) return android.text.format.DateFormat.getTimeFormat(context).format(date);
        if (field(date, Calendar.YEAR) == field(now, Calendar.YEAR)) {
            return new SimpleDateFormat("MMM d", Locale.getDefault()).format(date);
        }
        return android.text.format.DateFormat.getDateFormat(context).format(date);
    }

    private static int field(Date d, int field) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c.get(field);
    }

    private static boolean isSameDay(Date a, Date b) {
        return field(a, Calendar.YEAR) == field(b, Calendar.YEAR)
                && field(a, Calendar.DAY_OF_YEAR) == field(b, Calendar.DAY_OF_YEAR);
    }

    /** Digits in groups of three, the last group taking four when one would be left alone. */
    public static String formatPasscode(String passcode) {
        if (passcode == null) return "";
        String p = passcode.replaceAll("\\s", "");
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (p.length() - i > 4) {
            sb.append(p, i, i + 3).append(' ');
            i += 3;
        }
        return sb.append(p.substring(i)).toString();
    }

    /** The string form of an XDict, as carried in intents, saved state and service calls. */
    public static String flatten(XDict dict) {
        return dict == null ? null : XDict.encode(dict);
    }

    public static XDict unflatten(String s) {
        return isEmpty(s) ? null : XDict.decode(s);
    }

    /** Key/value pairs into a Bundle; each value is put by its type. */
    public static Bundle createBundle(Object... keyValues) {
        Bundle b = new Bundle();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            String key = (String) keyValues[i];
            Object v = keyValues[i + 1];
            if (v == null || v instanceof String) b.putString(key, (String) v);
            else if (v instanceof Boolean) b.putBoolean(key, (Boolean) v);
            else if (v instanceof Integer) b.putInt(key, (Integer) v);
            else if (v instanceof Long) b.putLong(key, (Long) v);
            else if (v instanceof Double) b.putDouble(key, (Double) v);
            else if (v instanceof Float) b.putFloat(key, (Float) v);
            else if (v instanceof Bundle) b.putBundle(key, (Bundle) v);
            else if (v instanceof CharSequence) b.putCharSequence(key, (CharSequence) v);
            else if (v instanceof Parcelable) b.putParcelable(key, (Parcelable) v);
            else if (v instanceof Serializable) b.putSerializable(key, (Serializable) v);
            else throw new IllegalArgumentException("Unsupported bundle value for " + key + ": " + v.getClass());
        }
        return b;
    }

    /**
     * Finds a public method (declared or inherited) or else one of any visibility declared along
     * the class chain, made accessible; null when none matches.
     */
    public static Method lookupMethod(Object on, String name, Class<?>[] argTypes) {
        Class<?> start = on.getClass();
        Method m = null;
        try {
            m = start.getMethod(name, argTypes);
        } catch (NoSuchMethodException e) {
            for (Class<?> c = start; c != null && m == null; c = c.getSuperclass()) {
                try {
                    m = c.getDeclaredMethod(name, argTypes);
                } catch (NoSuchMethodException notHere) {
                    // look in the superclass
                }
            }
        }
        if (m != null) {
            try {
                m.setAccessible(true);
            } catch (RuntimeException e) {
                // a platform method that refuses access changes stays as it is
            }
        }
        return m;
    }

    /** A push's short class name ("Meeting") as a model class name; full names stay as given. */
    public static String getFullyQualifiedModelClassname(Context context, String classname) {
        if (classname == null || classname.indexOf('.') >= 0) return classname;
        return MODEL_PACKAGE + "." + classname;
    }

    /**
     * Debounces: runs the runnable once, delayMs after start or the last reset. The latest value
     * handed over stays readable in {@link #arg}.
     */
    public static class Throttler implements Runnable {
        public volatile Object arg;
        private final Runnable runnable;
        private final long delayMs;
        private long deadline;

        public Throttler(Runnable runnable, Object arg, long delayMs) {
            this.runnable = runnable;
            this.arg = arg;
            this.delayMs = delayMs;
        }

        public synchronized void start() {
            deadline = System.currentTimeMillis() + delayMs;
            Thread t = new Thread(this, "Throttler");
            t.setDaemon(true);
            t.start();
        }

        public synchronized void reset(Object newArg) {
            arg = newArg;
            deadline = System.currentTimeMillis() + delayMs;
        }

        @Override
        public void run() {
            synchronized (this) {
                long wait;
                while ((wait = deadline - System.currentTimeMillis()) > 0) {
                    try {
                        wait(wait);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
            runnable.run();
        }
    }
}
