/*
 * Declares the Meeting namespace; Java sees it in class LoggerKt.
 */
@file:JvmName("LoggerKt")

package com.amazonaws.services.chime.client.util

val MEETING_NAMESPACE = "Meeting"
