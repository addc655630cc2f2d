/*
 * One shared Logger built with the Meeting namespace.
 */
package com.amazonaws.services.chime.client.util

object MeetingLogger : Logger(MEETING_NAMESPACE)
