// Stand-in for the media SDK's logger (Logger, LogLevel, ConsoleLogger); writes to android.util.Log.
package com.amazonaws.services.chime.sdk.meetings.utils.logger

import android.util.Log

enum class LogLevel { VERBOSE, DEBUG, INFO, WARN, ERROR, OFF }

interface Logger {
    fun debug(tag: String, msg: String)
    fun info(tag: String, msg: String)
    fun error(tag: String, msg: String)
}

class ConsoleLogger(private val level: LogLevel = LogLevel.INFO) : Logger {
    override fun debug(tag: String, msg: String) {
        if (level <= LogLevel.DEBUG) Log.d(tag, msg)
    }

    override fun info(tag: String, msg: String) {
        if (level <= LogLevel.INFO) Log.i(tag, msg)
    }

    override fun error(tag: String, msg: String) {
        if (level <= LogLevel.ERROR) Log.e(tag, msg)
    }
}
