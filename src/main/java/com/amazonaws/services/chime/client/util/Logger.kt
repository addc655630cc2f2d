package com.amazonaws.services.chime.client.util

import com.rentera.client.XLog

/**
 * Writes log lines through XLog, each tagged "<namespace>:<channel>:<tag>" so one area's lines
 * (UI, media SDK, client, verbose, push) can be picked out of the shared log.
 */
open class Logger(private val namespace: String) {

    fun uiLog(tag: String, msg: String) = XLog.i(tagFor("UI", tag), msg)

    fun sdkLog(tag: String, msg: String) = XLog.i(tagFor("SDK", tag), msg)

    fun clientLog(tag: String, msg: String) = XLog.i(tagFor("Client", tag), msg)

    fun verboseLog(tag: String, msg: String) = XLog.v(tagFor("Verbose", tag), msg)

    fun juggernautLog(tag: String, msg: String) = XLog.i(tagFor("Juggernaut", tag), msg)

    private fun tagFor(channel: String, tag: String) = "$namespace:$channel:$tag"
}
