// Stand-in for the AWS SDK's LogFactory (the maker's SDK is not used): logs of the SDK stand-ins, to logcat, above a global level.
package com.amazonaws.logging;

public final class LogFactory {
    public enum Level {
        ALL, TRACE, DEBUG, INFO, WARN, ERROR, OFF
    }

    private static volatile Level sLevel = Level.ALL;

    public static void setLevel(Level level) {
        sLevel = level;
    }

    static boolean isEnabled(Level level) {
        return level.compareTo(sLevel) >= 0 && sLevel != Level.OFF;
    }

    public static Log getLog(Class<?> type) {
        return new Log(type.getSimpleName());
    }

    private LogFactory() {
    }
}
